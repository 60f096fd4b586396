package com.selvilia.xyword2000library.data;

/**
 * A pending word update: the lesson, the word number and the update mode.
 */
public class WordUpdateData {
    private int iSubGroup;
    private int iWordNumber;
    private int iUpdateMode;

    public void set_iSubGroup(int v) {
        iSubGroup = v;
    }

    public void set_iWordNumber(int v) {
        iWordNumber = v;
    }

    public void set_iUpdateMode(int v) {
        iUpdateMode = v;
    }
}
