package model;

/**
 * A phrase and its translation.
 */
public final class PhraseItem {
    public String phrase = "";
    public String translation = "";
}
