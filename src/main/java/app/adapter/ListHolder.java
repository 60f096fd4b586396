/*
 * Caches the title view of one TruncatingAdapter row.
 */
package app.adapter;

import android.widget.TextView;

public final class ListHolder {
    public TextView titleText;
}
