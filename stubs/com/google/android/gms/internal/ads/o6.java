// Stand-in for an ad SDK boolean flag (the ad SDK can't be had here): always off, so ads initialize on the calling thread.
package com.google.android.gms.internal.ads;

public final class o6 {
    public static final o6 a = new o6();
    public static final o6 b = new o6();

    public final Object o() {
        return Boolean.FALSE;
    }
}
