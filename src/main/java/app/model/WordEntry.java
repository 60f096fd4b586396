package app.model;

/**
 * One item of a bookmark list (a row of its table): status 1 when KnowWord holds the word, and the
 * item's selection (checked) in the list screens.
 */
public final class WordEntry {
    public String word = "";
    public String translation = "";
    public String createTime = "";
    public String title = "";
    public int wordNumber;
    public int status;
    public int sequence;
    public int selectCount;
    public int detailCount;
    public int subgroupIndex;
    public int tableId;
    public Integer checked = Integer.valueOf(0);
}
