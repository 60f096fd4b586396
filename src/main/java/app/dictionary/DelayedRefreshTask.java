/*
 * Runs one of three deferred updates on a TranslationFragment, picked by the type given at
 * construction. Each update reads the fragment's selectedIndex when it runs, not when the task was
 * created, so it sees any later change to the selection.
 */
package app.dictionary;

import app.adapter.ImageListAdapter2;

public final class DelayedRefreshTask implements Runnable {
    public final int type;
    public final TranslationFragment owner;

    public DelayedRefreshTask(final TranslationFragment owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Type 0 scrolls to the word, type 1 jumps the word list to it, and any other value moves
        // the adapter's highlight.
        switch (this.type) {
            case 0: {
                final TranslationFragment owner = this.owner;
                // The index goes to scrollToWord unchecked, so any range handling is left to that
                // helper.
                TranslationFragment.scrollToWord(owner, owner.selectedIndex);
                return;
            }
            case 1: {
                final TranslationFragment owner = this.owner;
                final int selectedIndex = owner.selectedIndex;
                // A negative index such as -1 means no selection, so the list is left where it is.
                if (selectedIndex >= 0) {
                    owner.wordList.setSelection(selectedIndex);
                }
                return;
            }
            default: {
                final TranslationFragment owner = this.owner;
                final int selectedIndex = owner.selectedIndex;
                if (selectedIndex >= 0) {
                    final ImageListAdapter2 wordAdapter = owner.wordAdapter;
                    wordAdapter.selectedPosition = selectedIndex;
                    // Setting selectedPosition alone redraws nothing; notifyDataSetChanged makes
                    // the rows rebind with the new value.
                    wordAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
