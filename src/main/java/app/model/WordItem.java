/*
 * Mutable record of one word: its texts, sound and example strings, plus integer placement and
 * study fields. Its strings start empty rather than null, and copyFrom overwrites each field from
 * another instance.
 */
package app.model;

/**
 * One word of a lesson, a word list, a quiz or the user dictionary (UserWordData row).
 */
public final class WordItem {
    public int wordNumber;
    public String word = "";
    public String translation = "";
    public String wordSound = "";
    public String posList = "";
    public String phonetic = "";
    public String note = "";
    public String example = "";
    public String exampleTranslation = "";
    public String examples = "";
    public String exampleTranslations = "";
    public String soundSource = "";
    public int subGroup;
    public int position;
    public int number;
    public int courseLevel;
    public int et;
    public int groupId;
    /**
     * known, marked and memorized are plain ints with no range checks here, and copyFrom passes
     * whatever values they hold along unchanged.
     */
    public int known;
    public int marked;
    public int memorized;

    /**
     * Assigns all 21 fields one by one. String references are shared with other rather than
     * duplicated, which is harmless because String is immutable, and a null other throws
     * NullPointerException on the first read.
     */
    public void copyFrom(WordItem other) {
        this.wordNumber = other.wordNumber;
        this.word = other.word;
        this.translation = other.translation;
        this.wordSound = other.wordSound;
        this.posList = other.posList;
        this.phonetic = other.phonetic;
        this.note = other.note;
        this.example = other.example;
        this.exampleTranslation = other.exampleTranslation;
        this.examples = other.examples;
        this.exampleTranslations = other.exampleTranslations;
        this.soundSource = other.soundSource;
        this.subGroup = other.subGroup;
        this.position = other.position;
        this.number = other.number;
        this.courseLevel = other.courseLevel;
        this.et = other.et;
        this.groupId = other.groupId;
        this.known = other.known;
        this.marked = other.marked;
        this.memorized = other.memorized;
    }
}
