/*
 * Caches the title, subtitle and action button views of one MapListAdapter row.
 */
package app.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class DetailHolder {
    public Button actionButton;
    public TextView subtitleText;
    public TextView titleText;
}
