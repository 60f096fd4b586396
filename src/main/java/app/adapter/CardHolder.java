/*
 * Caches the title view and action button of one ImageListAdapter row.
 */
package app.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

public final class CardHolder {
    public TextView titleText;
    public ImageButton actionButton;
}
