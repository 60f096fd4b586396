// Stand-in for the ad SDK's ad size (the ad SDK can't be had here): a constant.
package P0;

public final class e_2 {
    public static final e_2 i = new e_2();
}
