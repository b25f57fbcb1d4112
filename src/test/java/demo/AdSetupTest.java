/*
 * Edits the package's meta-data or the device's network in Robolectric before launching
 * MainActivity, then checks which ads the launch turned on. The @Before clears AdManager's ready
 * flags and native data, so that ad state left in static fields by an earlier test cannot change a
 * reply here.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import prinoRio.AdManager;

/** What the manifest's meta-data and the network decide at launch. */
@RunWith(RobolectricTestRunner.class)
public class AdSetupTest {

    @Before
    public void freshProcess() {
        AdManager.setInterstitialShow(false);
        AdManager.setVideoShow(false);
        AdManager.setNativeAdData("");
    }

    private static PackageInfo manifest() {
        // Returns the live PackageInfo, so meta-data changed on it is read by the next launch in
        // the same test.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.xnhd.apk");
    }

    @Test
    public void onlyLandscapeTurnsTheScreen() {
        // Only "landscape" is tried here; MainActivityTest shows that the default launch is
        // portrait.
        manifest().applicationInfo.metaData.putString("screenMode", "landscape");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void anEmptyIdTurnsThatAdOff() {
        // activities[0] is taken to be MainActivity's entry. An empty id must keep each of the
        // three ads from loading.
        for (String ad : new String[] {"banner", "interstitial", "video"})
            manifest().activities[0].metaData.putString(ad, "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdManager.ShowBannerAd();
        AdManager.ShowInterstitial();
        AdManager.ShowVideoAd();
        AdManager.CheckVideoAdStatus();
        Play.idle();
        // No banner view is made at all. Of the four calls, only the video status answers (false);
        // the show calls send nothing.
        assertNull(controller.get().bannerView);
        assertEquals(Arrays.asList("AdManager.CheckVideoAdStatus false"), Play.callbacks());
        // Destroying with no banner view must not throw.
        controller.pause().stop().destroy();
    }

    @Test
    public void aLoadErrorKeepsTheAdOffAndTheVideoRetries() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, every ad load during the launch fails at once.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Play.idle();
        AdManager.ShowInterstitial();
        AdManager.CheckVideoAdStatus();
        AdManager.CheckNativeAdStatus();
        // The interstitial answers nothing, the video answers false and the native status answers
        // an empty payload.
        assertEquals(Arrays.asList("AdManager.CheckVideoAdStatus false", "AdManager.CheckNativeAdStatus "), Play.callbacks());

        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the video's retry about five seconds later succeeds, so the third
        // reply is true; the interstitial and native ads get no such check.
        Play.waitFor(5500);
        AdManager.CheckVideoAdStatus();
        assertEquals("AdManager.CheckVideoAdStatus true", Play.callbacks().get(2));
    }
}
