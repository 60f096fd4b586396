/*
 * Single-text list adapter that shortens each title to fit within maxWidth pixels, marking the cut
 * with "...". The constructor copies the keys and view ids, builds normal and selected backgrounds
 * tiled to itemWidth by itemHeight and scaled to itemHeight, and converts maxWidthDp to pixels.
 * getView recycles rows through a ListHolder tag, measures the title with the TextView's own
 * typeface and size, drops trailing characters until it fits, and picks the background by
 * selectedPosition.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.graphics.ReminderHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class TruncatingAdapter extends SimpleAdapter {

    public final ArrayList items;
    public final LayoutInflater inflater;
    public final int layoutRes;
    public final String[] keys;
    public final int[] viewIds;
    public final int maxWidth;

    public Drawable normalBackground;
    public Drawable selectedBackground;

    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    public ListHolder holder;

    public TruncatingAdapter(Context ctx, ArrayList data, int rowLayout,
                             String[] fromKeys, int[] toIds,
                             int itemWidth, int itemHeight, int maxWidthDp,
                             int normalBg, int selectedBg, float ratio) {
        super(ctx, data, rowLayout, fromKeys, toIds);

        this.items         = data;
        this.layoutRes     = rowLayout;
        this.inflater      = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Private copies, so later changes to the caller's arrays do not affect binding.
        this.keys          = new String[fromKeys.length];
        this.viewIds       = new int[toIds.length];
        System.arraycopy(fromKeys, 0, this.keys, 0, fromKeys.length);
        System.arraycopy(toIds, 0, this.viewIds, 0, toIds.length);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        // Tile background drawables and scale to ratio
        ReminderHelper helper = new ReminderHelper(ctx, false);
        Drawable normal   = ReminderHelper.createTiledDrawable(ctx, normalBg,   itemWidth, itemHeight, ratio);
        Drawable selected = ReminderHelper.createTiledDrawable(ctx, selectedBg, itemWidth, itemHeight, ratio);

        // One factor for both backgrounds, e.g. itemHeight 60 over an intrinsic height of 30 gives
        // 2.0.
        float finalRatio = (float) itemHeight / normal.getIntrinsicHeight();
        this.normalBackground  = helper.scaleDrawable(normal,   finalRatio);
        this.selectedBackground = helper.scaleDrawable(selected, finalRatio);

        // Maximum title width in pixels, converted from dp
        this.maxWidth = (int) (maxWidthDp * dm.density);
    }

    @Override
    public final int getCount() { return items.size(); }

    @Override
    public final Object getItem(int pos) { return items.get(pos); }

    @Override
    public final long getItemId(int pos) { return pos; }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (ListHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(layoutRes, null);
            holder = new ListHolder();
            holder.titleText = (TextView) convertView.findViewById(viewIds[0]);
            convertView.setTag(holder);
        }

        HashMap map = (HashMap) items.get(pos);
        if (map != null) {
            // The value under keys[0] must be a String.
            String text = (String) map.get(keys[0]);

            // Measure the text with the TextView's typeface and size
            TextView titleView = holder.titleText;
            Paint paint = new Paint();
            Rect bounds = new Rect();
            paint.setTypeface(titleView.getTypeface());
            float fontSize = titleView.getTextSize();
            paint.setTextSize(fontSize);
            paint.getTextBounds(text, 0, text.length(), bounds);

            String display = text;
            // Drops one character per pass and measures again, so a title twice too wide takes
            // about half its length in passes.
            while (bounds.width() > maxWidth) {
                display = display.substring(0, display.length() - 1);
                paint.setTextSize(fontSize);
                paint.getTextBounds(display, 0, display.length(), bounds);
            }
            // Only when something was cut, the last three kept characters are replaced by "...",
            // so the result has the same length as the fitting text.
            if (display.length() < text.length()) {
                display = display.substring(0, display.length() - 3) + "...";
            }
            holder.titleText.setText(display);
        }

        // Selected and normal rows share the two Drawables built in the constructor.
        convertView.setBackground(pos == selectedPosition ? selectedBackground : normalBackground);
        return convertView;
    }
}
