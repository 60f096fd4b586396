/*
 * Static string-joining helpers that differ only in how many parts they take and whether they
 * extend a caller's StringBuilder. None adds separators, so each result is the arguments' text
 * back to back in argument order.
 */
package app.text;

/**
 * The app's one string helper: the shrinker's outlined string concatenations, under the member
 * names the callers use.
 */
public final class StringUtils {

    /**
     * With the + operator a null argument becomes the text "null" rather than throwing, so
     * concat(null, "x") yields "nullx".
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String append(String a, String b) {
        return a + b;
    }

    /**
     * This changes sb before reading it: the result includes whatever sb already held, and sb
     * keeps the appended text for later use. A null sb throws.
     */
    public static String append(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendText(String a, String b) {
        return a + b;
    }

    public static String appendItem(String a, String b) {
        return a + b;
    }

    public static String appendPos(String a, String b) {
        return a + b;
    }

    public static String withPrefix(String a, String b) {
        return a + b;
    }

    public static String combine(String a, String b) {
        return a + b;
    }

    /** Adds suffix to a text the caller has already cut short. */
    public static String abbreviate(String s, String suffix) {
        // Nothing is measured or cut here, so abbreviate("wor", "...") gives "wor..." whatever the
        // length of s.
        return s + suffix;
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinWith(String a, String b, String c) {
        return a + b + c;
    }

    public static String buildString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendTo(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String buildPath(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String joinPath(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /**
     * Returns the builder itself rather than a finished String, unlike the StringBuilder overloads
     * above, so the caller can keep appending.
     */
    public static StringBuilder startBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
