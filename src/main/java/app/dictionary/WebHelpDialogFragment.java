/*
 * Shows help content in a GestureWebView inside a dialog fragment. JavaScript and DOM storage are
 * on, and the web view starts hidden with a DispatchingWebViewClient (tag 3) attached. A
 * DelayedAction (tag 24) is posted 100 ms after the view is built and removed in onDestroy. When
 * shuffleEnabled is set, the window gets a fixed size on resume and on configuration change;
 * otherwise the dialog uses a black theme without that resizing.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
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

import app.graphics.DelayedAction;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.textfield.ClickListenerImpl;
import app.web.DispatchingWebViewClient;

import com.selvilia.oteklibrary2.GestureWebView;

import java.util.ArrayList;

public class WebHelpDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Set in onAttach and used for colours and screen size, so it is null until the fragment is
     * attached.
     */
    public Activity activity = null;
    public GestureWebView webView;
    public final Handler handler = new Handler();
    /**
     * Width of the display in dp, recorded only while still 0, so later view creations keep the
     * first value. For example, 1080 px at density 2.75 gives 392.
     */
    public int dpWidth = 0;

    /**
     * These helpers are built with this fragment and fixed tags, and they act on it from outside.
     */
    public final ClickListenerImpl buttonListener = new ClickListenerImpl(6, this);
    public final DelayedAction sizeRunnable = new DelayedAction(24, this);
    public final DispatchingWebViewClient webClient = new DispatchingWebViewClient(3, this);

    public WebHelpDialogFragment() {
        new ArrayList<>();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The black theme is applied only when shuffleEnabled is clear, the same case in which
        // updateDialogSize returns at once.
        if (!WordStudyHelper.shuffleEnabled) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // --- Layout inflate ---
        View dialogLayout = inflater.inflate(R.layout.dialog_help_layout, container, false);
        DelegateBuilder insetsListener = new DelegateBuilder(10);
        ViewCompat.setOnApplyWindowInsetsListener(dialogLayout, insetsListener);
        ViewCompat.requestApplyInsets(dialogLayout);

        // --- Window decorations ---
        getDialog().getWindow().requestFeature(1);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs
        // before the colour can take effect.
        getDialog().getWindow().addFlags(Integer.MIN_VALUE);
        getDialog().getWindow().setStatusBarColor(activity.getColor(R.color.colorPrimaryDark));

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
        Display display = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
        display.getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x / metrics.density);
        if (dpWidth == 0) {
            dpWidth = width;
        }
        // The pending runnable is removed in onDestroy, so it does not run after the fragment is
        // gone.
        handler.postDelayed(sizeRunnable, 100L);

        return dialogLayout;
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(sizeRunnable);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateDialogSize();
    }

    public final void updateDialogSize() {
        if (!WordStudyHelper.shuffleEnabled) return;

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
        display.getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);

        Window window = getDialog().getWindow();
        if (window != null) {
            // The height is the screen's y size minus 40, capped at 640, then turned into pixels;
            // the width is fixed at 500 dp. For example, y 600 gives 560, and y 900 gives 640.
            int maxWidth = ReminderHelper.getScreenSize(activity).y - 40;
            int maxHeight = maxWidth > 640 ? 640 : maxWidth;
            window.setLayout(ReminderHelper.dpToPx(activity, 500), ReminderHelper.dpToPx(activity, maxHeight));
            // Gravity 17 is Gravity.CENTER.
            window.setGravity(17);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is recomputed on rotation because the cap depends on the screen's current y
        // size.
        updateDialogSize();
    }
}
