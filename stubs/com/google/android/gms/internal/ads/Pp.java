// Stand-in for the billing library's product builder (Play Billing can't be had here): product id and type.
package com.google.android.gms.internal.ads;

public final class Pp {
    public String a;
    public String b;
}
