/*
 * Runs delayed reader work chosen by an action fixed per instance. The branches tick the elapsed
 * timer, restore word-list and grid selections, resume audio with an adjusted volume, and start
 * the next lesson or table review. Before doing their own work, the branches that resume or
 * restart cancel the matching pending callback and drop its handler reference. The timer branch
 * reposts itself, so one instance keeps ticking until its callback is removed from timerHandler.
 */
package app.dictionary;

import android.graphics.Point;
import android.media.AudioManager;

import app.adapter.SimpleItem;
import app.graphics.ReminderHelper;

/**
 * Runnable for ReaderFragment tasks selected by action. Any value above 9 reloads the dictionary
 * HTML for the current orientation.
 */
public final class TimerTickRunnable implements Runnable {

    public final ReaderFragment fragment;
    public final int action;

    public TimerTickRunnable(ReaderFragment outer, int i) {
        this.action = i;
        this.fragment = outer;
    }

    @Override
    public final void run() {
        ReaderFragment fragmentLocal = fragment;
        switch (action) {
            case 0:
                // The count is shown as minutes and two-digit seconds. For example, 125 becomes
                // "2:05". The repost 1000 ms later keeps the tick going.
                fragment.elapsedSeconds++;
                String timeText = String.format("%s %d:%02d",
                        fragment.getResources().getString(R.string.elapsed_time),
                        fragment.elapsedSeconds / 60, fragment.elapsedSeconds % 60);
                fragment.timerText.setText(timeText);
                fragment.timerHandler.postDelayed(this, 1000L);
                break;
            case 1:
                if (fragment.globalWordIndex >= 0) {
                    fragmentLocal.getClass();
                    fragmentLocal.wordListView.setSelection(fragmentLocal.globalWordIndex);
                }
                break;
            case 2:
                if (fragment.globalWordIndex >= 0) {
                    fragmentLocal.wordListView.setItemChecked(fragmentLocal.globalWordIndex, true);
                    fragmentLocal.wordAdapter.setSelectedPosition(fragmentLocal.globalWordIndex);
                }
                break;
            case 3:
                if (fragmentLocal.globalWordIndex >= 0) {
                    int scrollPos = fragmentLocal.globalWordIndex;
                    boolean limitGreyedStatus = WordStudyHelper.recording;
                    // The same-id rule as the word list: if the row above shares the id, the
                    // scroll lands one row higher so both rows show.
                    if (fragmentLocal.globalWordIndex > 0) {
                        SimpleItem prevItem = fragmentLocal.wordRows.get(fragmentLocal.globalWordIndex - 1);
                        SimpleItem currItem = fragmentLocal.wordRows.get(fragmentLocal.globalWordIndex);
                        if (prevItem.id == currItem.id) {
                            scrollPos = fragmentLocal.globalWordIndex - 1;
                        }
                    }
                    fragmentLocal.wordListView.setSelection(scrollPos);
                }
                break;
            case 4:
                if (fragmentLocal.globalWordIndex >= 0) {
                    fragmentLocal.wordListView.setItemChecked(fragmentLocal.globalWordIndex, true);
                    fragmentLocal.wordAdapter.setSelectedPosition(fragmentLocal.globalWordIndex);
                }
                break;
            case 5:
                // A negative selectedTableIndex means no grid entry is selected, so nothing is
                // restored.
                if (fragmentLocal.selectedTableIndex >= 0) {
                    fragmentLocal.tableListView.setSelection(fragmentLocal.selectedTableIndex);
                }
                break;
            case 6:
                if (fragmentLocal.selectedTableIndex >= 0) {
                    fragmentLocal.wordGridAdapter.selectedPosition = fragmentLocal.selectedTableIndex;
                    fragmentLocal.wordGridAdapter.notifyDataSetChanged();
                }
                break;
            case 7:
                // Removing the queued audioDoneRunnable and clearing the handler keeps a second
                // copy from running later.
                if (fragmentLocal.wordAudioHandler != null) {
                    fragmentLocal.wordAudioHandler.removeCallbacks(fragmentLocal.audioDoneRunnable);
                    fragmentLocal.wordAudioHandler = null;
                }
                // Stream 3 is STREAM_MUSIC. Volumes of 5 or less are saved as 5, and the stream is
                // then set to the saved value times textScale, truncated. For example, volume 8
                // with scale 0.5 gives 4, and volume 3 with scale 0.5 gives 2.
                if (fragmentLocal.volumeLowered) {
                    AudioManager audioMgr = (AudioManager) fragmentLocal.hostActivity.getSystemService("audio");
                    int volume = audioMgr.getStreamVolume(3);
                    if (volume <= 5) {
                        fragmentLocal.savedVolume = 5;
                    } else {
                        fragmentLocal.savedVolume = volume;
                    }
                    audioMgr.setStreamVolume(3, (int) (fragmentLocal.savedVolume * WordStudyHelper.textScale), 0);
                }
                // The completion listener is set before resuming, so loadRunnable runs when this
                // audio ends.
                WordStudyHelper.setCompletionListener(fragmentLocal.loadRunnable);
                WordStudyHelper.resumeAudio();
                break;
            case 8:
                // A queued completionRunnable is cancelled before playLesson, so the lesson is not
                // started twice.
                if (fragmentLocal.completionHandler != null) {
                    fragmentLocal.completionHandler.removeCallbacks(fragmentLocal.completionRunnable);
                    fragmentLocal.completionHandler = null;
                }
                fragment.playLesson();
                break;
            case 9:
                // A queued nextLessonRunnable is cancelled before the table review starts.
                if (fragment.nextWordHandler != null) {
                    fragment.nextWordHandler.removeCallbacks(fragment.nextLessonRunnable);
                    fragment.nextWordHandler = null;
                }
                fragment.startTableReview();
                break;
            default:
                Point screen = ReminderHelper.getScreenSize(fragment.hostActivity);
                // A screen wider than it is tall loads layout 2; any other shape, including a
                // square, loads 1.
                if (screen.x > screen.y) {
                    fragment.loadDictionaryHtml(2);
                } else {
                    fragment.loadDictionaryHtml(1);
                }
                break;
        }
    }
}
