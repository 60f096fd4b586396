/*
 * A plain holder that other code fills field by field. Every String field starts as an empty
 * string, not null. Only five values have getters; the rest are read and written as public fields.
 */
package model;

/**
 * The word entry a lookup screen shows (WordData row with its lesson title), plus the screen's own marks.
 */
public final class LookupState {
    public int status;
    public int wordNumber;
    public int number;
    public int et;
    public int level;
    public int subGroup;
    public String word = "";
    public String translation = "";
    public String phonetic = "";
    public String picture = "";
    public String wordSound = "";
    public String tense = "";
    public String plural = "";
    public String phrase = "";
    public String idiom = "";
    public String proverb = "";
    public String derivative = "";
    public String synonym = "";
    public String antonym = "";
    public String comparison = "";
    public String others = "";
    public String briefTranslation = "";
    public String subGroupTitle = "";
    public String tableData = "";
    public String note = "";
    public String rootAnalysis = "";
    public String searchWord = "";
    public String searchText = "";
    public int lookupSource;
    public int memorized;
    public int favorite;
    public int marked;
    public int entryType;
    public int hasExamples;
    public int detailCount;

    public String getWord() {
        return this.word;
    }

    public int getWordNumber() {
        return this.wordNumber;
    }

    public String getPhonetic() {
        return this.phonetic;
    }

    /**
     * The voice id is the wordSound field under another name.
     */
    public String getVoiceId() {
        return this.wordSound;
    }

    /**
     * Returns et unchanged.
     */
    public int getVoiceLevel() {
        return this.et;
    }
}
