// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): every load answers at
// once with one placeholder interstitial, or with an error when there is no network.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    private final Context context;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    /**
     * The position id is ignored here; the SDK requests the ad set up for it.
     */
    public MMAdFullScreenInterstitial(Context context, String positionId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        MMAdError error = MMAdError.whenOffline(context);
        if (error != null)
            listener.onFullScreenInterstitialAdLoadError(error);
        else
            listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
    }
}
