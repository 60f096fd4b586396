// Stand-in for the ad SDK's background executors (the ad SDK can't be had here): runs nothing.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class dc implements Executor {
    public static final dc a = new dc();
    public static final dc b = new dc();

    @Override
    public final void execute(Runnable runnable) {
    }
}
