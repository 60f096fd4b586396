// Stand-in for the ad SDK's remote settings client (the ad SDK can't be had here): does nothing.
package V0;

public final class a0_2 {
    public final void F0(Object listener) {
    }

    public final void e1(Object adapterCreator) {
    }
}
