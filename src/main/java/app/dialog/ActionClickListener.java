/*
 * Routes the button and list-item clicks of many unrelated dialogs through one handler. The
 * constructor stores a type code and a target object. onClick switches on the code, casts the
 * target to the class that branch expects, and acts on it. Branches open the user database at
 * WordStudyHelper.userDataDir + "/userdata.db" to delete words or bookmark lists, reset memorize
 * status through UserDataAccess, request permissions, open store pages, back up user data, or open
 * follow-up dialogs. Many branches read shared static state in WordStudyHelper, such as
 * sessionGroups, groupIndex, wordIndex and bookmarkList, so that state must be valid by the time
 * the dialog is clicked.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;
import com.selvilia.amcword2000tch.MainActivity;
import com.selvilia.amcword2000tch.R;

import app.graphics.ReminderHelper;
import app.adapter.ImageListAdapter;
import app.adapter.RowClickListener;
import app.util.Utils;
import app.dictionary.ButtonClickListener2;
import app.dictionary.ButtonClickListener3;
import app.dictionary.CommandListener;
import app.dictionary.DictionaryFragment2;
import app.dictionary.DictionaryFragment3;
import app.dictionary.InputDialogClickListener;
import app.dictionary.InfoDialogFragment2;
import app.dictionary.LookupClickListener;
import app.dictionary.LookupDialogClickListener;
import app.dictionary.LookupResultReceiver;
import app.dictionary.HistoryDialogClickListener;
import app.dictionary.WordStudyHelper;
import app.dictionary.ActionClickListener2;
import app.dictionary.SettingsDialog;
import app.dictionary.OptionsFragment;
import app.dictionary.TranslationFragment;
import app.dictionary.ReaderFragment;
import app.dictionary.MenuClickListener;
import app.dictionary.WordListFragment4;
import app.dictionary.WordListFragment3;
import app.dictionary.WordEditDialog;
import app.dictionary.WordsFragment;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordListDialogFragment;
import app.dictionary.ReportClickListener;
import app.dictionary.ScreenActionListener;
import app.model.BookmarkList;
import app.model.WordEntry;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.model.WordItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves many dialogs at once. Adding a dialog action means adding a type code here and building
 * the listener with that code and an object of the class its branch casts the target to.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Owner object that each branch casts to its own expected class. A target of another class
     * makes that cast throw ClassCastException at click time, not at construction.
     */
    public final Object target;
    /**
     * Selects the branch in onClick. Codes 3 to 27 have their own cases. Any other value,
     * including 0 to 2, runs the default bookmark-list deletion.
     */
    public final int type;

    public ActionClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * which is the button or list index the dialog reports. Branches that act only on the positive
     * button compare it with -1, the value of DialogInterface.BUTTON_POSITIVE, and do nothing for
     * other buttons.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 3:
                // The dialog is dismissed first; then the MainActivity held as the MainHandler
                // target's owner is finished.
                dialog.dismiss();
                ((MainActivity) ((MainHandler) this.target).owner).finish();
                return;
            case 4: {
                InputDialogClickListener inputDialogClickListener = (InputDialogClickListener) this.target;
                // Unlike the other branches, which use the no-argument constructor, this one opens
                // UserDataAccess on "MyDatas.sqlite" with the edit dialog's activity.
                UserDataAccess ja = new UserDataAccess(inputDialogClickListener.owner.getActivity(), "MyDatas.sqlite");
                WordEditDialog wordEditDialog = inputDialogClickListener.owner;
                // Deletes the note of this word (an empty note removes it), then notifies the receiver with
                // code 1 and an empty bundle. The notice goes out before the dialog state is reset
                // and dismissed.
                ja.updateMyNoteData(wordEditDialog.wordNumber, wordEditDialog.word, "");
                if (wordEditDialog.resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    wordEditDialog.resultReceiver.send(1, bundle);
                }
                WordEditDialog.hideKeyboard(wordEditDialog);
                wordEditDialog.getDialog().dismiss();
                return;
            }
            case 5: {
                // The WordStudyHelper.showTense flag chooses the path. When it is set, a purchase
                // command goes to the host activity. Otherwise the store page for the id in
                // WordStudyHelper.bookmarkName is opened.
                boolean inAppPurchase = WordStudyHelper.showTense;
                WordListFragment3 wordListFragment3 = (WordListFragment3) this.target;
                if (inAppPurchase) {
                    ((CommandListener) wordListFragment3.activity).dispatch(null, "BUY_PRO_VERSION", "1");
                    return;
                }
                Context context = wordListFragment3.activity;
                // A market: URI opens only if an installed app handles it. With none,
                // startActivity throws ActivityNotFoundException, which is caught and shown as a
                // long toast.
                Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.bookmarkName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 6: {
                ReportClickListener reportClickListener = (ReportClickListener) this.target;
                // Every memorized word is reset, not just one group. The subgroup status is
                // reloaded before refreshList, so a list that reads WordStudyHelper sees the reset
                // values.
                new UserDataAccess().resetAllMemorizedWords();
                WordStudyHelper.loadSubGroupStatus();
                reportClickListener.fragment.refreshList();
                return;
            }
            case 7:
                // Only the write permission is requested, with code 444. Type 25 uses the same
                // code when it asks for read and write. Through ActivityCompat, the result goes to
                // the activity's permission callback.
                androidx.core.app.ActivityCompat.requestPermissions(((SettingsDialog) this.target).activity, new String[]{"android.permission.WRITE_CALENDAR"}, 444);
                return;
            case 8:
                ((CommandListener) ((InfoDialogFragment2) this.target).activity).dispatch(null, "BUY_ADD_VALUE", "1");
                return;
            case 9: {
                InfoDialogFragment2 infoDialogFragment2 = ((LookupDialogClickListener) this.target).fragment;
                Activity activity = infoDialogFragment2.activity;
                // A new ProgressDialog replaces whatever the fragment's field held before, and it
                // is shown before any file work starts.
                infoDialogFragment2.progressDialog = new ProgressDialog(activity);
                // The dialog stays up until the zip and share steps end.
                infoDialogFragment2.progressDialog.setCancelable(true);
                infoDialogFragment2.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                infoDialogFragment2.progressDialog.show();
                // The archive name ends with the dictionary code. For example, a data path "/d"
                // and code "en" give "/d/userdata.en". A leftover file with that name is deleted
                // first, so the zip is written fresh.
                String backupPath = WordStudyHelper.getDataPath(infoDialogFragment2.activity) + "/userdata." + WordStudyHelper.dictCode;
                File file = new File(backupPath);
                if (file.exists()) {
                    file.delete();
                }
                String dataDir = WordStudyHelper.userDataDir;
                // Every entry that File.listFiles returns for the user data directory goes into
                // the archive. listFiles returns null when the path is not a readable directory.
                File[] files = new File(dataDir).listFiles();
                try {
                    Utils.zipFiles(files, backupPath);
                    String subject = infoDialogFragment2.getString(R.string.lecmsg_3);
                    String text = infoDialogFragment2.getString(R.string.lecmsg_1);
                    // Builds a mail-style SEND intent with an empty recipient, a localized subject
                    // and body, and the archive attached as a content URI. getUriForFile throws
                    // IllegalArgumentException unless WordStudyHelper.fileProviderAuthority
                    // matches a FileProvider configured to cover the data path.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("plain/text");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{""});
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", text);
                    File backupFile = new File(backupPath);
                    Uri uri = FileProvider.getUriForFile(infoDialogFragment2.activity, WordStudyHelper.fileProviderAuthority, backupFile);
                    // The receiving app gets read access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    infoDialogFragment2.startActivity(Intent.createChooser(intent, infoDialogFragment2.getString(R.string.lecmsg_3)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Backup failed", Toast.LENGTH_LONG).show();
                }
                // Reached on both the success path and the caught-failure path.
                infoDialogFragment2.progressDialog.dismiss();
                return;
            }
            case 10: {
                if (which == -1) {
                    ActionClickListener2 listener = (ActionClickListener2) this.target;
                    Activity activity = listener.screen.activity;
                    // For each checked entry, deletes the matching row from the current bookmark
                    // list's table in userdata.db, matched on both word and word number. The
                    // database is opened and closed once per deleted row.
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    int size = listener.screen.wordAdapter.items.size();
                    SQLiteDatabase database = null;
                    for (int index = 0; index < size; index++) {
                        WordEntry wordEntry = (WordEntry) listener.screen.wordAdapter.items.get(index);
                        if (wordEntry.checked.intValue() == 1) {
                            String sql = "delete from " + WordStudyHelper.bookmarkList.tableName + " WHERE WORD = ? and WORD_NUMBER =" + String.valueOf(wordEntry.wordNumber);
                            try {
                                database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                                database.execSQL(sql, new Object[]{wordEntry.word});
                            } finally {
                                if (database != null) {
                                    database.close();
                                }
                            }
                            // After a removal, index and size both drop by one, so index++ lands
                            // on the same slot, which now holds the next entry. Example with
                            // A(checked), B(checked), C: A is removed and index returns to 0. B is
                            // removed the same way. C stays at index 0, and size ends at 1.
                            listener.screen.wordAdapter.items.remove(index);
                            int previous = index - 1;
                            size += -1;
                            index = previous;
                        }
                    }
                    // Once every checked entry is gone, the remove button shows the localized
                    // remove label with a count of 0, such as "Remove (0)", and is disabled.
                    listener.screen.refreshList();
                    String format = String.format("%s (%d)", new Object[]{listener.screen.activity.getString(R.string.menu_remove), 0});
                    listener.screen.btnUnmemorized.setText(format);
                    listener.screen.btnUnmemorized.setEnabled(false);
                    // Select mode is toggled only when no entries remain.
                    if (listener.screen.wordAdapter.items.size() <= 0) {
                        listener.screen.toggleSelectMode();
                        return;
                    }
                    return;
                }
                return;
            }
            case 11: {
                String selection = "";
                // Walks the adapter items, not a separate selection list. Only entries whose
                // checked value is nonzero contribute.
                for (int index = 0; index < ((ActionClickListener2) this.target).screen.wordAdapter.items.size(); index++) {
                    WordEntry wordEntry = (WordEntry) ((ActionClickListener2) this.target).screen.wordAdapter.items.get(index);
                    // Each marked entry adds "wordNumber^sequence". For example, word 12 with
                    // sequence 3 gives "12^3". A separator ";" goes between entries.
                    if (wordEntry.checked.intValue() != 0) {
                        if (selection.length() > 0) {
                            selection = selection + ";";
                        }
                        selection = selection + String.format("%d", wordEntry.wordNumber) + "^" + String.format("%d", wordEntry.sequence);
                    }
                }
                // With no checked entry, the selection stays empty, and nothing is written or
                // refreshed.
                if (selection.length() > 0) {
                    // The marked words are written with 0 as the first and last arguments. The
                    // subgroup status cache is then reloaded, so the title refresh below reads the
                    // new counts.
                    new UserDataAccess().updateKnowStatusOfMemorizeWord(0, selection, 0);
                    WordStudyHelper.loadSubGroupStatus();
                    ActionClickListener2 listener = (ActionClickListener2) this.target;
                    listener.screen.refreshTitle();
                    // Select mode is toggled only when it is on, so confirming always leaves the
                    // screen out of select mode.
                    if (listener.screen.inSelectMode) {
                        listener.screen.toggleSelectMode();
                    }
                    // The refresh runnable is posted 500 ms later on a Handler bound to the
                    // calling thread's looper. It runs after the title and mode changes above.
                    new Handler().postDelayed(listener.screen.refreshRunnable, 500);
                    return;
                }
                return;
            }
            case 12: {
                if (which == -1) {
                    ScreenActionListener clickAction = (ScreenActionListener) this.target;
                    // Same deletion loop as type 10, but over the screen's wordEntries list, with
                    // the same index step-back after each removal.
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    int size = clickAction.screen.wordEntries.size();
                    SQLiteDatabase database = null;
                    for (int index = 0; index < size; index++) {
                        WordEntry wordEntry = clickAction.screen.wordEntries.get(index);
                        if (wordEntry.checked.intValue() == 1) {
                            String sql = "delete from " + WordStudyHelper.bookmarkList.tableName + " WHERE WORD = ? and WORD_NUMBER =" + String.valueOf(wordEntry.wordNumber);
                            try {
                                database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                                database.execSQL(sql, new Object[]{wordEntry.word});
                            } finally {
                                if (database != null) {
                                    database.close();
                                }
                            }
                            clickAction.screen.wordEntries.remove(index);
                            int previous = index - 1;
                            size += -1;
                            index = previous;
                        }
                    }
                    // The adapter, content and page are rebuilt from the shortened wordEntries
                    // list.
                    clickAction.screen.refreshAdapter();
                    Point point = ReminderHelper.getScreenSize(clickAction.screen.mActivity);
                    if (point.x > point.y) {
                        clickAction.screen.buildContent();
                    } else {
                        clickAction.screen.buildContent();
                    }
                    clickAction.screen.loadPage();
                    // Plays the first remaining word's audio label after 500 ms.
                    if (clickAction.screen.wordEntries.size() > 0) {
                        // Only the text before the first ";;" of the first label is played. For
                        // example, "apple;;note" plays "apple".
                        clickAction.screen.playAudio(clickAction.screen.wordLabels.get(0).split(";;")[0], 500);
                    }
                    // As in type 10, the count shows 0 and the button is disabled, because nothing
                    // stays checked.
                    String format = String.format("%s (%d)", new Object[]{clickAction.screen.mActivity.getString(R.string.menu_remove), 0});
                    clickAction.screen.countButton.setText(format);
                    clickAction.screen.countButton.setEnabled(false);
                    if (clickAction.screen.wordEntries.size() <= 0) {
                        clickAction.screen.toggleSelectMode();
                        return;
                    }
                    return;
                }
                return;
            }
            case 13: {
                String selection = "";
                // Builds the same ";"-separated "wordNumber^sequence" list as type 11, but from
                // wordEntries.
                for (int index = 0; index < ((ScreenActionListener) this.target).screen.wordEntries.size(); index++) {
                    WordEntry wordEntry = ((ScreenActionListener) this.target).screen.wordEntries.get(index);
                    if (wordEntry.checked.intValue() != 0) {
                        if (selection.length() > 0) {
                            selection = selection + ";";
                        }
                        selection = selection + String.format("%d", wordEntry.wordNumber) + "^" + String.format("%d", wordEntry.sequence);
                    }
                }
                if (selection.length() > 0) {
                    new UserDataAccess().updateKnowStatusOfMemorizeWord(0, selection, 0);
                    WordStudyHelper.loadSubGroupStatus();
                    ScreenActionListener clickAction = (ScreenActionListener) this.target;
                    // After the status write and reload, the dictionary is reloaded, the selected
                    // index is cleared to -1, and select mode is left if it is on.
                    clickAction.screen.loadDictionary();
                    clickAction.screen.selectedIndex = -1;
                    if (clickAction.screen.selectMode) {
                        clickAction.screen.toggleSelectMode();
                    }
                    return;
                }
                return;
            }
            case 14:
                // Requests the microphone permission with code 222 through ActivityCompat, so the
                // result reaches the activity. Type 19 uses the same code through a fragment.
                androidx.core.app.ActivityCompat.requestPermissions(((ScreenActionListener) this.target).screen.mActivity, new String[]{"android.permission.RECORD_AUDIO"}, 222);
                return;
            case 15: {
                Context context = ((DictionaryFragment2) this.target).mActivity;
                // Same store-page flow as the fallback in type 5, but for
                // WordStudyHelper.packageName, started from the dictionary fragment's activity.
                Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.packageName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 16: {
                Context context = ((WordExplainFragment) this.target).activity;
                // Same store-page flow for WordStudyHelper.packageName, started from the explain
                // fragment's activity.
                Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.packageName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 17: {
                ArrayList arrayList = new ArrayList();
                TranslationFragment translationFragment = (TranslationFragment) this.target;
                UserDataAccess ja = new UserDataAccess();
                // Fills arrayList by passing the entry's subgroup and 1. The items are formatted
                // with %d below, so they must be integral numbers or String.format throws.
                ja.readWordsFromMemorizeTable(translationFragment.currentEntry.subGroup, 1, arrayList);
                if (arrayList.size() > 0) {
                    String ids = "";
                    // Joins the numbers with ";". For example, 4 and 7 give "4;7". Unlike types 11
                    // and 13, there is no "^sequence" part.
                    for (int index = 0; index < arrayList.size(); index++) {
                        if (ids.length() > 0) {
                            ids = ids.concat(";");
                        }
                        ids = ids + String.format("%d", arrayList.get(index));
                    }
                    ja.updateKnowStatusOfMemorizeWord(translationFragment.currentEntry.subGroup, ids, 0);
                }
                // Runs even when the list is empty. It writes 0 and the fragment's wordCount as
                // the subgroup's status.
                ja.setSubGroupMemorizeStatus(translationFragment.currentEntry.subGroup, 0, translationFragment.wordCount);
                // The word at the current group and word index is reset in memory to match the
                // stored state: none known, every word unknown.
                WordEntry2 wordEntry2 = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex)).entries.get(WordStudyHelper.wordIndex);
                wordEntry2.knowCount = 0;
                wordEntry2.dontKnowCount = translationFragment.wordCount;
                // The word view is redrawn from the updated entry before the fragment closes.
                translationFragment.refreshWord();
                translationFragment.close();
                return;
            }
            case 18: {
                ArrayList arrayList = new ArrayList();
                ButtonClickListener2 listener = (ButtonClickListener2) this.target;
                UserDataAccess ja = new UserDataAccess();
                // Same reset as type 17, but keyed by the fragment's currentLessonId and sized by
                // totalWords.
                ja.readWordsFromMemorizeTable(listener.fragment.currentLessonId, 1, arrayList);
                if (arrayList.size() > 0) {
                    String ids = "";
                    for (int index = 0; index < arrayList.size(); index++) {
                        if (ids.length() > 0) {
                            ids = ids.concat(";");
                        }
                        ids = ids + String.format("%d", arrayList.get(index));
                    }
                    ja.updateKnowStatusOfMemorizeWord(listener.fragment.currentLessonId, ids, 0);
                }
                ja.setSubGroupMemorizeStatus(listener.fragment.currentLessonId, 0, listener.fragment.totalWords);
                // The word list is rebuilt first. The current session entry at groupIndex and
                // wordIndex is then loaded again, and the selection is cleared to -1.
                listener.fragment.buildWordList();
                listener.fragment.loadLesson((WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex)).entries.get(WordStudyHelper.wordIndex));
                listener.fragment.selectedIndex = -1;
                return;
            }
            case 19:
                ((ButtonClickListener2) this.target).fragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 222);
                return;
            case 20: {
                ButtonClickListener2 buttonClickListener2 = (ButtonClickListener2) this.target;
                // Resets every memorized word, not one lesson. It then reloads the subgroup status
                // before the list and the current lesson are rebuilt.
                new UserDataAccess().resetAllMemorizedWords();
                WordStudyHelper.loadSubGroupStatus();
                buttonClickListener2.fragment.buildWordList();
                ReaderFragment lessonFragment = buttonClickListener2.fragment;
                lessonFragment.loadLesson((WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex)).entries.get(WordStudyHelper.wordIndex));
                buttonClickListener2.fragment.selectedIndex = -1;
                return;
            }
            case 21: {
                if (which == -1) {
                    MenuClickListener menuClickListener = (MenuClickListener) this.target;
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    SQLiteDatabase database = null;
                    // Deletes each word in host.words from UserWordData, with no check of any
                    // mark. The database is opened and closed once per word.
                    for (int index = 0; index < menuClickListener.host.words.size(); index++) {
                        String word = ((WordItem) menuClickListener.host.words.get(index)).word;
                        try {
                            database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                            database.delete("UserWordData", "WORD = ?", new String[]{word});
                        } finally {
                            if (database != null) {
                                database.close();
                            }
                        }
                    }
                    // After the deletions, the host's list is filtered again with an empty string.
                    menuClickListener.host.filterWords("");
                    return;
                }
                return;
            }
            case 22: {
                if (which == -1) {
                    WordListFragment4 userWordsFragment = (WordListFragment4) this.target;
                    Activity activity = userWordsFragment.hostActivity;
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    // Deletes every UserWordData row whose WORD equals the fragment's current
                    // word, so duplicate rows for that word all go.
                    String word = userWordsFragment.currentWord.word;
                    SQLiteDatabase database = null;
                    try {
                        database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                        database.delete("UserWordData", "WORD = ?", new String[]{word});
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                    userWordsFragment.filterWords("");
                    return;
                }
                return;
            }
            case 23: {
                if (which == -1) {
                    ButtonClickListener3 buttonClickListener3 = (ButtonClickListener3) this.target;
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    SQLiteDatabase database = null;
                    // Same per-word deletion as type 21, over owner.words, followed by refreshList
                    // with an empty string.
                    for (int index = 0; index < buttonClickListener3.owner.words.size(); index++) {
                        String word = ((WordItem) buttonClickListener3.owner.words.get(index)).word;
                        try {
                            database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                            database.delete("UserWordData", "WORD = ?", new String[]{word});
                        } finally {
                            if (database != null) {
                                database.close();
                            }
                        }
                    }
                    buttonClickListener3.owner.refreshList("");
                    return;
                }
                return;
            }
            case 24: {
                if (which == -1) {
                    DictionaryFragment3 dictionaryFragment3 = (DictionaryFragment3) this.target;
                    Activity activity = dictionaryFragment3.activity;
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    // Same single-word deletion as type 22, using tempWord.
                    String word = dictionaryFragment3.tempWord.word;
                    SQLiteDatabase database = null;
                    try {
                        database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                        database.delete("UserWordData", "WORD = ?", new String[]{word});
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                    dictionaryFragment3.refreshList("");
                    return;
                }
                return;
            }
            case 25:
                // Asks for both calendar permissions with code 444, the code that type 7 also
                // uses.
                androidx.core.app.ActivityCompat.requestPermissions(((OptionsFragment) this.target).hostActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 444);
                return;
            case 26: {
                Context context = ((WordsFragment) this.target).hostActivity;
                Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.packageName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            case 27: {
                LookupClickListener lookupClickListener = (LookupClickListener) this.target;
                int receiverMode = 1;
                // Here which is the chosen list item. 0 shows the word list dialog, 1 and 2 each
                // open a confirm dialog, and any other index does nothing.
                if (which == 0) {
                    androidx.fragment.app.FragmentTransaction transaction = lookupClickListener.fragment.getParentFragmentManager().beginTransaction();
                    WordListDialogFragment wordListDialogFragment = new WordListDialogFragment();
                    Bundle bundle = new Bundle();
                    // The receiver is built for the lookup fragment with receiverMode 1 and a new
                    // Handler. It is passed to the dialog in its arguments under the key
                    // "Receiver".
                    LookupResultReceiver lookupResultReceiver = new LookupResultReceiver(lookupClickListener.fragment, new Handler(), receiverMode);
                    bundle.putParcelable("Receiver", lookupResultReceiver);
                    wordListDialogFragment.setArguments(bundle);
                    wordListDialogFragment.show(transaction, "dialog");
                    return;
                } else if (which == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(lookupClickListener.fragment.hostActivity);
                    builder.setTitle("");
                    // The history prompt fills ask_clear_history_5 with the current bookmark
                    // list's name. Both buttons share one HistoryDialogClickListener in mode 0,
                    // which is told by which which button was pressed.
                    builder.setMessage(String.format(lookupClickListener.fragment.hostActivity.getResources().getString(R.string.ask_clear_history_5), new Object[]{WordStudyHelper.bookmarkList.name}));
                    HistoryDialogClickListener historyDialogClickListener = new HistoryDialogClickListener(lookupClickListener.fragment, 0);
                    builder.setPositiveButton(lookupClickListener.fragment.hostActivity.getResources().getString(R.string.lecmsg_25), historyDialogClickListener);
                    builder.setNegativeButton(lookupClickListener.fragment.hostActivity.getResources().getString(R.string.lecmsg_6), historyDialogClickListener);
                    builder.show();
                    return;
                } else if (which == 2) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(lookupClickListener.fragment.hostActivity);
                    builder2.setTitle("");
                    builder2.setMessage(lookupClickListener.fragment.hostActivity.getResources().getString(R.string.ask_clear_markers_2));
                    // The markers prompt uses the same listener class in mode 1, again shared by
                    // both buttons.
                    HistoryDialogClickListener historyDialogClickListener2 = new HistoryDialogClickListener(lookupClickListener.fragment, 1);
                    builder2.setPositiveButton(lookupClickListener.fragment.hostActivity.getResources().getString(R.string.lecmsg_25), historyDialogClickListener2);
                    builder2.setNegativeButton(lookupClickListener.fragment.hostActivity.getResources().getString(R.string.lecmsg_6), historyDialogClickListener2);
                    builder2.show();
                    return;
                } else {
                    return;
                }
            }
            default: {
                // Deletes the bookmark list at the clicked row, only after a positive answer.
                if (which == -1) {
                    RowClickListener rowClickListener = (RowClickListener) this.target;
                    BookmarkList bookmarkList = (BookmarkList) ((ImageListAdapter) rowClickListener.adapter).items.get(rowClickListener.position);
                    // A list whose table name is exactly "Table9999_99_99_99_99_99" is refused
                    // with a toast and is not deleted.
                    if (bookmarkList.tableName.compareTo("Table9999_99_99_99_99_99") == 0) {
                        Context context = ((ImageListAdapter) rowClickListener.adapter).context;
                        Toast.makeText(context, context.getResources().getString(R.string.leccmd_31), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Context context2 = ((ImageListAdapter) rowClickListener.adapter).context;
                    String dbPath = WordStudyHelper.userDataDir + "/userdata.db";
                    String bookmarkName = bookmarkList.name;
                    String dropSql = "DROP TABLE IF EXISTS " + bookmarkList.tableName;
                    String deleteSql = "delete from Bookmarks where NAME=?";
                    SQLiteDatabase database = null;
                    try {
                        // The Bookmarks row is deleted by name before the list's own table is
                        // dropped. DROP TABLE IF EXISTS lets that step pass when the table is
                        // already gone.
                        database = SQLiteDatabase.openDatabase(dbPath, (SQLiteDatabase.CursorFactory) null, 0);
                        database.execSQL(deleteSql, new Object[]{bookmarkName});
                        database.execSQL(dropSql);
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                    ((ImageListAdapter) rowClickListener.adapter).items.remove(rowClickListener.position);
                    ((ImageListAdapter) rowClickListener.adapter).notifyDataSetChanged();
                    ((ImageListAdapter) rowClickListener.adapter).selectedPosition = -1;
                    // After the removal, the first remaining list, if any, becomes selected, and
                    // its name is saved as the current bookmark name. With no lists left, the
                    // empty string is saved and selectedPosition stays -1.
                    String firstName = "";
                    if (((ImageListAdapter) rowClickListener.adapter).items.size() > 0) {
                        firstName = ((BookmarkList) ((ImageListAdapter) rowClickListener.adapter).items.get(0)).name;
                        ((ImageListAdapter) rowClickListener.adapter).selectedPosition = 0;
                    }
                    WordStudyHelper.saveBookmarkName(((ImageListAdapter) rowClickListener.adapter).context, firstName);
                    ((ImageListAdapter) rowClickListener.adapter).notifyDataSetChanged();
                    return;
                }
                return;
            }
        }
    }
}
