/*
 * Stand-in for the LayaAir engine (layaair.game.Market.GameEngine), which cannot be had here. It runs no
 * script: game_plugin_init fetches the game script at the "gameUrl" option on a background thread and shows
 * a plain view saying what it loaded. The start command's `call NAME ARGS` reaches JSBridge through
 * callJava, as the script would through the runtime proxy.
 */
package layaair.game.Market;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.autoupdateversion.NetHelper;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static GameEngine current;
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<String, String>();
    private IPluginRuntimeProxy mProxy;
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        current = this;
        final String gameUrl = mOptions.get("gameUrl");
        System.out.println("engine: start gameUrl=" + gameUrl);
        mView = new TextView(mContext);
        mView.setText("engine: loading " + gameUrl);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final String script = NetHelper.httpStringGet(gameUrl);
                final String status = script == null
                        ? "engine: game script not loaded from " + gameUrl
                        : "engine: game script loaded from " + gameUrl + " (" + script.length() + " chars)";
                System.out.println(status);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.setText(status);
                    }
                });
            }
        }.start();
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        System.out.println("engine: pause");
    }

    @Override
    public void game_plugin_onResume() {
        System.out.println("engine: resume");
    }

    @Override
    public void game_plugin_onDestory() {
        System.out.println("engine: destroy");
    }

    /** A static Java method called by the game script, through the runtime proxy of the running engine. */
    public static Object callJava(String className, String methodName, String... args) throws Exception {
        return current.mProxy.invokeMethod(className, methodName, args);
    }
}
