// Stand-in for the ad SDK's flag reader (the ad SDK can't be had here): every flag is off.
package V0;

public final class r_2 {
    public static final r_2 d = new r_2();
    public final r_2 c = this;

    public final Object a(Object flag) {
        return Boolean.FALSE;
    }
}
