package app.sort;

import java.util.Comparator;

import app.model.WordEntry;

/**
 * Sort orders of a word list: mode 1 by word number, mode 2 by the word text, ignoring case.
 */
public final class WordComparator implements Comparator<WordEntry> {
    public final int mode;

    public WordComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(WordEntry a, WordEntry b) {
        switch (this.mode) {
            case 1:
                return Integer.compare(a.wordNumber, b.wordNumber);
            default:
                return a.word.compareToIgnoreCase(b.word);
        }
    }
}
