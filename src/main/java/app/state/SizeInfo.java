/*
 * Mutable pair of a float ratio and an int count.
 */
package app.state;

public final class SizeInfo {

    public float ratio;

    public int count;
}
