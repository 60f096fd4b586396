package app.tasks;

import app.dictionary.DictionaryFragment;
import app.dictionary.WordsFragment;

/**
 * Delayed lookup of a word chosen in a result or history list. Kind 1 shows the word in
 * WordsFragment, kind 2 in DictionaryFragment; both add it to the lookup history, without a play
 * mode or an animation.
 */
public final class DelayedLookupTask implements Runnable {
    public final Object fragment;
    public final String word;
    public final int wordNumber;
    public final String orderText;
    public final int group;
    public final int kind;

    public DelayedLookupTask(Object fragment, String word, int wordNumber, String orderText, int group, int kind) {
        this.fragment = fragment;
        this.word = word;
        this.wordNumber = wordNumber;
        this.orderText = orderText;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((WordsFragment) this.fragment).showWord(this.word, this.wordNumber, this.orderText, true, 0, 0, this.group);
                return;
            default:
                ((DictionaryFragment) this.fragment).lookupWord(this.word, this.wordNumber, this.orderText, true, 0, 0, this.group);
                return;
        }
    }
}
