// Stand-in for the ad SDK's ad listener base (the ad SDK can't be had here): empty callbacks.
package P0;

public abstract class a_2 {
    public void b(i_2 error) {
    }

    public void e() {
    }
}
