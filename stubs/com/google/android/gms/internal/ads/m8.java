// Stand-in for the ad SDK's interstitial ad (the ad SDK can't be had here): never created, since no ad loads.
package com.google.android.gms.internal.ads;

import V0.J_2;

public final class m8 extends Y0.a_2 {
    public J_2 c;
}
