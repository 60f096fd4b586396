package app.filter;

/**
 * The note a learner wrote for a word (MyNotes.NOTE).
 */
public final class ContentFilter {
    public String text = "";
}
