// Stand-in for the LayaAir engine's runtime proxy type (the engine is not to be had here): the
// type that demo.RuntimeProxy implements; the stand-in engine calls none of its members.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
