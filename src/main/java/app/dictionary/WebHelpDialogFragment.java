package app.dictionary;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.compat.ViewCompatAccessibilityHelper;
import app.compat.ViewCompatHelper;
import app.compat.ViewCompatListener;
import app.graphics.DelayedAction;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.textfield.ClickListenerImpl;
import app.web.DispatchingWebViewClient;

import com.selvilia.oteklibrary2.GestureWebView;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Help dialog that hosts a web view. When shuffleEnabled is off it uses Theme_Black and is never
 * resized.
 */
public class WebHelpDialogFragment extends androidx.fragment.app.k_2 {
    public Activity activity = null;
    public GestureWebView webView;
    public final Handler handler = new Handler();
    public int dpWidth = 0;

    public final ClickListenerImpl buttonListener = new ClickListenerImpl(6, this);
    public final DelayedAction sizeRunnable = new DelayedAction(24, this);
    public final DispatchingWebViewClient webClient = new DispatchingWebViewClient(3, this);

    public WebHelpDialogFragment() {
        new ArrayList<>();
    }

    @Override
    public final void A(Activity activity) {
        G = true;
        this.activity = activity;
    }

    @Override
    public final void C(Bundle bundle) {
        super.C(bundle);
        // updateDialogSize returns early under the same condition, so a themed dialog is never
        // also resized.
        if (!WordStudyHelper.shuffleEnabled) {
            Y(android.R.style.Theme_Black);
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        // --- Layout inflate ---
        View dialogLayout = inflater.inflate(R.layout.dialog_help_layout, container, false);
        DelegateBuilder insetsListener = new DelegateBuilder(10);
        WeakHashMap viewMap = ViewCompatHelper.viewMap;
        ViewCompatListener.setListener(dialogLayout, insetsListener);
        ViewCompatAccessibilityHelper.applyAccessibility(dialogLayout);

        // --- Window decorations ---
        g0.getWindow().requestFeature(1);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Without it, setStatusBarColor
        // has no effect.
        g0.getWindow().addFlags(Integer.MIN_VALUE);
        g0.getWindow().setStatusBarColor(activity.getColor(R.color.colorPrimaryDark));

        // --- Views ---
        TextView mTitle = (TextView) dialogLayout.findViewById(R.id.dialog_title);
        GestureWebView mWebView1 = (GestureWebView) dialogLayout.findViewById(R.id.web_view);
        webView = mWebView1;
        mWebView1.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webClient);
        webView.setVisibility(View.INVISIBLE);

        Button mButton = (Button) dialogLayout.findViewById(R.id.button);
        mButton.setOnClickListener(buttonListener);

        // --- Screen size detection ---
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) r().getSystemService("window")).getDefaultDisplay();
        display.getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);
        // Screen width in dp, for example 1080 px at density 2.625 gives 411. Only the first value
        // is kept, because later views skip the assignment.
        int width = (int) (size.x / metrics.density);
        if (dpWidth == 0) {
            dpWidth = width;
        }
        // E removes this callback, so it cannot run after the view is destroyed.
        handler.postDelayed(sizeRunnable, 100L);

        return dialogLayout;
    }

    @Override
    public final void E() {
        handler.removeCallbacks(sizeRunnable);
        G = true;
    }

    @Override
    public final void K() {
        G = true;
        updateDialogSize();
    }

    public final void updateDialogSize() {
        if (!WordStudyHelper.shuffleEnabled) return;

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
        display.getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);

        Window window = g0.getWindow();
        if (window != null) {
            // The height is the screen size less 40, capped at 640, so 2000 gives 640 and 600
            // gives 560. The width is always 500 dp.
            int maxWidth = ReminderHelper.getScreenSize(activity).y - 40;
            int maxHeight = maxWidth > 640 ? 640 : maxWidth;
            window.setLayout(ReminderHelper.dpToPx(activity, 500), ReminderHelper.dpToPx(activity, maxHeight));
            // 17 is Gravity.CENTER.
            window.setGravity(17);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        G = true;
        updateDialogSize();
    }
}
