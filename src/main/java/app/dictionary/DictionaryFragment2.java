/*
 * Shows a list of words read from a bookmark list next to a WebView that renders each word's entry
 * as HTML, and plays each word's audio one after another. loadDictionary drives the setup in this
 * order: it reads the entries into wordEntries, and buildContent renders htmlContent while filling
 * wordLabels (one audio label per entry) and wordRecords (one
 * "audio;;tableId;;wordNumber;;entryIndex" string per reference). loadPage then wraps htmlContent
 * into the WebView page, and refreshAdapter binds the list. Playback uses
 * WordStudyHelper.musicService when showPhonetic is set and the service exists; otherwise it calls
 * playAudio locally and posts runnables on Handlers. dispatch receives completion and selection
 * messages and moves selectedIndex forward. playHandler, nextHandler and timerHandler each hold at
 * most one pending runnable, and stopPlayback cancels all of them; mActivity must be set by
 * onAttach before onCreateView runs.
 */
package app.dictionary;

import android.view.WindowManager;
import app.util.UiUtils;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.CheckableAdapter;
import app.filter.ContentFilter;
import app.graphics.ReminderHelper;
import app.help.HelpChromeClient;
import app.model.BookmarkList;
import model.LookupState;
import app.model.WordEntry;
import app.text.StringUtils;
import app.textfield.DispatchingItemClickListener;
import app.web.DispatchingWebViewClient;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;
import com.google.android.gms.internal.ads.tl;

import java.io.InputStream;
import java.util.ArrayList;

public class DictionaryFragment2 extends Fragment implements
        View.OnClickListener, CommandListener {

    /**
     * Assigned in onAttach and used for resources, services and icons throughout, so it is null
     * until the fragment is attached.
     */
    public Activity mActivity = null;

    /**
     * Cleared by stopPlayback and not read anywhere in this class.
     */
    public boolean autoPlayFlag = false;
    /**
     * Passed to the music service only for record playback (mode 2), and reset to false by every
     * stopPlayback.
     */
    public boolean repeatFlag = false;
    /**
     * Set to true only by startTablePlayback and back to false by stopPlayback.
     */
    public boolean playingFlag = false;
    /**
     * Chooses the loop icon shown on speakButton, and decides whether a read-all completion at the
     * last entry wraps around to entry 0.
     */
    public boolean loopFlag = false;
    /**
     * 1 means playback walks wordLabels, one per entry; 2 means it walks wordRecords, one per
     * reference. startPlayback picks 2 when the translation panel is shown.
     */
    public int playMode = 0;
    public int listState;
    /**
     * Becomes 1 once loadDictionary has filled the list and loaded the page.
     */
    public int pageLoadState = 0;

    /**
     * True while the multi-select bar is visible; refreshAdapter then uses the edit backgrounds
     * and a 40-unit icon offset.
     */
    public boolean selectMode = false;

    public Button prevButton;
    public Button playButton;
    public Button stopButton;

    public Button translationToggle;

    public Button playTableButton;
    public Button nextButton;
    public Button shuffleButton;
    public Button timerButton;
    public Button repeatButton;
    public Button speakButton;
    public Button audioButton;
    public Button fontButton;
    public Button selectButton;
    public Button hideButton;
    public Button multiSelectButton;
    public Button copyButton;
    public Button searchButton;
    public Button countButton;
    public Button helpButton;
    public LinearLayout translationPanel;
    public ListView wordListView;
    public LinearLayout translationLayout;
    public RelativeLayout selectBar;
    public TextView titleView;
    public TextView timerView;
    public TextView emptyView;
    public WebView contentWebView;

    public CheckableAdapter wordListAdapter;
    /**
     * -1 means no entry is selected; selectPosition only stores values from 0 to
     * wordEntries.size() - 1.
     */
    public int selectedIndex = -1;

    /**
     * Passed twice to loadAssetWithMargins, together with gridSpacing, to lay out the page header.
     */
    public final int gridPadding = 6;
    public final int gridSpacing = 5;

    /**
     * The list order defines the entry indices used by wordLabels, by the fourth field of each
     * wordRecords string and by the list rows.
     */
    public final ArrayList<WordEntry> wordEntries = new ArrayList<>();

    /**
     * Persisted under "SubgroupShowTranslation"; it also switches the list width in refreshAdapter
     * and the playback mode in startPlayback.
     */
    public boolean showTranslation = true;

    /**
     * Still holds the "%seperate_line_width" placeholder, which loadPage fills in for the current
     * screen width.
     */
    public String htmlContent = "";

    /**
     * A non-null handler means its runnable is still pending; isPlaybackActive counts a pending
     * play or next handler as active playback.
     */
    public Handler playHandler = null;
    public Handler nextHandler = null;
    public Handler timerHandler = null;
    /**
     * Index into wordLabels in mode 1 or into wordRecords in mode 2; reset to -1 on stop.
     */
    public int playIndex = -1;
    /**
     * Shown as minutes and two-digit seconds, so 75 appears as 1:15.
     */
    public int elapsedSeconds = 0;
    public int pendingCount = 0;
    public int playCounter = 0;
    public String audioFileName = "";
    /**
     * Set by playAudio when the audio string contains a ';' part, and read by raiseVolume.
     */
    public boolean audioSplitFlag = false;
    public int savedVolume;
    public int fontSizeTick = 0;
    public int currentEntryIndex;
    public int scrollOffset = 0;
    public int pendingWordIndex;

    /**
     * wordLabels.get(i) belongs to wordEntries.get(i); wordRecords is flat across all entries, and
     * each record carries its entry index as the last field.
     */
    public final ArrayList<String> wordLabels = new ArrayList<>();
    public final ArrayList<String> wordRecords = new ArrayList<>();

    public DictionaryFragment2() {
        new ArrayList<>();
        new ArrayList<>();
        new ScreenActionListener(this, 6);
        new DelayedAction(this, 4);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the many mActivity-based calls work before and after getActivity() becomes
        // available.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false, so the view is returned unattached and the fragment manager
        // adds it to the container.
        View layout = inflater.inflate(R.layout.fragment_multidic,
                container, false);

        prevButton = layout.findViewById(R.id.btn_prev_func);
        playButton = layout.findViewById(R.id.btn_play);
        stopButton = layout.findViewById(R.id.btn_stop);

        translationToggle = layout.findViewById(R.id.btn_translation);

        playTableButton = layout.findViewById(R.id.btn_play_table);
        nextButton = layout.findViewById(R.id.btn_next);
        shuffleButton = layout.findViewById(R.id.btn_shuffle);
        timerButton = layout.findViewById(R.id.btn_timer);
        repeatButton = layout.findViewById(R.id.btn_repeat);
        speakButton = layout.findViewById(R.id.btn_speak);
        audioButton = layout.findViewById(R.id.btn_audio);
        fontButton = layout.findViewById(R.id.btn_font);
        selectButton = layout.findViewById(R.id.btn_select);
        hideButton = layout.findViewById(R.id.btn_hide);
        multiSelectButton = layout.findViewById(R.id.btn_multi);
        copyButton = layout.findViewById(R.id.btn_copy);
        searchButton = layout.findViewById(R.id.btn_search);
        countButton = layout.findViewById(R.id.btn_count);
        helpButton = layout.findViewById(R.id.btn_help);

        contentWebView = layout.findViewById(R.id.webView1);
        translationPanel = layout.findViewById(R.id.llayout_content);
        wordListView = layout.findViewById(R.id.lvGroup);
        translationLayout = layout.findViewById(R.id.llayout_edit);
        selectBar = layout.findViewById(R.id.relativeLayout_multi);
        titleView = layout.findViewById(R.id.textView_group1);
        timerView = layout.findViewById(R.id.textView_memo);
        emptyView = layout.findViewById(R.id.tViewNowLoading);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // 設定按鈕的點擊事件
        playButton.setOnClickListener(clickCopy);
        // Each button is bound to the listener field shown, e.g. playButton to clickCopy, which is
        // built with 14. Check the number each field is built with, not its name, when changing a
        // binding.
        stopButton.setOnClickListener(clickNext);
        prevButton.setOnClickListener(clickMultiSelectAll);
        hideButton.setOnClickListener(clickHide);
        multiSelectButton.setOnClickListener(clickSearch);
        copyButton.setOnClickListener(clickCopyButton);
        searchButton.setOnClickListener(clickSearchButton);
        countButton.setOnClickListener(clickStop);
        helpButton.setOnClickListener(clickHelp);

        playTableButton.setOnClickListener(clickTranslation);
        nextButton.setOnClickListener(clickRepeat);

        timerButton.setOnClickListener(clickTimer);

        repeatButton.setOnClickListener(clickSpeak);

        speakButton.setOnClickListener(clickMultiSelect);

        audioButton.setOnClickListener(clickAudio);

        fontButton.setOnClickListener(clickFontSize);

        selectButton.setOnClickListener(clickSelect);

        translationToggle.setOnClickListener(clickFont);

        wordListView.setOnItemClickListener(itemClickListener);

        // WebView configuration ===========================================
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript must stay enabled because highlightTable, scrollToTable4 and the
        // "getSelectText" message call page functions through javascript: URLs and
        // evaluateJavascript.
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.getSettings().setBuiltInZoomControls(true);
        contentWebView.getSettings().setDisplayZoomControls(false);
        contentWebView.setWebViewClient(webViewClient);
        // An alpha of 0 makes the WebView background fully transparent.
        contentWebView.setBackgroundColor(0x00000000);
        contentWebView.setWebChromeClient(new HelpChromeClient());
        contentWebView.getSettings().setAllowFileAccess(true);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "AppPrefsFile", 0);

        // Defaults to showing the translation when no preference has been saved yet.
        showTranslation = prefs.getBoolean("SubgroupShowTranslation", true);

        // The panel takes the fixed explain_layout_width when the translation is shown and the
        // full width otherwise; toggleTranslation applies the same rule and must stay in step with
        // this one.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) translationPanel.getLayoutParams();
        if (showTranslation) {
            translationToggle.setText(getResources().getString(R.string.str_translation));
            translationLayout.setVisibility(View.VISIBLE);
            params.width = mActivity.getResources().getDimensionPixelSize(R.dimen.explain_layout_width);
        } else {
            translationToggle.setText(getResources().getString(R.string.str_word_list));
            translationLayout.setVisibility(View.GONE);
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        translationPanel.setLayoutParams(params);

        // Must run after all views are found, because it sets titleView, loads the WebView and
        // builds the list adapter.
        loadDictionary();

        if (WordStudyHelper.autoPlay) {
            // startRunnable runs 100 ms later on the main looper, after onCreateView has returned
            // the layout.
            Handler handler = new Handler();
            handler.postDelayed(startRunnable, 100);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(startRunnable, 100);
        }

        if (loopFlag) {
            // speakButton shows the loop state: loop_all when loopFlag is set, loop_one otherwise.
            UiUtils.setButtonIcon(mActivity, R.drawable.loop_all, speakButton);
        } else {
            UiUtils.setButtonIcon(mActivity, R.drawable.loop_one, speakButton);
        }

        // The selection counter starts at "(0)"; toggleSelectMode writes the same text when
        // multi-select is closed.
        String str = String.format("%s (%d)", mActivity.getString(R.string.str_select_label), 0);
        countButton.setText(str);

        // On first creation selectedIndex is -1, so this returns without doing anything; a kept
        // index re-selects that word and scrolls to it.
        selectPosition(selectedIndex, true);
        WordStudyHelper.saveLastFuncIndex(mActivity);

        return layout;
    }

    // 處理View的事件==========================================================
    public final ScreenActionListener clickMultiSelectAll = new ScreenActionListener(this, 13);
    /**
     * Every listener and runnable below holds this fragment plus a number, and the number passed
     * to the constructor tells the instances apart.
     */
    public final ScreenActionListener clickCopy = new ScreenActionListener(this, 14);
    public final ScreenActionListener clickSearch = new ScreenActionListener(this, 15);
    public final ScreenActionListener clickCopyButton = new ScreenActionListener(this, 16);
    public final ScreenActionListener clickSearchButton = new ScreenActionListener(this, 17);
    public final ScreenActionListener clickHelp = new ScreenActionListener(this, 18);
    public final ScreenActionListener clickStop = new ScreenActionListener(this, 0);
    public final ScreenActionListener clickNext = new ScreenActionListener(this, 1);
    public final ScreenActionListener clickHide = new ScreenActionListener(this, 2);
    public final ScreenActionListener clickSelect = new ScreenActionListener(this, 3);
    public final ScreenActionListener clickTranslation = new ScreenActionListener(this, 4);
    public final ScreenActionListener clickRepeat = new ScreenActionListener(this, 5);
    public final ScreenActionListener clickTimer = new ScreenActionListener(this, 7);
    public final ScreenActionListener clickSpeak = new ScreenActionListener(this, 8);
    public final ScreenActionListener clickAudio = new ScreenActionListener(this, 9);
    public final ScreenActionListener clickFontSize = new ScreenActionListener(this, 10);
    public final ScreenActionListener clickFont = new ScreenActionListener(this, 11);
    public final ScreenActionListener clickMultiSelect = new ScreenActionListener(this, 12);

    /**
     * Posted 100 ms later from onCreateView and onConfigurationChanged.
     */
    public final DelayedAction startRunnable = new DelayedAction(this, 5);

    /**
     * Posted on timerHandler one second after startTimer begins a recording.
     */
    public final DelayedAction timerRunnable = new DelayedAction(this, 0);

    /**
     * Together with scrollToRunnable, posted by selectPosition to scroll the list to the chosen
     * row.
     */
    public final DelayedAction scrollRunnable = new DelayedAction(this, 1);

    public final DelayedAction scrollToRunnable = new DelayedAction(this, 2);

    public final DispatchingItemClickListener itemClickListener = new DispatchingItemClickListener(
            7, this);

    /**
     * Posted on playHandler after each local audio start, in startPlayback, startTablePlayback and
     * playEntry.
     */
    public final DelayedAction playRunnable = new DelayedAction(this, 3);

    /**
     * Posted on nextHandler after a read-all completion, to continue with the next entry.
     */
    public final DelayedAction nextRunnable = new DelayedAction(this, 6);

    public final DispatchingWebViewClient webViewClient = new DispatchingWebViewClient(
            5, this);

    public final CompletionDispatcher highlightRunnable = new CompletionDispatcher(this, 3);

    // 處理View的事件結束

    @Override
    public void dispatch(Bundle data, String messenger, String action) {

        // stopPlayback(true) runs first and resets playIndex and the counters before the next step
        // is scheduled. Example: with 5 entries and selectedIndex 3, the index becomes 4 and
        // nextRunnable runs after pauseDelayMs. At index 4 it wraps to 0 only when loopFlag is
        // set; otherwise playback stays stopped.
        if (messenger.equals("OnCompletionReadAllExplainListener")) {

            // 執行下一段播放
            stopPlayback(true);

            int max = wordEntries.size();
            int step = 1;
            if (selectedIndex < max - step) {
                selectedIndex = selectedIndex + 1;
                // The old callback is removed before a new handler is made, so only one
                // nextRunnable is ever pending.
                if (nextHandler != null) {
                    nextHandler.removeCallbacks(nextRunnable);
                    nextHandler = null;
                }

                nextHandler = new Handler();
                nextHandler.postDelayed(nextRunnable, WordStudyHelper.pauseDelayMs);
            } else if (loopFlag) {
                selectedIndex = 0;
                if (nextHandler != null) {
                    nextHandler.removeCallbacks(nextRunnable);
                    nextHandler = null;
                }

                nextHandler = new Handler();
                nextHandler.postDelayed(nextRunnable, WordStudyHelper.pauseDelayMs);
            }
        }

        if (messenger.equals("OnCompletionListener")) {
            stopPlayback(true);
        }

        // The selection is only changed when the index differs, which avoids saving the same audio
        // and scrolling again for a word that is already selected.
        if (messenger.equals("setListSelection_WordList")) {
            int i = data.getInt("WordIndex");
            boolean scroll = data.getBoolean("ScrollWebView");
            if (i != selectedIndex) {
                selectPosition(i, scroll);
            }
        }

        // The table is always highlighted and scrolled to. WordIndex -1 means the list selection
        // is left alone.
        if (messenger.equals("HighlighAndScrollToTableAndSetSelection")) {
            String tableId = data.getString("TableID");
            highlightTable(tableId);
            scrollToTable4(tableId);

            int pos = data.getInt("WordIndex");
            boolean scroll = data.getBoolean("ScrollWebView");
            if (pos != -1) {
                if (pos != selectedIndex) {
                    selectPosition(pos, scroll);
                }
            }

        }

        // The selected text arrives later, on the main thread, in the InputValueCallback built
        // with code 0; this method does not return it.
        if (messenger.equals("getSelectText")) {
            // 取得分段使用者所選的文字
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.evaluateJavascript("(function(){return window.getSelection().toString()})()",
                    new InputValueCallback(0, this));
        }

    }

    /**
     * Has an effect only after playAudio has seen a split audio string. The volume is first raised
     * to at least 5 and then scaled and truncated. Example: a volume of 3 becomes 5, and with a
     * textScale of 1.5 the stream is set to 7. Flag 0 shows no volume UI.
     */
    public static void raiseVolume(DictionaryFragment2 activity) {
        if (activity.audioSplitFlag) {
            AudioManager audioManager = (AudioManager) activity.mActivity.getSystemService(Context.AUDIO_SERVICE);
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (vol <= 5) {
                activity.savedVolume = 5;
            } else {
                activity.savedVolume = vol;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) (activity.savedVolume * WordStudyHelper.textScale), 0);
        }
    }

    /**
     * The record at entryIndex supplies the audio in parts[0] and the table id in parts[1]; a
     * record with fewer than two parts throws here. Any pending playRunnable is replaced, so only
     * one is scheduled at a time.
     */
    public static void playEntry(DictionaryFragment2 activity, int entryIndex) {
        activity.playIndex = entryIndex;
        // Each record is "audio;;tableId;;wordNumber;;entryIndex"
        String[] parts = activity.wordRecords.get(activity.playIndex).split(";;");
        activity.playAudio(parts[0], WordStudyHelper.pauseDelayMs);
        activity.highlightTable(parts[1]);
        activity.scrollToTable4(parts[1]);
        if (activity.playHandler != null) {
            activity.playHandler.removeCallbacks(activity.playRunnable);
            activity.playHandler = null;
        }
        activity.playHandler = new Handler();
        activity.playHandler.postDelayed(activity.playRunnable, WordStudyHelper.pauseDelayMs);
    }

    /**
     * The music service's state is asked first, but only when the service path is in use.
     * Otherwise local audio, or a pending play or next step, counts as active; a running recording
     * timer does not.
     */
    public static boolean isPlaybackActive(DictionaryFragment2 activity) {
        boolean active = false;
        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            active = WordStudyHelper.musicService.isAudioPlaying();
        }
        if (!active) {
            if (WordStudyHelper.isAudioPlaying() || activity.playHandler != null || activity.nextHandler != null) {
                active = true;
            }
        }
        return active;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int currentOrientation = newConfig.orientation;
        Handler handler = new Handler();
        // After a rotation or other configuration change, startRunnable is posted again 100 ms
        // later, just as on view creation.
        handler.postDelayed(startRunnable, (long) 100);

    }

    @Override
    public void onDestroy() {
        // Stops playback together with the music service, then calls super.onDestroy().
        stopPlayback(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Multi-select is closed before pausing, so its checks and bar are reset when the user
        // comes back.
        if (selectMode) {
            toggleSelectMode();
        }

        // Local playback always stops on pause. Service playback that is still playing is left
        // running, and passing false keeps stopPlayback from stopping the service.
        if (!WordStudyHelper.showPhonetic || WordStudyHelper.musicService == null
                || !WordStudyHelper.musicService.isAudioPlaying()) {
            stopPlayback(false);// 停止播放
        }

        super.onPause();
    }

    // ========== Fragment Lifecycle ==========

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 222 is handled here. A grant starts the recording timer; a denial or
        // an empty result does nothing.
        if (requestCode != 222) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTimer();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    // ========== Core Methods ==========

    public void resetCounts() {
        // Clears the checked flag both in the model and in the adapter, so wordListAdapter must
        // already exist, which means refreshAdapter has succeeded.
        int count = wordEntries.size();
        int[] counts = new int[count];
        for (int i = 0; i < count; i++) {
            wordEntries.get(i).checked = 0;
            counts[i] = 0;
        }
        wordListAdapter.setCheckedStates(counts);
    }

    public void toggleTranslation() {
        // Does nothing when the list is empty.
        if (wordEntries.size() <= 0) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) translationPanel.getLayoutParams();
        if (showTranslation) {
            showTranslation = false;
            translationToggle.setText(getResources().getString(R.string.str_word_list));
            translationLayout.setVisibility(View.GONE);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            showTranslation = true;
            translationToggle.setText(getResources().getString(R.string.str_translation));
            translationLayout.setVisibility(View.VISIBLE);
            params.width = mActivity.getResources().getDimensionPixelSize(R.dimen.explain_layout_width);
        }
        translationPanel.setLayoutParams(params);
        SharedPreferences sp = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SubgroupShowTranslation", showTranslation);
        editor.apply();
        // The adapter is rebuilt because refreshAdapter derives the row width from
        // showTranslation.
        refreshAdapter();
    }

    public void startPlayback() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playCounter = 0;
        fontSizeTick = 0;
        playMode = showTranslation ? 2 : 1;
        int startOffset = 0;
        // An out-of-range selection, including -1, starts at entry 0.
        if (selectedIndex >= 0 && selectedIndex < wordEntries.size()) {
            startOffset = selectedIndex;
        }
        String startAudio = "";
        if (playMode == 1) {
            playIndex = startOffset;
            startAudio = wordLabels.get(startOffset);
        } else {
            playIndex = 0;
            // Finds the first record whose entry index equals startOffset. Example: with records
            // "a;;table12;;12;;0", "b;;table12;;12;;0" and "c;;table7;;7;;1", startOffset 1 gives
            // playIndex 2. If no record matches, playIndex stays 0, and selectedIndex then takes
            // that record's entry. wordRecords must not be empty in this mode.
            for (int i = 0; i < wordRecords.size(); i++) {
                String[] parts = wordRecords.get(i).split(";;");
                if (parts.length > 3 && Integer.parseInt(parts[3]) == startOffset) {
                    playIndex = i;
                    break;
                }
            }
            currentEntryIndex = playIndex;
            String[] parts = wordRecords.get(playIndex).split(";;");
            startAudio = parts[0];
            if (parts.length > 3) {
                selectedIndex = Integer.parseInt(parts[3]);
            }
        }
        // The service receives copies of the lists. The local path plays the first audio with a
        // 500 ms delay and schedules playRunnable with the same delay.
        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            if (playMode == 1) {
                WordStudyHelper.musicService.startPlayback(new ArrayList<>(wordLabels), 1, playIndex, loopFlag, false, this);
            } else {
                WordStudyHelper.musicService.startPlayback(new ArrayList<>(wordRecords), 2, playIndex, loopFlag, repeatFlag, this);
            }
        } else {
            playAudio(startAudio, 500L);
            if (playHandler != null) {
                playHandler.removeCallbacks(playRunnable);
                playHandler = null;
            }
            playHandler = new Handler();
            playHandler.postDelayed(playRunnable, 500L);
        }
        // The start button turns into a stop button and the other controls are disabled until
        // stopPlayback enables them again.
        UiUtils.setButtonIcon(mActivity, R.drawable.button_stop, playTableButton);
        nextButton.setEnabled(false);
        timerButton.setEnabled(false);
        repeatButton.setEnabled(false);
        if (playMode == 1) {
            // In label mode, selectPosition with true also scrolls the page to the entry's table.
            selectPosition(startOffset, true);
            return;
        }
        // Record mode highlights and scrolls to the table itself, so selectPosition is called
        // without the extra scroll.
        String tableId = String.format("table%d", wordEntries.get(startOffset).wordNumber);
        highlightTable(tableId);
        scrollToTable4(tableId);
        selectPosition(selectedIndex, false);
    }

    public void startTablePlayback() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playCounter = 0;
        fontSizeTick = 0;
        // Out-of-range selections fall back to entry 0, as in startPlayback.
        int startOffset = 0;
        if (selectedIndex >= 0 && selectedIndex < wordEntries.size()) {
            startOffset = selectedIndex;
        }
        String tableId = String.format("table%d", wordEntries.get(startOffset).wordNumber);
        highlightTable(tableId);
        scrollToTable4(tableId);
        selectPosition(selectedIndex, false);
        LookupState state = new LookupState();
        new WordRepository(getActivity(), WordStudyHelper.imagePath).loadWordDetail(wordEntries.get(startOffset).wordNumber, state, 1);
        selectedIndex = startOffset;
        audioFileName = "";
        // Without the service, playback starts locally. With it, the service gets mode 4 and a
        // one-item list holding audioFileName, which was just set to an empty string.
        if (!WordStudyHelper.showPhonetic || WordStudyHelper.musicService == null) {
            playAudio("", 500L);
            if (playHandler != null) {
                playHandler.removeCallbacks(playRunnable);
                playHandler = null;
            }
            playHandler = new Handler();
            playHandler.postDelayed(playRunnable, 500L);
        } else {
            ArrayList<String> labels = new ArrayList<>();
            labels.add(audioFileName);
            WordStudyHelper.musicService.startPlayback(new ArrayList<>(labels), 4, 0, loopFlag, false, this);
        }
        playingFlag = true;
        UiUtils.setButtonIcon(mActivity, R.drawable.button_stop, playTableButton);
        shuffleButton.setEnabled(false);
        nextButton.setEnabled(false);
        timerButton.setEnabled(false);
        repeatButton.setEnabled(false);
    }

    public void startTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        // Acts as a toggle: if a recording is running, stopPlayback stops it, hides the timer and
        // returns.
        if (WordStudyHelper.recording) {
            stopPlayback(true);
            return;
        }
        stopPlayback(true);
        // Any previous recording is deleted before a new one starts, so only the latest recording
        // is kept.
        WordStudyHelper.deleteRecording();
        WordStudyHelper.startRecording();
        elapsedSeconds = 0;
        // Starts at elapsedSeconds 0, so the text reads the recording title followed by 0:00.
        String str = String.format("%s %d:%02d", getResources().getString(R.string.str_audio_recording_title), elapsedSeconds / 60, elapsedSeconds % 60);
        timerView.setText(str);
        timerView.setVisibility(View.VISIBLE);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        timerHandler = new Handler();
        timerHandler.postDelayed(timerRunnable, 1000L);
        UiUtils.setButtonIcon(mActivity, R.drawable.button_timer_on, timerButton);
    }

    public void scrollToTable4(String tableId) {
        // The page's scrollToTable function gets the id twice and a 0. The id sits inside double
        // quotes without escaping, so it must not contain a quote.
        String js = String.format("javascript:scrollToTable(\"%s\", \"%s\", %d)",
                tableId, tableId, 0);
        contentWebView.loadUrl(js);
    }

    public void selectWord(int position) {
        // Positions outside the list fall back to 0. The method then returns if no label exists at
        // that index, for example when the list is empty.
        int index = 0;
        if (position >= 0 && position < wordEntries.size()) {
            index = position;
        }
        if (index >= wordLabels.size()) {
            return;
        }
        String label = wordLabels.get(index);
        // Saves the word's audio for later playback; selectPosition calls this on every selection.
        new WordRepository(mActivity, WordStudyHelper.imagePath).saveWordAudio(label);
    }

    public void refreshAdapter() {
        Point screenSize;
        float scaleFactor;
        Throwable cause;
        int iconId;
        int iconHalfId;
        int itemHeight;
        int normalResId;
        boolean showIcons;
        int iconOffset;
        int listWidth;
        int overlayResId;

        try {
            screenSize = ReminderHelper.getScreenSize(mActivity);
            scaleFactor = mActivity.getResources().getDisplayMetrics().density;
            // The list width is the screen width from ReminderHelper when the translation is
            // hidden. Otherwise it is explain_layout_width converted from pixels by the density,
            // so 600 px at density 2 gives 300.
            if (!showTranslation) {
                iconHalfId = screenSize.x;
            } else {
                iconHalfId = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.explain_layout_width) / scaleFactor);
            }
            listWidth = iconHalfId;

            // WordStudyHelper.selectedIndex picks the row size: 1 uses keyword cells, 2 uses
            // content cells, and any other value uses word cells. From here on iconHalfId holds
            // the background drawable id, not the width.
            switch (WordStudyHelper.selectedIndex) {
                case 1:
                    if (!selectMode) {
                        iconHalfId = R.drawable.background_medium;
                        normalResId = R.drawable.background_medium_selected;
                    } else {
                        iconHalfId = R.drawable.background_medium_edit;
                        normalResId = R.drawable.background_medium_edit_selected;
                    }
                    itemHeight = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.subgroup_keyword_height) / scaleFactor);
                    iconId = R.layout.subgroup_keyword_cell;
                    break;
                case 2:
                    if (!selectMode) {
                        iconHalfId = R.drawable.background_large;
                        normalResId = R.drawable.background_large_selected;
                    } else {
                        iconHalfId = R.drawable.background_large_edit;
                        normalResId = R.drawable.background_large_edit_selected;
                    }
                    itemHeight = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.subgroup_content_height) / scaleFactor);
                    iconId = R.layout.subgroup_content_cell;
                    break;
                default:
                    if (!selectMode) {
                        iconHalfId = R.drawable.background_xlarge;
                        normalResId = R.drawable.background_xlarge_selected;
                    } else {
                        iconHalfId = R.drawable.background_xlarge_edit;
                        normalResId = R.drawable.background_xlarge_edit_selected;
                    }
                    itemHeight = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.subgroup_word_height) / scaleFactor);
                    iconId = R.layout.subgroup_word_cell;
                    break;
            }

            // In select mode the rows show their checkable icons, offset by 40.
            showIcons = false;
            if (selectMode) {
                showIcons = true;
                iconOffset = 40;
            } else {
                iconOffset = 0;
            }

            overlayResId = normalResId;

            Bitmap bitmap;
            Point original;
            original = new Point();
            // The normal background is decoded only to read its size.
            InputStream inputStream = mActivity.getResources().openRawResource(iconHalfId);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inSampleSize = 1;
            opts.inTempStorage = new byte[16384];
            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            inputStream.close();

            original.x = bitmap.getWidth();
            original.y = bitmap.getHeight();
            // scaleFactor becomes the smaller of the two ratios. Example: a 400×100 bitmap with
            // itemHeight 50 and listWidth 300 gives a height ratio of 2 and a width ratio of about
            // 1.33, so scaleFactor is about 1.33.
            float heightRatio = (float) original.y / itemHeight;
            float widthRatio = (float) original.x / listWidth;
            if (heightRatio > widthRatio) {
                scaleFactor = widthRatio;
            } else {
                scaleFactor = heightRatio;
            }
        } catch (Exception e) {
            cause = e;
            cause.printStackTrace();
            return;
        }
        try {
            wordListAdapter = new CheckableAdapter(mActivity, wordEntries, iconId,
                    new int[]{R.id.textview_word, R.id.textview_phonetic,
                            R.id.imageView_arrow},
                    listWidth, itemHeight,
                    iconHalfId, overlayResId,
                    scaleFactor, showIcons, iconOffset);
            wordListView.setAdapter(wordListAdapter);
            // An empty list shows emptyView and keeps the list invisible; a non-empty list scrolls
            // back to row 0.
            if (wordEntries.size() > 0) {
                emptyView.setVisibility(View.GONE);
                wordListView.setVisibility(View.VISIBLE);
                wordListView.setSelection(0);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                wordListView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            cause = e;
            cause.printStackTrace();
        }
    }

    public void selectPosition(int index, boolean flag) {
        // Out-of-range indices, including -1, are ignored, and selectedIndex keeps its old value.
        if (index < 0 || index >= wordEntries.size()) {
            return;
        }

        selectWord(index);
        int firstPos = wordListView.getFirstVisiblePosition();
        int lastPos = wordListView.getLastVisiblePosition();

        selectedIndex = index;

        // Before the list has laid out any rows, the last visible position (first plus child count
        // minus one) is below the first. The scroll is then deferred to 800 ms and 1000 ms, and
        // the table step to 1500 ms.
        if (lastPos < firstPos) {
            Handler h1 = new Handler();
            h1.postDelayed(scrollRunnable, 800);

            Handler h2 = new Handler();
            h2.postDelayed(scrollToRunnable, 1000);

            if (flag) {
                String tableId = String.format("table%d", wordEntries.get(selectedIndex).wordNumber);
                Runnable r = new tl(this, tableId, 12, false);
                Handler h3 = new Handler();
                h3.postDelayed(r, 1500);
            }

            return;
        }

        // A row outside the visible range is brought into view first and scrolled again after 200
        // ms; a visible row is only marked selected in the adapter.
        if (index < firstPos || index > lastPos) {
            wordListView.setSelection(index);
            Handler h = new Handler();
            h.postDelayed(scrollToRunnable, 200);
        } else {
            wordListAdapter.setSelectedPosition(index);
        }

        if (flag) {
            // When flag is set, an object built from this fragment and the table id, e.g.
            // "table12", is posted 1500 ms later.
            String tableId = String.format("table%d", wordEntries.get(selectedIndex).wordNumber);
            Runnable r = new tl(this, tableId, 12, false);
            Handler h3 = new Handler();
            h3.postDelayed(r, 1500);
        }

    }

    /**
     * When getActivity() or its window is null, nothing is reset, including button states and flags.
     */
    public void stopPlayback(boolean shouldStopService) {
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        // Undoes the keep-screen-on flag that startPlayback and startTablePlayback add.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        if (playHandler != null) {
            playHandler.removeCallbacks(playRunnable);
            playHandler = null;
        }
        if (nextHandler != null) {
            nextHandler.removeCallbacks(nextRunnable);
            nextHandler = null;
        }
        playingFlag = false;
        // The service is only stopped when asked; onPause passes false so that service playback
        // can keep running.
        if (WordStudyHelper.musicService != null && shouldStopService) {
            WordStudyHelper.musicService.stopPlayback();
        }
        WordStudyHelper.stopAudio();
        // Also ends any recording that startTimer started.
        WordStudyHelper.stopRecording();
        playIndex = -1;
        playCounter = 0;
        fontSizeTick = 0;
        autoPlayFlag = false;
        repeatFlag = false;
        pendingCount = 0;
        playTableButton.setEnabled(true);
        nextButton.setEnabled(true);
        timerButton.setEnabled(true);
        repeatButton.setEnabled(true);
        UiUtils.setButtonIcon(mActivity, R.drawable.button_start, playTableButton);
        UiUtils.setButtonIcon(mActivity, R.drawable.button_forward, nextButton);
        UiUtils.setButtonIcon(mActivity, R.drawable.button_timer, timerButton);
        UiUtils.setButtonIcon(mActivity, R.drawable.button_repeat, repeatButton);
        timerView.setVisibility(View.INVISIBLE);
    }

    public void toggleSelectMode() {
        // The first visible row is remembered because refreshAdapter replaces the adapter; the
        // list is scrolled back to it afterwards.
        int firstPos = wordListView.getFirstVisiblePosition();
        if (selectMode) {
            // 關閉多選
            selectedIndex = -1;
            wordListAdapter.setSelectedPosition(selectedIndex);
            int max = wordEntries.size();
            for (int i = 0; i < max; i++) {
                Object obj = wordEntries.get(i);
                ((WordEntry) obj).checked = 0;
            }
            selectBar.setVisibility(View.GONE);
            wordListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            selectMode = false;
            String str = String.format("%s (%d)", mActivity.getString(R.string.str_select_label), 0);
            countButton.setText(str);
            multiSelectButton.setText(mActivity.getResources().getString(R.string.str_select_multiple));
        } else {
            // resetCounts runs on the current adapter before refreshAdapter builds the select-mode
            // one.
            resetCounts();
            selectBar.setVisibility(View.VISIBLE);
            wordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            selectMode = true;
            multiSelectButton.setText(mActivity.getResources().getString(R.string.str_select_single));
        }
        refreshAdapter();
        wordListView.setSelection(firstPos);

    }

    public void loadDictionary() {
        // Playback stops first so that no pending step uses indices from lists that are about to
        // be rebuilt.
        stopPlayback(true);
        BookmarkList bookmarks = new BookmarkList();
        WordStudyHelper.loadBookmarks(mActivity, bookmarks);
        UserDataAccess browser = new UserDataAccess();
        browser.readBookmarkItems(bookmarks.tableName, wordEntries);
        String title = StringUtils.join(mActivity.getString(R.string.main_navi_dictionary), " - ", bookmarks.name);
        titleView.setText(title); // 更新單字清單的標題
        // Needs wordEntries already read, and fills htmlContent, wordLabels and wordRecords, which
        // loadPage, the adapter and selectWord(0) then use.
        buildContent();
        Point size = ReminderHelper.getScreenSize(mActivity);
        boolean isLandscape = size.x > size.y;
        if (isLandscape) {
            loadPage();
        } else {
            loadPage();
        }
        refreshAdapter();
        selectWord(0);
        pageLoadState = 1;
    }

    public void buildContent() {
        StringBuilder content = new StringBuilder("");
        StringBuilder links = new StringBuilder("");
        String separator = ReminderHelper.readAssetText(getActivity(),
                "templates/seperate-line-template.htm");
        String header = ReminderHelper.readAssetText(getActivity(), "templates/dict-top-template.htm");

        getActivity().getString(R.string.str_main_table_group_welcome);

        getActivity().getString(R.string.str_test_help1);

        getActivity().getString(R.string.home_navi_mnemonic);

        // %links is replaced with the empty links builder.
        content.append(header.replace("%links", links));

        ContentFilter parser = new ContentFilter();
        UserDataAccess browser = new UserDataAccess(getActivity(), "MyDatas.sqlite");
        wordLabels.clear();
        wordRecords.clear();
        ArrayList refList = new ArrayList<>();

        for (int i = 0; i < wordEntries.size(); i++) {
            // The separator goes only between entries, never before the first.
            if (i > 0) {
                content.append(separator);
            }
            WordEntry cmd = wordEntries.get(i);
            int recordId = cmd.wordNumber;
            int subgroup = cmd.subgroupIndex;
            LookupState detail = new LookupState();
            WordRepository repo = new WordRepository(getActivity(), WordStudyHelper.imagePath);
            // Detail level 1 loads the fields that the entry HTML below uses.
            repo.loadWordDetail(recordId, detail, 1);

            detail.subGroup = subgroup;
            cmd.detailCount = detail.detailCount;

            // 處理單字字串==============================================================
            if (detail.comparison.length() > 0) {
                detail.comparison = repo.getComparison(detail.comparison);
            }
            // Table data is resolved only when its text is between 1 and 49 characters long.
            if (detail.tableData.length() > 0 && detail.tableData.length() < 50) {
                detail.tableData = repo.getTableData(detail.tableData);
            }

            // 處理筆記內容======================================================
            boolean hasHighlight = WordStudyHelper.showMyNote;
            // Notes are read only when WordStudyHelper.showMyNote is set; this also turns on
            // highlighting in the entry HTML.
            if (hasHighlight) {
                browser.readMyNoteData(detail.wordNumber, parser);
                detail.note = parser.text;
            }
            // The list is reused for every entry; buildEntryHtml fills it with that entry's
            // "audio;;tableId" references.
            refList.clear();

            String entryHtml = WordStudyHelper.buildEntryHtml(mActivity, detail, true, false, true,
                    refList, i, 2,
                    true, WordStudyHelper.useCache, "", hasHighlight, true);
            content.append(entryHtml);

            int label = detail.et;
            // Exactly one label is added per entry, so wordLabels stays aligned with wordEntries.
            wordLabels.add(WordStudyHelper.shiftVoiceId(label, detail.wordSound));

            // Each reference is "audio;;tableId", so entry 0 with word number 12 and reference
            // "a;;table12" yields "a;;table12;;12;;0".
            for (int j = 0; j < refList.size(); j++) {
                wordRecords.add(String.format("%s;;%d;;%d",
                        refList.get(j), cmd.wordNumber, i));
            }

            content.append("<div style=\"height:10px;\"></div>\n");
        }
        // Stored with the separator-width placeholder still inside; loadPage fills it in.
        htmlContent = content.toString();
    }

    public String playAudio(String audio, long delay) {
        // Only the part before the first ';' is played. For example, "x;y" plays "x" and sets
        // audioSplitFlag, while "x" clears it.
        String[] parts = ReminderHelper.splitString(audio, ";");
        String value = parts[0];
        if (parts.length > 1) {
            audioSplitFlag = true;
        } else {
            audioSplitFlag = false;
        }

        // Every call overwrites the same word_audio_file.mp3, so a new start replaces the audio
        // that was playing before.
        new WordRepository(mActivity, WordStudyHelper.imagePath).saveWordAudio(value);
        WordStudyHelper.playAudio("word_audio_file.mp3", true, delay);
        return StringUtils.buildPath(new StringBuilder(), WordStudyHelper.baseDir, "word_audio_file.mp3");
    }

    public void highlightTable(String tableId) {
        // The current indicator is hidden before a new one is shown. Example: "table12" shows the
        // element with id "indicator-table12".
        contentWebView.loadUrl("javascript:hideindicator()");
        String js = "showindicator(\"" + "indicator-" + tableId + "\")";
        contentWebView.loadUrl("javascript:".concat(js));

    }

    public void loadPage() {
        // Returns before any layout work when the activity has no assets.
        if (mActivity.getAssets() == null) {
            return;
        }

        // 通知WebView呼叫onDraw(Canvas),強制更新版面配置
        contentWebView.invalidate();

        Point size = ReminderHelper.getScreenSize(mActivity);
        float scaleFactor = mActivity.getResources().getDisplayMetrics().density;
        int translationPanelWidth;
        int translationPanelWidth2;
        int fontReplace;
        // Both panel widths are converted to density-independent units. Example: a screen width of
        // 1280 minus 300 and 200 gives a content width of 780, and the separator lines are then
        // 760 wide.
        translationPanelWidth = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.explain_layout_width) / scaleFactor);
        translationPanelWidth2 = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.subgroup_left_panel_width) / scaleFactor);
        fontReplace = size.x - translationPanelWidth - translationPanelWidth2;
        String head = ReminderHelper.loadAssetWithMargins(mActivity,
                fontReplace, WordStudyHelper.selectedIndex,
                gridPadding, gridPadding, gridSpacing, 20,
                "templates/header-template.htm",
                "dictstyle", "dictionary_bkground.png");

        String content = htmlContent;
        content = content.replace("%seperate_line_width",
                String.format("%d", fontReplace - 20));
        // Closes the document that the header template opens.
        String html = head + content + "</body></html>";
        contentWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

    }

}
