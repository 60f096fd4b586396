/*
 * Immutable pair of a text label and an int count; note that the constructor takes the count
 * first.
 */
package parcel;

public final class LabeledCount {
    public final String label;
    public final int count;

    public LabeledCount(int countParam, String labelParam) {
        this.label = labelParam;
        this.count = countParam;
    }
}
