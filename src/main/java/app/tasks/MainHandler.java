/*
 * Handler bound to the main looper whose fixed kind selects which screen it drives. On each
 * message, owner is cast to that screen's type, so a kind paired with the wrong owner fails with
 * ClassCastException. Depending on kind, senders encode the request in what, in arg1 or in a
 * Bundle's "total" int. Kinds outside 1 to 8 ignore every message.
 */
package app.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.dialog.ActionClickListener;
import app.dictionary.DictionaryFragment;
import app.dictionary.DictionaryFragment3;
import app.dictionary.ReaderFragment;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordListFragment4;
import app.dictionary.WordStudyHelper;
import app.dictionary.WordsFragment;
import app.help.HelpTopicsFragment;
import app.listener.DialogShowListener;
import app.model.WordGroup;
import app.model.WordItem;
import app.words.WordRepository;

import com.selvilia.amcword2000tch.MainActivity;
import com.selvilia.amcword2000tch.R;

import java.util.ArrayList;

import model.GroupEntry;

/**
 * Main-looper handler of the app. Kind 1: first-start extraction progress of MainActivity ("total" percent, -1 on failure).
 * Kind 2: topic picked in HelpTopicsFragment's topic dialog. Kind 4: lesson picked in
 * ReaderFragment's lesson list. Kinds 3, 5-8: swipes on a word page (arg1 1 = next, 2 = previous).
 */
public final class MainHandler extends Handler {
    public final int kind;
    public final Object owner;

    public MainHandler(int kind, Object owner) {
        // Binding to the main looper delivers messages on the UI thread whichever thread builds
        // the handler, so the branches can touch views and dialogs directly.
        super(Looper.getMainLooper());
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.kind) {
            case 1: {
                MainActivity activity = (MainActivity) this.owner;
                // Bundle.getInt returns 0 for a missing key, so a message without "total" just
                // sets the bar to zero.
                int total = msg.getData().getInt("total");
                if (total < 0) {
                    // The extraction failed: the user is told, and OK closes the app.
                    activity.progressDialog.dismiss();
                    AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert).create();
                    dialog.setMessage(activity.getString(R.string.warning_verify_resource));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(2131820722), new ActionClickListener(3, this));
                    dialog.setOnShowListener(new DialogShowListener(this, dialog, 1));
                    dialog.show();
                    return;
                }
                activity.progressDialog.setProgress(total);
                // At or beyond 100 the work counts as done: a message with total 100 first sets
                // the bar to 100, then closes the dialog and builds the main view.
                if (total >= 100) {
                    activity.progressDialog.dismiss();
                    activity.initMainView(null);
                }
                return;
            }
            case 2: {
                HelpTopicsFragment topics = (HelpTopicsFragment) this.owner;
                // Only what 1 counts as a pick; any other what is dropped and the stored topic
                // stays as it was.
                if (msg.what == 1) {
                    topics.selectedTopic = msg.arg1;
                    topics.loadTopic(msg.arg1);
                }
                return;
            }
            case 3: {
                WordExplainFragment explain = (WordExplainFragment) this.owner;
                if (msg.arg1 == 1) {
                    // Forward moves only while an entry follows, so with 5 entries and
                    // currentIndex 4 nothing happens. The third loadEntry argument is 2 going
                    // forward and 1 going back.
                    if (explain.currentIndex < explain.dataList.size() - 1) {
                        explain.currentIndex++;
                        explain.loadEntry(explain.currentIndex, 0, 2);
                    }
                } else if (msg.arg1 == 2 && explain.currentIndex > 0) {
                    explain.currentIndex--;
                    explain.loadEntry(explain.currentIndex, 0, 1);
                }
                return;
            }
            case 4: {
                ReaderFragment reader = (ReaderFragment) this.owner;
                if (msg.what == 1) {
                    // The lesson list set the group and the entry before sending; the row is the
                    // flattened position of that entry.
                    reader.stopPlayback(true);
                    int group = WordStudyHelper.groupIndex;
                    int entry = WordStudyHelper.wordIndex;
                    int row = 0;
                    // Adding the entry counts of all groups before the chosen one gives the flat
                    // row. For example, groups of 10 and 8 lessons with group 2 and entry 3 give
                    // 10 + 8 + 3 = 21. sessionGroups must hold at least group items, or get
                    // throws.
                    for (int i = 0; i < group; i++) {
                        row += ((WordGroup) WordStudyHelper.sessionGroups.get(i)).entries.size();
                    }
                    reader.globalWordIndex = row + entry;
                    reader.scrollToWord(reader.globalWordIndex);
                    reader.selectLesson(group, entry);
                }
                return;
            }
            case 5: {
                WordListFragment4 custom = (WordListFragment4) this.owner;
                if (msg.arg1 == 1) {
                    // Forward leaves the end-of-list check to showNextWord, while backward stops
                    // at index 0 and shows the word at the new index.
                    custom.showNextWord();
                } else if (msg.arg1 == 2 && custom.currentIndex > 0) {
                    custom.currentIndex--;
                    custom.showWord(1, ((WordItem) custom.words.get(custom.currentIndex)).word);
                }
                return;
            }
            case 6: {
                DictionaryFragment3 custom3 = (DictionaryFragment3) this.owner;
                int index = custom3.selectedIndex;
                // The index is changed in a local and written back only if it moved. At either end
                // of the list the branch returns before touching the selection, adapter or page.
                if (msg.arg1 == 1 && index < custom3.words.size() - 1) {
                    index++;
                } else if (msg.arg1 == 2 && index > 0) {
                    index--;
                } else {
                    return;
                }
                custom3.selectedIndex = index;
                custom3.wordAdapter.setSelectedPosition(index);
                custom3.openWordAt(index);
                return;
            }
            case 7: {
                WordsFragment words = (WordsFragment) this.owner;
                if (msg.arg1 == 1) {
                    // A false result from showNextResult means there was no further result, and a
                    // short toast with the given resource reports it.
                    if (!words.showNextResult(0)) {
                        Toast.makeText(words.hostActivity, 2131820558, Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == 2) {
                    words.showPreviousResult();
                }
                return;
            }
            case 8: {
                DictionaryFragment dictionary = (DictionaryFragment) this.owner;
                if (msg.arg1 == 1) {
                    dictionary.lookupAdjacent(0);
                } else if (msg.arg1 == 2 && dictionary.currentWordId.length() > 0) {
                    // The previous word by number, the mirror of lookupAdjacent.
                    int previousId = Integer.parseInt(dictionary.currentWordId) - 1;
                    // currentWordId must hold decimal digits, or parseInt throws. Numbers start at
                    // 1, so word 1 has no previous; for an id of "42" only the range 41..41 is
                    // loaded.
                    if (previousId < 1) {
                        return;
                    }
                    ArrayList previousResult = new ArrayList();
                    new WordRepository(dictionary.hostActivity, WordStudyHelper.imagePath).loadWordRange(previousId, previousId, previousResult, WordStudyHelper.showOthers);
                    if (previousResult.size() > 0) {
                        // Of the rows loaded for that number the last one is used, and its
                        // entryType 0 becomes -1 before it is passed as the final lookupWord
                        // argument.
                        GroupEntry lastEntry = (GroupEntry) previousResult.get(previousResult.size() - 1);
                        int bookmarkIndex = lastEntry.entryType;
                        if (bookmarkIndex == 0) {
                            bookmarkIndex = -1;
                        }
                        // An empty word skips the lookup entirely, leaving playback and the
                        // isLookingUp flag untouched.
                        if (lastEntry.word.length() > 0) {
                            dictionary.resetPlayback(true);
                            dictionary.isLookingUp = true;
                            dictionary.lookupWord(lastEntry.word, lastEntry.wordNumber, String.format("%d", lastEntry.number), true, 0, 1, bookmarkIndex);
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
