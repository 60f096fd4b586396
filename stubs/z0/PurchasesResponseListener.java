// Stand-in for the billing library's purchases-query listener interface (Play Billing can't be had here).
package z0;

import java.util.List;

public interface PurchasesResponseListener {
    void acknowledgePurchases(List purchases);
}
