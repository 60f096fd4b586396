// Stand-in for the ad SDK's banner view (the ad SDK can't be had here): an empty view that never loads an ad.
package P0;

import android.content.Context;
import android.widget.FrameLayout;

public final class f extends FrameLayout {
    public f(Context context) {
        super(context);
    }

    public final void setAdSize(e_2 size) {
    }

    public final void setAdUnitId(String adUnitId) {
    }

    public final void a(d_2 request) {
    }

    public final void setAdListener(a_2 listener) {
    }
}
