// Stand-in for Xiaomi's game SDK (a sign-in and billing service, not to be had here): it is told of
// the main activity and logs it.
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.util.Log;

public class HyDJ {
    private static final HyDJ instance = new HyDJ();

    public static HyDJ getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.d("HyDJ", "onMainActivityCreate " + activity.getClass().getSimpleName());
    }
}
