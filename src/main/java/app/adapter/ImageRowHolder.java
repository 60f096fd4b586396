/*
 * Caches the icon and title views of an ImageListAdapter2 row, kept as the row's tag for reuse.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//--------------------------------------------
//      ViewHolder for ImageListAdapter2
//--------------------------------------------
public final class ImageRowHolder {
    public ImageView iconView;
    public TextView titleView;
}
