// Stand-in for the ad SDK's logging helper (the ad SDK can't be had here): writes to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class H9 {
    public static void n(String message) {
        Log.d("Ads", message);
    }

    public static void u(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void v(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
