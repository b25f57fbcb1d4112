/*
 * Launches MainActivity before each test and drives AdManager's static calls the way the game's
 * script would. Each test then checks the views, the replies that Play.callbacks collects and how
 * often a message appears under GameLog. The ad loads answer at once, so after Play.idle the log
 * already holds them. Timed reloads are awaited with Play.waitFor, which passes real time as well
 * as looper time.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xnhd.apk.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinoRio.AdManager;

/** The four ad types as the game's script drives them through AdManager. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so the ads are set up before
        // idle runs what they posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Play.idle();
    }

    /**
     * Counts exact matches only, since Collections.frequency compares with equals.
     */
    private static int timesLogged(String message) {
        return Collections.frequency(Play.logged("GameLog"), message);
    }

    @Test
    public void bannerShowsAtTheBottomHidesAndShowsAgainWithoutANewRequest() {
        AdManager.ShowBannerAd();
        ViewGroup container = activity.bannerAdContainer;
        View ad = container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The banner view must sit at the bottom of its parent frame.
        assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) activity.bannerView.getLayoutParams()).gravity);

        AdManager.HideBannerAd();
        assertEquals(View.GONE, container.getVisibility());

        AdManager.ShowBannerAd();
        assertEquals(View.VISIBLE, container.getVisibility());
        // The same child view after hide and show means the banner was reused; one onAdLoad
        // confirms that no second request was made.
        assertSame(ad, container.getChildAt(0));
        assertEquals(1, timesLogged("XiaomiBanner onAdLoad"));
    }

    @Test
    public void interstitialAnswersOneAndTheNextLoadsWhenItCloses() {
        // Showing opens and closes the ad within the call, so one close is logged after idle. Two
        // onLoaded are the load at launch plus the reload started by that close.
        AdManager.ShowInterstitial();
        Play.idle();
        assertEquals(Collections.singletonList("AdManager.ShowInterstitial 1"), Play.callbacks());
        assertEquals(1, timesLogged("interstitialAd onAdClosed"));
        assertEquals(2, timesLogged("interstitialAd onLoaded"));
    }

    @Test
    public void rewardedVideoAnswersSuccessOnceAndReloadsFiveSecondsLater() throws Exception {
        AdManager.CheckVideoAdStatus();
        AdManager.ShowVideoAd();
        Play.idle();
        // Asked after the video has finished and its result was sent, the check answers Failed;
        // the test expects exactly this text.
        AdManager.CheckVideoComplete();
        List<String> received = Play.callbacks();
        assertEquals("AdManager.CheckVideoAdStatus true", received.get(0));
        assertEquals("AdManager.ShowVideoAd success", received.get(1));
        assertEquals("AdManager.ShowVideoAd CheckVideoComplete Failed", received.get(2));

        // The waits bracket the five-second reload: 4 s in, only the launch load is logged, and
        // 5.5 s in, the second load is logged too.
        Play.waitFor(4000);
        assertEquals(1, timesLogged("videoAd onAdLoaded"));
        Play.waitFor(1500);
        assertEquals(2, timesLogged("videoAd onAdLoaded"));
    }

    @Test
    public void nativeAdShowsAtItsPlaceAnswersTapsAndReloadsAfterDestroy() throws Exception {
        AdManager.CheckNativeAdStatus();
        // The reply is the prefix "AdManager.CheckNativeAdStatus " followed by JSON, so the prefix
        // is cut off before adId is parsed.
        String adId = new JSONObject(Play.callbacks().get(0).substring("AdManager.CheckNativeAdStatus ".length())).getString("adId");
        assertTrue(adId.startsWith("placeholder-native-id-"));

        // The JSON's top and left become the view's margins and its width and height become the
        // view's size: top 100 gives topMargin 100, as checked below.
        AdManager.ShowNativeAd("{\"top\":100,\"left\":20,\"width\":600,\"height\":400}");
        Play.idle();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) activity.mNativeView.getLayoutParams();
        assertEquals(View.VISIBLE, activity.mNativeView.getVisibility());
        assertEquals(100, place.topMargin);
        assertEquals(20, place.leftMargin);
        assertEquals(600, place.width);
        assertEquals(400, place.height);
        ViewGroup container = activity.mNativeView.findViewById(R.id.native_ad_container);
        // A tap on the ad must send the same adId back as the ShowNativeAd reply.
        container.getChildAt(0).performClick();
        assertEquals("AdManager.ShowNativeAd " + adId, Play.callbacks().get(1));

        AdManager.DestroyNativeAd();
        Play.idle();
        AdManager.CheckNativeAdStatus();
        assertEquals(View.GONE, activity.mNativeView.getVisibility());
        assertEquals("AdManager.DestroyNativeAd true", Play.callbacks().get(2));
        // After destroy, the status reply is the bare prefix with an empty payload, meaning no
        // native ad is ready.
        assertEquals("AdManager.CheckNativeAdStatus ", Play.callbacks().get(3));

        // Waits past the delayed reload that follows destroy; the reply then carries an adId
        // again.
        Play.waitFor(10500);
        AdManager.CheckNativeAdStatus();
        assertTrue(Play.callbacks().get(4).contains("\"adId\""));
    }

    @Test
    public void aRepeatedAdInitReusesTheNativeTemplates() {
        // A second initXiaomiAd must leave the native ad working: after idle, the status still
        // holds a placeholder adId.
        activity.initXiaomiAd();
        activity.initXiaomiAd();
        Play.idle();
        AdManager.CheckNativeAdStatus();
        assertTrue(Play.callbacks().get(0).contains("\"adId\":\"placeholder-native-id-"));
    }
}
