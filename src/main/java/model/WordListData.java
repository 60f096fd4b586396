package model;

import app.model.WordEntry;
import app.sort.WordComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The items of the bookmark list a word-list screen shows, with the order they are sorted in:
 * mode 1 by word number, mode 2 by the word ignoring case (app.sort.WordComparator).
 */
public final class WordListData {
    public int mode;
    public int theme;
    public ArrayList<WordEntry> entries = new ArrayList<>();

    public void setMode(int mode) {
        this.mode = mode;
        Collections.sort(this.entries, new WordComparator(mode));
    }
}
