// Stand-in for Xiaomi's ad mediation SDK (an ad service, not to be had here): the one failure the
// stand-in knows is a device without an active network.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdError {
    private final String what;

    public MMAdError(String what) {
        this.what = what;
    }

    /** The error a load answers with when the device has no active network, else null. */
    public static MMAdError whenOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : new MMAdError("no active network");
    }

    /** The placeholder an ad shows: a solid block in the given colour with the word AD. */
    public static TextView placeholder(Context context, int colour) {
        TextView view = new TextView(context);
        view.setBackgroundColor(colour);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        return view;
    }

    @Override
    public String toString() {
        return "MMAdError: " + what;
    }
}
