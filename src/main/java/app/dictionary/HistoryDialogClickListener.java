/*
 * Acts on the positive button of the dictionary screen's confirmation dialogs. The mode chosen at
 * construction decides whether the stored lookup history is deleted, all memorized markers are
 * reset, or the store page of WordStudyHelper.packageName is opened. Each branch works on the
 * fields of the DictionaryFragment it was built with, then refreshes what that fragment shows.
 */
package app.dictionary;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selvilia.xyword2000library.UserDataAccess;
import model.HistoryEntry;

/**
 * Buttons of DictionaryFragment's confirmation dialogs; only the positive button (-1) acts.
 * 0 clears the lookup history, 1 clears the memorized markers, 2 opens the store page of the
 * translator app.
 */
public final class HistoryDialogClickListener implements DialogInterface.OnClickListener {
    public final DictionaryFragment fragment;
    public final int mode;

    public HistoryDialogClickListener(DictionaryFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button returns without acting.
        if (which != -1) {
            return;
        }
        DictionaryFragment fragment = this.fragment;
        switch (this.mode) {
            case 0: {
                UserDataAccess history = new UserDataAccess();
                // Each in-memory entry is removed from the stored "LookupHistory" bookmarks by its
                // word and number. The list is cleared only after this loop, because the loop
                // reads it.
                for (int i = 0; i < fragment.memoryHistoryEntries.size(); i++) {
                    HistoryEntry entry = (HistoryEntry) fragment.memoryHistoryEntries.get(i);
                    history.removeItemFromBookmark("LookupHistory", entry.word, entry.wordNumber);
                }
                fragment.memoryHistoryEntries.clear();
                // Only list mode 1, the history view, shows these entries, so the list is redrawn
                // only in that mode.
                if (fragment.listMode == 1) {
                    fragment.refreshList(WordStudyHelper.selectedIndex);
                }
                return;
            }
            case 1:
                new UserDataAccess().resetAllMemorizedWords();
                // The reload runs after the reset, so it reads the cleared markers.
                WordStudyHelper.loadSubGroupStatus();
                // The page on screen is rebuilt without its marker.
                if (fragment.hasResult) {
                    fragment.lookupState.marked = 0;
                    fragment.pageHtml = "";
                    fragment.renderPage(1, false);
                }
                return;
            default: {
                // Mode 2 and any mode other than 0 and 1 land here, with the same toast fallback
                // as the other store links.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + WordStudyHelper.packageName));
                try {
                    fragment.hostActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.hostActivity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
