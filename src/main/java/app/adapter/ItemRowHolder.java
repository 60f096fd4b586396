/*
 * Caches the icon, title and subtitle views of one CheckableAdapter row, stored as the row tag so
 * recycled rows skip lookups.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//--------------------------------------------------------
//                 ViewHolder for CheckableAdapter
//--------------------------------------------------------
public final class ItemRowHolder {
    public ImageView iconView;
    public TextView titleView, subtitleView;
}
