/*
 * Deferred step posted by WordListDialogFragment.scrollToPosition. Mode 0 scrolls the list to
 * selectedIndex. Any other mode highlights that row in the adapter, skipping a negative index or
 * one at or past the adapter's item count.
 */
package app.dictionary;

import app.adapter.ImageListAdapter;

public final class ScrollRunnable implements Runnable {
  public final WordListDialogFragment host;
  public final int mode;

  public ScrollRunnable(WordListDialogFragment fragment, int what) {
    this.mode = what;
    this.host = fragment;
  }

  @Override
  public final void run() {
    WordListDialogFragment wordListFragment = host;
    int selIndex;
    switch (mode) {
      case 0:
        selIndex = wordListFragment.selectedIndex;
        if (selIndex >= 0) {
          wordListFragment.listView.setSelection(selIndex);
        }
        break;
      default:
        selIndex = wordListFragment.selectedIndex;
        if (selIndex >= 0) {
          ImageListAdapter adapter = wordListFragment.adapter;
          if (selIndex < adapter.items.size()) {
            adapter.selectedPosition = selIndex;
            adapter.notifyDataSetChanged();
          }
        }
    }
  }
}
