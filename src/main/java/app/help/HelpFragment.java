package app.help;

import app.graphics.DelayedAction;

import app.web.DispatchingWebViewClient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import app.graphics.ReminderHelper;
import com.selvilia.amcword2000tch.R;

public class HelpFragment extends Fragment {
    public Button tabOneButton;
    public Button tabTwoButton;
    /**
     * Offset restored from preferences; stays 0 unless a positive value was stored.
     */
    public int scrollOffset = 0;
    public RelativeLayout contentLayout;
    public WebView webView;
    /**
     * Set in onAttach; loadPage and onPause read it, so both need the fragment to be attached.
     */
    public Activity activity = null;
    /**
     * Either 0 or 1; onPause saves it as LastHelpPageIndex.
     */
    public Integer selectedTab = 0;
    /**
     * Asset file names are built in onCreateView from string resources plus ".htm", so they are
     * null until the view exists.
     */
    public String pageOneAsset = null;
    public String pageTwoAsset = null;
    /**
     * Created with key 1 and this fragment, and installed on webView in onCreateView.
     */
    public final DispatchingWebViewClient webViewClient = new DispatchingWebViewClient(1, this);
    public final DelayedAction refreshListener = new DelayedAction(23, this);
    /**
     * Tab listeners bound to index 0 and 1; TabClickListener treats any index other than 0 as tab
     * two.
     */
    public final TabClickListener tabOneClickListener = new TabClickListener(this, 0);
    public final TabClickListener tabTwoClickListener = new TabClickListener(this, 1);

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492896, container, false);
        tabOneButton = (Button) view.findViewById(R.id.tabOneButton);
        tabTwoButton = (Button) view.findViewById(R.id.tabTwoButton);
        this.webView = (WebView) view.findViewById(R.id.mainWebView);
        this.webView.setScrollBarStyle(33554432);
        this.contentLayout = (RelativeLayout) view.findViewById(2131296691);
        this.tabOneButton.setOnClickListener(this.tabOneClickListener);
        this.tabTwoButton.setOnClickListener(this.tabTwoClickListener);
        // JavaScript and DOM storage are enabled for the help pages; pinch zoom works while the
        // on-screen zoom buttons stay hidden.
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        this.webView.setWebViewClient(this.webViewClient);
        this.pageOneAsset = getActivity().getString(2131820923) + ".htm";
        this.pageTwoAsset = getActivity().getString(2131821001) + ".htm";
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // -1 means nothing has been saved yet, so the first visit opens tab two.
        int i = defaultSharedPreferences.getInt("LastHelpPageIndex", -1);
        if (i == -1) {
            i = 1;
        }
        // Only a positive saved offset is kept; zero or a negative value leaves scrollOffset at 0.
        int i2 = defaultSharedPreferences.getInt("LastHelpPageOffset", 0);
        if (i2 > 0) {
            this.scrollOffset = i2;
        }
        // Only a saved 0 opens tab one; any other value, such as 1 or a stray 5, opens tab two.
        if (i == 0) {
            this.tabOneButton.setSelected(true);
            this.tabTwoButton.setSelected(false);
            loadPage(this.pageOneAsset);
            this.selectedTab = 0;
        } else {
            this.tabOneButton.setSelected(false);
            this.tabTwoButton.setSelected(true);
            loadPage(this.pageTwoAsset);
            this.selectedTab = 1;
        }
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        // commit writes synchronously, so both values are stored before the pause finishes.
        SharedPreferences.Editor editorEdit = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editorEdit.putInt("LastHelpPageIndex", this.selectedTab.intValue());
        // Scroll position is saved in pixels, as the WebView reports it.
        editorEdit.putInt("LastHelpPageOffset", this.webView.getScrollY());
        editorEdit.commit();
        super.onPause();
    }

    /**
     * Reads fileName from the assets as text. On IOException it logs and goes on with an empty
     * string, so an empty page is shown instead of an exception escaping.
     */
    public final void loadPage(String fileName) {
        String strConcat;
        String str = "";
        InputStream inputStreamOpen = null;
        try {
            inputStreamOpen = this.activity.getAssets().open(fileName);
            strConcat = ReminderHelper.readText(inputStreamOpen);
        } catch (IOException e) {
            Log.e("AssetsHelper", "Error on asset reading.", e);
            strConcat = "";
        } finally {
            // Runs on both paths; inputStreamOpen is still null here if open threw.
            ReminderHelper.closeQuietly(inputStreamOpen);
        }
        // The asset's directory becomes part of the base URL: "help/en/a.htm" gives "help/en/",
        // while "a.htm" (no slash) or "/a.htm" (slash at index 0) gives an empty prefix.
        int iLastIndexOf = fileName.lastIndexOf("/");
        if (iLastIndexOf > 0) {
            str = fileName.substring(0, iLastIndexOf + 1);
        }
        String baseUrl = "file:///android_asset/" + str;
        getResources();
        // Page width in dp replaces the %webwidth placeholder
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        Point point = new Point();
        defaultDisplay.getSize(point);
        // For example, a 1080 px wide display at density 2.625 gives 1080 / 2.625 = 411.43, cut to
        // 411; replace changes every occurrence.
        String strReplace = strConcat.replace("%webwidth", String.format("%d", Integer.valueOf((int) (point.x / metrics.density))));
        try {
            // The cache, disk files included, is cleared before each load; "about:blank" is the
            // history URL. Any exception from loading is swallowed.
            this.webView.clearCache(true);
            this.webView.loadDataWithBaseURL(baseUrl, strReplace, "text/html", "utf-8", "about:blank");
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
