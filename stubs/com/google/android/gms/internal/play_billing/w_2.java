// Stand-in for the billing library's result constants (Play Billing can't be had here): "service disconnected".
package com.google.android.gms.internal.play_billing;

public final class w_2 {
    public static final z0.c i = new z0.c(-1, "");
}
