package com.google.android.gms.internal.ads;

/**
 * Announcement read from a "Messages" XML document (the app's own data holder, merged by the
 * shrinker under this name): g Message, h ValidDate, i PostDate, f AppliedVersion.
 */
public final class Um {
    public final int a;
    public int f;
    public String g;
    public String h;
    public String i;

    public Um(int kind) {
        this.a = kind;
    }
}
