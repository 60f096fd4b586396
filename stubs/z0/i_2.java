// Stand-in for the billing library's product-details query parameters (Play Billing can't be had here): the product list.
package z0;

import com.google.android.gms.internal.play_billing.o_2;

public final class i_2 {
    public o_2 a;
}
