// Stand-in for the LayaAir engine (not to be had here): it runs no game; its view is a solid
// placeholder where the game would draw, and each call the activity makes is logged.
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Context context;
    private final Map<String, String> options = new HashMap<String, String>();
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int version) {
        view = new TextView(context);
        view.setBackgroundColor(Color.rgb(0, 96, 48));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText("GAME");
        Log.d(TAG, "init " + version + " " + options);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "onDestroy");
        view = null;
    }
}
