/*
 * Feeds a sticky-header list where each row is a SimpleItem and consecutive rows with the same id
 * fall under one header titled from labels at that id. The constructor builds tiled, scaled
 * backgrounds for headers, rows and the selected row once. getView recycles row views through an
 * EventRowHolder tag and, when a view is first inflated, sizes its bar, progress track and title
 * backgrounds from dimension resources. Each bind splits the item's label into title, subtitle and
 * tag, sets a progress fill from percent, and applies selection and dimming from selectedPosition
 * and dimFromPosition, which callers change before a redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dictionary.WordStudyHelper;
import app.graphics.ReminderHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;
import com.selvilia.amcword2000tch.R;

public final class EventAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Rows in display order; getView casts each element to SimpleItem and getHeaderId to Item, so
     * the list must hold SimpleItem objects.
     */
    public final ArrayList items;
    /**
     * Header entries looked up by an item's id rather than by row position, each read as a
     * HeaderItem for its title.
     */
    public final ArrayList labels;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Layout inflated for item rows; rowLayoutRes is the one inflated for headers.
     */
    public final int layoutRes;
    public final int rowLayoutRes;
    /**
     * Above 1 the row layout must carry a subtitle view and labels are split on ";;" into title
     * and subtitle; at 1 or below subtitleText is never looked up and stays null.
     */
    public final int columnCount;
    /**
     * -1 means no selection; the matching row gets selectedBackground and the selected variant of
     * the progress track image.
     */
    public int selectedPosition;
    /**
     * -1 turns dimming off; at 0 or more, rows from this position on get one fixed text color and
     * earlier rows get their captured colors back.
     */
    public int dimFromPosition;
    /**
     * Row width and height in the same units as the dimension values getView divides by density,
     * i.e. dp; set from headerWidth and itemHeight.
     */
    public int itemWidth;
    public int itemHeight;
    public Drawable headerBackground;
    public Drawable itemBackground;
    public Drawable selectedBackground;

    /**
     * Text colors read from a freshly inflated row, before any dimming, and written back to rows
     * before dimFromPosition.
     */
    public int titleColor;
    public int dateColor;
    public int subtitleColor;

    /**
     * Builds the header, normal and selected backgrounds once so every bound view shares the same
     * Drawable objects. Each is tiled to headerWidth and then scaled toward the target height: a
     * header drawable reporting 50 px intrinsic height with headerHeight 100 is scaled by 2.0.
     */
    public EventAdapter(Context context, ArrayList items, ArrayList labels, int rowLayoutRes, int layoutRes,
            int columnCount,
            int headerWidth,
            int headerHeight, float headerRatio, int itemHeight, int normalBg, int selectedBg, float itemRatio) {
        this.selectedPosition = -1;
        this.dimFromPosition = -1;
        this.titleColor = 0;
        this.dateColor = 0;
        this.subtitleColor = 0;
        this.itemWidth = 0;
        this.itemHeight = 0;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.labels = labels;
        this.layoutRes = layoutRes;
        this.rowLayoutRes = rowLayoutRes;
        this.columnCount = columnCount; // Initialize column count
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        ReminderHelper helper = new ReminderHelper(context, false);
        Drawable headerDrawable = ReminderHelper.createTiledDrawable(context, 2131231026, headerWidth,
                headerHeight, headerRatio);
        headerBackground = headerDrawable;
        headerBackground = helper.scaleDrawable(headerDrawable,
                ((float) headerHeight) / headerDrawable.getIntrinsicHeight());
        itemBackground = ReminderHelper.createTiledDrawable(context, normalBg, headerWidth, itemHeight, itemRatio);
        selectedBackground = ReminderHelper.createTiledDrawable(context, selectedBg, headerWidth,
                itemHeight, itemRatio);
        // The factor comes from the normal background and is reused for the selected one, so both
        // are scaled alike even if the selected image differs in height; e.g. itemHeight 80 over
        // an intrinsic 40 gives 2.0.
        float intrinsicWidth = ((float) itemHeight) / itemBackground.getIntrinsicHeight();
        itemBackground = helper.scaleDrawable(itemBackground, intrinsicWidth);
        selectedBackground = helper.scaleDrawable(selectedBackground, intrinsicWidth);
        // Rows take the header width, which getView uses to derive the lower bar and index widths.
        this.itemWidth = headerWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * The item's own id is the header id, so consecutive rows with equal ids sit under one header,
     * and getHeaderView uses the same id to index labels.
     */
    @Override
    public final long getHeaderId(int position) {
        return ((Item) items.get(position)).getId();
    }

    /**
     * Header views are recycled like rows: a new one gets a TitleHolder tag and the shared header
     * background, a recycled one keeps both and only has its text replaced.
     */
    @Override
    public final View getHeaderView(int i, View view, ViewGroup viewGroup) {
        TitleHolder titleHolder;
        if (view == null) {
            titleHolder = new TitleHolder();
            view = this.inflater.inflate(rowLayoutRes, viewGroup, false);
            titleHolder.titleText = (TextView) view.findViewById(2131296739);
            view.setBackground(this.headerBackground);
            view.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) view.getTag();
        }
        // Every ";;" in the title becomes two spaces, e.g. "Unit;;Colors" shows as "Unit  Colors".
        String title = ((HeaderItem) labels
                .get(((Item) items.get(i)).getId())).title.replace(";;", "  ");
        titleHolder.titleText.setText(title);
        return view;
    }

    /**
     * Moves the highlight and redraws the list; -1 clears it because no position matches.
     */
    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The position is the id, so ids follow rows, not items, when the list changes.
     */
    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * Inflating a row fills its holder and, if the layout has listLowerBar, builds every
     * size-dependent background for that view once; later binds of a recycled view only update
     * texts, widths, images and colors.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        EventRowHolder eventRowHolder;
        int columns = this.columnCount;
        if (view == null) {
            Context context2 = context;
            eventRowHolder = new EventRowHolder();
            view = this.inflater.inflate(this.layoutRes, viewGroup, false);
            eventRowHolder.titleText = (TextView) view.findViewById(2131296737);

            // Only multi-column layouts have a subtitle view to look up.
            if (columns > 1) {
                eventRowHolder.subtitleText = (TextView) view.findViewById(R.id.subtitleText);
            }
            eventRowHolder.dateText = (TextView) view.findViewById(R.id.dateText);
            eventRowHolder.infoText = (TextView) view.findViewById(R.id.infoText);
            eventRowHolder.leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
            eventRowHolder.rightIcon = (ImageView) view.findViewById(R.id.rightIcon);
            eventRowHolder.gifIcon = (GifImageView) view.findViewById(R.id.gifIcon);
            view.setTag(eventRowHolder);

            // Dimension pixel sizes are divided by density to get dp, so the bar arithmetic below
            // is in dp and dpToPx converts back where layout params need pixels; e.g. 24 px at
            // density 2.0 is 12.
            float screenDensityDpi = context2.getResources().getDisplayMetrics().density;
            RelativeLayout listLowerBar = (RelativeLayout) view.findViewById(R.id.listLowerBar);
            // Layouts without a lower bar skip all bar sizing and keep the backgrounds from their
            // XML.
            if (listLowerBar != null) {
                int resId = (int) (context2.getResources().getDimensionPixelSize(2131165235)
                        / screenDensityDpi);
                int resId2 = (int) (context2.getResources().getDimensionPixelSize(2131165236)
                        / screenDensityDpi);
                // Height left for the lower bar, e.g. itemHeight 80 minus a block of 20 minus a
                // padding of 5 on each side gives 50.
                int divHeight = ((itemHeight - resId2) - (resId * 2));

                int resId3 = (int) (context2.getResources().getDimensionPixelSize(2131165234)
                        / screenDensityDpi);
                // Width inside an indent on both sides, e.g. itemWidth 300 with indent 10 gives
                // 280.
                int margins = (itemWidth - (resId3 * 2));
                Point imageSize_lowerbar = ReminderHelper.getRawImageSize(context2, 2131231029);
                // Chooses the smaller of the two image-to-target ratios: an 840 by 100 image into
                // 280 by 50 gives 3.0 across and 2.0 down, so 2.0 is passed on.
                float lowerbarScale = ((float) imageSize_lowerbar.y / divHeight) > ((float) imageSize_lowerbar.x / margins)
                        ? ((float) imageSize_lowerbar.x / margins)
                        : ((float) imageSize_lowerbar.y / divHeight);

                Drawable listLowerBarDrawable = ReminderHelper.createTiledDrawable(context2,
                        2131231029, margins, divHeight, lowerbarScale);
                listLowerBar.setBackground(listLowerBarDrawable);

                RelativeLayout planbar = (RelativeLayout) view.findViewById(R.id.planbar);
                int maxplannerWidth = (int) (context2.getResources().getDimensionPixelSize(2131165222)
                        / screenDensityDpi);
                // Plan bar width is the lower bar width minus an inset on each side, capped at
                // maxplannerWidth; e.g. 280 minus 2 times 20 is 240, cut to 200 when the cap is
                // 200.
                int planbarWidth = margins - (int) (context2.getResources()
                        .getDimensionPixelSize(2131165223) / screenDensityDpi) * 2;
                if (planbarWidth > maxplannerWidth)
                    planbarWidth = maxplannerWidth;

                planbar.getLayoutParams().width = ReminderHelper.dpToPx(context2, planbarWidth);

                // The progress track sits inside the plan bar by another inset on both sides;
                // leftIcon's fill is later a percentage of this width.
                int progressWidth = planbarWidth - (int) (context2.getResources()
                        .getDimensionPixelSize(2131165251) / screenDensityDpi) * 2;
                eventRowHolder.rightIcon.getLayoutParams().width = ReminderHelper.dpToPx(context2, progressWidth);

                int maxbarplanHeight = (int) (context2.getResources().getDimensionPixelSize(2131165221)
                        / screenDensityDpi);

                Point imageSize_planbar = ReminderHelper.getRawImageSize(context2, 2131231030);
                // Same smaller-ratio rule as the lower bar, against the plan bar's width and
                // maximum height.
                float planbarScale = ((float) imageSize_planbar.y / maxbarplanHeight) > ((float) imageSize_planbar.x / planbarWidth)
                        ? ((float) imageSize_planbar.x / planbarWidth)
                        : ((float) imageSize_planbar.y / maxbarplanHeight);

                Drawable planbarDrawable = ReminderHelper.createTiledDrawable(context2, 2131231030,
                        planbarWidth, maxbarplanHeight, planbarScale);
                planbar.setBackground(planbarDrawable);

                // The track is tiled at a fixed height of 20, so the scale is the raw image height
                // over 20, e.g. 40 gives 2.0.
                float maxindex_scale = ((float) ReminderHelper.getRawImageSize(context2, 2131231225).y)
                        / 20;

                Drawable percentBarDrawable = ReminderHelper.createTiledDrawable(context2, 2131231225,
                        progressWidth, 20, maxindex_scale);
                // Each bind later replaces this background with one of four resources chosen by
                // zoom level and selection.
                eventRowHolder.rightIcon.setBackground(percentBarDrawable);

                // WordStudyHelper.selectedIndex picks the index block height: 1 and 2 select their
                // own dimensions, any other value the default.
                int indexStyle = WordStudyHelper.selectedIndex;
                int maxIndexBlockResId = 2131165236;
                if (indexStyle == 1) {
                    maxIndexBlockResId = 2131165237;
                } else if (indexStyle == 2) {
                    maxIndexBlockResId = 2131165238;
                }

                int maxIndexBlockPx = (int) (context2.getResources().getDimensionPixelSize(maxIndexBlockResId)
                        / screenDensityDpi);
                int maxIndexIndent = (int) (context2.getResources().getDimensionPixelSize(2131165234)
                        / screenDensityDpi);
                // Uses the same indent dimension as the lower bar, so this width equals margins.
                int maxIndexWidth = itemWidth - (maxIndexIndent * 2);
                Point imageSize_index = ReminderHelper.getRawImageSize(context2, 2131231031);
                float indexScale = ((float) imageSize_index.y / maxIndexBlockPx) > ((float) imageSize_index.x / maxIndexWidth)
                        ? ((float) imageSize_index.x / maxIndexWidth)
                        : ((float) imageSize_index.y / maxIndexBlockPx);

                Drawable indexDrawable = ReminderHelper.createTiledDrawable(context2, 2131231031, maxIndexWidth,
                        maxIndexBlockPx, indexScale);
                eventRowHolder.titleText.setBackground(indexDrawable);

            }

            // Read here, from views not yet dimmed, so these are the layout's own colors; each
            // inflation overwrites them.
            titleColor = eventRowHolder.titleText.getCurrentTextColor();
            dateColor = eventRowHolder.dateText.getCurrentTextColor();
            if (columns > 1) {
                subtitleColor = eventRowHolder.subtitleText.getCurrentTextColor();
            }

        } else {
            eventRowHolder = (EventRowHolder) view.getTag();
        }
        // A label holds the row text, then optionally "^^" and a tag for infoText; with more than
        // one column the text may also hold ";;" and a subtitle, e.g. "apple;;fruit^^A1" gives
        // title apple, subtitle fruit and tag A1. Without "^^" the tag is empty.
        SimpleItem simpleitem = (SimpleItem) items.get(i);
        String[] labelSplit = ReminderHelper.splitString(simpleitem.label, "^^");
        String str_tag = labelSplit.length > 1 ? labelSplit[1] : "";
        String str_label = labelSplit[0];

        if (columns > 1) {
            String[] labelParts = ReminderHelper.splitString(str_label, ";;");
            eventRowHolder.titleText.setText(labelParts[0]);
            if (labelParts.length > 1) {
                eventRowHolder.subtitleText.setText(labelParts[1]);
            } else {
                // Cleared so a recycled view does not keep the previous row's subtitle.
                eventRowHolder.subtitleText.setText("");
            }
        } else {
            eventRowHolder.titleText.setText(str_label);
        }

        eventRowHolder.dateText.setText(simpleitem.subtitle);
        ViewGroup.LayoutParams layoutParams = eventRowHolder.rightIcon.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = eventRowHolder.leftIcon.getLayoutParams();
        // The fill is percent of the track width, e.g. a 200 px track at 45 percent gives 90 px.
        layoutParams2.width = (int) ((layoutParams.width * (float) simpleitem.percent) / 100.0f);
        eventRowHolder.leftIcon.setLayoutParams(layoutParams2);
        // infoText and gifIcon may be absent from the layout, so both are checked for null.
        if (eventRowHolder.infoText != null) {
            eventRowHolder.infoText.setText(str_tag);
        }

        if (eventRowHolder.gifIcon != null) {
            // Rows at 100 percent or more get one image, all others another.
            if (simpleitem.percent >= 100) {
                eventRowHolder.gifIcon.setBackgroundResource(2131231024);
            } else {
                eventRowHolder.gifIcon.setBackgroundResource(2131231027);
            }
        }

        // zoomLevel 1 uses one pair of track images and any other value the other pair; within a
        // pair the selected row gets its own image.
        if (WordStudyHelper.zoomLevel == 1) {
            if (i == this.selectedPosition) {
                eventRowHolder.rightIcon.setBackgroundResource(2131231226);
            } else {
                eventRowHolder.rightIcon.setBackgroundResource(2131231225);
            }
        } else {
            if (i == this.selectedPosition) {
                eventRowHolder.rightIcon.setBackgroundResource(2131231227);
            } else {
                eventRowHolder.rightIcon.setBackgroundResource(2131231224);
            }
        }

        // Skipped while dimFromPosition is below 0; otherwise both branches set colors, so a
        // recycled view does not carry the other branch's color into its new position.
        if (dimFromPosition >= 0) {
            if (i < dimFromPosition) {
                eventRowHolder.titleText.setTextColor(titleColor);
                eventRowHolder.dateText.setTextColor(dateColor);
                if (columns > 1) {
                    eventRowHolder.subtitleText.setTextColor(subtitleColor);
                }
            } else {
                eventRowHolder.titleText.setTextColor(-7303024);
                eventRowHolder.dateText.setTextColor(-7303024);
                if (columns > 1) {
                    eventRowHolder.subtitleText.setTextColor(-7303024);
                }
            }
        }

        // Set last, choosing between the two shared row backgrounds by selection.
        if (i == this.selectedPosition) {
            view.setBackground(this.selectedBackground);
        } else {
            view.setBackground(this.itemBackground);
        }
        return view;
    }
}
