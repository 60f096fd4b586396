// Stand-in for the billing library's acknowledge listener interface (Play Billing can't be had here).
package z0;

public interface AcknowledgePurchaseResponseListener {
    void onConnectionRecovered(c billingResult);
}
