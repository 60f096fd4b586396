/*
 * Runs one playback step of a PlayMusicService, chosen by the mode fixed at construction. Mode 0
 * turns WordStudyHelper.playMode into a speed for the current player. Mode 1 cancels any pending
 * next-item callback, optionally raises the music volume, sets the completion listener and starts
 * the player. Any other mode stops playback. When currentIndex is negative, it also restarts from
 * the first playlist entry and schedules the next-item task. All steps read and write the
 * service's fields directly, sharing its handler and player with its other tasks.
 */
package app.dictionary;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.selvilia.xyword2000library.PlayMusicService;

// Playback steps of PlayMusicService selected by mode:
// 0 applies the playback speed, 1 starts the prepared player, others restart the playlist.
public final class MusicTask implements Runnable {
    public final PlayMusicService service;
    @Override
    public void run() {
        switch (mode) {
            case 0: {
                boolean v = WordStudyHelper.recording;
                float speed;
                int playMode = WordStudyHelper.playMode;
                // For example, playMode 3 gives 0.7× speed; unknown values play at 1.0×.
                switch (playMode) {
                    case 2:
                        speed = 0.85f; break;
                    case 3:
                        speed = 0.7f; break;
                    case 1:
                        speed = 1.0f; break;
                    case 4:
                        speed = 0.5f; break;
                    case 0:
                        speed = 1.2f; break;
                    default:
                        speed = 1.0f;
                }
                try {
                    MediaPlayer mp = service.mediaPlayer;
                    if (mp != null) {
                        // Any exception from reading or setting the params is swallowed, leaving
                        // the speed unchanged.
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                    }
                } catch (Exception e) { }
                break;
            }
            case 1: {
                if (service.mHandler != null) {
                    // Cancels a pending next-item callback and drops the handler, so the start
                    // below cannot overlap a scheduled jump.
                    service.mHandler.removeCallbacks(service.mTask_playNext);
                    service.mHandler = null;
                }
                if (service.mediaPlayer != null) {
                    if (service.volumeBoosted) {
                        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Keep at least volume 5 as the base for scaling
                        if (currentVol <= 5) {
                            // Example: at volume 3, savedVolume becomes 5, and with textScale 1.5
                            // the stream is set to (int) 7.5 = 7. At volume 8, it is set to (int)
                            // 12.0 = 12.
                            service.savedVolume = 5;
                        } else {
                            service.savedVolume = currentVol;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (int) (WordStudyHelper.textScale * service.savedVolume), 0);
                    }
                    // Attached before start() so that the end of this clip reaches the service's
                    // dispatcher.
                    service.mediaPlayer.setOnCompletionListener(service.completionDispatcher);
                    service.mediaPlayer.start();
                }
                break;
            }
            default: {
                if (service.currentIndex >= 0) {
                    service.stopPlayback();
                } else {
                    service.stopPlayback();
                    // The restart path needs a non-empty playlist, since it reads entry 0
                    // directly.
                    service.currentIndex = 0;
                    // Each playlist entry holds fields separated by ";;", and field 0 is the word
                    // whose audio is prepared.
                    String[] line = app.graphics.ReminderHelper.splitString(
                        service.playlist.get(service.currentIndex), ";;");
                    String word = line[0];
                    long fade = 500;
                    service.prepareWordAudio(word, fade);
                    if (line.length > 1) {
                        String example = line[1];
                    }
                    if (service.mHandler != null) {
                        // Any earlier callback is removed first, so at most one next-item task
                        // stays pending on the handler.
                        service.mHandler.removeCallbacks(service.mTask_playNext);
                        service.mHandler = null;
                    }
                    // playMode 1 waits the 500 ms fade; every other mode waits 700 ms.
                    long delay = (WordStudyHelper.playMode != 1) ? 700 : fade;
                    service.mHandler = new Handler();
                    service.mHandler.postDelayed(service.mTask_playNext, delay);
                }
                break;
            }
        }
    }

    public final int mode;
    public MusicTask(PlayMusicService service, int mode) {
        this.mode = mode;
        this.service = service;
    }
}
