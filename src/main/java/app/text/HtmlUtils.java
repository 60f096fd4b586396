package app.text;

/**
 * The app's one helper for building HTML text in a StringBuilder.
 */
public final class HtmlUtils {

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    /** Hands back the page builder so the caller can go on appending the body. */
    public static StringBuilder closeDocument(StringBuilder sb) {
        return sb;
    }
}
