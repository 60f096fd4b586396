/*
 * One Runnable whose kind selects one of three delayed steps on a WordExplainFragment. Each branch
 * first removes the matching task from the fragment's Handler and drops that handler. Kind 0 then
 * resumes audio, kind 1 calls startPlayback, and any other kind calls onPageFinished.
 */
package app.dictionary;

import android.content.Context;
import android.media.AudioManager;

public final class DelayedCallback implements Runnable {

    public final int kind;
    public final WordExplainFragment owner;

    public DelayedCallback(WordExplainFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WordExplainFragment f = owner;
                if (f.audioHandler != null) {
                    f.audioHandler.removeCallbacks(f.hideIndicatorTask);
                    f.audioHandler = null;
                }
                if (f.volumeBoosted) {
                    AudioManager audio = (AudioManager) f.activity.getSystemService(Context.AUDIO_SERVICE);
                    int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The volume is floored at 5 and then scaled by WordStudyHelper.textScale. For
                    // example, current 3 becomes 5, and with a scale of 1.5 the stream is set to
                    // 7, because 7.5 is truncated by the int cast.
                    if (current <= 5) current = 5;
                    // savedVolume keeps the floored value from before the boost.
                    f.savedVolume = current;
                    int boosted = (int) (current * WordStudyHelper.textScale);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, boosted, 0);
                }
                // The pending task is installed as the completion listener before audio resumes.
                WordStudyHelper.setCompletionListener(f.pendingTask);
                WordStudyHelper.resumeAudio();
                return;
            }
            case 1: {
                WordExplainFragment f = owner;
                if (f.listHandler != null) {
                    f.listHandler.removeCallbacks(f.pageTurnTask);
                    f.listHandler = null;
                }
                WordExplainFragment.startPlayback(f);
                return;
            }
            default: {
                WordExplainFragment f = owner;
                if (f.extraHandler != null) {
                    f.extraHandler.removeCallbacks(f.scrollTask);
                    f.extraHandler = null;
                }
                WordExplainFragment.onPageFinished(f);
                return;
            }
        }
    }
}
