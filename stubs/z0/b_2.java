// Stand-in for the billing library's product-details parameters and their builder (Play Billing can't be had here).
package z0;

public final class b_2 {
    public final f a;

    public b_2(Builder builder) {
        this.a = (f) builder.f;
    }

    public static final class Builder {
        public Object f;
        public Object g;
    }
}
