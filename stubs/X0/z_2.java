// Stand-in for the billing library's purchases query (Play Billing can't be had here): finds no purchase.
package X0;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import z0.PurchasesResponseListener;
import z0.a_2;

public final class z_2 implements Callable {
    public final PurchasesResponseListener listener;

    public z_2(a_2 client, PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object call() {
        this.listener.acknowledgePurchases(new ArrayList());
        return null;
    }
}
