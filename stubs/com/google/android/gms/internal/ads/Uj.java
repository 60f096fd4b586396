// Stand-in for the ad SDK's debug-gesture settings (the ad SDK can't be had here): stores nothing.
package com.google.android.gms.internal.ads;

public final class Uj {
    public final void j(Rj gesture, boolean enabled) {
    }
}
