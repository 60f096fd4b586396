// Stand-in for the billing library's second client kind (Play Billing can't be had here): behaves as z0.a_2.
package z0;

import android.content.Context;

public final class r_2 extends a_2 {
    public r_2(l1.i_2 pendingPurchases, Context context, PurchasesUpdatedListener listener, androidx.emoji2.text.f builder) {
        super(pendingPurchases, context, listener, builder);
    }

    public r_2(l1.i_2 pendingPurchases, Context context, androidx.emoji2.text.f builder) {
        super(pendingPurchases, context, builder);
    }
}
