// Stand-in for the ad SDK's interstitial ad (the ad SDK can't be had here): a load never delivers an ad (no fill).
package Y0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    public static void a(Context context, String adUnitId, P0.d_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b(new P0.i_2());
            }
        });
    }

    public void b(Activity activity) {
    }
}
