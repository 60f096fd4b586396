/*
 * Holds one lookup history record: word, source number and detail text.
 */
package app.dictionary;

/**
 * 历史记录
 */
public final class HistoryEntry {
    /**
     * search term
     */
    public String word = "";
    public int sourceId = 0;
    /**
     * 查找记录详情ID
     */
    public String detail = "";
}
