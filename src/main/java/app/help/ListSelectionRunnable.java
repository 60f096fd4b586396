/*
 * Runs the delayed list-selection steps that HelpTopicsFragment posts while its list is not ready.
 * Mode 0 scrolls topicList to the selected row, and any other mode marks that row's visible child
 * as selected. Both modes do nothing when selectedTopic is negative.
 */
package app.help;

public final class ListSelectionRunnable implements Runnable {
    public final int mode;
    public final HelpTopicsFragment owner;

    public ListSelectionRunnable(HelpTopicsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                HelpTopicsFragment owner = this.owner;
                int selectedTopic = owner.selectedTopic;
                if (selectedTopic >= 0) {
                    owner.topicList.setSelection(selectedTopic);
                }
                break;
            default:
                HelpTopicsFragment owner2 = this.owner;
                if (owner2.selectedTopic >= 0) {
                    // Turns the adapter position into a child index: with first visible 2 and no
                    // headers, topic 4 is child 2. A result outside the children (row scrolled
                    // away) is ignored.
                    int headerViewsCount = owner2.topicList.getFirstVisiblePosition() - owner2.topicList.getHeaderViewsCount();
                    int selectedTopic2 = owner2.selectedTopic - headerViewsCount;
                    if (selectedTopic2 >= 0 && selectedTopic2 < owner2.topicList.getChildCount()) {
                        owner2.topicList.getChildAt(selectedTopic2).setSelected(true);
                    }
                }
                break;
        }
    }
}
