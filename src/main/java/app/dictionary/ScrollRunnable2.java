/*
 * Runnable, meant to be posted, that re-applies a WordGroupFragment's stored selectedIndex to its
 * list view, with kind choosing the effect. Kind 0 scrolls to the row, and kind 1 and the default
 * check it and mark it in the adapter. Kind 2 scrolls to it or to the row just above. Every branch
 * does nothing while selectedIndex is negative.
 */
package app.dictionary;

import app.adapter.SimpleItem;

public final class ScrollRunnable2 implements Runnable {

    public final int kind;
    public final WordGroupFragment owner;

    public ScrollRunnable2(WordGroupFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        WordGroupFragment f = owner;
        switch (kind) {
            case 0: {
                if (f.selectedIndex >= 0) {
                    f.listView.setSelection(f.selectedIndex);
                }
                return;
            }
            case 1: {
                if (f.selectedIndex >= 0) {
                    f.listView.setItemChecked(f.selectedIndex, true);
                    f.adapter.setSelectedPosition(f.selectedIndex);
                }
                return;
            }
            case 2: {
                if (f.selectedIndex >= 0) {
                    int sel = f.selectedIndex;
                    boolean reading = WordStudyHelper.recording;
                    int target;
                    // The scroll moves up one row when the previous row has the same id. For
                    // example, selectedIndex 4 with rows 3 and 4 both at id 2 scrolls to 3; at
                    // index 0 there is no previous row to check.
                    if (sel > 0) {
                        SimpleItem prev = f.childItems.get(sel - 1);
                        SimpleItem cur = f.childItems.get(f.selectedIndex);
                        if (prev.id == cur.id) { target = f.selectedIndex - 1; }
                        else { target = f.selectedIndex; }
                    } else { target = f.selectedIndex; }
                    f.listView.setSelection(target);
                }
                return;
            }
            // The same action as kind 1, for any kind other than 0 to 2.
            default: {
                if (f.selectedIndex >= 0) {
                    f.listView.setItemChecked(f.selectedIndex, true);
                    f.adapter.setSelectedPosition(f.selectedIndex);
                }
                return;
            }
        }
    }
}
