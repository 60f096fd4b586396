/*
 * Runs deferred steps of the dictionary reader, with the constructor's mode choosing the step. The
 * steps are: restoring web-view scroll positions, resuming audio at a saved volume, clearing a
 * pending handler before calling into the fragment, resetting the query flag, and moving or
 * highlighting a list row. Scroll restores happen once, since the saved offset is zeroed before it
 * is applied. Each clearing step removes the queued runnable and nulls its handler, so a later
 * post starts fresh.
 */
package app.dictionary;

import android.content.Context;
import android.media.AudioManager;

public final class ReaderRunnable implements Runnable {
    public final int mode;
    public final DictionaryFragment reader;
    
    public ReaderRunnable(DictionaryFragment reader, int mode) {
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void run() {
        switch(mode) {

            // Restore the saved scroll position of the verb form page.
            case 0:
                int verbScroll = reader.lastVerbScroll;
                // Only positive offsets are restored; 0 means nothing was saved. An offset of 340
                // loads window.scrollTo(0.0, 340.0). Zeroing lastVerbScroll first keeps a second
                // run from scrolling again.
                if (verbScroll > 0) {
                    String scrollPosition = String.format("javascript:window.scrollTo(0.0, %d.0);", verbScroll);
                    reader.lastVerbScroll = 0;
                    reader.verbFormWebView.loadUrl(scrollPosition);
                }
                break;

            // Restore the saved scroll position of the phrase table page.
            case 1:
                int phraseScroll = reader.lastPhraseScroll;
                // Same one-shot restore for the phrase table view, using lastPhraseScroll.
                if (phraseScroll > 0) {
                    String scrollPosition = String.format("javascript:window.scrollTo(0.0, %d.0);", phraseScroll);
                    reader.lastPhraseScroll = 0;
                    reader.phraseTableWebView.loadUrl(scrollPosition);
                }
                break;
                
            case 2:
                // The pending scroll callback is removed and its handler dropped before audio
                // resumes.
                if (reader.scrollHandler != null) {
                    reader.scrollHandler.removeCallbacks(reader.scrollRunnable);
                    reader.scrollHandler = null;
                }
                if (reader.isAudioLoaded) {
                    AudioManager audio = (AudioManager)reader.hostActivity.getSystemService(Context.AUDIO_SERVICE);
                    int audioSaveVolume = audio.getStreamVolume(3);
                    // The current volume is floored at 5: a level of 3 is saved as 5, and a level
                    // of 9 as 9. The level set is savedVolume times textScale, truncated; for
                    // example, 9 × 0.8 gives 7.
                    if(audioSaveVolume <= 5) {
                        reader.savedVolume = 5;
                    } else {
                        reader.savedVolume = audioSaveVolume;
                    }
                    audio.setStreamVolume(3, (int)(reader.savedVolume * WordStudyHelper.textScale), 0);
                }
                // The completion listener is attached before resumeAudio.
                WordStudyHelper.setCompletionListener(reader.scrollListener);
                WordStudyHelper.resumeAudio();
                break;
                
            case 3:
                // The pending indicator callback is cleared before playOrShowNext runs.
                if(reader.indicatorHandler != null) {
                    reader.indicatorHandler.removeCallbacks(reader.indicatorRunnable);
                    reader.indicatorHandler = null;
                }
                DictionaryFragment.playOrShowNext(reader);
                break;
                
            case 4:
                // The pending hide callback is cleared before finishPageLoad runs.
                if(reader.hideHandler != null) {
                    reader.hideHandler.removeCallbacks(reader.hideRunnable);
                    reader.hideHandler = null;
                }
                DictionaryFragment.finishPageLoad(reader);
                break;
                
            case 5:
                reader.hasQuery = false;
                break;
                
            case 6:
                int position = reader.scrollTargetIndex;
                // A negative scrollTargetIndex means there is no target, so the list is left where
                // it is.
                if (position >= 0) {
                	reader.resultList.setSelection(position);
                }
                break;
                
            // Highlight the target row in whichever adapter is active.
            default:
                int selected = reader.scrollTargetIndex;
                if (selected >= 0) {
                	// wordAdapter takes priority. translationAdapter is used only when wordAdapter
                	// is null, so it must be non-null then.
                	if(reader.wordAdapter != null) {
                		reader.wordAdapter.selectedPosition = selected;
                		reader.wordAdapter.notifyDataSetChanged();
                	} else {
                		reader.translationAdapter.setSelectedPosition(selected);
                	}
                }
                break;
        }
    }
}
