/*
 * Posts splash changes onto the main thread through the stored activity, so callers on other
 * threads can use it; mMainActivity and MainActivity.mSplashDialog must both be set before either
 * call.
 */
package demo;

/**
 * Passes the loading state from ApkManager, which calls from a Timer thread, to the splash on the
 * UI thread.
 */
public class JSBridge {

    public static MainActivity mMainActivity = null;

    public static void loading(final int percent) {
        // Views may only be changed on the UI thread, so the percent is captured in a Runnable and
        // run there.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent(percent);
            }
        });
    }

    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}
