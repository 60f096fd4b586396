/*
 * Lists word and translation pairs held as HashMaps under the keys WordItem and TransItem,
 * coloring matches inside the translation and marking one selected row. SimpleAdapter receives the
 * same list, so its count and item lookups run over it, but getView here does all the binding
 * itself. The constructor copies the keys and view ids and builds two equally scaled backgrounds.
 * The public highlight fields are read on each bind, and setSelectedPosition triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.graphics.ReminderHelper;

import java.util.ArrayList;
import java.util.HashMap;

// ------------------------------------------------------------------------
//                               ---- SearchResultAdapter ----
//
// Word/translation list adapter. In highlight mode 1 every occurrence of the
// highlight text in the translation is colored (and resized if a size is set);
// the selected row gets its own background.
// ------------------------------------------------------------------------
public final class SearchResultAdapter extends SimpleAdapter {
    public final Context context;
    public Drawable normalBackground;
    public final Drawable selectedBackground;
    /**
     * Defaults: a highlightMode of -1 shows translations plain, a highlightSize of -1 adds no size
     * span, and highlightColor is 0 until the caller sets it.
     */
    public int selectedPosition = -1, highlightMode = -1, highlightColor, highlightSize = -1;
    public String highlightText = "";
    public final ArrayList items;
    public final int layoutRes;
    public final LayoutInflater inflater;
    public final String[] keys;
    public final int[] viewIds;
    public WordRowHolder currentHolder;

    public SearchResultAdapter(final Context context, final ArrayList items, final int layoutRes,
                               final String[] keys, final int[] viewIds, final int sizeReference1, final int sizeReference2, final int backgroundRes1,
                               final int backgroundRes2, final float backgroundScale) {
        super(context, items, layoutRes, keys, viewIds);

        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.keys = new String[keys.length];
        System.arraycopy(keys, 0, this.keys, 0, keys.length);

        this.viewIds = new int[viewIds.length];
        System.arraycopy(viewIds, 0, this.viewIds, 0, viewIds.length);

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        ReminderHelper reminderHelper = new ReminderHelper(context, false);

        Drawable scaledNormal, scaledSelected;
        scaledNormal = ReminderHelper.createTiledDrawable(context, backgroundRes1, sizeReference1,
                sizeReference2, backgroundScale);
        scaledSelected = ReminderHelper.createTiledDrawable(context, backgroundRes2, sizeReference1,
                sizeReference2, backgroundScale);

        // Both backgrounds share the factor taken from the normal tile's height, so a
        // sizeReference2 of 60 against a height of 120 gives 0.5 for each.
        float scale = (float) sizeReference2/ scaledNormal.getIntrinsicHeight();
        normalBackground = reminderHelper.scaleDrawable(scaledNormal, scale);
        selectedBackground = reminderHelper.scaleDrawable(scaledSelected, scale);
    }

    public final void setSelectedPosition(final int newPosition) {
        this.selectedPosition = newPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView != null) {
            this.currentHolder = (WordRowHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(this.layoutRes, null);
            this.currentHolder = new WordRowHolder();
            this.currentHolder.wordView = (TextView) convertView.findViewById(this.viewIds[0]);
            this.currentHolder.transView = (TextView) convertView.findViewById(this.viewIds[1]);
            this.currentHolder.iconView = null;
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.search_item_image);
            if (iconView != null) {
                // The icon is kept only when at least three view ids were passed. With fewer, the
                // image view is hidden and iconView stays null, which later skips icon binding.
                if (this.viewIds.length < 3) {
                    iconView.setVisibility(View.GONE);
                } else {
                    this.currentHolder.iconView = iconView;
                }
            }
            convertView.setTag(this.currentHolder);
        }
        // Positions past the end of the list return the view as it is, without reading an entry.
        if (position >= this.items.size()) {
            return convertView;
        }
        final HashMap item = (HashMap) this.items.get(position);
        String word = (String) item.get("WordItem");
        this.currentHolder.wordView.setText(word);
        String trans = (String) item.get("TransItem");
        if (this.highlightMode != 1) {
            this.currentHolder.transView.setText(trans);
        }
        else {
            String highlight;
            // A non-empty highlightText applies to every row and overrides the row's own Highlight
            // value. When the chosen text is empty, the translation is shown plain.
            if (this.highlightText.length() > 0) {
                highlight = this.highlightText;
            } else if (item.get("Highlight") != null) {
                highlight = (String) item.get("Highlight");
            }
            else {
                highlight = "";
            }
            if (highlight.length() <= 0) {
                this.currentHolder.transView.setText(trans);
            } else {
                // The SPANNABLE buffer type makes getText return a Spannable, so the spans below
                // can be added to the text already shown.
                this.currentHolder.transView.setText(trans, TextView.BufferType.SPANNABLE);
                int start = 0;
                // Each search resumes at the end of the last match, so matches never overlap: ab
                // in abab ab is found at 0, 2 and 5, and aa in aaa is found only at 0.
                for (start = trans.indexOf(highlight, start); start >= 0; start = trans.indexOf(highlight, highlight.length() + start)) {
                    Spannable transSpannable = (Spannable) this.currentHolder.transView.getText();
                    final int highlightColor = this.highlightColor;
                    transSpannable.setSpan(new ForegroundColorSpan(highlightColor), start, highlight.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // AbsoluteSizeSpan with one argument reads the size in pixels, and the span is
                    // added only when highlightSize is positive.
                    if (this.highlightSize > 0) {
                        final int highlightSize = this.highlightSize;
                        transSpannable.setSpan(new AbsoluteSizeSpan(highlightSize), start, highlight.length() + start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        if (this.currentHolder.iconView != null) {
            // The value under keys[2] must be a String; exactly 1 picks one icon and anything else
            // picks the other.
            if (((String) item.get(this.keys[2])).compareTo("1") == 0) {
                this.currentHolder.iconView.setBackground(this.context.getResources().getDrawable(2131231089));
            } else {
                this.currentHolder.iconView.setBackground(this.context.getResources().getDrawable(2131231365));
            }
        }

        // selectedPosition is -1 by default, so no row uses the selected background until
        // setSelectedPosition is called.
        if (position == this.selectedPosition) {
            convertView.setBackground(this.selectedBackground);
            return convertView;
        }
        convertView.setBackground(this.normalBackground);
        return convertView;
    }
}
