/*
 * Runnable that applies the screen's saved selectedPosition when it runs: it selects the row in
 * the ListView, marks it in the adapter, or scrolls to it, depending on the mode.
 */
package app.dictionary;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final WordListFragment screen;

    public DeferredAction(WordListFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                WordListFragment sender = screen;
                // A negative selectedPosition means nothing is selected, so modes 0 and 1 skip it;
                // the default branch passes it to scrollToWord without this check.
                if (sender.selectedPosition >= 0) {
                    sender.wordListView.setSelection(sender.selectedPosition);
                }
                break;
            case 1:
                sender = screen;
                if (sender.selectedPosition >= 0) {
                    sender.wordAdapter.setSelectedPosition(sender.selectedPosition);
                }
                break;
            default:
                sender = screen;
                WordListFragment.scrollToWord(sender, sender.selectedPosition);
                break;
        }
    }
}
