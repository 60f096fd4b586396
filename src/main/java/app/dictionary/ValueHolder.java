/*
 * Mutable holder for a text, a count and a label, starting empty.
 */
package app.dictionary;

public final class ValueHolder {
    public String text = "";
    public int count = 0;
    public String label = "";
}
