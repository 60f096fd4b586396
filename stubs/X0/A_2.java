// Stand-in for a billing library listener object (Play Billing can't be had here): an empty object.
package X0;

public final class A_2 {
    public A_2(int kind, Object owner) {
    }
}
