// Stand-in for the billing library's product details (Play Billing can't be had here): never listed, so never made.
package z0;

import java.util.List;

import org.json.JSONObject;

public final class f {
    public JSONObject b;
    public String d;
    public List h;

    public final Offer a() {
        return null;
    }

    public static final class Offer {
        public String a;
        public String b;
        public String c;
    }
}
