// Stand-in for the billing library's product-details query result (Play Billing can't be had here): the product list.
package com.google.android.material.datepicker;

import java.util.List;

public final class g_2 {
    public final List e;

    public g_2(List productDetailsList) {
        this.e = productDetailsList;
    }
}
