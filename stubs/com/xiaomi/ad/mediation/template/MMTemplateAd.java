// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): a loaded template ad;
// showing it puts a solid placeholder into the config's template container, and a tap on that
// placeholder is the ad's click.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    private final Context context;
    private final MMAdConfig config;

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFailed();

        void onAdShow();

        void onError(MMAdError error);
    }

    MMTemplateAd(Context context, MMAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        View adView = MMAdError.placeholder(context, Color.rgb(80, 200, 255));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        config.getTemplateContainer().addView(adView);
        listener.onAdShow();
    }
}
