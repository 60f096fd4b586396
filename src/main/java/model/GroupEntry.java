package model;

/**
 * One row of the dictionary order (WordDataOrder or CombinedWordDataOrder): a word and where it stands.
 */
public final class GroupEntry {
    public String word = "";
    public int wordNumber;
    public int number;
    public int courseLevel;
    public int entryType;
    public int groupId;
}
