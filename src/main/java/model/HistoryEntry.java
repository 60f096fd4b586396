package model;

/**
 * One row of the lookup history (table LookupHistory).
 */
public final class HistoryEntry {
    public String word = "";
    public String translation = "";
    public int wordNumber;
}
