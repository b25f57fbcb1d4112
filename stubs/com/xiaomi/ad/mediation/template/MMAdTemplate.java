// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): every load answers at
// once with a list of one placeholder template ad, or with an error when there is no network.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    private final Context context;

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    /**
     * The position id is ignored; the SDK loads the template ad set up for it.
     */
    public MMAdTemplate(Context context, String positionId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        MMAdError error = MMAdError.whenOffline(context);
        if (error != null)
            listener.onTemplateAdLoadError(error);
        else
            listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(context, config)));
    }
}
