/*
 * Turns list and grid item clicks into selection state on a shared ReaderFragment. Word-row clicks
 * pass the level-limit check, mark the view selected and record globalWordIndex. Action 1 also
 * highlights the row and loads its lesson. Grid clicks stop playback, speak the entry, highlight
 * it, scroll the dictionary to its table anchor, make sure the translation is visible and save the
 * index.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.SimpleItem;

/**
 * Item click handler for ReaderFragment lists. Actions 0 and 1 handle word rows, and any other
 * value handles the table grid.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final ReaderFragment fragment;
    public final int action;

    public ListItemClickListener(ReaderFragment outer, int i) {
        this.action = i;
        this.fragment = outer;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (action) {
            case 0 -> {
                // Rows with a negative id skip the level check. A true result from checkLevelLimit
                // ends the click before the view is selected.
                if (id >= 0L) {
                    SimpleItem item = fragment.wordRows.get(position);
                    if (ReaderFragment.checkLevelLimit(fragment, item.id, item.group)) {
                        return;
                    }
                }
                view.setSelected(true);
                // Negative ids and header rows are still marked selected, but they do not move
                // globalWordIndex.
                if (id < 0L || fragment.wordRows.get(position).isHeader()) {
                    return;
                }
                fragment.globalWordIndex = position;
            }
            case 1 -> {
                if (id >= 0L) {
                    SimpleItem item = fragment.wordRows.get(position);
                    if (ReaderFragment.checkLevelLimit(fragment, item.id, item.group)) {
                        return;
                    }
                }
                view.setSelected(true);
                if (id < 0L || fragment.wordRows.get(position).isHeader()) {
                    return;
                }
                fragment.globalWordIndex = position;
                fragment.wordAdapter.setSelectedPosition(position);
                SimpleItem item = fragment.wordRows.get(position);
                // The lesson is chosen from the clicked row's id and group.
                fragment.selectLesson(item.id, item.group);
            }
            default -> {
                fragment.stopPlayback(true);
                fragment.selectedTableIndex = position;
                fragment.speakWord(position);
                fragment.wordGridAdapter.selectedPosition = position;
                fragment.wordGridAdapter.notifyDataSetChanged();
                // The anchor name is built from the entry's word number. For example, wordNumber
                // 12 gives "table12".
                fragment.scrollToTable6(String.format("table%d", fragment.tableList.get(position).wordNumber));
                // The translation panel is toggled only when it is not visible, so a click never
                // hides it.
                if (fragment.translationPanel.getVisibility() != View.VISIBLE) {
                    fragment.toggleTranslation();
                }
                SharedPreferences prefs = fragment.hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("LastWordLessonIndex", fragment.selectedTableIndex);
                // commit writes synchronously, so LastWordLessonIndex is stored before the click
                // returns.
                editor.commit();
            }
        }
    }
}
