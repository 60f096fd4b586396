// Stand-in for the billing library's subscription offer (Play Billing can't be had here): the offer token.
package z0;

public final class e_2 {
    public String a;
}
