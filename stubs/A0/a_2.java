// Stand-in for the ad SDK's ad request builder (the ad SDK can't be had here): an empty builder.
package A0;

public final class a_2 {
    public a_2(int kind) {
    }
}
