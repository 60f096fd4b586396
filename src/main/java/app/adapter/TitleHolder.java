/*
 * Caches the title view of one EventAdapter header view.
 */
package app.adapter;

import android.widget.TextView;

public final class TitleHolder {
    public TextView titleText;
}
