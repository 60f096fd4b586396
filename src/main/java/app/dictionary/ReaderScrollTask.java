/*
 * Runs one of several deferred actions on a WordsFragment, with the mode fixed at construction.
 * Each scroll mode reads a saved position, resets it to zero and injects a JavaScript scrollTo
 * into its WebView, so a saved scroll is applied at most once. The audio mode cancels any queued
 * playback callback and may raise the music stream volume. It then registers the fragment's
 * completion handler and resumes audio. Modes 3 and 4 each drop their own handler before calling a
 * static WordsFragment helper.
 */
package app.dictionary;

import android.media.AudioManager;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Mode 0 and mode 1 restore the saved scroll of the verb and phrase views. Mode 2 starts audio,
 * modes 3 and 4 cancel pending callbacks, and any other mode clears fromHistory.
 */
public final class ReaderScrollTask implements Runnable {

    public final int mode;
    public final WordsFragment reader;

    public ReaderScrollTask(WordsFragment reader, int mode) {
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void run() {

        String script;
        WebView webView;

        // Every case reads and writes fields of reader directly, so the task has to run on the
        // thread that owns those views and handlers.
        switch (this.mode) {

            case 0: {

                webView = reader.verbWebView;
                int position = reader.verbScrollPosition;

                // Only a positive position is applied. Zero means nothing is saved, and no script
                // runs. For a position of 240 the script is javascript:window.scrollTo(0.0,
                // 240.0);.
                if (position > 0) {

                    String template = "javascript:window.scrollTo(0.0, %d.0);";
                    Object[] formatArgs = new Object[]{Integer.valueOf(position)};

                    script = String.format(template, formatArgs);
                    // The position is reset before the load, so a later run of this task does not
                    // scroll to the same spot again.
                    reader.verbScrollPosition = 0;

                    webView.loadUrl(script);
                }

                return;
            }

            case 1: {

                webView = reader.phraseWebView;
                int position = reader.phraseScrollPosition;

                if (position > 0) {

                    String template = "javascript:window.scrollTo(0.0, %d.0);";
                    Object[] formatArgs = new Object[]{Integer.valueOf(position)};

                    script = String.format(template, formatArgs);
                    // Clearing the field here gives the phrase view the same one-shot behaviour as
                    // the verb view.
                    reader.phraseScrollPosition = 0;

                    webView.loadUrl(script);
                }

                return;
            }

            case 2: {

                // A playback callback still in the queue is removed and the handler dropped, so it
                // cannot fire after audio resumes.
                if (reader.audioHandler != null) {
                    reader.audioHandler.removeCallbacks(reader.playbackTask);
                    reader.audioHandler = null;
                }

                if (reader.hasAudioVariant) {

                    String serviceName = "audio";
                    AudioManager audioManager = (AudioManager) reader.hostActivity.getSystemService(serviceName);

                    reader.volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    // Volumes of 5 or below are raised to 5 before scaling. With a current volume
                    // of 3 and a textScale of 1.5, volumeLevel becomes 5 and the stream is set to
                    // 7, because the int cast truncates 7.5.
                    if (reader.volumeLevel <= 5) {
                        reader.volumeLevel = 5;
                    }

                    // A flags value of 0 sets the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (reader.volumeLevel * WordStudyHelper.textScale), 0);
                }

                // The completion listener is registered first, so it is already in place when
                // resumeAudio starts.
                WordStudyHelper.setCompletionListener(reader.completionHandler);
                WordStudyHelper.resumeAudio();

                return;
            }

            case 3: {

                Handler handler = reader.highlightHandler;

                if (handler != null) {

                    Runnable highlightRunnable = reader.highlightTask;

                    handler.removeCallbacks(highlightRunnable);
                    reader.highlightHandler = null;
                }

                WordsFragment.playHighlightedTables(reader);

                return;
            }

            case 4: {

                Handler handler = reader.ttsHandler;

                // The field is tested while the local copy is used. Both refer to the same handler
                // at this point.
                if (reader.ttsHandler != null) {

                    Runnable ttsRunnable = reader.ttsTask;

                    handler.removeCallbacks(ttsRunnable);
                    reader.ttsHandler = null;
                }

                WordsFragment.resetPlayback(reader);


                return;
            }

            default: {
                reader.fromHistory = false;
            }
        }
    }
}
