// Stand-in for the ad SDK's adapter creator (the ad SDK can't be had here): an empty object.
package com.google.android.gms.internal.ads;

public final class W8 {
}
