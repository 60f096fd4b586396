/*
 * Dispatches the playback controls of a WordExplainFragment by mode: play toggle, previous and
 * next entry, play-speed cycling, close, and two calls into the fragment's static helpers. It
 * changes the fragment's public fields and the shared WordStudyHelper state, so the music
 * service's autoPlay and the saved speed follow the on-screen buttons.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selvilia.xyword2000library.PlayMusicService;

public final class PlayerControlClickListener implements View.OnClickListener {
  public final WordExplainFragment host;
  public final int mode;

  public PlayerControlClickListener(WordExplainFragment fragment, int what) {
    this.mode = what;
    this.host = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0:
        {
          WordExplainFragment fragment = host;
          // If stopAudioIfPlaying reports that audio was playing, the click only stops playback.
          // Otherwise it flips autoPlay and swaps the button image to match.
          if (fragment.stopAudioIfPlaying()) {
            fragment.stopPlayback(true);
          } else {
            int imageId;
            if (fragment.autoPlay) {
              fragment.autoPlay = false;
              imageId = 2131231379;
            } else {
              fragment.autoPlay = true;
              imageId = 2131231370;
            }
            fragment.playToggleButton.setBackgroundResource(imageId);
            // The service's copy of autoPlay is updated only when showPhonetic is set and a
            // service exists.
            if (WordStudyHelper.showPhonetic) {
              PlayMusicService service = WordStudyHelper.musicService;
              if (service != null) {
                service.autoPlay = fragment.autoPlay;
              }
            }
          }
          break;
        }

      case 1:
        {
          WordExplainFragment fragment = host;
          // The previous button stops at index 0. The third loadEntry argument is 1 here and 2 for
          // the next button.
          if (fragment.currentIndex > 0) {
            fragment.currentIndex--;
            fragment.loadEntry(fragment.currentIndex, 0, 1);
          }
          break;
        }

      case 2:
        {
          WordExplainFragment fragment = host;
          // The next button stops at the last entry. With an empty dataList the bound is -1, so
          // nothing loads.
          if (fragment.currentIndex < (fragment.dataList.size() - 1)) {
            fragment.currentIndex++;
            fragment.loadEntry(fragment.currentIndex, 0, 2);
          }
          break;
        }

      case 3:
        {
          // change play speed
          int newValue = 2;
          switch (WordStudyHelper.playMode) {
            case 0:
              newValue = 1;
              break;
            case 1:
              newValue = 2;
              break;
            case 2:
              newValue = 3;
              break;
            case 3:
              newValue = 4;
              break;
            case 4:
              newValue = 0;
              break;
          }
          WordStudyHelper.playMode = newValue;

          // set the button image
          WordExplainFragment fragment = host;
          fragment.updateStyleIcon(newValue);

          // save settings
          FragmentActivity activity = fragment.getActivity();
          SharedPreferences settings = activity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          editor.putInt("PlaySoundSpeed", newValue);
          // apply() writes the preference in the background. WordStudyHelper.playMode already
          // holds the new value for immediate use.
          editor.apply();
          break;
        }

      case 4:
        {
          WordExplainFragment fragment = host;
          // With presentMode 0 the fragment's dialog is dismissed. Otherwise a back press is
          // simulated by sending a down key event and then an up key event to the activity.
          if (fragment.presentMode == 0) {
            fragment.getDialog().dismiss();
          } else {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            fragment.getActivity().dispatchKeyEvent(downEvent);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            fragment.getActivity().dispatchKeyEvent(upEvent);
          }
          break;
        }

      case 5:
        WordExplainFragment.onPageFinished(host);
        break;

      default:
        WordExplainFragment.startPlayback(host);
    }
  }
}
