package com.selvilia.xyword2000library.data;

/**
 * The last word index saved for a lesson (LastWordIndexInSubgroup row) and its content type.
 */
public class WordDataPositionInSubgroup {
    private int iWordIndex;
    private int iContentType;

    public void set_iWordIndex(int v) {
        iWordIndex = v;
    }

    public void set_iContentType(int v) {
        iContentType = v;
    }
}
