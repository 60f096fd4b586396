// Stand-in for the billing library's product (Play Billing can't be had here): keeps the product type.
package z0;

import com.google.android.gms.internal.ads.Pp;

public final class j_2 {
    public final String b;

    public j_2(Pp product) {
        this.b = product.b;
    }
}
