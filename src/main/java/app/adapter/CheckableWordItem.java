package app.adapter;

/**
 * Holds a word and its translation, plus integer checked and status flags.
 */
public final class CheckableWordItem {
    public String word, translation;
    public int checked, status;
}
