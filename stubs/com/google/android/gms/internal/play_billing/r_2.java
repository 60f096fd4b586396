// Stand-in for the billing library's list factory (Play Billing can't be had here): copies lists.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;

public final class r_2 {
    public static final o_2 f = new o_2(new ArrayList());

    public static o_2 n(List items) {
        if (items == null) {
            return null;
        }
        return new o_2(items);
    }
}
