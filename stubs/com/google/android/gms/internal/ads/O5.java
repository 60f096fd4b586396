// Stand-in for an ad SDK flag key (the ad SDK can't be had here): a type only.
package com.google.android.gms.internal.ads;

public final class O5 {
}
