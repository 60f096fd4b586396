// Stand-in for the billing library's immutable list (Play Billing can't be had here): a plain list.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;

public final class o_2 extends ArrayList {
    public o_2(Collection items) {
        super(items);
    }
}
