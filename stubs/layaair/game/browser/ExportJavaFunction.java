// Stand-in for the LayaAir engine's bridge back to the game's script (the engine is not to be had
// here): where the engine would hand the value to the script, it writes one log line.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", "CallBackToJS " + cls.getSimpleName() + "." + method + " " + value);
    }
}
