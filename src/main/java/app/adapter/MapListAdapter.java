/*
 * Shows rows backed by Map entries read through keys: index 0 title, 1 subtitle, 2 a 0 or 1 toggle
 * state, 4 a count compared with maxCount, while ToggleClickListener also reads index 3. The
 * toggle button's background follows the state and its click goes to ToggleClickListener, which
 * flips the state in the map, sets selectedPosition and redraws. Rows are recycled through a
 * DetailHolder tag, and the selected row gets selectedBackground.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public final class MapListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList items;
    public LayoutInflater inflater;
    public DetailHolder holder;
    /**
     * Index 0 title view id, 1 subtitle view id, 2 toggle button id.
     */
    public int[] viewIds;
    public int layoutRes;
    public int selectedPosition;
    /**
     * 0 or less disables the limit; otherwise a row's button is hidden once its count reaches this
     * value.
     */
    public int maxCount;
    public String[] keys;
    public Drawable normalBackground;
    public Drawable selectedBackground;
    /**
     * Button background when the state is 1; offDrawableRes covers every other value.
     */
    public int onDrawableRes;
    public int offDrawableRes;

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
            holder = (DetailHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(this.layoutRes, null);
            holder = new DetailHolder();
            holder.titleText = (TextView) convertView.findViewById(this.viewIds[0]);
            holder.subtitleText = (TextView) convertView.findViewById(this.viewIds[1]);
            holder.actionButton = (Button) convertView.findViewById(this.viewIds[2]);
            convertView.setTag(holder);
        }

        final Map map = (Map) this.items.get(position);
        if (map != null) {
            String title = (String) map.get(keys[0]);
            holder.titleText.setText(title);

            String subtitle = (String) map.get(keys[1]);
            holder.subtitleText.setText(subtitle);

            // The value must be an Integer; an absent key throws NullPointerException on unboxing.
            int buttonChecked = (int) map.get(keys[2]);

            holder.actionButton = (Button) convertView.findViewById(this.viewIds[2]);
            if (buttonChecked == 1) {
                holder.actionButton.setBackground(this.context.getDrawable(this.onDrawableRes));
                // The current state is passed as the listener's mode, so a click on a state-1 row
                // removes and on any other row adds.
                holder.actionButton.setOnClickListener(new ToggleClickListener(this, position, buttonChecked));
            } else {
                holder.actionButton.setBackground(this.context.getDrawable(this.offDrawableRes));
                holder.actionButton.setOnClickListener(new ToggleClickListener(this, position, buttonChecked));
            }

            if (this.maxCount > 0) {
                int count = (int) map.get(keys[4]);
                if (count >= this.maxCount) {
                    // INVISIBLE keeps the button's space in the layout, e.g. maxCount 5 with a
                    // count of 5 hides it.
                    holder.actionButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.actionButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Background Drawable
        if (position == selectedPosition) {
            convertView.setBackground(selectedBackground);
        } else {
            convertView.setBackground(normalBackground);
        }

        return convertView;
    }
}
