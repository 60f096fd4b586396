/*
 * Hides the soft keyboard when a list starts to scroll, on behalf of one of four fragment types
 * held in target. The mode selects which type target is cast to. onScroll forwards to four empty
 * per-mode handlers, so scroll position alone triggers nothing. onScrollStateChanged hides the
 * keyboard for any state other than idle, both when a touch scroll begins and during a fling. A
 * mode outside 0 to 3 does nothing in either callback.
 */
package app.dictionary;

import android.widget.AbsListView;

public final class ScrollDispatcher implements AbsListView.OnScrollListener {
    public final int mode;
    /**
     * Must match the mode: WordListFragment4 for 0, DictionaryFragment3 for 1, WordsFragment for 2
     * and DictionaryFragment for 3. Any other type makes the cast throw ClassCastException.
     */
    public final Object target;

    public ScrollDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private void scrollHandlerOne(AbsListView absListView,
                                  int firstVisibleItem, int visibleItemCount,
                                  int totalItemCount) {
    }

    private void scrollHandlerTwo(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void scrollHandlerThree(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void scrollHandlerFour(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        // Modes 0 to 3 have empty scroll handlers.
        switch (this.mode) {
            case 0:
                scrollHandlerOne(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                return;
            case 1:
                scrollHandlerTwo(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                return;
            case 2:
                scrollHandlerThree(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                return;
            case 3:
                scrollHandlerFour(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                return;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (this.mode) {
            case 0:
                // SCROLL_STATE_IDLE is inherited from AbsListView.OnScrollListener. The keyboard
                // hides as soon as a scroll starts, not when it ends.
                if (scrollState != SCROLL_STATE_IDLE) {
                    WordListFragment4.hideKeyboard((WordListFragment4)target);
                }
                return ;
            case 1:
                if (scrollState != SCROLL_STATE_IDLE)
                    DictionaryFragment3.hideKeyboard((DictionaryFragment3) target);
                return ;
            case 2:
                if (scrollState != SCROLL_STATE_IDLE) {
                    WordsFragment.hideKeyboard((WordsFragment)target);
                }
                return ;
            case 3:
                // Mode 3 calls an instance method on the fragment, while the other modes call a
                // static helper that takes the fragment.
                if (scrollState != SCROLL_STATE_IDLE) {
                    ((DictionaryFragment)target).hideKeyboard();
                }
                return ;
        }
    }
}
