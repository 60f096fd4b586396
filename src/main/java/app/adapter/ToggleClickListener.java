/*
 * Flips a MapListAdapter row's bookmark state. Mode above 0 removes the row's key from the current
 * bookmark list's table; otherwise it adds the key with a bracket-stripped name and the row's
 * number. It then stores the new state under keys[2], selects the row and redraws, so the button
 * shows the new state.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.selvilia.xyword2000library.UserDataAccess;

import app.dictionary.WordStudyHelper;

import app.model.BookmarkList;

import java.util.Map;

public final class ToggleClickListener implements View.OnClickListener {
    public final MapListAdapter adapter;
    public final int position;
    public final int mode;

    public ToggleClickListener(MapListAdapter mapListAdapter, int position, int mode) {
        this.adapter = mapListAdapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        Map map = (Map) this.adapter.items.get(this.position);
        String[] keys = this.adapter.keys;
        // keys[0] gives the key, keys[3] the number and keys[1] the name; non-numeric number text
        // makes parseInt throw NumberFormatException.
        String key = map.get(keys[0]).toString();
        String numberText = map.get(keys[3]).toString();
        String name = map.get(keys[1]).toString();
        boolean recording = WordStudyHelper.recording;
        int number = Integer.parseInt(numberText);
        Context context = this.adapter.context;
        UserDataAccess ja = new UserDataAccess();
        BookmarkList bookmarkList = WordStudyHelper.bookmarkList;
        int currentMode = this.mode;
        if (currentMode > 0) {
            ja.removeItemFromBookmark(bookmarkList.tableName, key, number);
        } else {
            String stripped = WordStudyHelper.stripBrackets(12, context, name);
            ja.addItemToBookmark(bookmarkList.tableName, key, stripped, number);
        }
        // Mode 1 stores 0, any other mode stores 1, and the next bind passes the stored value back
        // as the mode.
        if (currentMode == 1) {
            map.put(keys[2], 0);
        } else {
            map.put(keys[2], 1);
        }
        MapListAdapter mapListAdapter = this.adapter;
        mapListAdapter.selectedPosition = this.position;
        mapListAdapter.notifyDataSetChanged();
    }
}
