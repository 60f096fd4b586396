// Stand-in for the ad SDK's content callback wrapper (the ad SDK can't be had here): an empty object.
package V0;

public final class s_2 {
    public s_2(Object callback) {
    }
}
