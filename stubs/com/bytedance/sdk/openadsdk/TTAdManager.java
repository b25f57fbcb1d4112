// Stand-in for Pangle's ad manager (an ad service, not to be had here): it asks for nothing and
// logs that it was asked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
        Log.d("TTAdSdk", "requestPermissionIfNecessary");
    }
}
