// Stand-in for the billing library's subscription-update parameters (Play Billing can't be had here): an empty object.
package X1;

public final class e_2 {
}
