/*
 * Each test starts from a fresh launch with the back-button flag cleared, then checks one area:
 * the launch, the splash timeout, back and exit, the script's calls into ApkManager, the lifecycle
 * forwarding, or the once-a-process stats. Results are read from Robolectric's shadows and from
 * the log tags that the stubs write to. Private flags are read through reflection.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import prinoRio.AdManager;
import prinoRio.ApkManager;

/** The launch, the splash, back and exit, and what the game's script reaches through ApkManager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // A true left by another test would mute back here, so the flag is cleared before
        // launching.
        ApkManager.setBackBtnPress(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Play.idle();
    }

    @Test
    public void launchShowsTheSplashOverTheEngineAndSetsUpTheAds() {
        // AdApplication.onCreate must have stored the Robolectric application.
        assertSame(RuntimeEnvironment.getApplication(), AdApplication.myAdAPP);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame must hold a TextView first and the banner view second, as checked at
        // the end of this test.
        assertTrue(content.getChildAt(0) instanceof TextView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertNull(activity.getActionBar());
        assertEquals(Arrays.asList("onMainActivityCreate MainActivity"), Play.logged("HyDJ"));
        // All three permissions go in one request and in this order; any other order fails the
        // list comparison.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        List<String> log = Play.logged("GameLog");
        // Each of the three launch loads must have logged its success by the first idle.
        assertTrue(log.contains("interstitialAd onLoaded"));
        assertTrue(log.contains("videoAd onAdLoaded"));
        assertTrue(log.contains("onTemplateAdLoaded"));
        assertSame(activity.bannerView, content.getChildAt(1));
    }

    @Test
    public void loadingProgressShowsOnTheSplashUntilItStopsComing() throws Exception {
        // The percent arrives as a string: "40" shows as "40%".
        ApkManager.setLoadingProgress("40");
        Play.idle();
        ViewGroup splash = MainActivity.mSplashDialog.findViewById(android.R.id.content);
        assertEquals("40%", ((TextView) splash.getChildAt(0)).getText().toString());
        // The splash is still up 1 s after the last progress and gone by 2 s, so it closes when
        // progress stops for somewhere between one and two seconds.
        Play.waitFor(1000);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        Play.waitFor(1000);
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void hideLoadingViewClosesTheSplashAtOnce() {
        ApkManager.hideLoadingView();
        Play.idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void backShowsTheExitDialogOnceCancelRearmsItConfirmEndsTheProcess() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event are sent, and the exit dialog must be showing after the
        // pair.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.alertDialog.isShowing());
        // ExitGame called while the dialog is up must leave readyExit true.
        ApkManager.ExitGame();
        assertTrue(activity.readyExit);

        // Cancel must rearm the exit: after the negative button, PressBack from the script opens
        // the dialog again.
        activity.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Play.idle();
        assertFalse(activity.alertDialog.isShowing());
        ApkManager.PressBack();
        Play.idle();
        assertTrue(activity.alertDialog.isShowing());

        // Confirm must finish the activity and kill this pid; ShadowProcess only records the kill,
        // so the test JVM keeps running.
        activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pressBackIsIgnoredWhileTheGameTakesTheBackButton() {
        // While the game claims the back button, PressBack must not open the exit dialog.
        ApkManager.setBackBtnPress(true);
        ApkManager.PressBack();
        Play.idle();
        assertFalse(activity.alertDialog.isShowing());
    }

    @Test
    public void checkChannelAnswersOne() {
        ApkManager.CheckChannel();
        // CheckChannel must answer 1 and send no other reply.
        assertEquals(Arrays.asList("ApkManager.CheckChannel 1"), Play.callbacks());
    }

    @Test
    public void theGamesLogsAndErrorsAreWrittenAndReported() {
        ApkManager.LogFromGame("level 1");
        ApkManager.ErrorFromGame("no save");
        ApkManager.ReportJSError("TypeError: x is undefined");
        // The last entry under ApkManager.TAG must be the ERROR "no save" and the one before it
        // "level 1", so ReportJSError must log nothing under that tag; it must reach MobclickAgent
        // instead.
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag(ApkManager.TAG);
        ShadowLog.LogItem error = log.get(log.size() - 1);
        assertEquals(Log.ERROR, error.type);
        assertEquals("no save", error.msg);
        assertEquals("level 1", log.get(log.size() - 2).msg);
        assertTrue(Play.logged("MobclickAgent").contains("reportError TypeError: x is undefined"));
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngineAndAnalyticsAndDestroyTheBanner() {
        AdManager.ShowBannerAd();
        assertEquals(1, activity.bannerAdContainer.getChildCount());
        controller.pause();
        controller.resume();
        controller.pause().stop().destroy();
        // The launch's resume gives the first onResume in both lists. onDestroy reaches the engine
        // only, since MobclickAgent gets nothing on destroy.
        assertEquals(Arrays.asList("init 3 {localize=true, gameUrl=http://stand.alone.version/index.html}",
                "onResume", "onPause", "onResume", "onPause", "onDestroy"), Play.logged("GameEngine"));
        assertEquals(Arrays.asList("onResume MainActivity", "onPause MainActivity", "onResume MainActivity",
                "onPause MainActivity"), Play.logged("MobclickAgent"));
        // The container is empty after destroy, so onDestroy destroys the banner.
        assertEquals(0, activity.bannerAdContainer.getChildCount());
    }

    @Test
    public void eachStatIsRecordedOnceAProcess() throws Exception {
        // The launch alone has already set this flag.
        assertTrue(flag("updateOpenApp"));
        ApkManager.updateUmengStartGame();
        // A second call must be harmless; the flag stays true.
        ApkManager.updateUmengStartGame();
        assertTrue(flag("updateStartGame"));
        // Closing the loading view also sets the loading-complete flag.
        ApkManager.hideLoadingView();
        assertTrue(flag("updateLoadingComplete"));
    }

    /**
     * Reads a private static boolean of ApkManager by name; a renamed field throws
     * NoSuchFieldException, and getBoolean(null) works only on a static field.
     */
    private static boolean flag(String name) throws Exception {
        Field field = ApkManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(null);
    }
}
