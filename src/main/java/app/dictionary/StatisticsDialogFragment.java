/*
 * Shows study statistics in a dialog. The dialog reads counts from its arguments, picks an HTML
 * template from assets by content source and fills the template's placeholders before loading it
 * into a WebView. When shuffleEnabled is set, the dialog uses the pad layout and fixed margins,
 * and its window is resized on resume and on configuration change. Otherwise a phone layout is
 * used, with the panel size capped and an optional tiled background. onAttach must have run first,
 * because the activity field it stores is used in view creation and sizing.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.help.HelpChromeClient;
import app.textfield.ClickListenerImpl;
import app.web.DispatchingWebViewClient;
import app.stats.StudyStatistics;


/**
 * 学习单词统计信息弹窗
 */
public class StatisticsDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach, and used by onCreateView and sizeDialogWindow, which therefore depend on
     * the dialog being attached.
     */
    public Activity activity = null;
    public StudyStatistics statistics;
    public String dialogTitle;
    /**
     * Starts as the screen width and becomes 420 when the panel is capped. It is also written into
     * the template's %width.
     */
    public int contentWidth;
    /**
     * Chooses the statistics template. It stays 0 when no arguments were given.
     */
    public int contentSource;
    public WebView statsWebView;
    public final DispatchingWebViewClient webViewClient = new DispatchingWebViewClient(4, this);
    /**
     * The close button is wired to this listener object instead of this class's onClick.
     */
    public final ClickListenerImpl buttonClickListener = new ClickListenerImpl(8, this);
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style is set in onCreate, before the view exists, and only for the phone layout.
        if (!WordStudyHelper.shuffleEnabled) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (WordStudyHelper.shuffleEnabled) {
            view = inflater.inflate(R.layout.statistics_activity_pad, container, false);
        } else {
            view = inflater.inflate(R.layout.statistics_activity, container, false);
            DelegateBuilder delegate = new DelegateBuilder(16);
            ViewCompat.setOnApplyWindowInsetsListener(view, delegate);
            ViewCompat.requestApplyInsets(view);
        }
        // Feature 1 is Window.FEATURE_NO_TITLE. The Integer.MIN_VALUE flag is
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs in order to take
        // effect.
        this.getDialog().getWindow().requestFeature(1);
        this.getDialog().getWindow().addFlags(Integer.MIN_VALUE);
        this.getDialog().getWindow().setStatusBarColor(activity.getColor(2131100308));
        Point screenSize = ReminderHelper.getScreenSize(activity);
        contentWidth = screenSize.x;
        Point panelSize = new Point();
        panelSize.x = screenSize.x;
        // The panel height is the screen height minus 50 and minus pageSize. For example, 800 - 50
        // - 60 gives 690.
        panelSize.y = (screenSize.y - 50) - WordStudyHelper.pageSize;
        LinearLayout statisticsPanel = (LinearLayout) view.findViewById(R.id.statistics_panel);
        if (!WordStudyHelper.shuffleEnabled) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statisticsPanel.getLayoutParams();
            // Screens wider than 420 cap the panel at 420. For example, a 480-wide screen gets a
            // 420 dp panel, and 420 is also sent to the template.
            if (screenSize.x > 420) {
                contentWidth = 420;
                layoutParams.width = ReminderHelper.dpToPx(activity, 420.0f);
                panelSize.x = 420;
            }
            // The height is capped at WordStudyHelper.screenWidth as it stands. The same capped
            // value is then used to size the tiled background.
            if (panelSize.y > WordStudyHelper.screenWidth) {
                layoutParams.height = ReminderHelper.dpToPx(activity, WordStudyHelper.screenWidth);
                panelSize.y = WordStudyHelper.screenWidth;
            }
            statisticsPanel.setLayoutParams(layoutParams);
        }
        if (!WordStudyHelper.shuffleEnabled && WordStudyHelper.showExamples) {
            // The tile is sized to the capped panel size, so the background matches the panel's
            // layout size.
            Drawable background = ReminderHelper.createTiledDrawable(activity, R.drawable.dlg_bkground, panelSize.x, panelSize.y, 1.5f);
            statisticsPanel.setBackground(background);
        }
        // A fresh object is created on every view creation. Without arguments all counts stay at
        // their defaults.
        statistics = new StudyStatistics();
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            contentSource = arguments.getInt("iContentSource");
            statistics.totalSubGroups = arguments.getInt("iTotalSubGroup");
            statistics.totalWords = arguments.getInt("iTotalWord");
            statistics.unmemorizedWordCount = arguments.getInt("iUnMemorizedWordCount");
            statistics.finishedSubGroupCount = arguments.getInt("iFinishedSubGroupCount");
            arguments.getInt("viewWidth");
            arguments.getInt("viewHeight");
            dialogTitle = arguments.getString("dialogTitle");
        }
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(dialogTitle);
        Button closeButton = (Button) view.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(buttonClickListener);
        statsWebView = (WebView) view.findViewById(R.id.statistics_webview);
        WebSettings settings = statsWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        statsWebView.setWebViewClient(webViewClient);
        statsWebView.setWebChromeClient(new HelpChromeClient());
        String templatePath = "";
        // Sources 2, 3 and 4 pick bookmark, user-dictionary and course templates. defaultMode 2 takes
        // the variant without "_cn". Any other source leaves the path empty.
        switch (contentSource) {
            case 2:
                templatePath = WordStudyHelper.defaultMode == 2 ? "templates/bookmark_statistics_templete.htm" : "templates/bookmark_statistics_templete_cn.htm";
                break;
            case 3:
                templatePath = WordStudyHelper.defaultMode == 2 ? "templates/userdict_statistics_templete.htm" : "templates/userdict_statistics_templete_cn.htm";
                break;
            case 4:
                templatePath = WordStudyHelper.defaultMode == 2 ? "templates/course_statistics_templete.htm" : "templates/course_statistics_templete_cn.htm";
                break;
        }
        String template = ReminderHelper.readAssetText(getActivity(), templatePath);
        // %height is always filled with 0, while %width gets the capped content width.
        String statsHtml = template.replace("%width", String.valueOf(contentWidth)).replace("%height", String.valueOf(0)).replace("%css", "style0");
        // Chart height and margins differ between the two layouts: 160, 16, 6 and 6 in the pad
        // layout, against 145 and zeros in the phone layout.
        if (WordStudyHelper.shuffleEnabled) {
            statsHtml = statsHtml.replace("%charttopmargin", "16");
            statsHtml = statsHtml.replace("%chartheight", "160");
            statsHtml = statsHtml.replace("%leftmargin", "6");
            statsHtml = statsHtml.replace("%topmargin", "6");
        }
        else {
            statsHtml = statsHtml.replace("%chartheight", "145");
            statsHtml = statsHtml.replace("%charttopmargin", "0");
            statsHtml = statsHtml.replace("%leftmargin", "0");
            statsHtml = statsHtml.replace("%topmargin", "0");
        }
        statsHtml = statsHtml.replace("%background", WordStudyHelper.shuffleEnabled ? "statistics_web_bkground_ipad.png" : "dictionary_bkground.png").replace("%totalsubgroup", String.valueOf(statistics.totalSubGroups)).replace("%totalword", String.valueOf(statistics.totalWords));
        int unmemorizedCount = statistics.unmemorizedWordCount;
        int finishedSubGroups = statistics.finishedSubGroupCount;
        // Memorized words are derived as total minus unmemorized, since only those two counts are
        // passed in.
        int memorizedCount = statistics.totalWords - unmemorizedCount;
        String wordCountsHtml = statsHtml.replace("%memorizedword", String.valueOf(memorizedCount));
        wordCountsHtml = wordCountsHtml.replace("%unmemorizedword", String.valueOf(statistics.unmemorizedWordCount));
        String ratioHtml = wordCountsHtml;
        // A total of 0 gives 0.0 and avoids dividing by zero. For 200 words with 50 unmemorized,
        // 150 * 100 / 200 gives "75.0%".
        float memorizedRatio = statistics.totalWords > 0 ? (float) (memorizedCount * 100) / statistics.totalWords : 0.0f;
        ratioHtml = ratioHtml.replace("%memorizedratio", String.format("%.1f%%", memorizedRatio));
        ratioHtml = ratioHtml.replace("%finishedsubgroup", String.valueOf(finishedSubGroups));
        // Unfinished subgroups are likewise derived as total subgroups minus finished ones.
        String pageHtml = ratioHtml.replace("%unfinishedsubgroup", String.valueOf(statistics.totalSubGroups - statistics.finishedSubGroupCount));
        statsWebView.loadDataWithBaseURL("file:///android_asset/", pageHtml , "text/html", "utf-8", null);

        return view;
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    @Override
    public final void onResume() {
        super.onResume();
        sizeDialogWindow();
    }
    /**
     * Only resizes in the shuffleEnabled mode. The window is 430 dp wide, its height is the screen
     * height minus 40 capped at 640, and gravity 17 centres it. An 800-high screen gives 760,
     * which is capped to 640.
     */
    public final void sizeDialogWindow() {
        if (WordStudyHelper.shuffleEnabled) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService("window");
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(displayMetrics);
            Point displaySize = new Point();
            defaultDisplay.getSize(displaySize);
            Window window = this.getDialog().getWindow();
            // The window can be null, for example before the dialog has one, and then no sizing
            // happens.
            if (window != null) {
                Point screenSize = ReminderHelper.getScreenSize(activity);
                int dialogHeight = screenSize.y - 40;
                if (dialogHeight > 640) {
                    dialogHeight = 640;
                }
                window.setLayout(ReminderHelper.dpToPx(activity, 430.0f), ReminderHelper.dpToPx(activity, dialogHeight));
                window.setGravity(17);
            }
        }
    }
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {

        }
    }
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        sizeDialogWindow();
    }

}
