/*
 * Runnable that DictionaryFragment2 posts to run one deferred job, chosen by mode. The jobs are a
 * one-second study timer, scrolling to or highlighting the row at selectedIndex, resuming audio,
 * starting playback, showing or hiding two buttons by screen width before reloading the page, and
 * starting table playback. Mode 3 and the default branch first remove their pending runnable from
 * the matching handler and null that handler, so that runnable no longer fires from it once the
 * new work has started.
 */
package app.dictionary;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import app.graphics.ReminderHelper;

public final class DelayedAction implements Runnable {
  public final DictionaryFragment2 host;
  public final int mode;

  public DelayedAction(DictionaryFragment2 fragment, int what) {
    this.mode = what;
    this.host = fragment;
  }

  @Override
  public final void run() {
    String display;
    switch (mode) {
      case 0:
        {
          DictionaryFragment2 fragment = host;
          // The counter is in seconds and is shown as minutes and zero-padded seconds after the
          // label, so 75 gives "1:15".
          fragment.elapsedSeconds++;
          display =
              String.format(
                  "%s %d:%02d",
                  fragment.getResources().getString(2131820781),
                  fragment.elapsedSeconds / 60,
                  fragment.elapsedSeconds % 60);
          fragment.timerView.setText(display);

          // Reposting itself makes this step run about once a second for as long as it stays
          // queued on timerHandler.
          fragment.timerHandler.postDelayed(this, 1000);
          break;
        }

      case 1:
        {
          DictionaryFragment2 wordListFragment = host;
          int selIndex = wordListFragment.selectedIndex;
          // A negative selectedIndex means no row is selected, so the list is not scrolled.
          if (selIndex >= 0) {
            wordListFragment.wordListView.setSelection(selIndex);
          }
          break;
        }

      case 2:
        {
          DictionaryFragment2 wordListFragment = host;
          int selIndex = wordListFragment.selectedIndex;
          if (selIndex >= 0) {
            wordListFragment.wordListAdapter.setSelectedPosition(selIndex);
          }
          break;
        }
      case 3:
        {
          DictionaryFragment2 fragment = host;
          Handler handler = fragment.playHandler;
          if (handler != null) {
            handler.removeCallbacks(fragment.playRunnable);
            fragment.playHandler = null;
          }
          DictionaryFragment2.raiseVolume(fragment);

          WordStudyHelper.setCompletionListener(fragment.highlightRunnable);
          WordStudyHelper.resumeAudio();
          break;
        }

      case 4:
        host.startPlayback();
        break;

      case 5:
        {
          DictionaryFragment2 wf = host;
          Point di = ReminderHelper.getScreenSize(wf.mActivity);
          // Screens at least 700 wide show the repeat and timer buttons. Narrower ones hide them
          // with GONE, so the buttons also take no space.
          if (di.x >= 700) {
            wf.repeatButton.setVisibility(View.VISIBLE);
            wf.timerButton.setVisibility(View.VISIBLE);
          } else {
            wf.repeatButton.setVisibility(View.GONE);
            wf.timerButton.setVisibility(View.GONE);
          }
          if (di.x > di.y) {
            wf.loadPage();
          } else {
            wf.loadPage();
          }
          break;
        }

      default:
        {
          DictionaryFragment2 fragment = host;
          Handler handler = fragment.nextHandler;
          if (handler != null) {
            handler.removeCallbacks(fragment.nextRunnable);
            fragment.nextHandler = null;
          }
          fragment.startTablePlayback();
        }
    }
  }
}
