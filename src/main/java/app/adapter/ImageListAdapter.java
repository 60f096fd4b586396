/*
 * Lists BookmarkList entries by name, each row with an optional action button whose click goes to
 * RowClickListener in mode 0, which opens a confirmation dialog. Rows are recycled through a
 * CardHolder tag, and the holder of the row bound last is kept in the holder field, which the
 * listener reads to recognise the button. Each bind rebuilds the row background by tiling one of
 * two images, chosen by selectedPosition, to backgroundSize by rowHeight.
 */
package app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.graphics.ReminderHelper;

import app.model.BookmarkList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ImageListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList items;
    public LayoutInflater inflater;
    /**
     * Holder of the most recently bound row, not of any given position; RowClickListener compares
     * the clicked view's id with its button's id.
     */
    public CardHolder holder;
    /**
     * Index 0 is the title TextView id, index 1 the action button id.
     */
    public int[] viewIds;
    public int itemLayout;
    public int selectedPosition;
    /**
     * Read only when a row is first inflated, so changing it affects newly inflated rows only.
     */
    public boolean showButtons;
    public int backgroundSize;
    public int rowHeight;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (CardHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(this.itemLayout, null);
            holder = new CardHolder();
            holder.titleText = (TextView) convertView.findViewById(this.viewIds[0]);
            holder.actionButton = (ImageButton) convertView.findViewById(this.viewIds[1]);

            if (this.showButtons) {
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }

        final BookmarkList bt = (BookmarkList) this.items.get(position);
        if (bt != null) {
            String title = bt.name;
            holder.titleText.setText(title);
            // A new listener per bind, so a recycled row's button carries its current position.
            holder.actionButton.setOnClickListener(new RowClickListener(this, position, 0));
        }

        // Background Drawable
        int imgResId;
        if (position == selectedPosition) {
            imgResId = 2131230852;
        } else {
            imgResId = 2131230851;
        }

        InputStream bgStream = this.context.getResources().openRawResource(imgResId);
        try {
            BitmapFactory.decodeStream(bgStream).getHeight();
        } finally {
            try {
                bgStream.close();
            } catch (IOException ignored) {
            }
        }
        // Scale is the raw image height over rowHeight, e.g. a 120 px image with rowHeight 60
        // gives 2.0.
        float imgRatio = ReminderHelper.getRawImageSize(this.context, imgResId).y / (float) this.rowHeight;

        Drawable drawable = ReminderHelper.createTiledDrawable(this.context, imgResId, this.backgroundSize,
                this.rowHeight, imgRatio);
        convertView.setBackground(drawable);
        return convertView;
    }

}
