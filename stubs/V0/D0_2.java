// Stand-in for the ad SDK's initialization manager (the ad SDK can't be had here): initialization does nothing.
package V0;

import android.content.Context;

import java.util.ArrayList;

public final class D0_2 {
    private static D0_2 instance;

    public final Object a = new Object();
    public boolean b;
    public boolean c;
    public final Object d = new Object();
    public final Object e = new ArrayList();
    public final Object f = new a0_2();
    public final Object g = new P0.l_2();

    public static synchronized D0_2 e() {
        if (instance == null) {
            instance = new D0_2();
        }
        return instance;
    }

    public final void c() {
    }

    public final void n(Context context) {
    }

    public final void o(Context context) {
    }
}
