// Stand-in for the ad SDK's interstitial load callback base (the ad SDK can't be had here): empty callbacks.
package Y0;

public abstract class b_2 {
    public void b(P0.i_2 error) {
    }

    public void c(Object interstitialAd) {
    }
}
