package app.tasks;

import app.dictionary.DictionaryFragment3;
import app.dictionary.ReaderFragment;

/**
 * Delayed step of a word screen. Kind 10 scrolls ReaderFragment to a table, kind 11 shows a word in DictionaryFragment3.
 */
public final class DelayedPageTask implements Runnable {
    public final Object fragment;
    public final String text;
    public final int kind;

    public DelayedPageTask(Object fragment, String text, int kind, boolean unused) {
        this.fragment = fragment;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10:
                ((ReaderFragment) this.fragment).scrollToTable6(this.text);
                return;
            default:
                ((DictionaryFragment3) this.fragment).renderWordDetail(this.text);
                return;
        }
    }
}
