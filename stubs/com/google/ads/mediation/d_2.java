// Stand-in for the ad SDK's full-screen content callback (the ad SDK can't be had here): never used, since no ad loads.
package com.google.ads.mediation;

public final class d_2 {
    public d_2(Object callback) {
    }
}
