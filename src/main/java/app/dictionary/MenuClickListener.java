/*
 * Dispatches the word list screen's menu buttons, where the option chosen at construction selects
 * the branch in onClick. Several branches open a dialog fragment on host's parent FragmentManager,
 * passing their settings in a Bundle. Those that report back carry a ResultReceiverHelper built on
 * a new Handler with its own code: 16 for the word editor, 18 for memorize and 19 for the quiz.
 * The remaining branches step through host's words, reset its search field or ask for confirmation
 * in an AlertDialog.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.ActionClickListener;
import app.model.WordItem;
import app.stats.StudyStatistics;

import com.selvilia.xyword2000library.UserDataAccess;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * 0 to 7 have their own cases; any other value opens the quiz.
     */
    public final int option;
    public final WordListFragment4 host;

    public MenuClickListener(WordListFragment4 fragment, int option) {
        this.option = option;
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        StudyStatistics stats;
        WordListFragment4 fragment;
        FragmentTransaction fragmentTransaction;
        StatisticsDialogFragment dialogFragment;
        Bundle params;
        WordEditDialog2 editDialog;
        AlertDialog.Builder dialogBuilder;
        InputMethodManager imm;
        int position;
        Handler handler;

        switch (option) {
            case 0:
                stats = new StudyStatistics();
                fragment = host;
                // getCountOfUnmemorizedWordInUserDict fills stats before its four counts are
                // copied into the Bundle, so this call has to come first.
                new UserDataAccess().getCountOfUnmemorizedWordInUserDict(stats);
                fragmentTransaction = host.getParentFragmentManager().beginTransaction();
                dialogFragment = new StatisticsDialogFragment();
                params = new Bundle();
                params.putInt("iContentSource", 3);
                params.putInt("iTotalSubGroup", stats.totalSubGroups);
                params.putInt("iTotalWord", stats.totalWords);
                params.putInt("iUnMemorizedWordCount", stats.unmemorizedWordCount);
                params.putInt("iFinishedSubGroupCount", stats.finishedSubGroupCount);
                // The statistics view gets a fixed 500 by 1080 size and content source 3, the
                // value for which ActionClickListener3 loads words through UserDataAccess.
                params.putInt("viewWidth", 500);
                params.putInt("viewHeight", 1080);
                params.putString("dialogTitle", fragment.hostActivity.getString(R.string.LabelStudyStatistics));
                dialogFragment.setArguments(params);
                dialogFragment.show(fragmentTransaction, "dialog");
                return;
            case 1:
                fragmentTransaction = host.getParentFragmentManager().beginTransaction();
                editDialog = new WordEditDialog2();
                params = new Bundle();
                params.putInt("NewWord", 1);
                // new Handler() binds to the looper of the calling thread, here the UI thread
                // running onClick, so the receiver's callbacks are posted there.
                handler = new Handler();
                params.putParcelable("Receiver", new ResultReceiverHelper(this, handler, 16));
                editDialog.setArguments(params);
                editDialog.show(fragmentTransaction, "dialog");
                return;
            case 2:
                fragment = host;
                dialogBuilder = new AlertDialog.Builder(fragment.hostActivity, R.style.SmallTextDialogStyle);
                dialogBuilder.setTitle("");
                dialogBuilder.setMessage(fragment.hostActivity.getString(R.string.LabelRemoveAllFavoriteQuestion));
                // The dialog only asks; any removal is left to the ActionClickListener with code
                // 21, shared by Yes and No.
                ActionClickListener listener = new ActionClickListener(21, this);
                dialogBuilder.setPositiveButton(fragment.hostActivity.getString(R.string.LabelYes), listener);
                dialogBuilder.setNegativeButton(fragment.hostActivity.getString(R.string.LabelNo), listener);
                dialogBuilder.show();
                return;
            case 3:
                fragment = host;
                fragment.searchEditText.setText("");
                fragment.searchEditText.requestFocus();
                imm = (InputMethodManager) fragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = fragment.hostActivity.getCurrentFocus();
                // getCurrentFocus can return null, and in that case a new unattached View is
                // passed so that showSoftInput still gets a non-null view.
                if (currentFocus == null) {
                    currentFocus = new View(fragment.hostActivity);
                }
                imm.showSoftInput(currentFocus, 0);
                return;
            case 4:
                position = host.currentIndex;
                // At index 0 nothing changes. Otherwise, e.g., currentIndex 3 becomes 2 and
                // showWord(1, ...) shows the text of words[2].
                if (position > 0) {
                    WordListFragment4 fragment2 = host;
                    position--;
                    fragment2.currentIndex = position;
                    fragment2.showWord(1, ((WordItem) fragment2.words.get(position)).word);
                }
                return;
            case 5:
                host.showNextWord();
                return;
            case 6:
                position = host.viewState;
                // showList runs only when viewState is nonzero, so a click while it is 0 does
                // nothing.
                if (position != 0) {
                    fragment = host;
                    fragment.showList();
                }
                return;
            case 7:
                fragmentTransaction = host.getParentFragmentManager().beginTransaction();
                MemorizeDialog memorizeDialog = new MemorizeDialog();
                params = new Bundle();
                // Memorize and quiz both open with subgroup 0 and content source 3; only the
                // receiver code differs.
                params.putInt("iSubGroup", 0);
                params.putInt("ContentSource", 3);
                handler = new Handler();
                params.putParcelable("Receiver", new ResultReceiverHelper(this, handler, 18));
                memorizeDialog.setArguments(params);
                memorizeDialog.show(fragmentTransaction, "dialog");
                return;
            default:
                fragmentTransaction = host.getParentFragmentManager().beginTransaction();
                QuizDialogFragment quizDialog = new QuizDialogFragment();
                params = new Bundle();
                params.putInt("iSubGroup", 0);
                params.putInt("ContentSource", 3);
                handler = new Handler();
                params.putParcelable("Receiver", new ResultReceiverHelper(this, handler, 19));
                quizDialog.setArguments(params);
                quizDialog.show(fragmentTransaction, "dialog");
                return;
        }
    }
}
