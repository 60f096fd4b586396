/*
 * Runs one of eighteen behaviours, chosen by the action id fixed at construction, against a shared
 * DictionaryFragment2 whose public fields and methods it reads and writes directly. The behaviours
 * are confirmation dialogs, a statistics dialog built from word counts, re-sorting the word list
 * while keeping the current word selected, word and recording playback, dialogs that report back
 * through a ResultReceiverHelper, and checking or unchecking every entry. Ids outside 0 to 17 fall
 * to the default branch, which toggles select mode. Several branches leave select mode or stop
 * playback before opening a dialog, so the dialog opens over a list in normal mode.
 */
package app.dictionary;

import app.util.UiUtils;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.ActionClickListener;
import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;
import app.model.WordEntry;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.sort.WordComparator;

import java.util.Collections;

/**
 * One instance is made per action, and each instance points at the same screen object, so a change
 * one click makes to the screen's fields is seen by every other instance.
 */
public final class ScreenActionListener implements View.OnClickListener {
    /**
     * Chooses the switch branch in onClick and cannot change after construction.
     */
    public final int actionId;
    public final DictionaryFragment2 screen;

    public ScreenActionListener(DictionaryFragment2 screen, int id) {
        this.actionId = id;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder;

        switch (actionId) {
            case 0:
                // Both buttons get one shared ActionClickListener built with code 12 and this
                // instance, so any difference between the two buttons has to come from the button
                // argument the dialog passes to that listener.
                builder = new AlertDialog.Builder(this.screen.mActivity, 2131886385);
                builder.setTitle("");
                builder.setMessage(this.screen.mActivity.getResources().getString(2131821132));
                ActionClickListener confirmListener = new ActionClickListener(12, this);
                builder.setPositiveButton(
                        this.screen.mActivity.getResources().getString(2131821112), confirmListener);
                builder.setNegativeButton(
                        this.screen.mActivity.getResources().getString(2131820943), confirmListener);
                builder.show();
                break;
            case 1:
                // Select mode is left before counting, so the list behind the statistics dialog is
                // in normal mode.
                if (screen.selectMode) {
                    screen.toggleSelectMode();
                }
                // Counts entries whose status is 0, and the count is stored under
                // "iUnMemorizedWordCount". For example, 10 entries with 3 at status 0 give
                // iTotalWord 10 and iUnMemorizedWordCount 3.
                int memorizedCount = 0;
                for (int i = 0; i < screen.wordEntries.size(); i++) {
                    if (screen.wordEntries.get(i).status == 0) {
                        memorizedCount++;
                    }
                }
                int total = screen.wordEntries.size();
                FragmentTransaction statsTransaction = screen.getParentFragmentManager().beginTransaction();
                StatisticsDialogFragment alertDialogFragment = new StatisticsDialogFragment();
                Bundle bundle = new Bundle();
                // The sub-group values are fixed at 0 and the view size at 500 by 1080, whatever
                // the real screen is. Content source 2 is the same value cases 9 and 10 pass under
                // "ContentSource".
                bundle.putInt("iContentSource", 2);
                bundle.putInt("iTotalSubGroup", 0);
                bundle.putInt("iTotalWord", total);
                bundle.putInt("iUnMemorizedWordCount", memorizedCount);
                bundle.putInt("iFinishedSubGroupCount", 0);
                bundle.putInt("viewWidth", 500);
                bundle.putInt("viewHeight", 1080);
                bundle.putString("dialogTitle", screen.getActivity().getString(2131820857));
                alertDialogFragment.setArguments(bundle);
                alertDialogFragment.show(statsTransaction, "dialog");
                break;
            case 2:
                // The selected word's text is saved before sorting because sorting moves entries
                // to new indexes. It is empty in select mode or when selectedIndex is negative,
                // and an empty word skips the reselect step further down.
                String currentWord = !screen.selectMode && screen.selectedIndex >= 0
                        ? screen.wordEntries.get(screen.selectedIndex).word : "";

                // pageLoadState alternates between 1 and 2. State 2 sorts with comparator 1 and
                // moves to 1. Any other value, including one never set, sorts with comparator 2
                // and moves to 2, and the button label is swapped to match.
                if (screen.pageLoadState == 2) {
                    if (screen.wordEntries.size() > 0) {
                        Collections.sort(screen.wordEntries, new WordComparator(1));
                    }
                    screen.hideButton.setText(2131820726);
                    screen.pageLoadState = 1;
                } else {
                    if (screen.wordEntries.size() > 0) {
                        Collections.sort(screen.wordEntries, new WordComparator(2));
                    }
                    screen.hideButton.setText(2131820725);
                    screen.pageLoadState = 2;
                }
                // Content is rebuilt from the newly sorted list before the page loads and the
                // adapter refreshes, so the rows shown follow the new order.
                screen.buildContent();

                Point screenSize = ReminderHelper.getScreenSize(screen.mActivity);
                // Both orientations end in the same loadPage call.
                if (screenSize.x > screenSize.y) {
                    screen.loadPage();
                } else {
                    screen.loadPage();
                }
                screen.refreshAdapter();

                // This is a linear search using exact string equality (compareTo returning 0), so
                // the first of any duplicate words wins. For example, a word at index 4 that sorts
                // to index 0 is reselected at 0. If the word is not found, the index ends equal to
                // the size and nothing is selected.
                if (!screen.selectMode && currentWord.length() > 0) {
                    int foundIndex = 0;
                    for (foundIndex = 0; foundIndex < screen.wordEntries.size() && currentWord.compareTo(screen.wordEntries.get(foundIndex).word) != 0; foundIndex++) {
                    }
                    if (foundIndex < screen.wordEntries.size()) {
                        screen.selectPosition(foundIndex, false);
                    }
                }
                break;
            case 3:
                // Playback is stopped before the confirmation opens. The ticks stay for Yes, which
                // leaves select mode after the words are moved; Cancel does nothing further.
                screen.stopPlayback(true);
                String clearMsg = screen.mActivity.getString(2131820667);
                AlertDialog.Builder clearBuilder = new AlertDialog.Builder(screen.getActivity(), 2131886385);
                clearBuilder.setMessage(clearMsg);
                clearBuilder.setPositiveButton(screen.mActivity.getString(2131820722),
                        new ActionClickListener(13, this));
                clearBuilder.setNegativeButton(screen.mActivity.getString(2131820581),
                        new NoOpDialogListener(12));
                clearBuilder.show();
                break;
            case 4:
                // Acts as a toggle. While playback is active, a press stops it. Otherwise the
                // next, timer and repeat buttons are disabled while the word audio plays, and the
                // completion listener is set before resumeAudio so the end of playback reaches
                // highlightRunnable.
                if (DictionaryFragment2.isPlaybackActive(screen)) {
                    screen.stopPlayback(true);
                } else {
                    screen.nextButton.setEnabled(false);
                    screen.timerButton.setEnabled(false);
                    screen.repeatButton.setEnabled(false);
                    WordStudyHelper.playAudio("word_audio_file.mp3", true, 0L);
                    DictionaryFragment2.raiseVolume(screen);
                    WordStudyHelper.setCompletionListener(screen.highlightRunnable);
                    WordStudyHelper.resumeAudio();
                    UiUtils.setButtonIcon(screen.mActivity, 2131231355, screen.playTableButton);
                }
                break;
            case 5:
                screen.startPlayback();
                break;
            case 6:
                screen.startTablePlayback();
                break;
            case 7:
                // A result other than 0 (PERMISSION_GRANTED) means recording is not allowed yet.
                if (ContextCompat.checkSelfPermission(screen.mActivity, "android.permission.RECORD_AUDIO") != 0) {
                    // When Android does not ask for a rationale, a non-cancelable dialog opens
                    // whose positive button uses code 14. Otherwise the permission is requested
                    // directly with request code 222, and the result comes back through the
                    // activity's permission callback.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(screen.mActivity, "android.permission.RECORD_AUDIO")) {
                        String permMsg = screen.getString(2131820706);
                        ActionClickListener permConfirm = new ActionClickListener(14, this);
                        NoOpDialogListener permCancel = new NoOpDialogListener(13);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(screen.mActivity, 2131886385);
                        dialogBuilder.setMessage(permMsg);
                        dialogBuilder.setPositiveButton(2131820722, permConfirm);
                        dialogBuilder.setNegativeButton(2131820581, permCancel);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(screen.mActivity, new String[]{"android.permission.RECORD_AUDIO"}, 222);
                    }
                } else {
                    // With permission already granted, startTimer runs at once.
                    screen.startTimer();
                }
                break;
            case 8:
                // playIndex is reset before either branch, including the one that only stops
                // playback.
                screen.playIndex = -1;
                if (WordStudyHelper.isAudioPlaying()) {
                    screen.stopPlayback(true);
                } else if (WordStudyHelper.playAudio("recorded_word_file.caf", false, 0L)) {
                    WordStudyHelper.setCompletionListener(screen.highlightRunnable);
                    WordStudyHelper.resumeAudio();
                    screen.playTableButton.setEnabled(false);
                    screen.timerButton.setEnabled(false);
                    screen.nextButton.setEnabled(false);
                    UiUtils.setButtonIcon(screen.mActivity, 2131231356, screen.repeatButton);
                } else {
                    Toast.makeText(screen.mActivity, screen.getResources().getString(2131820714), Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                // Playback is stopped and select mode left, so the non-cancelable memorize dialog
                // starts with no audio running.
                screen.stopPlayback(true);
                if (screen.selectMode) {
                    screen.toggleSelectMode();
                }
                FragmentTransaction memorizeTransaction = screen.getParentFragmentManager().beginTransaction();
                MemorizeDialog memorizeDialog = new MemorizeDialog();
                memorizeDialog.setCancelable(false);
                Bundle memorizeBundle = new Bundle();
                memorizeBundle.putInt("iSubGroup", 0);
                memorizeBundle.putInt("ContentSource", 2);
                // Each ResultReceiverHelper carries its own code (5, 6, 8 or 9). That code tells which
                // dialog sent the result back.
                memorizeBundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 5));
                memorizeDialog.setArguments(memorizeBundle);
                memorizeDialog.show(memorizeTransaction, "dialog");
                break;
            case 10:
                screen.stopPlayback(true);
                if (screen.selectMode) {
                    screen.toggleSelectMode();
                }
                FragmentTransaction quizTransaction = screen.getParentFragmentManager().beginTransaction();
                QuizDialogFragment quizDialog = new QuizDialogFragment();
                quizDialog.setCancelable(false);
                Bundle quizBundle = new Bundle();
                quizBundle.putInt("iSubGroup", 0);
                quizBundle.putInt("ContentSource", 2);
                quizBundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 6));
                quizDialog.setArguments(quizBundle);
                quizDialog.show(quizTransaction, "dialog");
                break;
            case 11:
                screen.toggleTranslation();
                break;
            case 12:
                // Flips loopFlag and its icon. The new value is copied to musicService.autoPlay
                // only when showPhonetic is set and the service exists; otherwise only the screen
                // flag changes.
                if (screen.loopFlag) {
                    screen.loopFlag = false;
                    UiUtils.setButtonIcon(screen.mActivity, 2131231041, screen.speakButton);
                } else {
                    screen.loopFlag = true;
                    UiUtils.setButtonIcon(screen.mActivity, 2131231039, screen.speakButton);
                }
                if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
                    WordStudyHelper.musicService.autoPlay = screen.loopFlag;
                }
                break;
            case 13:
                if (screen.selectMode) {
                    screen.toggleSelectMode();
                }
                FragmentTransaction listTransaction = screen.getParentFragmentManager().beginTransaction();
                WordListDialogFragment wordListDialog = new WordListDialogFragment();
                Bundle listBundle = new Bundle();
                listBundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 8));
                wordListDialog.setArguments(listBundle);
                wordListDialog.show(listTransaction, "dialog");
                break;
            case 14:
                // The word index is copied into pendingWordIndex before the settings dialog opens,
                // so the screen keeps the index the dialog started from.
                int selectedWord = WordStudyHelper.selectedIndex;
                screen.pendingWordIndex = selectedWord;
                FragmentTransaction settingsTransaction = screen.getParentFragmentManager().beginTransaction();
                SettingsDialog settingsDialog = new SettingsDialog();
                Bundle settingsBundle = new Bundle();
                settingsBundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 9));
                settingsDialog.setArguments(settingsBundle);
                settingsDialog.show(settingsTransaction, "dialog");
                break;
            case 15:
                screen.toggleSelectMode();
                break;
            case 16:
                // Marks every entry checked and passes a matching array of 1s to the adapter, so
                // the model and the adapter agree. For example, 12 words give "(12)" and an
                // enabled count button, while 0 words give "(0)" and a disabled one.
                int wordCount = screen.wordEntries.size();
                int[] stateArray = new int[wordCount];
                for (int i = 0; i < wordCount; i++) {
                    screen.wordEntries.get(i).checked = 1;
                    stateArray[i] = 1;
                }
                screen.wordListAdapter.setCheckedStates(stateArray);
                String selectText = String.format("%s (%d)", screen.mActivity.getString(2131820789), wordCount);
                screen.countButton.setText(selectText);
                if (wordCount > 0) {
                    screen.countButton.setEnabled(true);
                } else {
                    screen.countButton.setEnabled(false);
                }
                break;
            case 17:
                // After resetCounts the label shows 0 and the count button is disabled, matching
                // an empty selection.
                screen.resetCounts();
                String clearText = String.format("%s (%d)", new Object[]{screen.mActivity.getString(2131820789), 0});
                screen.countButton.setText(clearText);
                screen.countButton.setEnabled(false);
                break;
            default:
                // Any id not listed above toggles select mode.
                screen.toggleSelectMode();
        }
    }
}
