// Stand-in for the billing library's pending-purchases parameters (Play Billing can't be had here): an empty object.
package l1;

public final class i_2 {
    public i_2() {
    }

    public i_2(Object owner) {
    }
}
