package app.model;

/**
 * A lesson (SubGroup row) with its memorize counts (SubGroupMemorizeStatus) and quiz tallies.
 */
public final class WordEntry2 {
    public int subGroup;
    public String title = "";
    public int position;
    public int level;
    public int number;
    public int knowCount;
    public int dontKnowCount;
    public int correctCount;
    public int wrongCount;
    public int count;
    public int memorized;
}
