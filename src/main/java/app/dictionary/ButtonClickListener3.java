package app.dictionary;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.E_2;
import androidx.fragment.app.a_2;

import app.dialog.ActionClickListener;
import app.stats.StudyStatistics;
import app.util.FragmentTransactionHelper;

import com.google.android.gms.internal.ads.JA;

/**
 * Mode 0 opens statistics, 1 adds a word, 2 confirms a deletion, 3 does nothing, 4 opens memorize,
 * and any other mode opens the quiz.
 */
public final class ButtonClickListener3 implements View.OnClickListener {
    public final DictionaryFragment3 owner;
    public final int mode;

    public ButtonClickListener3(DictionaryFragment3 owner, int mode) {
        this.mode =  mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                StudyStatistics stats = new StudyStatistics();
                JA dbController = new JA();
                dbController.i(stats);
                StatisticsDialogFragment staticticsDialogFragment = new StatisticsDialogFragment();
                E_2 fragmentManager = this.owner.v;
                a_2 ft = FragmentTransactionHelper.beginTransaction(fragmentManager, fragmentManager);

                Bundle bundle = new Bundle();
                // The statistics dialog reads the key "iContentSource", while memorize and quiz
                // use "ContentSource". Each key must match what its dialog reads.
                bundle.putInt("iContentSource", 3);
                bundle.putInt("iTotalSubGroup", stats.totalSubGroups);
                bundle.putInt("iTotalWord", stats.totalWords);
                bundle.putInt("iUnMemorizedWordCount", stats.unmemorizedWords);
                bundle.putInt("iFinishedSubGroupCount", stats.finishedSubGroups);
                // The size is fixed at 500 by 1080 whatever the screen size.
                bundle.putInt("viewWidth", 500);
                bundle.putInt("viewHeight", 1080);
                bundle.putString("dialogTitle", this.owner.activity.getString(R.string.statistics));
                staticticsDialogFragment.T(bundle);
                staticticsDialogFragment.Z(ft);
                return ;
            case 1:
                E_2 fragmentManager2 = this.owner.v;
                a_2 ft2 = FragmentTransactionHelper.beginTransaction(fragmentManager2, fragmentManager2);
                WordEditDialog2 aw = new WordEditDialog2();
                Bundle b2 = new Bundle();
                b2.putInt("NewWord", 1);
                // The codes 20, 22 and 23 tell ResultHandler which dialog replied. new Handler()
                // binds to the looper of the thread running onClick.
                b2.putParcelable("Receiver", new ResultHandler(this, new Handler(), 20));
                aw.T(b2);
                aw.Z(ft2);
                return ;
            case 2:
                AlertDialog.Builder msgBuilder = new AlertDialog.Builder(this.owner.activity);
                msgBuilder.setTitle("");
                msgBuilder.setMessage(this.owner.activity.getString(R.string.confirmdeletedeck));
                // One listener, with mode 23, serves both buttons and must tell them apart by the
                // button it receives.
                ActionClickListener actionClickListener = new ActionClickListener(23, this);
                msgBuilder.setPositiveButton(this.owner.activity.getString(R.string.okay), actionClickListener);
                msgBuilder.setNegativeButton(this.owner.activity.getString(R.string.no), actionClickListener);
                msgBuilder.show();
                return ;
            case 3:
                return;
            case 4:
                E_2 fragmentManager1 = this.owner.v;
                a_2 ft1 = FragmentTransactionHelper.beginTransaction(fragmentManager1, fragmentManager1);
                MemorizeDialog memorizeDialog = new MemorizeDialog();
                memorizeDialog.X();
                Bundle b1 = new Bundle();
                // Memorize and quiz both start from sub-group 0 with content source 3.
                b1.putInt("iSubGroup", 0);
                b1.putInt("ContentSource", 3);
                b1.putParcelable("Receiver", new ResultHandler(this, new Handler(), 22));
                memorizeDialog.T(b1);
                memorizeDialog.Z(ft1);
                return ;
            default:
                E_2 fragmentManager0 = this.owner.v;
                a_2 ft0 = FragmentTransactionHelper.beginTransaction(fragmentManager0, fragmentManager0);
                QuizDialogFragment quizFragment = new QuizDialogFragment();
                quizFragment.X();
                Bundle b0 = new Bundle();
                b0.putInt("iSubGroup", 0);
                b0.putInt("ContentSource", 3);
                b0.putParcelable("Receiver", new ResultHandler(this, new Handler(), 23));
                quizFragment.T(b0);
                quizFragment.Z(ft0);
        }
    }
}
