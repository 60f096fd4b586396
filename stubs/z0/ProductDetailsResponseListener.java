// Stand-in for the billing library's product-details listener interface (Play Billing can't be had here).
package z0;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(c billingResult, com.google.android.material.datepicker.g_2 result);
}
