// Stand-in for the ad SDK's flag registry (the ad SDK can't be had here): loads no flags.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class S5 {
    public static O5 F8;

    public static void b(Context context) {
    }
}
