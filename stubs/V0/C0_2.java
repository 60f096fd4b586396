// Stand-in for the ad SDK's initialization callback (the ad SDK can't be had here): an empty object.
package V0;

public final class C0_2 {
    public C0_2(int kind, Object manager) {
    }
}
