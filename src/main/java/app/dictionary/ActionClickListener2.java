/*
 * Runs one of several word-list actions on a WordListFragment when a view is clicked, picking the
 * action by the mode fixed at construction. Some modes change the screen directly: they switch the
 * list ordering mode, tick or clear every word, or toggle select mode. Others open a confirmation
 * AlertDialog whose buttons pass this listener on to an ActionClickListener. The rest show a
 * dialog fragment through the screen's parent FragmentManager, and three of those give it a
 * ResultReceiverHelper so results can come back to this listener.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.dialog.ActionClickListener;
import app.listener.NoOpDialogListener;
import model.WordListData;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The mode decides the action: 0 switches list mode, 1 ticks every word, 2 clears progress, 3 asks
 * to confirm completion, 4 and 5 toggle select mode, 6 to 8 open dialogs, 9 asks to confirm
 * deletion, and any other value opens help.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final WordListFragment screen;

    public ActionClickListener2(WordListFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                WordListFragment sender = screen;
                final String currentWord;
                // The selected word is saved before the list is refreshed, so it can be found
                // again afterwards even if its index changes; in select mode or with no selection
                // it stays empty and nothing is scrolled.
                if (!sender.inSelectMode && sender.selectedPosition >= 0) {
                    final int selectedPosition = sender.selectedPosition;
                    currentWord = sender.wordData.entries.get(selectedPosition).word;
                } else currentWord = "";
                final int ignoreCaseMode = 2;
                final WordListData adapter = sender.wordData;
                // Flips between list modes 2 and 1, and the reset button's background shows which
                // one is now active (setting_on after switching to 1, setting_off after switching
                // to 2).
                if (adapter.mode == ignoreCaseMode) {
                    adapter.setMode(1);
                    sender.btnReset.setBackgroundResource(R.drawable.setting_on);
                }
                else {
                    adapter.setMode(ignoreCaseMode);
                    sender.btnReset.setBackgroundResource(R.drawable.setting_off);
                }
                final int currentMode = sender.wordData.mode;
                sender.refreshList();
                if (!sender.inSelectMode) {
                    if (currentWord.length() > 0) {
                        int i = 0;
                        // Linear search for the first entry whose word matches exactly (compareTo
                        // is case-sensitive); for example, if the saved word moved from index 3 to
                        // index 5 after the refresh, the loop stops at 5 and the list scrolls
                        // there, and if the word is gone no scroll happens.
                        while (i < sender.wordData.entries.size() && currentWord.compareTo(sender.wordData.entries.get(i).word) != 0)
                            ++i;
                        if (i < sender.wordData.entries.size())
                            WordListFragment.scrollToWord(sender, i);
                    }
                }
                break;
            case 1:
                sender = screen;
                // Sets every entry's checked flag to 1 and passes an array of the same length to
                // the adapter, so the model and the row views agree.
                final int size = sender.wordData.entries.size();
                final int[] buttons = new int[size];
                for (int i = 0; i < size; i++) {
                    sender.wordData.entries.get(i).checked = 1;
                    buttons[i] = 1;
                }
                sender.wordAdapter.setCheckedStates(buttons);
                // The label shows the count in brackets, for example "label (12)" for 12 words;
                // with an empty list the count is 0 and the button is disabled.
                final String word = String.format("%s (%d)", sender.activity.getString(R.string.study_completed), size);
                sender.btnUnmemorized.setText(word);
                if (size > 0)
                    sender.btnUnmemorized.setEnabled(true);
                else sender.btnUnmemorized.setEnabled(false);
                break;
            case 2:
                screen.clearProgress();
                // After progress is cleared no word counts, so the label is fixed at 0 and the
                // button is disabled.
                final String word2 = String.format("%s (%d)", screen.activity.getString(R.string.study_completed), 0);
                screen.btnUnmemorized.setText(word2);
                screen.btnUnmemorized.setEnabled(false);
                break;
            case 3:
                sender = screen;
                AlertDialog.Builder alert = new AlertDialog.Builder(sender.activity, R.style.MyDialogTheme);
                alert.setTitle("");
                alert.setMessage(sender.activity.getResources().getString(R.string.complete_message));
                // One ActionClickListener serves both buttons, so it must tell Yes from No using
                // the button argument it receives.
                ActionClickListener actionClickListener = new ActionClickListener(10, this);
                alert.setPositiveButton(sender.activity.getResources().getString(R.string.complete_yes), actionClickListener);
                alert.setNegativeButton(sender.activity.getResources().getString(R.string.complete_no), actionClickListener);
                alert.show();
                break;
            case 4:
                screen.toggleSelectMode();
                break;
            case 5:
                screen.toggleSelectMode();
                break;
            case 6:
                sender = screen;
                // Modes 6 to 8 and the default leave select mode before opening their dialog.
                if (sender.inSelectMode) {
                    sender.toggleSelectMode();
                }
                FragmentManager fr = sender.getParentFragmentManager();
                FragmentTransaction transaction = fr.beginTransaction();
                MemorizeDialog settingsDialog = new MemorizeDialog();
                Bundle settingBundle = new Bundle();
                settingBundle.putInt("iSubGroup", 0);
                settingBundle.putInt("ContentSource", 2);
                // Each ResultReceiverHelper uses its own code: 2 for settings, 3 for unmemorized words
                // and 4 for help. The Handler binds to this click's thread.
                settingBundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 2));
                settingsDialog.setArguments(settingBundle);
                settingsDialog.show(transaction, "dialog");
                break;
            case 7:
                sender = screen;
                if (sender.inSelectMode) {
                    sender.toggleSelectMode();
                }
                FragmentManager fMgr = sender.getParentFragmentManager();
                FragmentTransaction ftr = fMgr.beginTransaction();
                QuizDialogFragment unmemorized = new QuizDialogFragment();
                Bundle unbundle = new Bundle();
                unbundle.putInt("iSubGroup", 0);
                unbundle.putInt("ContentSource", 2);
                unbundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 3));
                unmemorized.setArguments(unbundle);
                unmemorized.show(ftr, "dialog");
                break;
            case 8:
                sender = screen;
                if (sender.inSelectMode) {
                    sender.toggleSelectMode();
                }
                int count = 0;
                // Counts the entries whose status is 0 and passes that number, with the total, to
                // the statistics dialog; the dialog width and height are fixed at 500 and 1080
                // rather than measured.
                for (int k = 0; k < sender.wordData.entries.size(); k++)
                    if (sender.wordData.entries.get(k).status == 0) count++;
                int totalWord = sender.wordData.entries.size();
                FragmentManager fMgr2 = sender.getParentFragmentManager();
                FragmentTransaction ftr2 = fMgr2.beginTransaction();
                StatisticsDialogFragment progress = new StatisticsDialogFragment();
                Bundle bundle2 = new Bundle();
                final int viewWidth = 500;
                final int viewHeight = 1080;
                bundle2.putInt("iContentSource", 2);
                bundle2.putInt("iTotalSubGroup", 0);
                bundle2.putInt("iTotalWord", totalWord);
                bundle2.putInt("iUnMemorizedWordCount", count);
                bundle2.putInt("iFinishedSubGroupCount", 0);
                bundle2.putInt("viewWidth", viewWidth);
                bundle2.putInt("viewHeight", viewHeight);
                bundle2.putString("dialogTitle", sender.activity.getString(R.string.words_global_study_progress));
                progress.setArguments(bundle2);
                progress.show(ftr2, "dialog");
                break;
            case 9:
                sender = screen;
                // The ticks stay for the confirmation's Move, which leaves select mode after the
                // words are moved.
                String s = sender.activity.getString(R.string.sync_delete_global);
                AlertDialog.Builder builder = new AlertDialog.Builder(sender.getActivity());
                builder.setMessage(s);
                ActionClickListener dialogClickListener = new ActionClickListener(11, this);
                builder.setPositiveButton(sender.activity.getString(R.string.delete), dialogClickListener);
                // Cancel gets a listener that is separate from this one, so only the Delete button
                // calls back through this listener.
                builder.setNegativeButton(sender.activity.getString(R.string.cancel), new NoOpDialogListener(11));
                builder.show();
                break;
            default:
                sender = screen;
                if (sender.inSelectMode) {
                    sender.toggleSelectMode();
                }
                FragmentManager fragmentManager = sender.getParentFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                WordListDialogFragment helpDialog = new WordListDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 4));
                helpDialog.setArguments(bundle);
                helpDialog.show(ft, "dialog");
                break;
        }
    }
}
