/*
 * Holds static ad state shared between the game's JavaScript and the host activity. JS-facing
 * methods read the flags and reply through ExportJavaFunction.CallBackToJS, while the setters let
 * the activity record which ad types are ready. Show calls are gated on those flags and forwarded
 * to ApkManager.myApp, so myApp must be set before any of them run. Video completion is a one-shot
 * flag that VideoComplete sets and CheckVideoComplete reports and then clears.
 */
package prinoRio;

import android.util.Log;

import layaair.game.browser.ExportJavaFunction;

public class AdManager {

    /**
     * An empty string means there is no native ad data; CheckNativeAdStatus passes it to JS as-is,
     * and DestroyNativeAd resets it to empty.
     */
    private static String nativeAdData = "";
    private static String nativeAdParam = "";

    private static boolean interstitialShow = false;
    private static boolean bannerAdShow = false;
    private static boolean floatShow = true;


    private static boolean videoShow = false;
    private static boolean videoComplete = false;

    /**
     * 检查原生广告
     */
    public static void CheckNativeAdStatus() {
        ExportJavaFunction.CallBackToJS(AdManager.class, "CheckNativeAdStatus", nativeAdData);
    }

    /**
     * 显示原生广告
     */
    public static void ShowNativeAd(String param) {
        Log.d(ApkManager.TAG, "ShowNativeAd");
        // The param is stored before the activity is asked to show, so the activity can read it
        // back through getNativeAdParam.
        nativeAdParam = param;
        ApkManager.myApp.showNativeAd();
    }

    public static void clickNativeAd(String adStatus) {
        // Replies under the "ShowNativeAd" name, so JS receives the click status as the result of
        // its ShowNativeAd call.
        ExportJavaFunction.CallBackToJS(AdManager.class, "ShowNativeAd", adStatus);
    }

    public static String getNativeAdParam() {
        return nativeAdParam;
    }

    /**
     * 销毁原生广告
     */
    public static void DestroyNativeAd() {
        ApkManager.myApp.destroyNativeAd();
        setNativeAdData("");
        ExportJavaFunction.CallBackToJS(AdManager.class, "DestroyNativeAd", true);
    }

    public static void setNativeAdData(String data) {
        nativeAdData = data;
    }

    public static void setInterstitialShow(boolean status) {
        interstitialShow = status;
    }

    public static void setBannerAdShow(boolean show) {
        bannerAdShow = show;
    }

    public static void setFloatShow(boolean show) {
        floatShow = show;
    }


    public static void setVideoShow(boolean show) {
        videoShow = show;
    }

    /**
     * 显示广告条广告
     */
    public static void ShowBannerAd() {
        // The flag also acts as a guard, so a repeat call while it is set does not ask the
        // activity to show a second banner.
        if (!bannerAdShow) {
            bannerAdShow = true;
            ApkManager.myApp.showBannerAd();
        } else {
            Log.e(ApkManager.TAG, "ShowBannerAd: ");
        }
    }

    public static void HideBannerAd() {
        if (bannerAdShow) {
            ApkManager.myApp.hideBannerAd();
        }
    }

    public static void ShowFloatAd(int posX, int posY) {

    }

    public static void CheckVideoAdStatus() {
        ExportJavaFunction.CallBackToJS(AdManager.class, "CheckVideoAdStatus", videoShow);
    }

    public static void VideoComplete() {
        videoComplete = true;
    }

    public static void VideoCallbackToJs(String msg) {
        ExportJavaFunction.CallBackToJS(AdManager.class, "ShowVideoAd", msg);
    }

    public static void CheckVideoComplete() {
        // Success is reported once and the flag is then cleared, so a second check without a new
        // VideoComplete reports failure.
        if (videoComplete) {
            ExportJavaFunction.CallBackToJS(AdManager.class, "ShowVideoAd", "success");
            videoComplete = false;
        } else {
            ExportJavaFunction.CallBackToJS(AdManager.class, "ShowVideoAd", "CheckVideoComplete Failed");
        }
    }

    public static void ShowVideoAd() {
        // When videoShow is false, nothing is called and no callback reaches JS.
        if (videoShow) {
            ApkManager.myApp.showVideoAd();
        }
    }

    public static void ShowInterstitial() {
        if (interstitialShow) {
            ApkManager.myApp.showInterstitialAd();
            // JS receives 1 only when the flag allowed the show.
            ExportJavaFunction.CallBackToJS(AdManager.class, "ShowInterstitial", 1);
        }
    }

}
