/*
 * Acts as a static bridge between the game's JavaScript and the host MainActivity. It holds the
 * activity reference, forwards back-button, exit and error calls to it, and reports the channel to
 * JS. It also drives the loading screen: each positive progress report resets a countdown that a
 * repeating timer task decrements, and the splash is hidden once reports stop for long enough.
 * Once-only flags record the open, start and loading-complete events.
 */
package prinoRio;

import android.util.Log;

import demo.JSBridge;
import demo.MainActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.browser.ExportJavaFunction;

public class ApkManager {
    public static MainActivity myApp;
    public static String TAG = "GameLog";
    public static Timer ApkTimer;
    public static Calendar calendars;

    /**
     * Sent unchanged to JS by CheckChannel.
     */
    private static int channelType = 1;
    private static boolean backBtnPress = false;
    /**
     * After the last reset to 5, five ticks bring it to 0 and the sixth tick hides the splash,
     * which is about 1.2 s at 200 ms per tick.
     */
    private static int loadingCountDown = 5;
    private static TimerTask loadWaitingTask;
    private static Timer loadingTimer = new Timer();

    private static boolean updateOpenApp = false;
    private static boolean updateStartGame = false;
    private static boolean updateLoadingComplete = false;

    enum UmengEvent {
        openApp,
        startGame,
        loadingComplete
    }

    public static void CheckChannel(){
        ExportJavaFunction.CallBackToJS(ApkManager.class,"CheckChannel",channelType);
    }

    public static void ExitGame() {
        myApp.onBackPressed();
    }

    public static void PressBack() {
        // While backBtnPress is true, back presses from the game are not forwarded to the
        // activity.
        if (!ApkManager.backBtnPress) {
            myApp.PressBack();
        }
    }

    public static void LogFromGame(String text) {
        Log.d(TAG, text);
    }

    public static void ErrorFromGame(String text) {
        Log.e(TAG, text);
    }

    public static void setBackBtnPress(boolean status) {
        ApkManager.backBtnPress = status;
    }

    public static void ReportJSError(String error){
        myApp.reportJSError(error);
    }

    /**
     * Synchronized so the caller and the timer thread do not race on loadWaitingTask and
     * loadingCountDown. A non-integer string throws NumberFormatException before anything is
     * forwarded.
     */
    public static synchronized void setLoadingProgress(String progress){
        int percent = Integer.valueOf(progress);
        JSBridge.loading(percent);
        if (percent>0) {
            // Only the first positive report creates a task; later reports just reset the
            // countdown.
            if (loadWaitingTask == null) {
                loadWaitingTask = new TimerTask() {
                    @Override
                    public void run() {
                        checkLoadingProgress();
                    }
                };
                // The first tick comes after 500 ms, then one follows every 200 ms on the shared
                // loadingTimer.
                loadingTimer.schedule(loadWaitingTask, 500L, 200L);
            }
            loadingCountDown = 5;
        }
    }

    private static synchronized void checkLoadingProgress(){
        if (loadingCountDown>0){
            loadingCountDown --;
        } else {
            // Cancelling and nulling the task lets a later positive report schedule a fresh one.
            loadWaitingTask.cancel();
            loadWaitingTask = null;
            hideLoadingView();
        }
    }

    public static synchronized void hideLoadingView(){
        // Also callable directly, so any pending task is cancelled to stop further ticks.
        if (loadWaitingTask!=null)
            loadWaitingTask.cancel();
        updateUmengStat(UmengEvent.loadingComplete);
        JSBridge.hideSplash();
    }

    private static void updateUmengStat(UmengEvent event) {
        // Each event flips its flag once and returns early afterwards, so it is recorded at most
        // once per process.
        if (event == UmengEvent.openApp) {
            if (updateOpenApp)
                return;
            updateOpenApp = true;
        } else if (event == UmengEvent.startGame) {
            if (updateStartGame)
                return;
            updateStartGame = true;
        } else if (event == UmengEvent.loadingComplete){
            if (updateLoadingComplete)
                return;
            updateLoadingComplete = true;
        }
    }

    public static void updateUmengOpenApp() {
        updateUmengStat(UmengEvent.openApp);
    }

    public static void updateUmengStartGame() {
        updateUmengStat(UmengEvent.startGame);
    }

}
