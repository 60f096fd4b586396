/*
 * Shows help topics in a WebView beside a topic list, which is an inline panel in landscape and a
 * HelpTopicsFragment2 dialog in portrait. onCreateView decides orientation from the display size
 * and builds a three-row SimpleAdapter list. It then restores the last topic index from a private
 * preferences file, highlights that row either at once or through delayed ListSelectionRunnables,
 * and loads page one or two. layoutState tracks the inline panel, which showTopicPicker toggles in
 * landscape. In portrait, showTopicPicker opens a dialog that receives the current row and the
 * shared topicListener. The select-topic button calls showTopicPicker.
 */
package app.help;

import app.textfield.DispatchingItemClickListener;

import app.web.DispatchingWebViewClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.tasks.MainHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;


import app.text.StringUtils;

import app.graphics.ReminderHelper;
import com.selvilia.amcword2000tch.R;

public class HelpTopicsFragment extends Fragment implements View.OnClickListener {
    public LinearLayout listContainer;
    public Activity activity = null;
    public ListView topicList = null;
    public WebView webView = null;
    /**
     * After updateTopicsVisibility runs, 0 means listContainer is shown and 1 means it is hidden;
     * showTopicPicker flips between them.
     */
    public int layoutState = 0;
    public RelativeLayout contentLayout = null;
    /**
     * Restored row index, or -1 when nothing valid is saved; passed to the dialog as SelectedRow
     * and read by both ListSelectionRunnables.
     */
    public int selectedTopic = 0;
    public Button selectTopicButton = null;
    /**
     * Last dialog shown by showTopicPicker; dismissed when updateTopicsVisibility runs in
     * landscape.
     */
    public HelpTopicsFragment2 topicDialog = null;
    /**
     * Parallel lists: a row map keyed "AppinfoItemTitle" for the adapter, and one number per row
     * (1, 2 and 5).
     */
    public final ArrayList topicItems = new ArrayList();
    public final ArrayList topicIndices = new ArrayList();
    /**
     * True when the display is wider than it is tall; set in onCreateView and
     * onConfigurationChanged.
     */
    public boolean isLandscape = false;
    public String pageOneAsset = null;
    public String pageTwoAsset = null;
    public TextView titleView = null;
    /**
     * Handed to each dialog that showTopicPicker creates.
     */
    public MainHandler topicListener = null;
    /**
     * Mode 0 scrolls the list to selectedTopic; mode 1 marks that topic's visible row selected.
     */
    public final ListSelectionRunnable selectRunnable = new ListSelectionRunnable(this, 0);
    public final ListSelectionRunnable highlightRunnable = new ListSelectionRunnable(this, 1);
    public final DispatchingWebViewClient webViewClient = new DispatchingWebViewClient(2, this);
    public final DispatchingItemClickListener itemClickListener = new DispatchingItemClickListener(1, this);

    public static void openMarket(HelpTopicsFragment fragment) {
        String str = "market://details?id=" + fragment.activity.getPackageName();
        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492899, container, false);
        Context context = getActivity();
        new DisplayMetrics();
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Orientation is judged by display size, not Configuration: 1080x2400 is portrait and
        // 2400x1080 is landscape; equal sides count as portrait.
        if (point.x > point.y) {
            this.isLandscape = true;
        } else {
            this.isLandscape = false;
        }
        Button button = (Button) view.findViewById(2131296263);
        this.selectTopicButton = button;
        button.setOnClickListener(this);
        this.pageOneAsset = getActivity().getString(2131820924) + ".htm";
        this.pageTwoAsset = getActivity().getString(2131821002) + ".htm";
        this.titleView = (TextView) view.findViewById(2131296260);
        // The title starts as the first topic's string, matching what loadTopic(0) sets.
        this.titleView.setText(getActivity().getResources().getString(2131820922));
        this.listContainer = (LinearLayout) view.findViewById(R.id.listContainer);
        ListView listView = (ListView) view.findViewById(2131296362);
        this.topicList = listView;
        listView.setOnItemClickListener(this.itemClickListener);
        this.contentLayout = (RelativeLayout) view.findViewById(2131296691);
        WebView webView = (WebView) view.findViewById(R.id.mainWebView);
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new HelpChromeClient());
        // The list starts hidden; updateTopicsVisibility below decides whether it shows.
        this.listContainer.setVisibility(View.GONE);
        this.topicItems.clear();
        this.topicIndices.clear();
        // Three rows in fixed order; row 0 shares its title string with page one and row 1 with
        // page two.
        HashMap map = new HashMap();
        map.put("AppinfoItemTitle", this.activity.getResources().getString(2131820922));
        this.topicItems.add(map);
        this.topicIndices.add(1);
        HashMap map2 = new HashMap();
        map2.put("AppinfoItemTitle", this.activity.getResources().getString(2131821004));
        this.topicItems.add(map2);
        this.topicIndices.add(2);
        HashMap map3 = new HashMap();
        map3.put("AppinfoItemTitle", this.activity.getResources().getString(2131820770));
        this.topicItems.add(map3);
        this.topicIndices.add(5);
        this.topicList.setAdapter(new SimpleAdapter(this.activity, this.topicItems, 2131492898, new String[]{"AppinfoItemTitle"}, new int[]{R.id.appinfoItemTitle}));
        // Created before any dialog can be shown, because showTopicPicker passes it on.
        this.topicListener = new MainHandler(2, this);
        // Needs selectTopicButton and listContainer, found above. In landscape it shows the inline
        // list; in portrait it shows the button and hides the list.
        updateTopicsVisibility();
        // Gives -1 when nothing is stored; 3 or more is reset to -1 because only rows 0 to 2
        // exist. Other negative values are skipped by the check below.
        this.selectedTopic = getActivity().getSharedPreferences("TranswhizPrefsFile", Context.MODE_PRIVATE).getInt("LastHelpTopicIndex", -1);
        if (this.selectedTopic >= 3) {
            this.selectedTopic = -1;
        }
        int i3 = this.selectedTopic;
        if (i3 >= 0 && i3 >= 0 && i3 < this.topicItems.size()) {
            // With no laid-out children, first is 0 and last is -1, so scrolling waits 900 ms and
            // highlighting waits 1300 ms.
            int firstVisiblePosition = this.topicList.getFirstVisiblePosition();
            int lastVisiblePosition = this.topicList.getLastVisiblePosition();
            if (lastVisiblePosition < firstVisiblePosition) {
                // List not laid out yet: select and highlight later
                new Handler().postDelayed(this.selectRunnable, 900L);
                new Handler().postDelayed(this.highlightRunnable, 1300L);
            } else {
                // Clears the selected state from every visible row before the restored row is
                // marked.
                for (int i4 = 0; i4 <= lastVisiblePosition - firstVisiblePosition; i4++) {
                    View childAt = this.topicList.getChildAt(i4);
                    if (childAt.isSelected()) {
                        childAt.setSelected(false);
                    }
                }
                this.selectedTopic = i3;
                // A visible row is marked through its child offset: topic 2 with rows 1 to 3
                // visible is child 1. Otherwise the list scrolls there and highlightRunnable marks
                // the row after 400 ms.
                if (i3 >= firstVisiblePosition && i3 <= lastVisiblePosition) {
                    this.topicList.getChildAt(i3 - firstVisiblePosition).setSelected(true);
                } else {
                    this.topicList.setSelection(i3);
                    new Handler().postDelayed(this.highlightRunnable, 400L);
                }
            }
        }
        // Only a restored topic 1 loads page two; topics 0, 2 and -1 all load page one.
        if (this.selectedTopic == 1) {
            loadTopic(1);
            return view;
        }
        loadTopic(0);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Index 0 or 1 sets the title and picks an asset; any other index leaves the title unchanged
     * and uses an empty asset name. If reading fails, str stays empty and an empty page is loaded.
     */
    public final void loadTopic(int pageIndex) {
        String str = "";
        String str2;
        if (pageIndex == 0) {
            this.titleView.setText(this.activity.getResources().getString(2131820922));
            str2 = this.pageOneAsset;
        } else if (pageIndex == 1) {
            this.titleView.setText(this.activity.getResources().getString(2131821004));
            str2 = this.pageTwoAsset;
        } else {
            str2 = "";
        }
        int iLastIndexOf = str2.lastIndexOf("/");
        // Same rule as the asset's directory: the prefix is added only when the last slash is past
        // index 0.
        String baseUrl = StringUtils.concat("file:///android_asset/", iLastIndexOf > 0 ? str2.substring(0, iLastIndexOf + 1) : "");
        InputStream inputStreamOpen = null;
        try {
            inputStreamOpen = this.activity.getAssets().open(str2);
            str = ReminderHelper.readText(inputStreamOpen);
        } catch (IOException e) {
            Log.e("AssetsHelper", "Error on asset reading.", e);
        } finally {
            ReminderHelper.closeQuietly(inputStreamOpen);
        }
        getResources();
        // Page width in dp replaces the %webwidth placeholder
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        Point point = new Point();
        defaultDisplay.getSize(point);
        // For example, 720 px at density 2.0 becomes 360.
        String strReplace = str.replace("%webwidth", String.format("%d", Integer.valueOf((int) (point.x / metrics.density))));
        try {
            // The cache is not cleared before this load; exceptions from loading are ignored.
            this.webView.loadDataWithBaseURL(baseUrl, strReplace, "text/html", "utf-8", "about:blank");
        } catch (Exception unused) {
        }
    }

    /**
     * Does nothing until onCreateView has set selectTopicButton. In landscape it dismisses any
     * open dialog, hides the button and sets layoutState to 1, so the toggle in showTopicPicker
     * ends with the list visible. In portrait it shows the button and hides the list if it was
     * shown (state 0).
     */
    public final void updateTopicsVisibility() {
        View view = this.selectTopicButton;
        if (view != null) {
            if (this.isLandscape) {
                HelpTopicsFragment2 helpTopicsFragment2 = this.topicDialog;
                if (helpTopicsFragment2 != null) {
                    helpTopicsFragment2.dismiss();
                }
                this.selectTopicButton.setVisibility(View.GONE);
                this.layoutState = 1;
                showTopicPicker();
                return;
            }
            view.setVisibility(View.VISIBLE);
            if (this.layoutState == 0) {
                this.listContainer.setVisibility(View.GONE);
                this.listContainer.requestLayout();
                this.layoutState = 1;
            }
        }
    }

    /**
     * In landscape it only toggles the inline list and opens no dialog.
     */
    public final void showTopicPicker() {
        if (this.isLandscape) {
            if (this.layoutState == 0) {
                this.listContainer.setVisibility(View.GONE);
                this.listContainer.requestLayout();
                this.layoutState = 1;
                return;
            } else {
                this.listContainer.setVisibility(View.VISIBLE);
                this.listContainer.requestLayout();
                this.layoutState = 0;
                return;
            }
        }
        // Any fragment tagged "dialog" is removed in the same back-stack transaction that shows
        // the new picker, so an earlier picker does not stay under it.
        FragmentManager fragmentManager = this.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existingDialog = this.getParentFragmentManager().findFragmentByTag("dialog");
        if (existingDialog != null) {
            transaction.remove(existingDialog);
        }
        transaction.addToBackStack(null);
        int i = this.selectedTopic;
        MainHandler wb = this.topicListener;
        HelpTopicsFragment2 helpTopicsFragment22 = new HelpTopicsFragment2();
        Bundle bundle = new Bundle();
        // SelectedRow may be -1 when no topic was restored.
        bundle.putInt("SelectedRow", i);
        helpTopicsFragment22.setArguments(bundle);
        helpTopicsFragment22.topicListener = wb;
        this.topicDialog = helpTopicsFragment22;
        helpTopicsFragment22.show(transaction, "dialog");
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == 2131296263) {
            showTopicPicker();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        new DisplayMetrics();
        Display defaultDisplay = ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Same width-over-height rule as onCreateView; the ternary gives 2 for landscape.
        if ((point.x > point.y ? 2 : 1) == 2) {
            this.isLandscape = true;
        } else {
            this.isLandscape = false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
