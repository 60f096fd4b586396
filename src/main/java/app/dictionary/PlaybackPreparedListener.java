package app.dictionary;

import android.media.MediaPlayer;
import android.os.Handler;

import com.selvilia.xyword2000library.PlayMusicService;

// Once the player is prepared, posts the service's init task after its configured delay.
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PlayMusicService service;

    public PlaybackPreparedListener(PlayMusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // seekPosition serves as the delay in milliseconds before the speed task runs on this
        // thread's looper.
        new Handler().postDelayed(service.mTask_measureLength, service.seekPosition);
    }
}
