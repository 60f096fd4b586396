package app.dictionary;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import app.widget.DropDownPopup;
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * One listener class serves several owners. The mode picks the branch and fixes what target must
 * be cast to, so a mode paired with the wrong target type throws ClassCastException on the first
 * scroll event.
 */
public final class ScrollDispatcher implements AbsListView.OnScrollListener {
    public final int mode;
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

    private void scrollHandlerFive(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        // Modes 0 to 4 have empty scroll handlers; only the default mode does work on scroll.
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
            case 4:
                scrollHandlerFive(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                return ;
            default:
                // In the default mode the target must be an ExpandableStickyListHeadersListView.
                // Its j listener is optional and is forwarded to only when set, before i receives
                // e's first visible position.
                ExpandableStickyListHeadersListView expandableList = (ExpandableStickyListHeadersListView)target;
                if (expandableList.j != null) {
                    expandableList.j.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int topPosition = expandableList.e.getFirstVisiblePosition();
                expandableList.i(topPosition);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (this.mode) {
            case 0:
                // Any non-idle state hides the keyboard, so both touch scrolling and flinging
                // trigger it.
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
                if (scrollState != SCROLL_STATE_IDLE) {
                    ((DictionaryFragment)target).hideKeyboard();
                }
                return ;
            case 4:
                // Mode 4 reacts only when touch scrolling starts; fling and idle states are
                // ignored.
                if (scrollState != SCROLL_STATE_TOUCH_SCROLL)
                    return ;
                DropDownPopup t = (DropDownPopup)target;
                // Both conditions must hold before the popup runnable is touched. Removing the
                // pending post before running it directly makes it run once now, not again later.
                if ((t.popup.getInputMethodMode() != PopupWindow.INPUT_METHOD_NOT_NEEDED) && (t.popup.getContentView() != null)) {
                    t.handler.removeCallbacks(t.popupRunnable);
                    t.popupRunnable.run();
                }
                return;
            default:
                ExpandableStickyListHeadersListView listView = (ExpandableStickyListHeadersListView)target;

                if (listView.j != null) {
                    listView.j.onScrollStateChanged(view, scrollState);
                }
        }
    }
}
