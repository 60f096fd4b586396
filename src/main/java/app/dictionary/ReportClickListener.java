/*
 * Handles clicks on the word list's controls. Action 0 gathers word and lesson counts and shows
 * them in a statistics dialog, and any other action asks for share-deck confirmation. Strings come
 * from the fragment's activity field.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import app.dialog.ActionClickListener;
import app.listener.NoOpDialogListener;
import app.stats.StudyStatistics;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;

public final class ReportClickListener implements View.OnClickListener {

    /**
     * The word list that supplies the activity and the parent fragment manager.
     */
    public final WordListFragment3 fragment;
    public final int action;

    public ReportClickListener(WordListFragment3 outer, int i) {
        this.action = i;
        this.fragment = outer;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                // The counts are filled before the bundle is built. The keys and fixed sizes match
                // ReaderFragment's statistics button, so the dialog is opened with the same kind
                // of arguments.
                StudyStatistics stats = new StudyStatistics();
                // The repository is opened with WordStudyHelper.imagePath; countWords and the
                // UserDataAccess call write into the same stats object.
                WordRepository wordDbHelper = new WordRepository(fragment.activity, WordStudyHelper.imagePath);
                wordDbHelper.countWords(stats);
                new UserDataAccess().getCountOfUnmemorizedWordAndFinishedSubGroup(stats);
                // The dialog goes into the parent fragment manager under the shared tag "dialog".
                androidx.fragment.app.FragmentTransaction fm = fragment.getParentFragmentManager().beginTransaction();
                StatisticsDialogFragment diag = new StatisticsDialogFragment();
                Bundle args = new Bundle();
                args.putInt("iContentSource", 4);
                args.putInt("iTotalSubGroup", stats.totalSubGroups);
                args.putInt("iTotalWord", stats.totalWords);
                args.putInt("iUnMemorizedWordCount", stats.unmemorizedWordCount);
                args.putInt("iFinishedSubGroupCount", stats.finishedSubGroupCount);
                args.putInt("viewWidth", 500);
                args.putInt("viewHeight", 1080);
                args.putString("dialogTitle", fragment.activity.getString(R.string.word_statistics));
                diag.setArguments(args);
                diag.show(fm, "dialog");
            }
            default -> {
                // Unlike the ReaderFragment default branch, no playback is stopped before this
                // dialog. The positive button goes to an ActionClickListener built with this
                // listener.
                String msg23c = String.format(
                        fragment.activity.getString(R.string.confirmation_share_deck_first_desc),
                        fragment.getActivity().getString(R.string.quiz_unmemorized));
                AlertDialog.Builder b23c = new AlertDialog.Builder(fragment.getActivity(), R.style.NumberPickerTheme);
                b23c.setMessage(msg23c);
                // Tags 6 and 7 differ from the reader's 20 and 23.
                b23c.setPositiveButton(fragment.activity.getString(R.string.yes), new ActionClickListener(6, this));
                b23c.setNegativeButton(fragment.activity.getString(R.string.dismiss), new NoOpDialogListener(7));
                b23c.show();
            }
        }
    }
}
