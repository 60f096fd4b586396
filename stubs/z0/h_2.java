// Stand-in for the billing library's purchase (Play Billing can't be had here): never found, so never made.
package z0;

import org.json.JSONObject;

public final class h_2 {
    public JSONObject c;

    public final String a() {
        return c.optString("purchaseToken");
    }
}
