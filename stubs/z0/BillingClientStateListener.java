// Stand-in for the billing library's connection listener interface (Play Billing can't be had here).
package z0;

public interface BillingClientStateListener {
    void onBillingSetupFinished(c billingResult);
}
