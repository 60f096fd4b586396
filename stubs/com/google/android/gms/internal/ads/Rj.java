// Stand-in for the ad SDK's debug-gesture kinds (the ad SDK can't be had here).
package com.google.android.gms.internal.ads;

public enum Rj {
    SHAKE, FLICK, NONE
}
