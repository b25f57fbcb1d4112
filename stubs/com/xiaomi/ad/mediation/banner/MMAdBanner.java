// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): a banner whose ad is
// a solid placeholder put into the config's banner container.
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdBanner {
    private final Context context;
    private ViewGroup container;
    private View adView;

    public interface BannerAdInteractionListener {
        void onAdShow();

        void onError(MMAdError error);

        void onAdClicked();

        void onAdDismissed();

        void onAdLoad();
    }

    /**
     * The position id is ignored, so every id gets the same placeholder; the SDK loads the ad set
     * up for that id.
     */
    public MMAdBanner(Context context, String positionId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void loadAndShow(MMAdConfig config, BannerAdInteractionListener listener) {
        MMAdError error = MMAdError.whenOffline(context);
        if (error != null) {
            listener.onError(error);
            return;
        }
        destroy();
        container = config.getBannerContainer();
        adView = MMAdError.placeholder(context, Color.rgb(255, 176, 0));
        container.addView(adView);
        listener.onAdLoad();
        listener.onAdShow();
    }

    public void destroy() {
        if (container != null)
            container.removeView(adView);
        container = null;
        adView = null;
    }
}
