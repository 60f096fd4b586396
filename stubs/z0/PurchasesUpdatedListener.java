// Stand-in for the billing library's purchases-updated listener interface (Play Billing can't be had here).
package z0;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(c billingResult, List purchases);
}
