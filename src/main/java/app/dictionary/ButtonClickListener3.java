/*
 * Opens one of several dialogs from a single click handler, with the branch fixed by the mode
 * given at construction. Each dialog is shown through the owner fragment's parent fragment manager
 * with the tag "dialog". Mode 0 fills a StudyStatistics from UserDataAccess and passes its counts
 * to a statistics dialog. Mode 1 opens the word editor for a new word, mode 2 asks for
 * confirmation in an AlertDialog, mode 3 does nothing, mode 4 opens the memorize dialog, and any
 * other mode opens the quiz dialog. The editor, memorize and quiz dialogs each get a
 * ResultReceiverHelper that wraps this listener, so their results come back here.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ActionClickListener;
import app.stats.StudyStatistics;

import com.selvilia.xyword2000library.UserDataAccess;

/**
 * One instance is attached per button. Several buttons can share the owner and differ only in
 * mode.
 */
public final class ButtonClickListener3 implements View.OnClickListener {
    /**
     * Supplies the parent fragment manager for showing dialogs, and the activity used for strings
     * and as the AlertDialog context.
     */
    public final DictionaryFragment3 owner;
    public final int mode;

    public ButtonClickListener3(DictionaryFragment3 owner, int mode) {
        this.mode =  mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Values outside 0 to 4 are not rejected: they reach the default branch and open the quiz
        // dialog.
        switch (this.mode) {
            case 0:
                StudyStatistics stats = new StudyStatistics();
                UserDataAccess dbController = new UserDataAccess();
                // This call fills stats in place, so it must run before the bundle reads
                // totalSubGroups, totalWords and the other counts.
                dbController.getCountOfUnmemorizedWordInUserDict(stats);
                StatisticsDialogFragment staticticsDialogFragment = new StatisticsDialogFragment();
                FragmentManager fragmentManager = this.owner.getParentFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();

                Bundle bundle = new Bundle();
                // The statistics dialog reads the content source under "iContentSource". The
                // memorize and quiz dialogs below get the same value 3 under "ContentSource".
                bundle.putInt("iContentSource", 3);
                bundle.putInt("iTotalSubGroup", stats.totalSubGroups);
                bundle.putInt("iTotalWord", stats.totalWords);
                bundle.putInt("iUnMemorizedWordCount", stats.unmemorizedWordCount);
                bundle.putInt("iFinishedSubGroupCount", stats.finishedSubGroupCount);
                // The dialog size is a fixed 500 by 1080 and does not depend on the screen.
                bundle.putInt("viewWidth", 500);
                bundle.putInt("viewHeight", 1080);
                bundle.putString("dialogTitle", this.owner.activity.getString(R.string.statistics));
                staticticsDialogFragment.setArguments(bundle);
                staticticsDialogFragment.show(ft, "dialog");
                return ;
            case 1:
                FragmentManager fragmentManager2 = this.owner.getParentFragmentManager();
                FragmentTransaction ft2 = fragmentManager2.beginTransaction();
                WordEditDialog2 aw = new WordEditDialog2();
                Bundle b2 = new Bundle();
                b2.putInt("NewWord", 1);
                // The codes 20, 22 and 23 tell ResultReceiverHelper which dialog replied. new Handler()
                // binds to the looper of the thread running onClick.
                b2.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 20));
                aw.setArguments(b2);
                aw.show(ft2, "dialog");
                return ;
            case 2:
                AlertDialog.Builder msgBuilder = new AlertDialog.Builder(this.owner.activity);
                msgBuilder.setTitle("");
                msgBuilder.setMessage(this.owner.activity.getString(R.string.confirmdeletedeck));
                // One listener built with code 23 serves both buttons, so yes and no both reach
                // it.
                ActionClickListener actionClickListener = new ActionClickListener(23, this);
                msgBuilder.setPositiveButton(this.owner.activity.getString(R.string.okay), actionClickListener);
                msgBuilder.setNegativeButton(this.owner.activity.getString(R.string.no), actionClickListener);
                msgBuilder.show();
                return ;
            // Mode 3 returns without showing anything.
            case 3:
                return;
            case 4:
                FragmentManager fragmentManager1 = this.owner.getParentFragmentManager();
                FragmentTransaction ft1 = fragmentManager1.beginTransaction();
                MemorizeDialog memorizeDialog = new MemorizeDialog();
                // Back presses and outside touches do not dismiss this dialog, so it has to close
                // itself.
                memorizeDialog.setCancelable(false);
                Bundle b1 = new Bundle();
                b1.putInt("iSubGroup", 0);
                b1.putInt("ContentSource", 3);
                b1.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 22));
                memorizeDialog.setArguments(b1);
                memorizeDialog.show(ft1, "dialog");
                return ;
            default:
                FragmentManager fragmentManager0 = this.owner.getParentFragmentManager();
                FragmentTransaction ft0 = fragmentManager0.beginTransaction();
                QuizDialogFragment quizFragment = new QuizDialogFragment();
                quizFragment.setCancelable(false);
                Bundle b0 = new Bundle();
                b0.putInt("iSubGroup", 0);
                b0.putInt("ContentSource", 3);
                b0.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 23));
                quizFragment.setArguments(b0);
                quizFragment.show(ft0, "dialog");
        }
    }
}
