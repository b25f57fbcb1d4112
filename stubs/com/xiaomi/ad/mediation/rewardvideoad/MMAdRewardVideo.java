// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): every load answers at
// once with one placeholder video, or with an error when there is no network.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final Context context;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    /**
     * The position id is ignored; the SDK loads the video set up for it.
     */
    public MMAdRewardVideo(Context context, String positionId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMAdError error = MMAdError.whenOffline(context);
        if (error != null)
            listener.onRewardVideoAdLoadError(error);
        else
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
    }
}
