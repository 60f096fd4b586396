/*
 * Restores the word list fragment's position once it runs: action 0 scrolls to selectedRow, and
 * any other action checks that row and highlights it in the adapter. Both branches do nothing
 * while selectedRow is negative.
 */
package app.dictionary;

import app.adapter.SimpleItem;

public final class ListScrollRunnable implements Runnable {

    public final WordListFragment3 fragment;
    public final int action;

    public ListScrollRunnable(WordListFragment3 fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        WordListFragment3 fragmentLocal = fragment;
        switch (action) {
            case 0 -> {
                if (fragmentLocal.selectedRow >= 0) {
                    int scrollPos = fragmentLocal.selectedRow;
                    boolean limitGreyedStatus = WordStudyHelper.recording;
                    // When the row above has the same id as the selected row, the scroll starts
                    // one row higher so both rows show. For example, with selectedRow 5 and rows 4
                    // and 5 sharing an id, the list scrolls to 4.
                    if (fragmentLocal.selectedRow > 0) {
                        SimpleItem prevItem = fragmentLocal.childRows.get(fragmentLocal.selectedRow - 1);
                        SimpleItem currItem = fragmentLocal.childRows.get(fragmentLocal.selectedRow);
                        if (prevItem.id == currItem.id) {
                            scrollPos = fragmentLocal.selectedRow - 1;
                        }
                    }
                    fragmentLocal.listView.setSelection(scrollPos);
                }
            }
            default -> {
                if (fragmentLocal.selectedRow >= 0) {
                    boolean limitGreyedStatus = WordStudyHelper.recording;
                    fragmentLocal.listView.setItemChecked(fragmentLocal.selectedRow, true);
                    fragmentLocal.adapter.setSelectedPosition(fragmentLocal.selectedRow);
                }
            }
        }
    }
}
