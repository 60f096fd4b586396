/*
 * Finishes the fragment's row selection after a delay, once the list may have laid out its rows;
 * both kinds do nothing while selectedRow is negative.
 */
package app.help;

/**
 * Selects the owner's current row: kind 0 scrolls the list to it, any other kind
 * marks the row's visible view as selected.
 */
public final class SelectRowRunnable implements Runnable {
    public final HelpTopicsFragment2 owner;
    public final int kind;

    public SelectRowRunnable(HelpTopicsFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int offset;
        switch (this.kind) {
            case 0: {
                int selectedRow = this.owner.selectedRow;
                if (selectedRow >= 0) {
                    this.owner.listView.setSelection(selectedRow);
                    return;
                }
                return;
            }
            default: {
                // The offset turns an adapter position into a child index: row 5 with first
                // visible position 3 and no headers gives child 2, which is marked only if the
                // list holds more than 2 children.
                if (this.owner.selectedRow >= 0 && (offset = this.owner.selectedRow - (this.owner.listView.getFirstVisiblePosition() - this.owner.listView.getHeaderViewsCount())) >= 0 && offset < this.owner.listView.getChildCount()) {
                    this.owner.listView.getChildAt(offset).setSelected(true);
                    return;
                }
                return;
            }
        }
    }
}
