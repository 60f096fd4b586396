/*
 * MediaPlayer prepared callback in which only mode 1 does anything: it starts
 * WordStudyHelper.playerStartTask after a delay. Mode 0 and every other value return without
 * acting.
 */
package app.dictionary;

import android.media.MediaPlayer;
import android.os.Handler;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * Only the value 1 has an effect; any other value makes onPrepared do nothing.
     */
    public final int mode;

    public PreparedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                // Runs WordStudyHelper.playerStartTask after WordStudyHelper.seekPosition milliseconds on
                // the calling thread's looper.
                new Handler().postDelayed(WordStudyHelper.playerStartTask, WordStudyHelper.seekPosition);
                break;
            default:
        }
    }
}
