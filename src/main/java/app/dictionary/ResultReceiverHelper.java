/*
 * Receives the result of another screen or dialog and refreshes the object that asked for it. The
 * mode decides both how host is cast and what is refreshed, so the host must be the type its mode
 * expects or a ClassCastException follows. Every mode acts only when resultCode is 1 and ignores
 * all other codes. Mode 0 schedules a reminder and records its setting in the ReminderSetting
 * table. The others reload data, put back a saved selection, or clear a list filter. Some first
 * compare WordStudyHelper fields with values cached on the fragment and skip work when they match.
 */
package app.dictionary;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.selvilia.xyword2000library.UserDataAccess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.graphics.ReminderHelper;
import app.textfield.DispatchingItemClickListener;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.words.WordRepository;

public final class ResultReceiverHelper extends ResultReceiver {
    /**
     * Values 0 to 25 each have their own case. Any other value takes the default branch, which
     * expects a LookupClickListener as host.
     */
    public final int mode;
    /**
     * Declared as Object because each mode casts it to a different listener or fragment type.
     */
    public final Object host;

    public ResultReceiverHelper(Object host, Handler handler, int mode) {
        // The handler sets the thread that onReceiveResult runs on. ResultReceiver posts each
        // result to that handler's looper.
        super(handler);
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        int importantFlag;
        String currentTime;
        switch (this.mode) {
            case 0:
                // resultData must hold DayIndex, Hour and Minute. getInt returns 0 for any key
                // that is missing.
                if (resultCode == 1) {
                    int day = resultData.getInt("DayIndex");
                    int hour = resultData.getInt("Hour");
                    int minute = resultData.getInt("Minute");
                    InfoDialogFragment infoDialogFragment = ((DialogClickListener) this.host).host;
                    // DayIndex is 0-based. After the increment, day 1 becomes interval type 0, day
                    // 8 becomes 1, and days 2 to 7 keep their value. For example, DayIndex 0 gives
                    // 0, DayIndex 3 gives 4, and DayIndex 7 gives 1.
                    day++;
                    infoDialogFragment.progressDialog = new ProgressDialog(infoDialogFragment.hostActivity);
                    infoDialogFragment.progressDialog.setCancelable(true);
                    infoDialogFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    infoDialogFragment.progressDialog.show();
                    if (day == 1) {
                        importantFlag = 0;
                    } else if (day != 8) {
                        importantFlag = day;
                    } else {
                        importantFlag = 1;
                    }
                    // This timestamp, to the second, is the reminder ID. scheduleReminders,
                    // getRemindersByID and the INSERT all use this same string.
                    currentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    new ReminderHelper(infoDialogFragment.hostActivity, false).scheduleReminders(currentTime, importantFlag, hour, minute, WordStudyHelper.quizLimit, infoDialogFragment.titleString, infoDialogFragment.description);
                    ArrayList result = new ArrayList();
                    UserDataAccess reminderHelper = new UserDataAccess();
                    reminderHelper.getRemindersByID(currentTime, result);
                    // The settings row is inserted only when getRemindersByID finds at least one
                    // reminder under that ID. Otherwise a string-resource toast is shown and
                    // nothing is written.
                    if (result.size() > 0) {
                        String sqlCommand = String.format("INSERT INTO ReminderSetting (ID, INTERVALTYPE, HOUR, MINUTE) VALUES ('%s',%d,%d,%d)", new Object[]{currentTime, Integer.valueOf(importantFlag), Integer.valueOf(hour), Integer.valueOf(minute)});
                        try {
                            // Flag 0 is SQLiteDatabase.OPEN_READWRITE. The connection is opened
                            // for this one statement, and the finally block closes it even when
                            // execSQL throws.
                            reminderHelper.db = SQLiteDatabase.openDatabase(reminderHelper.db_path, null, 0);
                            reminderHelper.db.execSQL(sqlCommand);
                        } finally {
                            if (reminderHelper.db != null) {
                                reminderHelper.db.close();
                            }
                        }
                        // The items list is refilled from the database before populateList redraws
                        // it.
                        reminderHelper.getReminderSettings(infoDialogFragment.items);
                        infoDialogFragment.populateList();
                    } else {
                        Toast.makeText(infoDialogFragment.hostActivity, infoDialogFragment.getString(2131820810), Toast.LENGTH_LONG).show();
                    }
                    // Reached on both the insert path and the toast path, so the spinner shown
                    // above is closed either way.
                    infoDialogFragment.progressDialog.dismiss();
                    return;
                }
                return;
            case 1:
                if (resultCode == 1) {
                    WordListFragment wordListFragment = (WordListFragment) ((DispatchingItemClickListener) this.host).target;
                    // CurIndex is stored first so refreshRunnable sees the new position when it
                    // runs 500 ms later on this thread's looper.
                    wordListFragment.selectedPosition = resultData.getInt("CurIndex");
                    new Handler().postDelayed(wordListFragment.refreshRunnable, 500);
                    return;
                }
                return;
            case 2:
                if (resultCode == 1) {
                    // Modes 2 and 3 do the same thing: they update the title now and refresh the
                    // list after 500 ms.
                    WordListFragment wordListFragment2 = ((ActionClickListener2) this.host).screen;
                    wordListFragment2.refreshTitle();
                    new Handler().postDelayed(wordListFragment2.refreshRunnable, 500);
                    return;
                }
                return;
            case 3:
                if (resultCode == 1) {
                    WordListFragment wordListFragment3 = ((ActionClickListener2) this.host).screen;
                    wordListFragment3.refreshTitle();
                    new Handler().postDelayed(wordListFragment3.refreshRunnable, 500);
                    return;
                }
                return;
            case 4:
                // Mode 4 refreshes only the title, with no delayed list refresh.
                if (resultCode == 1) {
                    ((ActionClickListener2) this.host).screen.refreshTitle();
                    ((ActionClickListener2) this.host).screen.getClass();
                    return;
                }
                return;
            case 5:
                // Modes 5 and 6 reload the dictionary and then reselect the screen's current
                // selectedIndex, so the selection stays after the reload.
                if (resultCode == 1) {
                    ((ScreenActionListener) this.host).screen.loadDictionary();
                    ((ScreenActionListener) this.host).screen.selectPosition(((ScreenActionListener) this.host).screen.selectedIndex, true);
                    return;
                }
                return;
            case 6:
                if (resultCode == 1) {
                    ((ScreenActionListener) this.host).screen.loadDictionary();
                    ((ScreenActionListener) this.host).screen.selectPosition(((ScreenActionListener) this.host).screen.selectedIndex, true);
                    return;
                }
                return;
            case 7:
                if (resultCode == 1) {
                    DictionaryFragment2 readingFragment = (DictionaryFragment2) this.host;
                    readingFragment.loadDictionary();
                    // Mode 7 reselects scrollOffset instead, copying it into selectedIndex first
                    // so the stored selection matches what is shown.
                    int i = readingFragment.scrollOffset;
                    readingFragment.selectedIndex = i;
                    readingFragment.selectPosition(i, true);
                    return;
                }
                return;
            case 8:
                // Mode 8 reloads and then clears the selection by setting it to -1.
                if (resultCode == 1) {
                    ((ScreenActionListener) this.host).screen.loadDictionary();
                    ((ScreenActionListener) this.host).screen.selectedIndex = -1;
                    return;
                }
                return;
            case 9:
                if (resultCode == 1) {
                    // Work happens only when WordStudyHelper.selectedIndex differs from the
                    // screen's pendingWordIndex.
                    if (WordStudyHelper.selectedIndex != ((ScreenActionListener) this.host).screen.pendingWordIndex) {
                        ((ScreenActionListener) this.host).screen.refreshAdapter();
                        Point ds = ReminderHelper.getScreenSize(((ScreenActionListener) this.host).screen.mActivity);
                        if (ds.x > ds.y) {
                            ((ScreenActionListener) this.host).screen.loadPage();
                        } else {
                            ((ScreenActionListener) this.host).screen.loadPage();
                        }
                    }
                    return;
                }
                return;
            case 10:
                // Mode 10 reloads the entry at the fragment's currentIndex.
                if (resultCode == 1) {
                    ((WordExplainFragment) this.host).loadEntry(((WordExplainFragment) this.host).currentIndex, 0, 0);
                    return;
                }
                return;
            case 11:
                if (resultCode == 1) {
                    TranslationFragment charListFragment = (TranslationFragment) ((DispatchingItemClickListener) this.host).target;
                    // refreshWord runs only when displayMode no longer equals
                    // WordStudyHelper.groupIndex, or maxHeightPx no longer equals wordIndex.
                    // Storing CurIndex and posting keyboardTask happen in both cases.
                    if (!(charListFragment.displayMode == WordStudyHelper.groupIndex && charListFragment.maxHeightPx == WordStudyHelper.wordIndex)) {
                        charListFragment.refreshWord();
                    }
                    charListFragment.selectedIndex = resultData.getInt("CurIndex");
                    new Handler().postDelayed(charListFragment.keyboardTask, 500);
                    return;
                }
                return;
            case 12:
                if (resultCode == 1) {
                    ((ButtonClickListener2) this.host).fragment.buildWordList();
                    ReaderFragment lessonFragment = ((ButtonClickListener2) this.host).fragment;
                    // The word is found through WordStudyHelper.groupIndex and then wordIndex, and
                    // both must be in range or get throws. The word list is rebuilt before the
                    // lesson loads, then the view scrolls to the word and the table is reselected.
                    WordEntry2 centralWord = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex)).entries.get(WordStudyHelper.wordIndex);
                    lessonFragment.loadLesson(centralWord);
                    ((ButtonClickListener2) this.host).fragment.scrollToWord(((ButtonClickListener2) this.host).fragment.globalWordIndex);
                    ((ButtonClickListener2) this.host).fragment.selectTable(((ButtonClickListener2) this.host).fragment.selectedTableIndex, true);
                    return;
                }
                return;
            case 13:
                // Mode 13 repeats mode 12 step for step.
                if (resultCode == 1) {
                    ((ButtonClickListener2) this.host).fragment.buildWordList();
                    ReaderFragment lessonFragment2 = ((ButtonClickListener2) this.host).fragment;
                    WordEntry2 centralWord2 = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex)).entries.get(WordStudyHelper.wordIndex);
                    lessonFragment2.loadLesson(centralWord2);
                    ((ButtonClickListener2) this.host).fragment.scrollToWord(((ButtonClickListener2) this.host).fragment.globalWordIndex);
                    ((ButtonClickListener2) this.host).fragment.selectTable(((ButtonClickListener2) this.host).fragment.selectedTableIndex, true);
                    return;
                }
                return;
            case 14:
                if (resultCode == 1) {
                    WordEntry2 centralWord3 = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex)).entries.get(WordStudyHelper.wordIndex);
                    ReaderFragment lessonFragment3 = (ReaderFragment) this.host;
                    lessonFragment3.loadLesson(centralWord3);
                    ReaderFragment lessonFragment4 = (ReaderFragment) this.host;
                    // lastSelectedWord is copied into selectedTableIndex before selectTable, so
                    // the stored index matches the table that is shown.
                    int i2 = lessonFragment4.lastSelectedWord;
                    lessonFragment4.selectedTableIndex = i2;
                    lessonFragment4.selectTable(i2, true);
                    return;
                }
                return;
            case 15:
                if (resultCode == 1) {
                    // A changed showSubGroup reselects the lesson. A changed selectedIndex
                    // rebuilds the word and table lists and reloads the HTML with 2 in landscape
                    // (width greater than height) or 1 otherwise. If selectedIndex is unchanged
                    // but zoomLevel changed, only the word list is rebuilt.
                    if (WordStudyHelper.showSubGroup != ((ButtonClickListener2) this.host).fragment.extraFlag) {
                        ((ButtonClickListener2) this.host).fragment.selectLesson(WordStudyHelper.groupIndex, WordStudyHelper.wordIndex);
                    }
                    if (WordStudyHelper.selectedIndex != ((ButtonClickListener2) this.host).fragment.pendingTaskCount) {
                        ((ButtonClickListener2) this.host).fragment.buildWordList();
                        ((ButtonClickListener2) this.host).fragment.buildTableList();
                        Point ds = ReminderHelper.getScreenSize(((ButtonClickListener2) this.host).fragment.hostActivity);
                        if (ds.x > ds.y) {
                            ((ButtonClickListener2) this.host).fragment.loadDictionaryHtml(2);
                        } else {
                            ((ButtonClickListener2) this.host).fragment.loadDictionaryHtml(1);
                        }
                    } else if (WordStudyHelper.zoomLevel != ((ButtonClickListener2) this.host).fragment.pendingTaskIndex) {
                        ((ButtonClickListener2) this.host).fragment.buildWordList();
                    }
                    // headerBar can be null, and then the background step is skipped. Otherwise
                    // zoomLevel 1 picks one drawable and every other value picks the other.
                    if (((ButtonClickListener2) this.host).fragment.headerBar != null) {
                        if (WordStudyHelper.zoomLevel == 1) {
                            ((ButtonClickListener2) this.host).fragment.headerBar.setBackgroundResource(2131230909);
                            return;
                        } else {
                            ((ButtonClickListener2) this.host).fragment.headerBar.setBackgroundResource(2131230908);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 16:
                // Modes 16, 18 and 19 clear the filter by passing an empty string to the host of a
                // MenuClickListener.
                if (resultCode == 1) {
                    ((MenuClickListener) this.host).host.filterWords("");
                    return;
                }
                return;
            case 17:
                if (resultCode == 1) {
                    ((WordListFragment4) this.host).filterWords("");
                    return;
                }
                return;
            case 18:
                if (resultCode == 1) {
                    ((MenuClickListener) this.host).host.filterWords("");
                    return;
                }
                return;
            case 19:
                if (resultCode == 1) {
                    ((MenuClickListener) this.host).host.filterWords("");
                    return;
                }
                return;
            case 20:
                // Modes 20, 22 and 23 do the same through the owner of a ButtonClickListener3.
                if (resultCode == 1) {
                    ((ButtonClickListener3) this.host).owner.refreshList("");
                    return;
                }
                return;
            case 21:
                if (resultCode == 1) {
                    ((DictionaryFragment3) this.host).refreshList("");
                    return;
                }
                return;
            case 22:
                if (resultCode == 1) {
                    ((ButtonClickListener3) this.host).owner.refreshList("");
                    return;
                }
                return;
            case 23:
                if (resultCode == 1) {
                    ((ButtonClickListener3) this.host).owner.refreshList("");
                    return;
                }
                return;
            case 24:
                // Mode 24 redraws the word held in lookupState, passing false, 0, 0 and -1 as the
                // trailing arguments.
                if (resultCode == 1) {
                    ((WordsFragment) this.host).showWord(((WordsFragment) this.host).lookupState.word, ((WordsFragment) this.host).lookupState.wordNumber, String.valueOf(((WordsFragment) this.host).lookupState.number), false, 0, 0, -1);
                    return;
                }
                return;
            case 25:
                if (resultCode == 1) {
                    WordsFragment audioPlayerFragment = ((ControlClickListener) this.host).fragment;
                    UserDataAccess helper = new UserDataAccess();
                    String currentSettings = WordStudyHelper.bookmarkList.tableName;
                    boolean parameterPlus;
                    // A count above 0 from ifItemInBookmark means the word is in the bookmark
                    // table named by WordStudyHelper.bookmarkList.tableName.
                    if (helper.ifItemInBookmark(currentSettings, audioPlayerFragment.lookupState.word, audioPlayerFragment.lookupState.wordNumber) > 0) {
                        parameterPlus = true;
                    } else {
                        parameterPlus = false;
                    }
                    // The HTML is rewritten only when the bookmark state differs from hasMatches.
                    // Every class='s1' becomes class='s2', or the other way round, and hasMatches
                    // is updated to match. For example, a newly bookmarked word turns s1 into s2
                    // and sets hasMatches to true before renderContent.
                    if (parameterPlus != audioPlayerFragment.hasMatches) {
                        if (parameterPlus) {
                            audioPlayerFragment.cachedHtmlBody = audioPlayerFragment.cachedHtmlBody.replace("class='s1'", "class='s2'");
                            audioPlayerFragment.hasMatches = true;
                        } else {
                            audioPlayerFragment.cachedHtmlBody = audioPlayerFragment.cachedHtmlBody.replace("class='s2'", "class='s1'");
                            audioPlayerFragment.hasMatches = false;
                        }
                        audioPlayerFragment.renderContent(1, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (resultCode == 1) {
                    DictionaryFragment dictionaryFragment = ((LookupClickListener) this.host).fragment;
                    // This runs when showOthers has changed since the fragment last checked.
                    // lastIndex takes the current selectedIndex and a non-empty search is run
                    // again. A non-empty currentWordId is rebuilt from the combined number when
                    // showOthers is true, or from the plain word number otherwise.
                    if (dictionaryFragment.isWordSearchActive != WordStudyHelper.showOthers) {
                        dictionaryFragment.lastIndex = WordStudyHelper.selectedIndex;
                        if (dictionaryFragment.searchField.getText().length() > 0) {
                            dictionaryFragment.searchAndShow(dictionaryFragment.searchField.getText().toString());
                        }
                        dictionaryFragment.pageTitle = "";
                        if (dictionaryFragment.currentWordId.length() > 0) {
                            if (WordStudyHelper.showOthers) {
                                WordRepository builder = new WordRepository(dictionaryFragment.hostActivity, WordStudyHelper.imagePath);
                                dictionaryFragment.currentWordId = String.format("%d", Integer.valueOf(builder.findCombinedNumber(dictionaryFragment.lookupState.wordNumber)));
                            } else {
                                currentTime = String.format("%d", Integer.valueOf(dictionaryFragment.lookupState.wordNumber));
                                dictionaryFragment.currentWordId = currentTime;
                            }
                        }
                        if (dictionaryFragment.currentTab == 4) {
                            dictionaryFragment.resetSelection();
                        }
                    }
                    // If the showOthers branch ran, lastIndex already equals selectedIndex and
                    // this step is skipped. Otherwise the list is refreshed and the page redrawn
                    // only when selectedIndex differs from lastIndex.
                    int selectionActiveExists = WordStudyHelper.selectedIndex;
                    if (selectionActiveExists != dictionaryFragment.lastIndex) {
                        dictionaryFragment.refreshList(selectionActiveExists);
                        dictionaryFragment.renderPage(1, false);
                    }
                }
                return;
        }
    }
}
