package app.dictionary;

// Runnable posted via Handler.postDelayed to sync the word list with the selected word:
// mode 0 scrolls the list to it, any other mode highlights it in the adapter.
public final class ScrollToPositionTask implements Runnable {
    public final DictionaryFragment3 owner;
    public final int mode;
    public ScrollToPositionTask(DictionaryFragment3 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public void run() {
        // Both branches read selectedIndex when the task runs, not when it is posted, and do
        // nothing while it is negative, which means no word is selected.
        switch (mode) {
            case 0: {
                DictionaryFragment3 dict = this.owner;
                int sel = dict.selectedIndex;
                if (sel >= 0) {
                    dict.wordList.setSelection(sel);
                }
                break;
            }
            default: {
                DictionaryFragment3 dict = this.owner;
                int sel = dict.selectedIndex;
                if (sel >= 0) {
                    dict.wordAdapter.setSelectedPosition(sel);
                }
                break;
            }
        }
    }
}
