/*
 * Binds a list of Item entries, each read as a SimpleItem, to rows that show a label and a status
 * icon, with one selected row highlighted. The constructor stores both background resource ids and
 * also builds scaled tiled versions of them. getView picks between the two sets according to
 * indent. Rows are inflated once and reused through an ImageRowHolder in the view tag.
 * selectedPosition is a public field, so a new selection shows only once the list rebinds its
 * rows.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.graphics.ReminderHelper;

import java.util.ArrayList;

// ------------------------------------------------------------------------
//                            ---- ImageListAdapter2 ----
//
// Rows use the plain background resources when indent is not positive,
// otherwise the scaled background drawables.
// ------------------------------------------------------------------------
public final class ImageListAdapter2 extends BaseAdapter {
    public final Context context;
    public int selectedPosition = -1;
    public final int normalBackgroundRes, selectedBackgroundRes, layoutRes, indent;
    public Drawable normalBackground, selectedBackground;
    public final int[] viewIds;
    public final ArrayList items;
    public final LayoutInflater inflater;
    public ImageRowHolder currentHolder;

    public ImageListAdapter2(final Context context, final ArrayList items, final int layoutRes,
                             final int[] viewIds, final int sizeReference1, final int sizeReference2, final int normalBackgroundRes,
                             final int selectedBackgroundRes, final float backgroundScale) {
        super();

        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
        // indent is sizeReference1, the same width reference passed to the tile builder, so any
        // positive width selects the scaled drawables in getView.
        indent = sizeReference1;
        this.normalBackgroundRes = normalBackgroundRes;
        this.selectedBackgroundRes = selectedBackgroundRes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewIds = new int[viewIds.length];
        // Copying the ids keeps row lookups independent of later changes to the caller's array.
        System.arraycopy(viewIds, 0, this.viewIds, 0, viewIds.length);
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        final ReminderHelper reminderHelper = new ReminderHelper(context, false);

        Drawable scaledNormal, scaledSelected;
        scaledNormal = ReminderHelper.createTiledDrawable(context, normalBackgroundRes, sizeReference1, sizeReference2, backgroundScale);
        scaledSelected = ReminderHelper.createTiledDrawable(context, selectedBackgroundRes, sizeReference1, sizeReference2, backgroundScale);

        // The float cast keeps the division fractional: a sizeReference2 of 80 against a tile 160
        // high gives 0.5, and that factor is applied to both backgrounds.
        float scale = (float) sizeReference2/ scaledNormal.getIntrinsicHeight();
        normalBackground = reminderHelper.scaleDrawable(scaledNormal, scale);
        selectedBackground = reminderHelper.scaleDrawable(scaledSelected, scale);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView != null) {
            this.currentHolder = (ImageRowHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(this.layoutRes, null);
            this.currentHolder = new ImageRowHolder();
            this.currentHolder.titleView = (TextView) convertView.findViewById(this.viewIds[0]);
            this.currentHolder.iconView = (ImageView) convertView.findViewById(this.viewIds[1]);
            convertView.setTag(this.currentHolder);
        }
        Item footerItem = (Item) this.items.get(position);
        if (footerItem != null) {
            // Every non-null entry is read as a SimpleItem, so the list must hold only that Item
            // type.
            SimpleItem item = (SimpleItem) footerItem;
            this.currentHolder.titleView.setText(item.label);
            // A percent of 1 picks one icon; any other value picks the other.
            if (item.percent == 1) {
                this.currentHolder.iconView.setBackground(this.context.getResources().getDrawable(2131231089));
            } else {
                this.currentHolder.iconView.setBackground(this.context.getResources().getDrawable(2131231365));
            }
        }

        // The background is set even for a null entry, unlike the text and icon above.
        if (this.indent <= 0 ) {
            if (position == this.selectedPosition) {
                // setBackgroundResource loads the plain resource on each bind and ignores the
                // scaled drawables built in the constructor.
                convertView.setBackgroundResource(this.selectedBackgroundRes);
            } else {
                convertView.setBackgroundResource(this.normalBackgroundRes);
            }
        }
        else {
            if (position == this.selectedPosition) {
                convertView.setBackground(this.selectedBackground);
            } else {
                convertView.setBackground(this.normalBackground);
            }
        }

        return convertView;
    }
}
