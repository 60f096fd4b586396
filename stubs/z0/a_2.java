// Stand-in for the billing library's client (Play Billing can't be had here): connects, finds no purchase, lists no product; a purchase flow ends cancelled.
package z0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.d2_2;
import com.google.android.material.datepicker.g_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Posts every listener callback to the main-looper handler, so each runs later on the main thread,
 * not inside the calling method.
 */
public class a_2 {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PurchasesUpdatedListener purchasesListener;
    public boolean ready;

    public a_2(l1.i_2 pendingPurchases, Context context, PurchasesUpdatedListener listener, androidx.emoji2.text.f builder) {
        this.purchasesListener = listener;
    }

    public a_2(l1.i_2 pendingPurchases, Context context, androidx.emoji2.text.f builder) {
        this.purchasesListener = null;
    }

    // Runs the task on the handler's thread (the stand-in has no worker thread); it never times out.
    public static Future g(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        final FutureTask future = new FutureTask(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                future.run();
                try {
                    future.get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return future;
    }

    public final Handler h() {
        return this.handler;
    }

    public final ExecutorService f() {
        return null;
    }

    public final void s(int reason, int operation, c billingResult) {
    }

    public final c k() {
        return new c(-3, "");
    }

    public final boolean E() {
        return this.ready;
    }

    public final void b() {
        this.ready = false;
    }

    public final void e(final BillingClientStateListener listener) {
        this.ready = true;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new c(0, ""));
            }
        });
    }

    public final void d(i_2 params, final ProductDetailsResponseListener listener) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The product list is always empty, unlike the real library, which returns the
                // store's products for the query.
                listener.onProductDetailsResponse(new c(0, ""), new g_2(new ArrayList()));
            }
        });
    }

    public final c c(Activity activity, d2_2 params) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(new c(1, ""), null);
            }
        });
        return new c(0, "");
    }

    public final void a(V0.f0_2 params, final AcknowledgePurchaseResponseListener listener) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionRecovered(new c(8, ""));
            }
        });
    }
}
