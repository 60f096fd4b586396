// Stand-in for the billing library's acknowledge parameters (Play Billing can't be had here): the purchase token.
package V0;

public final class f0_2 {
    public String f;

    public f0_2(int kind) {
    }
}
