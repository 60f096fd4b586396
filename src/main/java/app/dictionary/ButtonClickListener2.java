/*
 * Carries out the reader screen's button actions by reading and writing fields on a shared
 * ReaderFragment and static state in WordStudyHelper. Most branches first stop playback, then
 * either change audio and button state directly or open a dialog fragment under the tag "dialog".
 * Dialogs that send a result back get a ResultReceiverHelper built with this listener, a new
 * Handler and a numeric tag. Confirmation dialogs send their positive button to an
 * ActionClickListener built with this listener, so the follow-up work happens there.
 */
package app.dictionary;

import app.util.UiUtils;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.dialog.ActionClickListener;
import app.listener.NoOpDialogListener;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.stats.StudyStatistics;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;

/**
 * One listener serves many ReaderFragment buttons. The action index set at construction picks the
 * branch, and any value outside 0 to 12 falls to the default confirmation dialog.
 */
public final class ButtonClickListener2 implements View.OnClickListener {

    /**
     * The reader whose views, handlers and flags each branch reads and changes.
     */
    public final ReaderFragment fragment;
    /**
     * Fixed at construction, so a given instance always runs the same branch.
     */
    public final int action;

    public ButtonClickListener2(ReaderFragment outer, int i) {
        this.action = i;
        this.fragment = outer;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fragment.stopPlayback(true);
                // The share-deck confirmation text is a format string whose argument is the
                // unmemorized-quiz label.
                String msg7b = String.format(
                        fragment.hostActivity.getString(R.string.confirmation_share_deck_desc),
                        fragment.getActivity().getString(R.string.quiz_unmemorized));
                AlertDialog.Builder b7b = new AlertDialog.Builder(fragment.getActivity(), R.style.NumberPickerTheme);
                b7b.setMessage(msg7b);
                // Yes goes to ActionClickListener tag 18 with this listener; dismiss only closes
                // the dialog.
                b7b.setPositiveButton(fragment.hostActivity.getString(R.string.yes), new ActionClickListener(18, this));
                b7b.setNegativeButton(fragment.hostActivity.getString(R.string.dismiss), new NoOpDialogListener(19));
                b7b.show();
                break;
            case 1:
                // The play button works as a toggle: while the fragment is busy a click stops
                // playback, and otherwise it starts the word audio.
                if (ReaderFragment.isBusy(fragment)) {
                    fragment.stopPlayback(true);
                } else {
                    // The pause, timer and repeat buttons are turned off while the word audio
                    // starts.
                    fragment.pauseButton.setEnabled(false);
                    fragment.timerButton.setEnabled(false);
                    fragment.repeatButton.setEnabled(false);
                    WordStudyHelper.playAudio("word_audio_file.mp3", true, 0L);
                    // Any audioDoneRunnable still queued on an older handler is removed before a
                    // new handler is made. This leaves at most one pending callback, which runs
                    // 500 ms after playAudio.
                    if (fragment.wordAudioHandler != null) {
                        fragment.wordAudioHandler.removeCallbacks(fragment.audioDoneRunnable);
                        fragment.wordAudioHandler = null;
                    }
                    fragment.wordAudioHandler = new Handler();
                    fragment.wordAudioHandler.postDelayed(fragment.audioDoneRunnable, 500L);
                    // While the audio plays, the play button shows the pause icon.
                    UiUtils.setButtonIcon(fragment.hostActivity,
                            R.drawable.study_pause, fragment.playButton);
                }
                break;
            case 2:
                fragment.playLesson();
                break;
            case 3:
                fragment.startTableReview();
                break;
            case 4:
                // A result of 0 is PERMISSION_GRANTED, so the timer starts only when microphone
                // access is already held.
                if (ContextCompat.checkSelfPermission(fragment.hostActivity, "android.permission.RECORD_AUDIO") != 0) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.hostActivity, "android.permission.RECORD_AUDIO")) {
                        // This dialog cannot be cancelled, so it closes only through its buttons.
                        // Yes goes to ActionClickListener tag 19.
                        new AlertDialog.Builder(fragment.hostActivity, R.style.NumberPickerTheme)
                                .setMessage(fragment.getString(R.string.permission_microphone_rationale))
                                .setPositiveButton(R.string.yes,
                                        new ActionClickListener(19, this))
                                .setNegativeButton(R.string.dismiss,
                                        new NoOpDialogListener(20))
                                .setCancelable(false).create().show();
                    } else {
                        // Request code 222 identifies this request when the fragment's permission
                        // result comes back.
                        fragment.requestPermissions(
                                new String[]{"android.permission.RECORD_AUDIO"}, 222);
                    }
                } else {
                    fragment.startTimer();
                }
                break;
            case 5:
                // Resetting currentPlayIndex to -1 comes before any audio call in this branch.
                fragment.currentPlayIndex = -1;
                // If any audio is playing, the click only stops it. Otherwise the recorded file is
                // tried, and a false result from playAudio shows the not-found toast.
                if (WordStudyHelper.isAudioPlaying()) {
                    fragment.stopPlayback(true);
                } else if (WordStudyHelper.playAudio("recorded_word_file.caf", false, 0L)) {
                    // loadRunnable is set as the completion listener before resumeAudio, so it
                    // runs when the recording ends. Until then the other three buttons stay off
                    // and repeat shows the play icon.
                    fragment.volumeLowered = false;
                    WordStudyHelper.setCompletionListener(fragment.loadRunnable);
                    WordStudyHelper.resumeAudio();
                    fragment.playButton.setEnabled(false);
                    fragment.timerButton.setEnabled(false);
                    fragment.pauseButton.setEnabled(false);
                    UiUtils.setButtonIcon(fragment.hostActivity,
                            R.drawable.study_play, fragment.repeatButton);
                } else {
                    Toast.makeText(fragment.hostActivity,
                            fragment.getResources().getString(R.string.recorded_word_file_not_found),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                fragment.stopPlayback(true);
                androidx.fragment.app.FragmentTransaction fm = fragment.getParentFragmentManager().beginTransaction();
                MemorizeDialog mDiag = new MemorizeDialog();
                // A non-cancellable dialog cannot be dismissed by back or by a touch outside it.
                mDiag.setCancelable(false);
                Bundle args = new Bundle();
                // The dialog gets the current lesson id, and its result comes back through a
                // ResultReceiverHelper tagged 12. The quiz uses 13 and settings use 15.
                args.putInt("iSubGroup", fragment.currentLessonId);
                // The quiz branch passes the same lesson id and ContentSource 1, so both dialogs
                // work on the same lesson.
                args.putInt("ContentSource", 1);
                args.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 12));
                mDiag.setArguments(args);
                mDiag.show(fm, "dialog");
                break;
            case 7:
                fragment.stopPlayback(true);
                boolean limitGreyedStatus = WordStudyHelper.recording;
                androidx.fragment.app.FragmentTransaction fm2 = fragment.getParentFragmentManager().beginTransaction();
                QuizDialogFragment quizDiag = new QuizDialogFragment();
                quizDiag.setCancelable(false);
                Bundle qArgs = new Bundle();
                qArgs.putInt("iSubGroup", fragment.currentLessonId);
                qArgs.putInt("ContentSource", 1);
                qArgs.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 13));
                quizDiag.setArguments(qArgs);
                quizDiag.show(fm2, "dialog");
                break;
            case 8:
                fragment.toggleTranslation();
                break;
            case 9:
                // The flag is flipped and the shuffle button's icon follows it: study_repeat_on
                // when set, study_repeat when cleared.
                if (fragment.isShuffle) {
                    fragment.isShuffle = false;
                    UiUtils.setButtonIcon(fragment.hostActivity,
                            R.drawable.study_repeat, fragment.shuffleButton);
                } else {
                    fragment.isShuffle = true;
                    UiUtils.setButtonIcon(fragment.hostActivity,
                            R.drawable.study_repeat_on, fragment.shuffleButton);
                }
                // The new value reaches the music service's autoPlay only when showPhonetic is set
                // and a service exists. Otherwise only the fragment field changes.
                if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
                    WordStudyHelper.musicService.autoPlay = fragment.isShuffle;
                }
                break;
            case 10:
                // The word list opens only in portrait, where the list panel is hidden. Otherwise the click does
                // nothing.
                if (!WordStudyHelper.isLandscape) {
                    androidx.fragment.app.FragmentTransaction wordListFm = fragment.getParentFragmentManager().beginTransaction();
                    // Any fragment already under the tag "dialog" is removed in the same transaction
                    // before the new list is added.
                    androidx.fragment.app.Fragment prevWordList = fragment.getParentFragmentManager().findFragmentByTag("dialog");
                    if (prevWordList != null) wordListFm.remove(prevWordList);
                    wordListFm.addToBackStack(null);
                    // globalWordIndex goes in as SelectedRow, so the list opens on the word the
                    // reader is showing. For example, index 7 becomes SelectedRow 7.
                    int selectedRow = fragment.globalWordIndex;
                    MainHandler lessonListener = fragment.lessonListener;
                    WordListFragment3 wordListFragment = new WordListFragment3();
                    Bundle wlArgs = new Bundle();
                    wlArgs.putInt("iMode", 2);
                    wlArgs.putInt("SelectedRow", selectedRow);
                    wordListFragment.setArguments(wlArgs);
                    // lessonListener is handed to the list as a field and not as a Bundle
                    // argument.
                    wordListFragment.lessonListener = lessonListener;
                    // fragmentHost keeps a reference to the list that was just shown.
                    fragment.fragmentHost = wordListFragment;
                    wordListFragment.show(wordListFm, "dialog");
                }
                break;
            case 11:
                // selectedIndex, zoomLevel and showSubGroup are copied into the fragment before
                // settings opens. The values from before the change stay available when the tag 15
                // result returns.
                fragment.pendingTaskCount = WordStudyHelper.selectedIndex;
                fragment.pendingTaskIndex = WordStudyHelper.zoomLevel;
                fragment.extraFlag = WordStudyHelper.showSubGroup;
                androidx.fragment.app.FragmentTransaction settingsFm = fragment.getParentFragmentManager().beginTransaction();
                SettingsDialog settingsDiag = new SettingsDialog();
                Bundle sArgs = new Bundle();
                sArgs.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 15));
                settingsDiag.setArguments(sArgs);
                settingsDiag.show(settingsFm, "dialog");
                break;
            case 12:
                // One StatisticsStatistics object is filled by both WordRepository and
                // UserDataAccess before its four counts are copied into the bundle. The fixed 500
                // by 1080 size and content source 4 match the word list's statistics button.
                StudyStatistics btnStats = new StudyStatistics();
                new WordRepository(fragment.getActivity(), WordStudyHelper.imagePath).countWords(btnStats);
                new UserDataAccess().getCountOfUnmemorizedWordAndFinishedSubGroup(btnStats);
                androidx.fragment.app.FragmentTransaction statFm = fragment.getParentFragmentManager().beginTransaction();
                StatisticsDialogFragment statDiag = new StatisticsDialogFragment();
                Bundle statArgs = new Bundle();
                statArgs.putInt("iContentSource", 4);
                statArgs.putInt("iTotalSubGroup", btnStats.totalSubGroups);
                statArgs.putInt("iTotalWord", btnStats.totalWords);
                statArgs.putInt("iUnMemorizedWordCount", btnStats.unmemorizedWordCount);
                statArgs.putInt("iFinishedSubGroupCount", btnStats.finishedSubGroupCount);
                statArgs.putInt("viewWidth", 500);
                statArgs.putInt("viewHeight", 1080);
                statArgs.putString("dialogTitle", fragment.getActivity().getString(R.string.word_statistics));
                statDiag.setArguments(statArgs);
                statDiag.show(statFm, "dialog");
                break;
            default:
                fragment.stopPlayback(true);
                String msg23c = String.format(
                        fragment.hostActivity.getString(R.string.confirmation_share_deck_first_desc),
                        fragment.getActivity().getString(R.string.quiz_unmemorized));
                AlertDialog.Builder b23c = new AlertDialog.Builder(fragment.getActivity(), R.style.NumberPickerTheme);
                b23c.setMessage(msg23c);
                // Yes goes to ActionClickListener tag 20; the negative button's listener takes no
                // action.
                b23c.setPositiveButton(fragment.hostActivity.getString(R.string.yes), new ActionClickListener(20, this));
                b23c.setNegativeButton(fragment.hostActivity.getString(R.string.dismiss), new NoOpDialogListener(23));
                b23c.show();
                break;
        }
    }
}
