// Stand-in for the billing library's billing-flow parameters (Play Billing can't be had here): a plain holder.
package com.google.android.gms.internal.ads;

public final class d2_2 {
    public boolean a;
    public Object b;
    public Object c;
    public Object d;
}
