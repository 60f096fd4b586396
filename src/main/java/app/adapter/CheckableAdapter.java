/*
 * Binds WordEntry objects to rows that show a word, its translation and a status icon, and paints
 * each row with one of two scaled tiled backgrounds. The constructor builds both backgrounds at
 * the same scale, and getView reuses rows through an ItemRowHolder stored in the view tag.
 * checkMode decides which state drives highlighting. setItemChecked and setCheckedStates write the
 * entries' checked flags and redraw in check mode. setSelectedPosition records one selected row
 * and redraws only outside check mode.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.WordEntry;
import app.graphics.ReminderHelper;

import java.util.ArrayList;

/**
 * Shows the caller's list of WordEntry objects itself. In check mode a row's background follows its checked flag; otherwise it
 * follows selectedPosition.
 */
public final class CheckableAdapter extends BaseAdapter {
    public ItemRowHolder currentHolder;
    public final Boolean checkMode;
    public final Context context;
    public Drawable normalBackground, selectedBackground;
    public final int[] viewIds;
    public int selectedPosition = -1;
    public final ArrayList items;
    public final int layoutRes, indent;
    public final LayoutInflater inflater;

    // -------------------------------------------------------------
    public CheckableAdapter(final Context context, final ArrayList wordItems, final int viewLayoutRes, final int[] itemViewIds,
                            final int sourceWidth, final int sourceHeight, final int normalRes, final int selectedRes, final float cornerRadius,
                            final Boolean checkable, final int indentDp) {
        super();
        // The adapter shows the caller's own list of WordEntry objects, so the checks and removals
        // made through items reach the screen's list too.
        this.items = wordItems;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkMode = checkable;
        this.layoutRes = viewLayoutRes;
        this.indent = indentDp;
        this.viewIds = new int[itemViewIds.length];
        // The ids are copied into a new array, so later edits to the caller's array do not change
        // which views the rows look up.
        System.arraycopy(itemViewIds, 0, this.viewIds, 0, itemViewIds.length);
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        final ReminderHelper helper = new ReminderHelper(context, false);
        this.normalBackground = ReminderHelper.createTiledDrawable(context, normalRes, sourceWidth, sourceHeight, cornerRadius);
        this.selectedBackground = ReminderHelper.createTiledDrawable(context, selectedRes, sourceWidth, sourceHeight, cornerRadius);
        // One factor, taken from the normal tile, scales both backgrounds so their heights match:
        // a sourceHeight of 60 against an intrinsic height of 120 gives 0.5.
        final float scale = (float) sourceHeight / (float) this.normalBackground.getIntrinsicHeight();
        this.normalBackground = helper.scaleDrawable(this.normalBackground, scale);
        this.selectedBackground = helper.scaleDrawable(this.selectedBackground, scale);
    }

    public final void setSelectedPosition(final int pos) {
        this.selectedPosition = pos;
        // In check mode getView ignores selectedPosition, so the value is stored without a redraw.
        if (!this.checkMode) {
            this.notifyDataSetChanged();
        }
    }

    public final void setItemChecked(final int position, final boolean checked) {
        // Positions at or past the end of the list are ignored rather than read.
        if (this.checkMode && position < this.items.size()) {
            final WordEntry item = (WordEntry) this.items.get(position);
            if (checked) {
                item.checked = 1;
            } else {
                item.checked = 0;
            }
            this.notifyDataSetChanged();
        }
    }

    public final void setCheckedStates(final int[] states) {
        // Copies flags up to the shorter of states and items: with three states and five items,
        // items 0 to 2 change and items 3 and 4 keep their flags. The flags change in every mode,
        // but rows are redrawn only in check mode.
        for (int i = 0; i < states.length && i < this.items.size(); ++i) {
            ((WordEntry) this.items.get(i)).checked = states[i];
        }
        if (this.checkMode) {
            this.notifyDataSetChanged();
        }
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
        final Context context = this.context;
        if (convertView != null) {
            this.currentHolder = (ItemRowHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(this.layoutRes, null);
            this.currentHolder = new ItemRowHolder();
            this.currentHolder.titleView = (TextView) convertView.findViewById(this.viewIds[0]);
            // The indent is added to the layout's own left margin only when the row is first
            // inflated, so a recycled row is never indented twice. setMargins also sets the other
            // three margins to zero, and the cast needs a LinearLayout parent.
            if (this.indent > 0) {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.currentHolder.titleView.getLayoutParams();
                params.setMargins(ReminderHelper.dpToPx(context, this.indent) + params.leftMargin, 0, 0, 0);
                currentHolder.titleView.setLayoutParams(params);
            }

            currentHolder.subtitleView = (TextView) convertView.findViewById(viewIds[1]);
            if (indent > 0) {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.currentHolder.subtitleView.getLayoutParams();
                params.setMargins(ReminderHelper.dpToPx(context, this.indent) + params.leftMargin, 0, 0, 0);
                currentHolder.subtitleView.setLayoutParams(params);
            }

            this.currentHolder.iconView = (ImageView) convertView.findViewById(this.viewIds[2]);
            convertView.setTag(this.currentHolder);
        }
        final WordEntry item = (WordEntry) this.items.get(position);
        // A null entry leaves the recycled view showing its previous text, icon and background.
        if (item != null) {
            this.currentHolder.titleView.setText(item.word);
            this.currentHolder.subtitleView.setText(item.translation);
            // Status 1 picks one icon; any other value picks the other.
            if (item.status == 1) {
                this.currentHolder.iconView.setBackground(context.getResources().getDrawable(2131231089));
            } else {
                this.currentHolder.iconView.setBackground(context.getResources().getDrawable(2131231365));
            }
            boolean isSelected = false;
            final Boolean checkMode = this.checkMode;
            final Drawable normalBackground = this.normalBackground;
            final Drawable selectedBackground = this.selectedBackground;
            if (checkMode) {
                // Any nonzero checked value counts as checked.
                if (((WordEntry) this.items.get(position)).checked != 0) {
                    isSelected = true;
                }
                if (isSelected) {
                    convertView.setBackground(selectedBackground);
                } else {
                    convertView.setBackground(normalBackground);
                }
            } else if (position == this.selectedPosition) {
                convertView.setBackground(selectedBackground);
            } else {
                convertView.setBackground(normalBackground);
            }
        }

        return convertView;

    }
}
