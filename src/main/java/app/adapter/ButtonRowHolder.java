/*
 * Caches the label and action button of one ButtonRowAdapter row, kept as the row's tag so
 * recycled rows skip view lookups.
 */
package app.adapter;

import android.widget.Button;
import android.widget.TextView;

// ------------------------------------------------------
//             ViewHolder for ButtonRowAdapter
// ------------------------------------------------------
public final class ButtonRowHolder {
    public TextView label;
    public Button actionButton;
}
