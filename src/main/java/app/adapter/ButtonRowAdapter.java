/*
 * Turns a list of ReminderItem objects into rows that each show a formatted repeat-and-time label
 * beside an action button. The class declares no constructor, so the caller must set items,
 * inflater, layoutRes, viewIds, labels, formatPattern and background before the list asks for
 * views. getView inflates a row once and caches its two views in a ButtonRowHolder kept as the
 * view's tag. On every bind it rewrites the label and the button's click listener.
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

import model.ReminderItem;

import java.util.ArrayList;

// ------------------------------------------------------
//    Adapter for rows with a formatted label and an
//    action button; its fields are set by the caller
// ------------------------------------------------------
public final class ButtonRowAdapter extends BaseAdapter {
    public String formatPattern;
    public String[] labels;
    public Drawable background;
    public int[] viewIds;
    public ArrayList items;
    public Context context;
    public int layoutRes;
    public LayoutInflater inflater;
    public ButtonRowHolder currentHolder;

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
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            currentHolder = (ButtonRowHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(this.layoutRes, null);
            currentHolder = new ButtonRowHolder();
            currentHolder.label = (TextView) convertView.findViewById(viewIds[0]);
            currentHolder.actionButton = (Button) convertView.findViewById(viewIds[1]);
            currentHolder.actionButton.setVisibility(View.VISIBLE);
            convertView.setBackground(background);
            convertView.setTag(currentHolder);
        }
        final ReminderItem item = (ReminderItem) items.get(position);

        if (item != null) {
            int index;
            // Maps repeatType to a labels index: 0 gives 0, 1 gives 7, and any other value gives
            // repeatType minus 1, so 2 gives 1 and 5 gives 4. labels must therefore reach index 7
            // whenever repeatType 1 occurs.
            switch (item.repeatType) {
                case 0:
                    index = 0;
                    break;
                case 1:
                    index = 7;
                    break;
                default:
                    index = item.repeatType - 1;
                    break;
            }
            // formatPattern must accept a string followed by the hour and the minute, in that
            // order.
            String label = String.format(formatPattern, labels[index], item.hour, item.minute);
            currentHolder.label.setText(label);
            // A new listener is attached on each bind, so a recycled button carries the position
            // of the row it now shows, not the row it was built for.
            currentHolder.actionButton.setOnClickListener(new RowClickListener(this, position, 1));
        }

        return convertView;
    }
}
