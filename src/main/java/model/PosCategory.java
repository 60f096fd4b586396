package model;

/**
 * How many words a part-of-speech table (WordWithPOS<posId>) holds.
 */
public final class PosCategory {
    public int posId;
    public int wordCount;
}
