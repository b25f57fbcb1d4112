/*
 * Shows loading progress as centred text in a full-screen dialog, logging each step under
 * ApkManager.TAG. showSplash opens it at 0%, setPercent rewrites the text, and dismissSplash
 * closes it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import prinoRio.ApkManager;

/**
 * A full-screen dialog over the engine's view while the game loads: a solid background with the
 * loading percent in the middle.
 */
public class SplashDialog extends Dialog {

    private TextView mPercentView;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mPercentView = new TextView(context);
        mPercentView.setBackgroundColor(Color.rgb(16, 32, 64));
        mPercentView.setTextColor(Color.WHITE);
        mPercentView.setTextSize(24);
        mPercentView.setGravity(Gravity.CENTER);
        setContentView(mPercentView);
        // The back key cannot close the splash, so only dismissSplash ends it.
        setCancelable(false);
    }

    public void showSplash() {
        // Resets the text before showing, so a reopened splash never starts from an old percent: a
        // splash left at 40% shows 0% again.
        setPercent(0);
        show();
        Log.d(ApkManager.TAG, "showSplash");
    }

    public void setPercent(int percent) {
        // No range check: 150 shows as 150% and -5 as -5%.
        mPercentView.setText(percent + "%");
        Log.d(ApkManager.TAG, "splash " + percent + "%");
    }

    public void dismissSplash() {
        dismiss();
        Log.d(ApkManager.TAG, "dismissSplash");
    }
}
