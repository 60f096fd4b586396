// Stand-in for the ad SDK's background-initialization task (the ad SDK can't be had here): does nothing.
package com.google.android.gms.internal.play_billing;

public final class V_2 implements Runnable {
    public V_2(int kind, Object manager, Object context) {
    }

    @Override
    public final void run() {
    }
}
