// Stand-in for the billing library's client builder (Play Billing can't be had here): listener and pending-purchases parameters.
package androidx.emoji2.text;

import android.content.Context;

public final class f {
    public Object a;
    public Object c;

    public f(Context context) {
    }

    public final boolean a() {
        return false;
    }
}
