/*
 * Keeps the running application in a static field so other classes can reach it. It gives
 * MainActivity two calls: one hands control to ApkManager.myApp in a fixed order, the other ends
 * the process.
 */
package demo;

import android.app.Application;
import android.os.Process;

import prinoRio.ApkManager;

public class AdApplication extends Application {

    /**
     * Null until onCreate runs; the launch test expects it to be the Robolectric application.
     */
    public static AdApplication myAdAPP = null;

    @Override
    public void onCreate() {
        super.onCreate();
        myAdAPP = this;
    }

    /**
     * Called by MainActivity at the end of onCreate, once the engine view and the splash exist:
     * asks for the missing permissions, then reads the ad ids and sets up the ads.
     */
    public void alreadyInitMainActivity() {
        ApkManager.myApp.hasNecessaryPMSGrantedForXiaomiAd();
        ApkManager.myApp.startGame();
    }

    /**
     * Ends this process after the exit dialog has finished the activity.
     */
    public void killMyself() {
        Process.killProcess(Process.myPid());
    }
}
