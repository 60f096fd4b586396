/*
 * Scroll listener that shows or hides the arrow icons at each end of a horizontal scroller, so
 * each arrow appears only when there is more content to scroll toward that side. Mode 0 casts its
 * target to WordListFragment, and any other mode casts it to WordsFragment, so the mode must match
 * the fragment type passed in.
 */
package app.dictionary;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

public final class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int mode;
    public final Fragment target;

    public ScrollVisibilityListener(int mode, Fragment target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onScrollChanged() {
        switch (mode) {
            case 0:
                WordListFragment sender = (WordListFragment)target;
                int w = sender.scrollView.getWidth();
                // A width of 0 means the view has not been laid out yet, so the arrows are left
                // unchanged.
                if (w > 0) {
                    int x = sender.scrollView.getScrollX();
                    if (x > 1) {
                        sender.btnScrollStart.setVisibility(View.VISIBLE);
                    } else {
                        sender.btnScrollStart.setVisibility(View.INVISIBLE);
                    }
                    // The end arrow shows while scrollX is below child width minus view width
                    // minus 1; for example, with a 1000-wide child in a 400-wide view, it hides
                    // once scrollX reaches 599.
                    x = sender.scrollView.getChildAt(0).getMeasuredWidth() - w - 1;
                    if (sender.scrollView.getScrollX() < x) {
                        sender.btnScrollEnd.setVisibility(View.VISIBLE);
                    } else {
                        sender.btnScrollEnd.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                WordsFragment sender2 = (WordsFragment)target;
                if (sender2.tabScrollView.getWidth() > 0) {
                    int pillScrollX = sender2.tabScrollView.getScrollX();
                    if (pillScrollX > 1) sender2.verbTabIcon.setVisibility(View.VISIBLE);
                    else sender2.verbTabIcon.setVisibility(View.INVISIBLE);
                    pillScrollX = sender2.tabScrollView.getChildAt(0).getMeasuredWidth();
                    // The same end test rearranged: scrollX minus child width plus view width plus
                    // 1 is negative exactly when scrollX is below child width minus view width
                    // minus 1.
                    pillScrollX = sender2.tabScrollView.getScrollX() - pillScrollX + sender2.tabScrollView.getWidth() + 1;
                    if (pillScrollX < 0) sender2.phraseTabIcon.setVisibility(View.VISIBLE);
                    else sender2.phraseTabIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
