// Stand-in for the ad SDK's background-initialization task (the ad SDK can't be had here): does nothing.
package com.google.android.gms.internal.ads;

public final class yt implements Runnable {
    public yt(int kind, Object manager, Object context) {
    }

    @Override
    public final void run() {
    }
}
