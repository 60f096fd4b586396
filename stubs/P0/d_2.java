// Stand-in for the ad SDK's ad request (the ad SDK can't be had here): an empty request.
package P0;

public final class d_2 {
    public d_2(A0.a_2 builder) {
    }
}
