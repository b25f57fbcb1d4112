/*
 * Runs the game in a full-screen activity and layers banner, interstitial, rewarded video and
 * native template ads over the game engine's view. onCreate records the screen metrics and
 * orientation, then gameInit shows the splash and initEngine installs the engine view and the exit
 * dialog. The ad position ids are read from activity meta-data when startGame runs, and startGame
 * then builds each ad type whose id is non-empty. Public show and hide methods post Runnables to
 * the UI thread. Loaded banner, interstitial and video objects are checked for null before
 * showing, while failed or finished video and native loads are retried through java.util.Timer
 * tasks guarded by flags, with state reported to AdManager.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.xiaomi.hy.dj.HyDJ;
import com.xnhd.apk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.IMarket.IPlugin;
import layaair.game.Market.GameEngine;

import org.json.JSONException;
import org.json.JSONObject;

import prinoRio.AdManager;
import prinoRio.ApkManager;

public class MainActivity extends Activity {

    /**
     * Engine plugin created in initEngine; the lifecycle callbacks forward to it only once isLoad
     * is true, so they never touch it while it is still null.
     */
    private IPlugin mPlugin = null;
    /**
     * Matched in onRequestPermissionsResult so that only the request made by
     * hasNecessaryPMSGrantedForXiaomiAd is handled there.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 123;
    /**
     * Static so code outside this activity can reach the splash; assigned in gameInit before the
     * engine is initialised.
     */
    public static  SplashDialog mSplashDialog = null;

    MMAdBanner bannerAd;
    /**
     * Child of bannerView looked up by id; the ad SDK renders into it, and show/hide toggle its
     * visibility rather than reloading.
     */
    ViewGroup bannerAdContainer;
    MMAdConfig bannerAdConfig;
    View bannerView;
    MMAdFullScreenInterstitial interstitialAd;
    /**
     * Ad returned by the last successful interstitial load; null between a loadInterstitialAd call
     * and the next loaded callback, and interstitialThread skips showing while it is null.
     */
    MMFullScreenInterstitialAd realInterstitialAd;
    MMAdConfig interstitialAdConfig;
    private MMAdRewardVideo videoAd;
    private MMRewardVideoAd realVideoAd;
    private MMAdConfig videoAdConfig;
    private FrameLayout mNativeExpressContainer;
    View mNativeView;
    /**
     * Index into NATIVE_TEMPLATE_POSITION_ID picked at random by each loadNativeAd; the loaded
     * callback and the click report read it, so they refer to the most recent pick.
     */
    private short nativeAdPosIdIndex;
    private MMTemplateAd realNativeAd;

    /**
     * Empty until startGame reads meta-data; each init method returns early on an empty id, so
     * that ad type is skipped.
     */
    private static String BANNER_POSITION_ID = "";
    private static String INTERSTITIAL_POSITION_ID = "";
    private static String VIDEO_POSITION_ID = "";
    /**
     * Null until startGame splits the meta-data value; initNativeTemplateAd returns when it is
     * null or has no entries.
     */
    private static String[] NATIVE_TEMPLATE_POSITION_ID = null;

    /**
     * Filled once in onCreate and used afterwards for banner and native layout sizes and for ad
     * image sizes, so onCreate must run before any ad init.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static float screenDensity;

    /**
     * Before API 28 only the fullscreen window flag is set; from API 28 the layout extends into
     * short-edge display cutouts and immersive sticky mode hides the status and navigation bars.
     */
    public void adjustSystemUI() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        HyDJ.getInstance().onMainActivityCreate(this);
        ApkManager.updateUmengOpenApp();

        // Flags disk and network access on this thread and only logs it; nothing is thrown.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        // Portrait unless the application meta-data "screenMode" equals "landscape"; either way
        // the sensor may flip between the two directions of that orientation.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String cfgScreenMode = appInfo.metaData.getString("screenMode");
            if (cfgScreenMode.equals("landscape"))
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setRequestedOrientation(orientation);

        // ApkManager.myApp is later passed to the interstitial and video showAd calls.
        ApkManager.myApp = this;
        Point point = new Point();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // getSize fills width and height in pixels, and metrics.density gives the scale used for
        // the banner height.
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        screenDensity = metrics.density;

        // Has to happen before any content is set, and the engine view is only set later inside
        // gameInit, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        adjustSystemUI();

        // Gives JSBridge a handle to this activity, which owns the public ad and exit methods.
        JSBridge.mMainActivity = this;

        gameInit();

        // Tells the application object the activity is ready; it comes last so the engine and the
        // exit dialog already exist.
        AdApplication.myAdAPP.alreadyInitMainActivity();
    }

    /**
     * Reads the four ad position ids from this activity's meta-data, then creates every ad type; a
     * NameNotFoundException is only printed and leaves the ids as they were.
     */
    public void startGame() {
        try {
            ActivityInfo activityInfo = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            BANNER_POSITION_ID = activityInfo.metaData.getString("banner");
            INTERSTITIAL_POSITION_ID = activityInfo.metaData.getString("interstitial");
            VIDEO_POSITION_ID = activityInfo.metaData.getString("video");
            // Comma-separated list, e.g. "a,b,c" gives three ids; a value without a comma gives a
            // one-element array, and the shuffle below is skipped.
            NATIVE_TEMPLATE_POSITION_ID = activityInfo.metaData.getString("native_template").split(",");
            if(NATIVE_TEMPLATE_POSITION_ID.length > 1) {
                // random order of the native template position ids
                Arrays.sort(NATIVE_TEMPLATE_POSITION_ID, new Comparator<String>() {
                    // Returns 1 or -1 at random on each comparison, ignoring the strings, so the
                    // sort leaves the ids in an order that varies from run to run.
                    public int compare(String arg0, String arg1) {
                        double p = Math.random();
                        if(p < 0.5)
                            return 1;
                        else return -1;
                    }
                });
            }

            initXiaomiAd();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets TTAdManager ask for its own permissions, then collects those still missing (storage
     * only checked from API 23) and asks for all of them in one request with
     * REQUEST_PERMISSIONS_CODE.
     */
    public void hasNecessaryPMSGrantedForXiaomiAd(){
        List<String> permissions = new ArrayList<String>();
        try {
            TTAdManager adManager = TTAdSdk.getAdManager();
            adManager.requestPermissionIfNecessary(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // No request is made when everything is granted; the lists are built fresh on each
            // call, so repeated calls ask again for whatever is still missing.
            if (permissions.size() > 0) {
                String[] requestPermissions = new String[permissions.size()];
                permissions.toArray(requestPermissions);
                Log.d(TAG,"有权限需要申请，主动申请: " + permissions.toString());
                ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_PERMISSIONS_CODE);
            } else {
                Log.d(TAG,"hasNecessaryPMSGrantedForXiaomiAd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            List<String> deniedPermissions = new ArrayList<String>();
            try {
                TTAdManager adManager = TTAdSdk.getAdManager();
                adManager.requestPermissionIfNecessary(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (deniedPermissions.size() > 0) {
                    Log.d(TAG,"仍有权限未申请：" + deniedPermissions.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the splash dialog first so it is visible while initEngine builds and installs the
     * engine view.
     */
    public void gameInit() {

        Log.d(TAG, "进入游戏");

        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        initEngine();
    }

    public void initXiaomiAd() {
        initBannerAd();
        initInterstitialAd();
        initVideoAd();
        initNativeTemplateAd();
    }

    /**
     * Options are set on the plugin before game_plugin_init, and the engine's view becomes the
     * activity content; banner and native views are added on top of it later with addContentView.
     */
    public void initEngine() {

        RuntimeProxy runtimeProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(runtimeProxy);
        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.html");
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());
        // From here on onPause, onResume and onDestroy forward to mPlugin.
        isLoad = true;

        // The exit dialog is built only here, so onBackPressed and PressBack rely on initEngine
        // having run.
        initExitDialog();
    }

    /**
     * Forwards an error string from the game script to MobclickAgent.
     */
    public void reportJSError(String error) {
        MobclickAgent.reportError(this, error);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because onPause can run before initEngine has created the plugin.
        if (isLoad)
            mPlugin.game_plugin_onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();
        // MobclickAgent gets both pause and resume so it can track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Besides the engine and the banner, both timers are cancelled, which stops their threads
        // and drops any pending video or native reload task.
        super.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        if (bannerAd != null)
            bannerAd.destroy();
        videoLoadTimer.cancel();
        nativeAdTemplateLoadTimer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Set true at the end of initEngine; guards every call into mPlugin from lifecycle methods.
     */
    boolean isLoad = false;

    String TAG = "GameLog";


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged: "+hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same steps as onBackPressed, wrapped so PressBack can trigger them from a non-UI thread.
     */
    Runnable PressBackThread = new Runnable() {
        @Override
        public void run() {
            if (!readyExit) {
                readyExit = true;
                alertDialog.show();
            }
        }
    };

    public void PressBack() {
        runOnUiThread(PressBackThread);
    }

    /**
     * Back never closes the activity directly; the first press shows the exit dialog and later
     * presses do nothing while readyExit stays true.
     */
    public void onBackPressed() {

        if (!readyExit) {
            readyExit = true;
            alertDialog.show();
        }
    }

    /**
     * True while the exit dialog is showing; reset only by the dialog's cancel button.
     */
    boolean readyExit = false;

    AlertDialog alertDialog;

    /**
     * Not cancelable, so only the two buttons close it: confirm calls exitMyself, cancel clears
     * readyExit so back can show the dialog again.
     */
    private void initExitDialog() {
        alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("退出游戏")
                .setMessage("确定退出吗？退出后我将放飞自己，不在手机内存中留下任何云彩！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitMyself();
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        readyExit = false;
                        dialog.dismiss();
                    }
                })
                .create();

    }

    /**
     * finish closes the activity, then the application object's killMyself is asked to end the
     * app.
     */
    public void exitMyself() {
        finish();
        AdApplication.myAdAPP.killMyself();
    }

    /**
     * If the banner was hidden (GONE) it is just made visible again; otherwise, on a first show or
     * while already visible, the SDK loads and shows a new banner into the container.
     */
    Runnable showBannerThread = new Runnable() {
        @Override
        public void run() {
            if (bannerAdContainer != null && bannerAdContainer.getVisibility() == View.GONE) {
                bannerAdContainer.setVisibility(View.VISIBLE);
            } else {
                // bannerAd is null when no banner id was configured, so showBannerAd is a no-op
                // then.
                if(bannerAd != null)
                bannerAd.loadAndShow(bannerAdConfig, bannerAdListener);
            }
        }
    };

    /**
     * Re-applies the bottom-anchored banner layout; the density is cast to int before multiplying,
     * so a density of 2.75 gives 2 * 110 = 220 pixels of height.
     */
    private void resetBannerViewPos() {
        if (bannerView == null)
            return;
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(screenWidth, (int) screenDensity * 110);
        bannerParams.gravity = Gravity.BOTTOM;
        bannerView.setLayoutParams(bannerParams);
    }

    public void showBannerAd() {
        runOnUiThread(showBannerThread);
    }

    MMAdBanner.BannerAdInteractionListener bannerAdListener;

    /**
     * Builds the banner holder view and config but does not load; the first load happens when
     * showBannerThread runs.
     */
    public void initBannerAd() {
        if (BANNER_POSITION_ID.length() == 0)
            return;

        Log.d(TAG, "初始化BannerAd");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        bannerView = inflater.inflate(R.layout.webview_layout, null);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(screenWidth, (int) screenDensity * 110);
        bannerParams.gravity = Gravity.BOTTOM;
        // Added on top of the engine view with bottom gravity, full screen width.
        addContentView(bannerView, bannerParams);

        bannerAdContainer = bannerView.findViewById(R.id.container);

        bannerAd = new MMAdBanner(getApplication(), BANNER_POSITION_ID);
        // Width, height and deeplink settings are handed to the SDK through bannerAdConfig, along
        // with the container and this activity.
        bannerAd.onCreate();
        bannerAdConfig = new MMAdConfig();
        bannerAdConfig.supportDeeplink = true;
        bannerAdConfig.imageWidth = 640;
        bannerAdConfig.imageHeight = 320;
        bannerAdConfig.viewWidth = 600;
        bannerAdConfig.viewHeight = 90;
        bannerAdConfig.setBannerContainer(bannerAdContainer);
        bannerAdConfig.setBannerActivity(MainActivity.this);

        // Every callback only logs; visibility and AdManager state are driven by the show and hide
        // Runnables.
        bannerAdListener = new MMAdBanner.BannerAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "XiaomiBanner onAdShow");

            }

            @Override
            public void onError(MMAdError pMMAdError) {
                Log.d(TAG, "XiaomiBanner onAdFailed: " + pMMAdError.toString());
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "XiaomiBanner onAdClick");

            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "XiaomiBanner onAdDismissed");
            }

            @Override
            public void onAdLoad() {
                Log.d(TAG, "XiaomiBanner onAdLoad");
            }

        };
    }

    public void hideBannerAd() {
        runOnUiThread(bannerAdHideThread);
    }

    /**
     * Only hides the container and reports the hidden state to AdManager; the banner itself stays
     * loaded so showBannerThread can just reveal it.
     */
    Runnable bannerAdHideThread = new Runnable() {
        @Override
        public void run() {

            if (bannerAdContainer != null) {
                bannerAdContainer.setVisibility(View.GONE);
                AdManager.setBannerAdShow(false);
            }
        }
    };

    Runnable interstitialThread = new Runnable() {
        @Override
        public void run() {

            // Null means no interstitial is loaded yet or one is reloading, so the call is dropped
            // instead of waiting.
            if (realInterstitialAd != null) {
                realInterstitialAd.showAd(ApkManager.myApp);
            }
        }

    };

    public void showInterstitialAd() {

        runOnUiThread(interstitialThread);
    }

    MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener interstitialAdInteractionListener;
    MMAdFullScreenInterstitial.FullScreenInterstitialAdListener interstitialAdLoadListener;

    /**
     * Creates the SDK object, config and listeners, then starts the first load; afterwards every
     * close destroys the shown ad and starts a new load.
     */
    public void initInterstitialAd() {
        if (INTERSTITIAL_POSITION_ID.length() == 0)
            return;

        interstitialAd = new MMAdFullScreenInterstitial(ApkManager.myApp, INTERSTITIAL_POSITION_ID);
        interstitialAd.onCreate();
        interstitialAdConfig = new MMAdConfig();
        interstitialAdConfig.supportDeeplink = true;
        interstitialAdConfig.imageHeight = screenHeight;
        interstitialAdConfig.imageWidth = screenWidth;
        interstitialAdConfig.setInsertActivity(MainActivity.this);

        interstitialAdInteractionListener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override public void onAdShown(MMFullScreenInterstitialAd adObject) {Log.d(TAG,"interstitialAd onAdShown");}
            @Override public void onAdClicked(MMFullScreenInterstitialAd adObject) {Log.d(TAG,"interstitialAd onAdClicked");}
            @Override public void onAdVideoComplete(MMFullScreenInterstitialAd adObject) { Log.d(TAG,"interstitialAd onAdVideoComplete"); }
            // Closing frees the shown ad and immediately requests the next one, keeping one
            // interstitial ready in between.
            @Override public void onAdClosed(MMFullScreenInterstitialAd adObject) {
                Log.d(TAG,"interstitialAd onAdClosed");
                adObject.onDestroy();
                loadInterstitialAd();
            }
            @Override public void onAdVideoSkipped(MMFullScreenInterstitialAd adObject) { Log.d(TAG,"interstitialAd onAdVideoSkipped"); }
            // A render failure only tells AdManager none is available; no reload is started here.
            @Override public void onAdRenderFail(MMFullScreenInterstitialAd adObject,int pSkipSecond, String pErrInfo) {
                Log.d(TAG,"interstitialAd onAdRenderFail: "+ pErrInfo);
                AdManager.setInterstitialShow(false);
            }
        };

        interstitialAdLoadListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd realInterstitialAd) {
                Log.d(TAG,"interstitialAd onLoaded");
                AdManager.setInterstitialShow(true);
                realInterstitialAd.setInteractionListener(interstitialAdInteractionListener);
                MainActivity.this.realInterstitialAd = realInterstitialAd;
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError pMMAdError) {
                Log.d(TAG,"interstitialAd LoadError: "+pMMAdError.toString());
                AdManager.setInterstitialShow(false);
            }


        };
        loadInterstitialAd();
    }

    /**
     * Clears the previous ad first so interstitialThread cannot show a destroyed one while the new
     * load is pending.
     */
    public void loadInterstitialAd(){
        realInterstitialAd = null;
        interstitialAd.load(interstitialAdConfig, interstitialAdLoadListener);
    }


    /**
     * True while a video load is running or scheduled; loadVideoAd returns early when it is set,
     * keeping at most one load in flight.
     */
    private boolean isLoadVideo = false;
    /**
     * Config and both listeners must exist before loadVideoAd because loadVideoWhole passes them
     * to the SDK; the first load is immediate.
     */
    private void initVideoAd() {
        if (VIDEO_POSITION_ID.length() == 0) return;

        videoAd = new MMAdRewardVideo(this, VIDEO_POSITION_ID);
        videoAd.onCreate();
        createNewVideoAdConfig();
        createNewVideoAdLoadListener();
        createNewVideoInteractionListener();
        loadVideoAd(false);
    }
    private void createNewVideoAdConfig() {
        videoAdConfig = new MMAdConfig();
        videoAdConfig.imageWidth = screenWidth;
        videoAdConfig.imageHeight = screenHeight;
        // One reward unit per completed video, with the reward name and user id passed through to
        // the SDK.
        videoAdConfig.rewardCount = 1;
        videoAdConfig.rewardName = "钻石堆";
        videoAdConfig.userId = "test1234";
        videoAdConfig.setRewardVideoActivity(this);
    }
    private MMAdRewardVideo.RewardVideoAdListener videoAdLoadListener;
    private void createNewVideoAdLoadListener() {
        videoAdLoadListener= new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd realVideoAd) {
                // Cleared on both success and failure so the next loadVideoAd call is not blocked.
                isLoadVideo = false;
                MainActivity.this.realVideoAd = realVideoAd;
                realVideoAd.setInteractionListener(videoAdInteractionListener);
                AdManager.setVideoShow(true);
                Log.d(TAG,"videoAd onAdLoaded");
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError pMMAdError) {
                isLoadVideo = false;
                AdManager.setVideoShow(false);
                // A failed load schedules another attempt five seconds later, and so on after
                // every further failure.
                loadVideoAd(true);
                Log.d(TAG,"videoAd onAdLoadFailed: "+pMMAdError.toString());
            }
        };
    }


    private MMRewardVideoAd.RewardVideoAdInteractionListener videoAdInteractionListener;
    /**
     * Both onAdVideoComplete and onAdReward report completion to AdManager; onAdClosed schedules
     * the next load, asks AdManager to check completion, and resets the banner layout.
     */
    private void createNewVideoInteractionListener() {
        videoAdInteractionListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override public void onAdShown(MMRewardVideoAd adObject){}
            @Override public void onAdClicked(MMRewardVideoAd adObject){}
            @Override
            public void onAdError(MMRewardVideoAd adObject, MMAdError pMMAdError) {
                Log.d(TAG,"videoAd onAdError: "+pMMAdError.toString());
                AdManager.setVideoShow(false);
            }
            @Override
            public void onAdVideoSkipped(MMRewardVideoAd adObject) {}
            @Override
            public void onAdVideoComplete(MMRewardVideoAd adObject) {
                AdManager.VideoComplete();
                Log.d(TAG,"videoAd onVideoComplete");
            }
            @Override
            public void onAdClosed(MMRewardVideoAd adObject) {
                Log.d(TAG,"videoAd onAdClosed");
                loadVideoAd(true);
                AdManager.CheckVideoComplete();
                // Puts the banner back at the bottom with its original size after the full-screen
                // video.
                resetBannerViewPos();
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                AdManager.VideoComplete();
                Log.d(TAG,"videoAd onAdReward");
            }
        };
    }



    private Timer videoLoadTimer = new Timer();
    private TimerTask videoLoadTask;

    private void loadVideoWhole() {
        videoAd.load(videoAdConfig, videoAdLoadListener);
    }
    /**
     * Always clears realVideoAd first; then, unless a load is pending, either loads now or
     * schedules one in 5000 ms. Example: an error callback calls this with true, isLoadVideo
     * becomes true at once, so a close callback in the next five seconds returns without
     * scheduling a second task.
     */
    private void loadVideoAd(boolean delayed){
        realVideoAd = null;
        if (isLoadVideo) return;
        if (!delayed) {
            isLoadVideo	= true;
            Log.d(TAG,"videoLoad Normal");
            loadVideoWhole();
        } else {
            // Cancels any older task so that only the newest scheduled load can run.
            if (videoLoadTask != null)
                videoLoadTask.cancel();
            videoLoadTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, not the UI thread, when it calls the SDK load.
                    isLoadVideo	= true;
                    Log.d(TAG,"videoLoad Task");
                    loadVideoWhole();
                }
            };
            isLoadVideo = true;
            videoLoadTimer.schedule(videoLoadTask, 5000);
        }
    }

    Runnable videoThread = new Runnable() {
        public void run() {
            // Null while a load is pending or after loadVideoAd, so a show request then does
            // nothing.
            if (realVideoAd != null) {
                realVideoAd.showAd(ApkManager.myApp);
            }
        }
    };

    public void showVideoAd() {
        runOnUiThread(videoThread);
    }

    /**
     * One template per position id, stored in the same order as nativeLoadOrder, so slot i of the
     * order array indexes this list.
     */
    private ArrayList<MMAdTemplate>	nativeAdList;
    private JSONObject	nativeAdInfo;
    /**
     * Set by onAdShow and cleared by destroyNativeAdThread; a reload after hiding is scheduled
     * only if the ad was actually shown.
     */
    private boolean mNativeIsShow = false;
    /**
     * True while a delayed native reload is scheduled; waitLoadNativeAd ignores further calls
     * until a load callback clears it.
     */
    private boolean nativeAdIsWait = false;
    /**
     * Slot i holds the position-id index whose template sits at nativeAdList[i]; -1 marks an empty
     * slot.
     */
    private int[] nativeLoadOrder = null;
    private Timer nativeAdTemplateLoadTimer	= new Timer();
    private TimerTask nativeAdTemplateLoadTask;
    private MMAdTemplate.TemplateAdListener nativeAdLoadListener;
    private MMTemplateAd.TemplateAdInteractionListener nativeAdInteractionListener;
    /**
     * Sets up the hidden native view, the JSON info, the config and the listeners, then starts the
     * first load; ad display waits for showNativeAdContainer.
     */
    private void	initNativeTemplateAd() {
        if (NATIVE_TEMPLATE_POSITION_ID == null || NATIVE_TEMPLATE_POSITION_ID.length == 0){
            return;
        }
        Log.d(TAG, "initNativeTemplateAd");
        // Each part below is created only once, so a repeated init reuses the templates, view,
        // JSON, config and listeners.
        if (nativeAdList == null)
            nativeAdList = new ArrayList<MMAdTemplate>();
        if (mNativeView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            mNativeView = inflater.inflate(R.layout.nativead_view, null);

            // Placeholder size of full width by three quarters of it, e.g. 1080 wide gives 810
            // high; showNativeAdContainer replaces these params before showing.
            FrameLayout.LayoutParams nativeAdParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 3 / 4);
            addContentView(mNativeView, nativeAdParams);
            mNativeExpressContainer = mNativeView.findViewById(R.id.native_ad_container);

            // Hidden until showNativeAdContainer runs, even though templates load into the
            // container now.
            mNativeView.setVisibility(View.GONE);
        }

        // Ad description handed to AdManager on each load; only "adId" changes after creation.
        if (nativeAdInfo == null) {
            nativeAdPosIdIndex = 0;
            try {
                nativeAdInfo = new JSONObject();
                nativeAdInfo.put("adId", NATIVE_TEMPLATE_POSITION_ID[nativeAdPosIdIndex]);
                nativeAdInfo.put("title", "");
                nativeAdInfo.put("desc", "");
                nativeAdInfo.put("clickBtnTxt", "");
                nativeAdInfo.put("creativeType", 3);
                nativeAdInfo.put("icon", "");
                nativeAdInfo.put("imgUrlList", "\u3000");
                nativeAdInfo.put("logoUrl", "\u3000");
            } catch (JSONException e) {

            }
        }
        if (nativeAdConfig == null) {
            nativeAdConfig = new MMAdConfig();
            nativeAdConfig.imageHeight = screenHeight;
            nativeAdConfig.imageWidth = screenWidth;
            nativeAdConfig.setTemplateContainer(mNativeExpressContainer);
        }
        if (nativeAdLoadListener == null) {
            nativeAdLoadListener =new MMAdTemplate.TemplateAdListener() {
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> mmTemplateAds) {
                    // Cleared first so a waitLoadNativeAd call from this same callback can
                    // schedule a retry.
                    nativeAdIsWait = false;
                    Log.d(TAG,"onTemplateAdLoaded");
                    // An empty result is treated like an error and retried after the delay.
                    if (mmTemplateAds == null || mmTemplateAds.size() == 0){
                        waitLoadNativeAd();
                    }else{
                        try {
                            // Updates adId to the position id just loaded before AdManager
                            // receives the JSON.
                            nativeAdInfo.put("adId",NATIVE_TEMPLATE_POSITION_ID[nativeAdPosIdIndex]);
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                        AdManager.setNativeAdData(nativeAdInfo.toString());
                        // Only the first returned template ad is kept; it is what
                        // showNativeAdContainer displays.
                        realNativeAd = mmTemplateAds.get(0);
                    }
                }
                @Override
                public void onTemplateAdLoadError(MMAdError pMMAdError) {
                    // Each error schedules a single retry ten seconds later.
                    nativeAdIsWait = false;
                    Log.d(TAG,"onTemplateAdLoadError: "+pMMAdError.toString());
                    waitLoadNativeAd();
                }
            };
        }


        if(nativeAdInteractionListener == null) {
            nativeAdInteractionListener = new MMTemplateAd.TemplateAdInteractionListener() {
                @Override public void onAdLoaded() { }
                @Override
                public void onAdClicked() {
                    Log.d(TAG,"原生广告被点击");
                    // Reports the position id of the latest load, read when the click happens.
                    AdManager.clickNativeAd(NATIVE_TEMPLATE_POSITION_ID[nativeAdPosIdIndex]);
                }
                @Override public void onAdDismissed() {}
                @Override
                public void onAdRenderFailed() {
                    Log.d(TAG, "原生广告渲染失败");
                    // Render failures and errors both go through waitLoadNativeAd, so they share
                    // its single pending retry.
                    waitLoadNativeAd();
                }

                @Override
                public void onAdShow() {
                    // Records that the ad really appeared so destroyNativeAdThread knows to clear
                    // the container and schedule a fresh load.
                    mNativeIsShow = true;
                    Log.d(TAG,"原生广告展示");
                }

                @Override
                public void onError(MMAdError pMMAdError) {
                    Log.d(TAG, "原生广告出现错误: "+pMMAdError.toString());
                    waitLoadNativeAd();
                }
            };
        }
        createNewNativeTemplateAd();
    }
    private void createNewNativeTemplateAd() {
        loadNativeAd();
    }

    /**
     * Returns the cached template for the current nativeAdPosIdIndex, creating and caching one on
     * first use. Example with three ids: pick 2 gives order [2,-1,-1] and list index 0; pick 0
     * gives [2,0,-1] and index 1; pick 2 again finds slot 0 and reuses the first template.
     */
    private MMAdTemplate getNativeAd(){
        if(nativeLoadOrder == null){
            nativeLoadOrder = new int[NATIVE_TEMPLATE_POSITION_ID.length];
            Arrays.fill(nativeLoadOrder,-1);
        }
        int index = getNativeLoaderOrderIndex();
        if (index < 0) {
            // Pushing into the order array and appending to the list happen together, so the new
            // template's index is the list's last slot.
            pushNativeLoaderOrder(nativeAdPosIdIndex);

            MMAdTemplate adTemplate = new MMAdTemplate(this,NATIVE_TEMPLATE_POSITION_ID[nativeAdPosIdIndex]);
            adTemplate.onCreate();
            nativeAdList.add(adTemplate);

            index = nativeAdList.size() - 1;
        }

        Log.d(TAG,"getNativeAd: "+index);
        return nativeAdList.get(index);
    }
    /**
     * Linear search of the order array for the current pick; -1 means no template exists for it
     * yet.
     */
    private int getNativeLoaderOrderIndex() {
        for (int i = 0; i < nativeLoadOrder.length; i++) {
            if (nativeLoadOrder[i] == nativeAdPosIdIndex) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Fills the first empty slot; there are as many slots as ids and each id is pushed at most
     * once, so a free slot exists whenever this is called.
     */
    private void pushNativeLoaderOrder(int posId) {
        for (int i = 0; i < nativeLoadOrder.length; i++) {
            if (nativeLoadOrder[i] < 0) {
                nativeLoadOrder[i] = posId;
                break;
            }
        }
    }

    /**
     * Schedules loadNativeAd in 10000 ms unless a reload is already pending; the task runs on the
     * timer thread.
     */
    private void waitLoadNativeAd() {
        if (nativeAdIsWait) return ;
        nativeAdIsWait = true;
        if (nativeAdTemplateLoadTask != null)
            nativeAdTemplateLoadTask.cancel();
        nativeAdTemplateLoadTask = new TimerTask() {
            @Override
            public void run() {
                loadNativeAd();
            }
        };
        nativeAdTemplateLoadTimer.schedule(nativeAdTemplateLoadTask, 10000);
    }
    private MMAdConfig nativeAdConfig;
    private void loadNativeAd(){
        // Picks a random id index: with three ids, Math.random() of 0.5 gives ceil(1.5) - 1 = 1.
        nativeAdPosIdIndex = (short) (Math.ceil( Math.random() * NATIVE_TEMPLATE_POSITION_ID.length)-1);
        MMAdTemplate nativeTemplateAd = getNativeAd();
        nativeTemplateAd.load(nativeAdConfig,nativeAdLoadListener);
    }


    Runnable showNativeThread = new Runnable(){
        public void run() {
            showNativeAdContainer();
        }
    };
    public void showNativeAd() {
        runOnUiThread(showNativeThread);
    }
    /**
     * Reads the target rectangle from AdManager as JSON with top, left, width and height, applies
     * it as the native view's size and margins, makes the view visible and shows the loaded
     * template ad into it.
     */
    public void showNativeAdContainer() {
        Log.d(ApkManager.TAG,"showNativeAdContainer");

        String adPosInfo = AdManager.getNativeAdParam();

        int top,left,width,height;
        // All four start at zero; if the JSON fails to parse, fields read before the failure keep
        // their values and the rest stay zero.
        top=left=width=height = 0;
        try {
            JSONObject nativeAdPos = new JSONObject(adPosInfo);
            top = nativeAdPos.getInt("top");
            left = nativeAdPos.getInt("left");
            width = nativeAdPos.getInt("width");
            height = nativeAdPos.getInt("height");

        } catch (JSONException e) {
        }

        FrameLayout.LayoutParams nativeAdParams = new FrameLayout.LayoutParams(width,height);
        nativeAdParams.topMargin = top;
        nativeAdParams.leftMargin = left;
        mNativeView.setLayoutParams(nativeAdParams);

        Log.d(TAG, "showNativeAd screenWidth:"+screenWidth+",screenHeight:"+screenHeight);
        Log.d(TAG,"showNativeAd width="+width+",height:"+height+",x:"+left+",y:"+top);

        mNativeView.setVisibility(View.VISIBLE);

        // The interaction listener passed here is the one whose onAdShow sets mNativeIsShow.
        realNativeAd.showAd(nativeAdInteractionListener);
    }
    /**
     * Hides the native view every time; only after a real show does it also clear the rendered ad
     * and schedule a new load ten seconds later.
     */
    Runnable destroyNativeAdThread = new Runnable(){
        public void run() {
            mNativeView.setVisibility(View.GONE);
            if (mNativeIsShow) {
                mNativeIsShow = false;
                mNativeExpressContainer.removeAllViews();
                waitLoadNativeAd();
            }
        }
    };
    public void destroyNativeAd() {
        runOnUiThread(destroyNativeAdThread);
    }

}
