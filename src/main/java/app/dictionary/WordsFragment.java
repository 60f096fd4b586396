/*
 * Runs a dictionary lookup screen with two panels: a list showing either the saved lookup history
 * or the results of a text search, and a lookup panel whose web view renders one word's entry as
 * HTML. A typed query goes through lookUpText, which fills searchResults and searchTranslations
 * from WordRepository and rebuilds the list in refreshList. Choosing a word calls showWord, which
 * loads lookupState, builds the page in renderContent, records history and sets the navigation
 * buttons. Audio, highlight and speech playback live in three Handlers plus the music service;
 * clearPlayback tears all of them down and most entry points call it first. State is shared
 * through public fields read by helper listener objects, each built with this fragment and a mode
 * number, and through static WordStudyHelper fields, so onCreateView must bind the views before
 * any other method runs.
 */
package app.dictionary;

import android.view.WindowManager;
import android.content.Context;
import app.util.UiUtils;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.SearchResultAdapter;
import app.adapter.TruncatingAdapter;
import app.words.WordRepository;
import model.GroupEntry;
import model.HistoryEntry;
import model.LookupState;
import app.filter.ContentFilter;
import app.text.StringUtils;
import app.textfield.DispatchingItemClickListener;
import app.textfield.FocusChangeListener;
import app.textfield.SearchTextWatcher;
import app.graphics.ReminderHelper;

import androidx.fragment.app.Fragment;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;
import com.selvilia.oteklibrary2.GestureWebView;
import com.selvilia.xyword2000library.PlayMusicService;

import java.util.ArrayList;
import java.util.HashMap;
import com.selvilia.amcword2000tch.R;

/**
 * Implements CommandListener so the host activity and the music service can send commands through
 * dispatch; playHighlightedTables passes this fragment to startPlayback for that purpose.
 */
public class WordsFragment extends Fragment implements View.OnClickListener, CommandListener
{
    /**
     * Shows history or search rows; refreshList installs either simpleAdapter or
     * translationAdapter and sets the other field to null.
     */
    public ListView wordList;
    /**
     * Shows the entry page built by renderContent; the fragment drives it through javascript: URLs
     * that call hideindicator, showindicator and scrollToTable inside the page.
     */
    public GestureWebView contentWebView;
    public WebView verbWebView;
    public WebView phraseWebView;
    public TextView resultText;
    /**
     * Two-line adapter (word plus translation), non-null only while the list is not in plain
     * one-line mode.
     */
    public SearchResultAdapter translationAdapter;
    public TruncatingAdapter simpleAdapter;
    public Button translationTabButton;
    public Button detailTabButton;
    public Button historyButton;
    public Button previousHistoryButton;
    public Button searchButton;
    public Button nextHistoryButton;
    public Button verbTabButton;
    public Button prevResultButton;
    public Button phraseTabButton;
    public Button nextResultButton;
    public Button symantTabButton;
    public Button stopAudioButton;
    public EditText searchInput;
    public Button audioButton;
    public Button secondaryAudioButton;
    public ImageButton clearButton;
    public HorizontalScrollView tabScrollView;
    public ImageView verbTabIcon;
    /**
     * Reset to empty by each showWord and passed to buildEntryHtml when the entry body is built.
     */
    public String currentLink;
    public ImageView phraseTabIcon;
    /**
     * View currently rendered: renderContent sets 1 for view 1, 3 for view 2 and 2 for view 3;
     * selectTranslationTab does nothing while it is 1.
     */
    public int contentType;
    /**
     * resultPanel and lookupPanel are shown one at a time: showLookupPanel makes resultPanel
     * visible and sets showingLookup to 0, while showWord makes lookupPanel visible and sets it to
     * 1.
     */
    public RelativeLayout resultPanel;
    /** Row of the current word in the neighbouring-words page built by ControlClickListener mode 1; -1 when absent. */
    public int pendingIndex;
    public RelativeLayout lookupPanel;
    public RelativeLayout wordHeaderLayout;
    /**
     * MAX(NUMBER) of WordDataOrder, read once in onCreateView; the next-result button is disabled
     * once lookupState.number reaches it.
     */
    public int maxWordNumber;
    public LinearLayout verbContentLayout;
    public int pendingCount;
    public int volumeLevel;
    public LinearLayout phraseContentLayout;
    public LinearLayout symantContentLayout;
    /**
     * Stored in density-independent units; onPause writes the web view's scrollY divided by
     * density and onCreateView reads it back.
     */
    public int verbScrollPosition;
    public int phraseScrollPosition;
    /**
     * Taken from ReminderHelper.getScreenSize in onCreateView; refreshList and renderContent unbox
     * screenWidth, so they need onCreateView to have run.
     */
    public Integer screenWidth;
    public Integer screenHeight;
    /** Left and right page margins (headerSize, wordLimit) handed to the header template. */
    public final int headerSize = 4;
    public final int wordLimit = 6;
    public String currentWord;
    /**
     * Sequence number of the shown word as decimal text; showPreviousResult and showNextResult
     * parse it, and while it is empty neither steps.
     */
    public String currentWordId;
    /**
     * Entry body HTML built once per word by renderContent and reused when view 1 is rendered
     * again; showWord and onDestroy empty it to force a rebuild.
     */
    public String cachedHtmlBody;
    public String cachedHtmlTop;
    /**
     * 1 means the list shows lookup history, 2 means it shows search results; toggleSearchMode and
     * lookUpText change it and updateToggleText labels the button to match.
     */
    public int searchMode;
    /**
     * 1 while the lookup panel is on screen, 0 while the list panel is.
     */
    public int showingLookup;
    /**
     * -1 when no table playback is running; playHighlightedTables sets it to 0 for the first table
     * and clearPlayback resets it to -1.
     */
    public int highlightIndex;
    /**
     * Persisted as LastDictionaryContentType in onPause; selectVerbTab sets it to 1.
     */
    public int selectedTab;
    /**
     * Both positions are reset to 0 by clearPlayback.
     */
    public int verbHighlightPos;
    public int phraseHighlightPos;
    /**
     * True only for the duration of a showWord call.
     */
    public boolean lookingUp;
    /** Set while the search field is filled from code, so SearchTextWatcher does not search; resumeRunnable clears it. */
    public boolean fromHistory;
    /** The word is in the current bookmark list; the page shows class s2 instead of s1. */
    public boolean hasMatches;
    /** Set when the neighbouring-words page is loaded; the content web client then scrolls to div targetword once. */
    public boolean wordPending;
    /** Set by result stepping and back/forward; keeps that word out of the lookup history. */
    public boolean navigating;
    /** A tapped voice link is playing while the stop button shows it; stopAudio resets both. */
    public boolean audioActive;
    /**
     * Passed as-is to the music service when phonetic playback starts.
     */
    public boolean autoPlay;
    /** The word on screen counts as a new lookup, so back/forward push it onto the other stack. */
    public boolean newLookup;
    /**
     * Set by playWordAudio when the audio text contains more than one ';'-separated part.
     */
    public boolean hasAudioVariant;
    /** The tense tables (scrolledToTable) and phrase tables (hasPendingScroll) are built; reset with each new view. */
    public boolean scrolledToTable;
    public boolean hasPendingScroll;
    /**
     * Chooses the branch in resetPlayback; clearPlayback sets it back to false.
     */
    public boolean pageLoaded;
    /**
     * GroupEntry results of the last lookUpText; searchTranslations holds the matching translation
     * strings by index and may be shorter or empty.
     */
    public final ArrayList searchResults = new ArrayList();
    public final ArrayList searchTranslations = new ArrayList();
    /**
     * Back list of app.dictionary.HistoryEntry, newest at index 0, capped at 5 by addRecentWord;
     * recentTranslations enables the next-history button and is cleared on a new lookup.
     */
    public final ArrayList recentWords = new ArrayList();
    public final ArrayList recentTranslations = new ArrayList();
    /**
     * model.HistoryEntry items mirrored in the LookupHistory bookmark table, newest first, at most
     * 30 and at most one entry per wordNumber.
     */
    public final ArrayList historyEntries = new ArrayList();
    /**
     * Filled by buildEntryHtml when the entry body is built; each item is split on ";;" into the
     * audio text (part 0) and a table id (part 1).
     */
    public final ArrayList highlightTableIds = new ArrayList();
    /**
     * Word currently loaded; showWord overwrites it and renderContent reads it.
     */
    public final LookupState lookupState = new LookupState();
    /**
     * Each Handler is non-null only while its task is pending; clearPlayback removes the task and
     * nulls the field, and playHighlightedTables treats any non-null Handler as playback in
     * progress.
     */
    public Handler audioHandler;
    public Handler highlightHandler;
    public Handler ttsHandler;
    public Activity hostActivity;
    /**
     * Posted 1000 ms after each onResume.
     */
    public final ReaderScrollTask resumeRunnable = new ReaderScrollTask(this, 5);
    public final MainHandler gestureListener = new MainHandler(7, this);
    public final ControlClickListener searchClickListener = new ControlClickListener(this, 17);
    public final KeyHandler searchKeyListener = new KeyHandler(this, 1);
    public final SearchTextWatcher searchTextWatcher = new SearchTextWatcher(6, this);
    public final ReaderWebClient contentWebClient = new ReaderWebClient(this, 0);
    public final ReaderScrollTask scrollTask = new ReaderScrollTask(this, 0);
    public final ReaderScrollTask restoreScrollTask = new ReaderScrollTask(this, 1);
    public final ReaderWebClient verbWebClient = new ReaderWebClient(this, 1);
    public final ReaderWebClient phraseWebClient = new ReaderWebClient(this, 2);
    public final CompletionDispatcher completionHandler = new CompletionDispatcher(this, 7);
    public final ReaderScrollTask playbackTask = new ReaderScrollTask(this, 2);
    public final ReaderScrollTask highlightTask = new ReaderScrollTask(this, 3);
    public final ReaderScrollTask ttsTask = new ReaderScrollTask(this, 4);
    /**
     * Each ControlClickListener carries a mode number that selects its action, so every button
     * bound in onCreateView gets its own instance with its own number.
     */
    public final ControlClickListener translationTabListener = new ControlClickListener(this, 0);
    public final ControlClickListener detailTabListener = new ControlClickListener(this, 1);
    public final ControlClickListener verbIconListener = new ControlClickListener(this, 2);
    public final ControlClickListener phraseIconListener = new ControlClickListener(this, 3);
    public final ControlClickListener prevResultListener = new ControlClickListener(this, 4);
    public final ControlClickListener nextResultListener = new ControlClickListener(this, 5);
    public final ControlClickListener previousHistoryListener = new ControlClickListener(this, 6);
    public final ControlClickListener nextHistoryListener = new ControlClickListener(this, 7);
    public final ControlClickListener stopAudioListener = new ControlClickListener(this, 8);
    public final ControlClickListener historyListener = new ControlClickListener(this, 9);
    public final ControlClickListener audioListener = new ControlClickListener(this, 10);
    public final ControlClickListener secondaryAudioListener;
    public final ControlClickListener verbTabListener = new ControlClickListener(this, 12);
    public final ControlClickListener phraseTabListener = new ControlClickListener(this, 13);
    public final ControlClickListener symantTabListener = new ControlClickListener(this, 14);
    public final ControlClickListener searchListener = new ControlClickListener(this, 15);
    public final ControlClickListener clearListener = new ControlClickListener(this, 16);
    public final DispatchingItemClickListener itemClickListener = new DispatchingItemClickListener(11, this);

    /**
     * Defaults start in history mode with no word loaded; newLookup starts true so the first
     * showWord saves whatever lookupState holds, and addRecentWord ignores it while that word is
     * empty.
     */
    public WordsFragment() {
        currentWord = "";
        currentWordId = "";
        cachedHtmlBody = "";
        cachedHtmlTop = "";
        searchMode = 1;
        showingLookup = 0;
        highlightIndex = -1;
        selectedTab = 1;
        verbHighlightPos = 0;
        phraseHighlightPos = 0;
        lookingUp = false;
        fromHistory = false;
        hasMatches = false;
        wordPending = false;
        navigating = false;
        audioActive = false;
        autoPlay = false;
        newLookup = true;
        hasAudioVariant = false;
        scrolledToTable = false;
        hasPendingScroll = false;
        pageLoaded = false;
        audioHandler = null;
        highlightHandler = null;
        ttsHandler = null;
        hostActivity = null;
        secondaryAudioListener = new ControlClickListener(this, 11);
    }

    /**
     * When the lookup panel is showing, a press only returns to the list and keeps the mode.
     * Otherwise it flips between history (1) and search (2); entering search with no results runs
     * lookUpText with the error_no_recent string as the query. Example: mode 1 with an empty
     * searchResults becomes mode 2 and runs that search, then the list is rebuilt.
     */
    public static void toggleSearchMode(WordsFragment fragment) {
        if (fragment.showingLookup == 1) {
            fragment.showLookupPanel();
            return;
        }
        if (fragment.searchMode == 1) {
            fragment.updateToggleText(2);
            fragment.searchMode = 2;
            if (fragment.searchResults.size() <= 0) {
                fragment.lookUpText(fragment.hostActivity.getString(R.string.error_no_recent));
            }
        } else {
            fragment.updateToggleText(1);
            fragment.searchMode = 1;
        }
        fragment.refreshList(WordStudyHelper.selectedIndex);
    }

    /**
     * Acts as a play/stop toggle over the entry's audio tables. When anything is playing, the
     * press only stops it. Otherwise playback starts from the first table, either through the
     * music service or locally, with playbackTask scheduled 500 ms later.
     */
    public static void playHighlightedTables(WordsFragment fragment) {
        ArrayList tableIds = fragment.highlightTableIds;
        if (tableIds.size() <= 0) {
            return;
        }

        // Tables belong to the translation view, so the page switches back to it before playback.
        if (fragment.detailTabButton.isSelected()) {
            fragment.selectTranslationTab();
        }

        fragment.stopAudio();
        boolean playing = false;

        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            playing = WordStudyHelper.musicService.isAudioPlaying();
        }

        // Any running playback or pending handler means this press stops playback
        if (!playing && (WordStudyHelper.isAudioPlaying() || fragment.audioHandler != null
                || fragment.highlightHandler != null || fragment.ttsHandler != null)) {
            playing = true;
        }

        if (playing) {
            fragment.clearPlayback(true);
            return;
        }

        // Clears leftovers before starting, so playback always begins from a reset state.
        fragment.clearPlayback(true);
        // Keep the screen on while playing
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.audioButton.setBackgroundResource(R.drawable.speaker_pause);
        fragment.contentWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
        String[] parts;

        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            // For a first entry "x;;t3", parts[1] is "t3" and showIndicator calls
            // showindicator('indicator-t3') in the page.
            parts = ReminderHelper.splitString((String) tableIds.get(0), ";;");
            if (parts.length > 1) {
                fragment.showIndicator(parts[1]);
            }

            // Hands the service a new list holding all table entries, starting at index 0; the
            // local path below is not used in this case.
            WordStudyHelper.musicService.startPlayback(new ArrayList(tableIds), 0, 0, fragment.autoPlay, false, fragment);
            return;
        }

        fragment.highlightIndex = 0;
        parts = ReminderHelper.splitString((String) tableIds.get(0), ";;");
        String audioText = parts[0];
        if (parts.length > 1) {
            fragment.showIndicator(parts[1]);
        }

        fragment.playWordAudio(audioText, 500L);

        // Cancels any earlier pending playback task before posting, so only one is queued.
        if (fragment.audioHandler != null) {
            fragment.audioHandler.removeCallbacks(fragment.playbackTask);
            fragment.audioHandler = null;
        }

        fragment.audioHandler = new Handler();
        fragment.audioHandler.postDelayed(fragment.playbackTask, 500L);
    }

    /**
     * Hides the page indicator and stops all playback; the page is scrolled to the top only when
     * pageLoaded is false.
     */
    public static void resetPlayback(WordsFragment fragment) {
        if (fragment.detailTabButton.isSelected()) {
            fragment.selectTranslationTab();
        }

        fragment.contentWebView.loadUrl("javascript:hideindicator();");
        fragment.stopAudio();
        if (fragment.pageLoaded) {
            fragment.clearPlayback(true);
            return;
        }

        fragment.clearPlayback(true);
        fragment.contentWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
    }

    /**
     * When nothing has focus, a new View stands in so there is a view whose window token can be
     * passed to the input method manager.
     */
    public static void hideKeyboard(WordsFragment fragment) {
        InputMethodManager inputManager = (InputMethodManager) fragment.hostActivity.getSystemService("input_method");
        View focusedView = fragment.hostActivity.getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(fragment.hostActivity);
        }

        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the many calls that need a Context or resources; onCreateView and later methods
        // depend on it being set here first.
        hostActivity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean showSearch = false;
        View view = inflater.inflate(R.layout.fragment_words, container, false);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new KeyHandler(this, 0));
        // Example for the filter background height: a 1920-high display with pageSize 100 and
        // recordIndex 20 gives 1920 - 100 - 50 - 20 = 1750.
        Point displaySize = ReminderHelper.getScreenSize(hostActivity);
        screenWidth = displaySize.x;
        screenHeight = displaySize.y;
        Point screenSize = new Point();
        screenSize.x = displaySize.x;
        screenSize.y = displaySize.y - WordStudyHelper.pageSize - 50 - WordStudyHelper.recordIndex;
        LinearLayout contentContainer = view.findViewById(R.id.content_container);
        LinearLayout filterPanelContainer = view.findViewById(R.id.filter_panel_container);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) filterPanelContainer.getLayoutParams();
        contentContainer.setLayoutParams(contentParams);
        filterPanelContainer.setLayoutParams(filterParams);
        if (WordStudyHelper.showDerivatives) {
            filterPanelContainer.setBackground(ReminderHelper.createTiledDrawable(hostActivity, R.drawable.lookup_bkground_h, screenSize.x, screenSize.y, 1.5F));
        }

        RelativeLayout headerPanel = view.findViewById(R.id.header_panel_root);
        new RelativeLayout.LayoutParams(headerPanel.getLayoutParams());
        // Header tile is 20 narrower than the screen and 50 high, scaled by 2.0.
        headerPanel.setBackground(ReminderHelper.createTiledDrawable(hostActivity, R.drawable.header_tile, screenWidth - 20, 50, 2.0F));
        translationTabButton = view.findViewById(R.id.header_translation_tab);
        detailTabButton = view.findViewById(R.id.header_detail_tab);
        previousHistoryButton = view.findViewById(R.id.header_prev_button);
        nextHistoryButton = view.findViewById(R.id.header_next_button);
        historyButton = view.findViewById(R.id.header_history_button);
        searchInput = view.findViewById(R.id.header_search_input);
        wordList = view.findViewById(R.id.content_list_view);
        contentWebView = view.findViewById(R.id.content_web_view);
        verbWebView = view.findViewById(R.id.content_verb_web_view);
        phraseWebView = view.findViewById(R.id.content_phrase_web_view);
        searchButton = view.findViewById(R.id.search_text_view);
        prevResultButton = view.findViewById(R.id.control_prev_result_button);
        nextResultButton = view.findViewById(R.id.control_next_result_button);
        stopAudioButton = view.findViewById(R.id.control_stop_audio_button);
        audioButton = view.findViewById(R.id.control_primary_audio_button);
        secondaryAudioButton = view.findViewById(R.id.control_secondary_audio_button);
        historyButton = view.findViewById(R.id.header_history_button);
        clearButton = view.findViewById(R.id.header_clear_button);
        tabScrollView = view.findViewById(R.id.detail_tab_scroll_view);
        resultText = view.findViewById(R.id.control_result_status_text);
        verbTabIcon = view.findViewById(R.id.detail_verb_icon);
        phraseTabIcon = view.findViewById(R.id.detail_phrase_icon);
        LinearLayout contentLayout = view.findViewById(R.id.content_container);
        verbContentLayout = view.findViewById(R.id.panel_stack_verb);
        phraseContentLayout = view.findViewById(R.id.panel_stack_phrase);
        symantContentLayout = view.findViewById(R.id.panel_stack_symant);
        wordHeaderLayout = view.findViewById(R.id.content_word_header);
        verbTabButton = view.findViewById(R.id.detail_verb_button);
        phraseTabButton = view.findViewById(R.id.detail_phrase_button);
        symantTabButton = view.findViewById(R.id.detail_symant_button);
        contentWebView.setTag("wordsFragment");
        float density = hostActivity.getResources().getDisplayMetrics().density;
        Point imageSize = ReminderHelper.getRawImageSize(hostActivity, R.drawable.header_bkground);
        // Margins are converted from pixels to dp before subtracting twice; at 1080 wide with
        // margin_sides 24 px and density 3, the width is 1080 - 8 * 2 = 1064.
        int headerWidth = screenSize.x - (int) (hostActivity.getResources().getDimensionPixelSize(R.dimen.margin_sides) / density) * 2;
        int headerHeight = (int) (hostActivity.getResources().getDimensionPixelSize(R.dimen.header_height) / density);
        // Ratio of the raw image height to the header height, so the tile is scaled to fit the
        // header height.
        float headerScale = (float) imageSize.y / headerHeight;
        BitmapDrawable headerDrawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.header_bkground, headerWidth, headerHeight, headerScale);
        wordHeaderLayout.setBackground(headerDrawable);
        resultPanel = view.findViewById(R.id.result_panel_container);
        lookupPanel = view.findViewById(R.id.lookup_panel_content);
        translationTabButton.setOnClickListener(translationTabListener);
        detailTabButton.setOnClickListener(detailTabListener);
        clearButton.setOnClickListener(clearListener);
        previousHistoryButton.setOnClickListener(previousHistoryListener);
        nextHistoryButton.setOnClickListener(nextHistoryListener);
        searchButton.setOnClickListener(searchListener);
        prevResultButton.setOnClickListener(prevResultListener);
        nextResultButton.setOnClickListener(nextResultListener);
        stopAudioButton.setOnClickListener(stopAudioListener);
        audioButton.setOnClickListener(audioListener);
        secondaryAudioButton.setOnClickListener(secondaryAudioListener);
        historyButton.setOnClickListener(historyListener);
        verbTabButton.setOnClickListener(verbTabListener);
        phraseTabButton.setOnClickListener(phraseTabListener);
        symantTabButton.setOnClickListener(symantTabListener);
        verbTabIcon.setOnClickListener(verbIconListener);
        phraseTabIcon.setOnClickListener(phraseIconListener);
        // Listens to scrolls of the detail tab strip through ScrollVisibilityListener mode 1.
        tabScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollVisibilityListener(1, this));
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnClickListener(searchClickListener);
        searchInput.setOnKeyListener(searchKeyListener);
        searchInput.setOnFocusChangeListener(new FocusChangeListener(4, this));
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The gesture web view needs the display density along with the listener.
        contentWebView.setGestureListener(gestureListener, metrics.density);
        // JavaScript must stay enabled because the fragment drives the page with javascript: URLs
        // and evaluateJavascript.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setBuiltInZoomControls(true);
        contentWebView.getSettings().setDisplayZoomControls(false);
        contentWebView.getSettings().setAllowFileAccess(true);

        contentWebView.setWebViewClient(contentWebClient);
        verbWebView.setWebViewClient(verbWebClient);
        verbWebView.getSettings().setBuiltInZoomControls(true);
        verbWebView.getSettings().setDisplayZoomControls(false);
        verbWebView.getSettings().setJavaScriptEnabled(true);

        // The phrase web view may be missing from the layout, so it is null-checked, while the
        // verb web view is used directly.
        if (phraseWebView != null) {
            phraseWebView.setWebViewClient(phraseWebClient);
            phraseWebView.getSettings().setBuiltInZoomControls(true);
            phraseWebView.getSettings().setDisplayZoomControls(false);
            phraseWebView.getSettings().setJavaScriptEnabled(true);
        }

        wordList.setOnScrollListener(new ScrollDispatcher(2, this));
        wordList.setOnItemClickListener(itemClickListener);
        // No tense or phrase tables are built for a freshly created view.
        scrolledToTable = false;
        hasPendingScroll = false;
        SharedPreferences preferences = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        // Scroll positions were saved in density-independent units by onPause().
        verbScrollPosition = preferences.getInt("LastVerbFormContentScrollPosition", 0);
        phraseScrollPosition = preferences.getInt("LastPhraseTableContentScrollPosition", 0);
        selectedTab = preferences.getInt("LastDictionaryContentType", 1);
        contentContainer.setVisibility(View.GONE);
        selectVerbTab();
        String databasePath = WordStudyHelper.imagePath;
        if (databasePath == null || databasePath == "") {
            databasePath = null;
        }

        SQLiteDatabase db = null;

        int rowCount;
        try {
            // Flag 1 is SQLiteDatabase.OPEN_READONLY; the finally block closes the database even
            // when the query throws.
            db = SQLiteDatabase.openDatabase(databasePath, null, 1);
            Cursor cursor = db.rawQuery("select MAX(NUMBER) from WordDataOrder", null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                rowCount = cursor.getInt(0);
            }
            else {
                rowCount = -1;
            }

            cursor.close();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        maxWordNumber = rowCount;
        UserDataAccess dbHelper = new UserDataAccess();
        // Loads the saved lookup history before the list is first shown.
        dbHelper.readBookmarkItems2("LookupHistory", historyEntries, 0);
        ((CommandListener) hostActivity).dispatch(null, "CHECK_INVOKE_FROM_OTHER_PROGRAM", "");
        // When a word or text is pending, nothing is shown here and onResume() handles it instead.
        if (WordStudyHelper.lastWord.length() <= 0 && WordStudyHelper.pendingText.length() <= 0) {
            // showingLookup and lookupState live on the fragment instance, so when the view is
            // recreated the word that was on screen is shown again through showWord.
            if (showingLookup != 0 && lookupState.word.length() > 0) {
                int historyNumber;
                // A non-zero entryType becomes historyNumber, so showWord takes the path that uses
                // the stored state instead of querying the repository.
                if (lookupState.entryType != 0) {
                    historyNumber = lookupState.entryType;
                }
                else {
                    historyNumber = -1;
                }
                fromHistory = true;
                showWord(lookupState.word, lookupState.wordNumber, String.valueOf(lookupState.number), false, 0, 0, historyNumber);
            }
            else {
                showLookupPanel();
                String query = currentWord;
                // In history mode with no saved history, a search list is shown instead, using the
                // error_no_recent string as the query.
                if (searchMode == 1 && historyEntries.size() <= 0) {
                    query = hostActivity.getString(R.string.error_no_recent);
                    showSearch = true;
                }
                if (showSearch) lookUpText(query);
                else {
                    refreshList(WordStudyHelper.selectedIndex);
                }
            }
        }

        updateToggleText(searchMode);
        WordStudyHelper.saveLastFuncIndex(hostActivity);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Stops every handler and the music service and drops the cached page text.
        clearPlayback(true);
        cachedHtmlBody = "";
        cachedHtmlTop = "";
        super.onDestroy();
    }

    @Override
    public final void onPause() {

        PlayMusicService musicService;

        // Playback is cleared without stopping music only when the phonetic service is not
        // playing, so service playback keeps running after the fragment pauses.
        if (!WordStudyHelper.showPhonetic || (musicService = WordStudyHelper.musicService) == null || !musicService.isAudioPlaying()) {
            clearPlayback(false);
        }

        float density = hostActivity.getResources().getDisplayMetrics().density;
        SharedPreferences.Editor editor = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
        WebView webView = verbWebView;

        if (webView != null) {
            // Stored in dp: a scrollY of 900 px at density 3 is saved as 300.
            editor.putInt("LastVerbFormContentScrollPosition", (int) (webView.getScrollY() / density));
        }

        webView = phraseWebView;
        if (webView != null) {
            editor.putInt("LastPhraseTableContentScrollPosition", (int) (webView.getScrollY() / density));
        }

        editor.putInt("LastDictionaryContentType", selectedTab);
        // commit writes synchronously, so the values are saved before the pause completes.
        editor.commit();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A word handed over from elsewhere takes priority over pending search text; each value is
        // cleared after use so it is handled only once.
        if (WordStudyHelper.lastWord.length() > 0) {
            String word = WordStudyHelper.lastWord;
            // Set before setText so the text watcher does not start a search; it stays set until
            // resumeRunnable runs 1000 ms later.
            fromHistory = true;
            searchInput.setText(word);
            WordStudyHelper.lastWord = "";
            showWord(word, WordStudyHelper.lastWordNumber, "", true, 0, 0, -1);
        }
        else if (WordStudyHelper.pendingText.length() > 0) {
            String text = WordStudyHelper.pendingText;
            fromHistory = true;
            searchInput.setText(text);
            WordStudyHelper.pendingText = "";
            // Search text goes to the list panel, so the lookup panel is closed first.
            if (showingLookup != 0) {
                showLookupPanel();
            }

            lookUpText(text);
        }

        new Handler().postDelayed(resumeRunnable, 1000L);
    }

    /**
     * Mode 1 gives searchButton one label; any other value gives it the other.
     */
    public final void updateToggleText(int visibilityState) {
        if (visibilityState == 1) {
            searchButton.setText(R.string.fav_tab_title);
            return;
        }
        searchButton.setText(R.string.search_text);
    }

    /**
     * Loads and shows one entry. A wordNumber of -1 searches by text, any other value loads by
     * number, and a historyNumber above 0 skips the repository and fills lookupState from the
     * arguments. lookupMode 1 schedules table highlight playback, animationDirection 1 or 2 slides
     * the page, and addRecent pushes the previous word onto the back list.
     */
    public final void showWord(String wordText, int wordNumber, String numberText, boolean addRecent, int lookupMode, int animationDirection, int historyNumber) {
        String savedWord;
        int savedWordNumber;
        boolean showNewArticle;

        clearPlayback(true);
        // The previous word is captured before lookupState is overwritten, and only when it
        // counted as a new lookup; otherwise empty values make addRecentWord ignore it.
        if (newLookup) {
            savedWord = lookupState.word;
            savedWordNumber = lookupState.wordNumber;
        } else {
            savedWord = "";
            savedWordNumber = 0;
        }

        if (animationDirection == 2) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.left_to_right);
            contentWebView.startAnimation(animation);
        }
        else if (animationDirection == 1) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.right_to_left);
            contentWebView.startAnimation(animation);
        }

        cachedHtmlBody = "";
        cachedHtmlTop = "";
        currentLink = "";
        lookupState.favorite = 0;
        // Stays false until the lookup succeeds and qualifies below.
        newLookup = false;
        lookingUp = true;
        WordRepository repository = new WordRepository(hostActivity, WordStudyHelper.imagePath);

        if (historyNumber <= 0) {
            if (wordNumber == -1) {
                // A return value of -1 means no entry was found.
                showNewArticle = repository.searchByText(wordText, lookupState) != -1;
            } else {
                showNewArticle = repository.loadWordDetail(wordNumber, lookupState, 2) != -1;
            }

            if (showNewArticle) {
                if (lookupState.comparison.length() > 0) {
                    lookupState.comparison = repository.getComparison(lookupState.comparison);
                }

                // tableData shorter than 50 characters is resolved through getTableData; longer
                // values are kept as they are.
                if (lookupState.tableData.length() > 0 && lookupState.tableData.length() < 50) {
                    lookupState.tableData = repository.getTableData(lookupState.tableData);
                }
            }
        } else {
            lookupState.word = wordText;
            if (numberText.length() > 0) {
                lookupState.number = Integer.parseInt(numberText);
            }

            lookupState.wordNumber = wordNumber;
            lookupState.entryType = historyNumber;
            if (numberText.length() > 0) {
                lookupState.number = Integer.parseInt(numberText);
            }

            showNewArticle = false;
        }

        if (historyNumber <= 0) {
            if (showNewArticle) {
                if (WordStudyHelper.showOthers) {
                    WordRepository numberRepository = new WordRepository(hostActivity, WordStudyHelper.imagePath);
                    // With showOthers the combined numbering is used, so previous/next stepping
                    // walks that sequence instead of lookupState.number.
                    currentWordId = String.format("%d", numberRepository.findCombinedNumber(lookupState.wordNumber));
                } else {
                    currentWordId = String.format("%d", lookupState.number);
                }

                ArrayList wordNumbers = new ArrayList();
                ArrayList favorites = new ArrayList();
                wordNumbers.add(lookupState.wordNumber);
                UserDataAccess favoriteHelper = new UserDataAccess();
                // The word is marked favorite when the filter returns it with memorize status 1.
                favoriteHelper.filterWordsWithMemorizeStatus(wordNumbers, 1, favorites);
                if (favorites.size() > 0) {
                    lookupState.favorite = 1;
                }

                String listName = WordStudyHelper.bookmarkList.tableName;
                String word = lookupState.word;
                if (favoriteHelper.ifItemInBookmark(listName, word, lookupState.wordNumber) > 0) {
                    hasMatches = true;
                } else {
                    hasMatches = false;
                }

                if (WordStudyHelper.showMyNote) {
                    UserDataAccess noteHelper = new UserDataAccess(getActivity(), "MyDatas.sqlite");
                    ContentFilter note = new ContentFilter();
                    noteHelper.readMyNoteData(lookupState.wordNumber, note);
                    lookupState.note = note.text;
                }

                // Renders the translation view from the newly loaded state.
                renderContent(1, false);
            }
        } else {
            currentWordId = String.format("%d", lookupState.number);
            // Stored entries are rendered with fromGroup true, which uses buildWordHtml instead of
            // buildEntryHtml.
            renderContent(1, true);
        }

        resultPanel.setVisibility(View.GONE);
        lookupPanel.setVisibility(View.VISIBLE);
        showingLookup = 1;
        if (historyNumber <= 0) {
            if (showNewArticle) {
                newLookup = true;
                // Words at or beyond startWordNumber do not count as new lookups unless showIdioms
                // is set, so they stay out of history and leave recentTranslations intact.
                if (!WordStudyHelper.showIdioms && lookupState.level >= WordStudyHelper.startWordNumber) {
                    newLookup = false;
                }

                if (addRecent) {
                    addRecentWord(savedWordNumber, savedWord, savedWord);
                }

                // Navigation by stepping or back/forward is excluded from history.
                if (!navigating && newLookup) {
                    String word = lookupState.word;
                    String translation = lookupState.translation;
                    int number = lookupState.wordNumber;

                    // Move an existing entry of this word to the top of the history
                    for (int index = 0; index < historyEntries.size(); ++index) {
                        if (number == ((HistoryEntry) historyEntries.get(index)).wordNumber) {
                            historyEntries.remove(index);
                            break;
                        }
                    }

                    UserDataAccess indexHelper = new UserDataAccess();
                    // With 30 entries the oldest is removed from both the list and the
                    // LookupHistory table before the insert, so the count stays at 30.
                    if (historyEntries.size() >= 30) {
                        HistoryEntry deletedEntry = (HistoryEntry) historyEntries.get(historyEntries.size() - 1);
                        indexHelper.removeItemFromBookmark("LookupHistory", deletedEntry.word, deletedEntry.wordNumber);
                        historyEntries.remove(historyEntries.size() - 1);
                    }

                    HistoryEntry newEntry = new HistoryEntry();
                    newEntry.word = word;
                    newEntry.translation = translation;
                    newEntry.wordNumber = number;
                    historyEntries.add(0, newEntry);
                    indexHelper.updateBookmarkItem("LookupHistory", word, translation, number);
                    // The list is rebuilt only when it is showing history.
                    if (searchMode == 1) {
                        refreshList(WordStudyHelper.selectedIndex);
                    }
                }

                String favoriteText;
                if (lookupState.favorite != 0) {
                    favoriteText = hostActivity.getString(2131820695);
                } else {
                    favoriteText = hostActivity.getString(R.string.word_not_fav);
                }

                String statusText = StringUtils.combine(hostActivity.getString(R.string.filter1), favoriteText);
                resultText.setText(statusText);
                // Example: with pauseDelayMs 1000, highlightTask runs 1500 ms after the page is
                // requested; it is scheduled only for lookupMode 1 and only when the entry has
                // tables.
                if (lookupMode != 0) {
                    if (lookupMode == 1 && highlightTableIds.size() > 0) {
                        if (highlightHandler != null) {
                            highlightHandler.removeCallbacks(highlightTask);
                            highlightHandler = null;
                        }

                        highlightHandler = new Handler();
                        highlightHandler.postDelayed(highlightTask, 500L + WordStudyHelper.pauseDelayMs);
                    }
                }

                detailTabButton.setEnabled(true);
            } else {
                detailTabButton.setEnabled(false);
            }
        } else {
            if (addRecent) {
                addRecentWord(savedWordNumber, savedWord, savedWord);
            }

            detailTabButton.setEnabled(true);
        }

        contentType = 1;
        translationTabButton.setSelected(true);
        detailTabButton.setSelected(false);
        // Stepping keeps the tab strip where it is; other lookups scroll it back to the start.
        if (!navigating) {
            tabScrollView.scrollTo(0, 0);
        }

        updateNavButtons();
        // Example: number 1 disables previous, and a number equal to maxWordNumber disables next.
        if (lookupState.number > 1) {
            prevResultButton.setEnabled(true);
        } else {
            prevResultButton.setEnabled(false);
        }

        if (lookupState.number < maxWordNumber) {
            nextResultButton.setEnabled(true);
        } else {
            nextResultButton.setEnabled(false);
        }

        // navigating lasts for exactly one showWord call.
        lookingUp = false;
        navigating = false;
    }

    /**
     * Pushes a word onto the back list unless it is empty or already on top, evicting the oldest
     * when 5 are held. Example: with 5 entries the last is removed and the new one goes in at
     * index 0. Uses app.dictionary.HistoryEntry, which is written out in full because
     * model.HistoryEntry is imported.
     */
    public final void addRecentWord(int wordId, String primaryText, String secondaryText) {
        if (primaryText.length() != 0) {
            if (!isRecentMatch(1, wordId)) {
                int size = recentWords.size();
                if (size >= 5) {
                    recentWords.remove(size - 1);
                }

                app.dictionary.HistoryEntry newEntry = new app.dictionary.HistoryEntry();
                newEntry.word = primaryText;
                newEntry.sourceId = wordId;
                newEntry.detail = secondaryText;
                recentWords.add(0, newEntry);
                if (newLookup) {
                    recentTranslations.clear();
                }
            }
        }
    }

    /**
     * Compares only the top entry of recentWords (mode 1) or of recentTranslations (any other
     * mode) by sourceId; an empty list never matches.
     */
    public final boolean isRecentMatch(int mode, int wordId) {
        boolean listNotEmpty;
        if (mode == 1) {
            listNotEmpty = recentWords.size() > 0;
        } else {
            listNotEmpty = recentTranslations.size() > 0;
        }

        if (listNotEmpty) {
            app.dictionary.HistoryEntry recentEntry;
            if (mode == 1) {
                recentEntry = (app.dictionary.HistoryEntry) recentWords.get(0);
            } else {
                recentEntry = (app.dictionary.HistoryEntry) recentTranslations.get(0);
            }

            return wordId == recentEntry.sourceId;
        } else {
            return false;
        }
    }

    @Override
    public final void dispatch(Bundle bundle, String command, String value) {
        // When the reading of explanations ends, the next word is shown with lookupMode 2, which
        // schedules no highlight playback.
        if (command.equals("OnCompletionReadAllExplainListener")) {
            clearPlayback(true);
            if (WordStudyHelper.wordPlaying) {
                showNextResult(2);
            }
        }

        // When a table finishes, the next word is shown with lookupMode 1, which schedules its
        // tables again, so playback continues word after word while wordPlaying holds.
        if (command.equals("OnCompletionListener")) {
            clearPlayback(true);
            if (WordStudyHelper.wordPlaying) {
                showNextResult(1);
            }
        }

        String tableId;
        // The bundle must be non-null and carry TableID for this command.
        if (command.equals("HighlighAndScrollToTable")) {
            tableId = bundle.getString("TableID");
            showIndicator(tableId);
            scrollToTable(tableId);
        }

        // Runs only while the verb panel is VISIBLE (value 0); the selected text is passed to
        // InputValueCallback mode 3.
        if (command.equals("getSelectText") && verbContentLayout.getVisibility() == 0) {
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.evaluateJavascript("(function(){return window.getSelection().toString()})()", new InputValueCallback(3, this));
        }

        if (command.equals("REFRESH_VIEW")) {
            return;
        }
    }

    /**
     * Re-renders view 1, reusing cachedHtmlBody when it is already built.
     */
    public final void selectTranslationTab() {
        if (contentType == 1) return;
        detailTabButton.setSelected(false);
        renderContent(1, false);
        contentType = 1;
        translationTabButton.setSelected(true);
    }

    /**
     * Shows the verb panel, hides the phrase and symant panels, and records tab 1.
     */
    public final void selectVerbTab() {
        verbTabButton.setSelected(true);
        phraseTabButton.setSelected(false);
        symantTabButton.setSelected(false);
        verbContentLayout.setVisibility(View.VISIBLE);
        phraseContentLayout.setVisibility(View.INVISIBLE);
        symantContentLayout.setVisibility(View.INVISIBLE);
        selectedTab = 1;
    }

    /**
     * Steps to the entry numbered one below currentWordId, using the last row returned for that
     * number. Example: "42" loads 41 and slides the page right to left. For "1", an empty id or no
     * row, a toast is shown instead.
     */
    public final void showPreviousResult() {
        if (currentWordId.length() > 0) {
            int indexNumber = Integer.parseInt(currentWordId);
            if (indexNumber > 1) {
                int previousNumber = indexNumber - 1;
                ArrayList wordEntries = new ArrayList();
                new WordRepository(hostActivity, WordStudyHelper.imagePath).loadWordRange(previousNumber, previousNumber, wordEntries, WordStudyHelper.showOthers);
                String wordText;
                int wordNumber;
                String numberText;
                int historyNumber;
                if (wordEntries.size() > 0) {
                    GroupEntry entry = (GroupEntry) wordEntries.get(wordEntries.size() - 1);
                    wordText = entry.word;
                    wordNumber = entry.wordNumber;
                    numberText = String.format("%d", entry.number);
                    int entryType = entry.entryType;
                    if (entryType != 0) {
                        historyNumber = entryType;
                    } else {
                        historyNumber = -1;
                    }
                } else {
                    wordText = "";
                    numberText = "";
                    wordNumber = -1;
                    historyNumber = -1;
                }

                if (wordText.length() > 0) {
                    clearPlayback(true);
                    navigating = true;
                    showWord(wordText, wordNumber, numberText, true, 0, 1, historyNumber);
                    return;
                }
            }
        }

        Toast.makeText(hostActivity, 2131820557, Toast.LENGTH_SHORT).show();
    }

    /**
     * Steps to the entry numbered one above currentWordId and returns true when it was shown.
     * Example: "41" loads 42. With no id or no row it returns false without any message, and
     * dispatch then just leaves playback stopped.
     */
    public final boolean showNextResult(int lookupMode) {
        if (currentWordId.length() > 0) {
            int nextNumber = Integer.parseInt(currentWordId) + 1;
            ArrayList wordEntries = new ArrayList();
            new WordRepository(hostActivity, WordStudyHelper.imagePath).loadWordRange(nextNumber, nextNumber, wordEntries, WordStudyHelper.showOthers);
            String wordText;
            int wordNumber;
            String numberText;
            int historyNumber;
            if (wordEntries.size() > 0) {
                GroupEntry entry = (GroupEntry) wordEntries.get(wordEntries.size() - 1);
                wordText = entry.word;
                wordNumber = entry.wordNumber;
                numberText = String.format("%d", entry.number);
                int entryType = entry.entryType;
                if (entryType != 0) {
                    historyNumber = entryType;
                } else {
                    historyNumber = -1;
                }
            } else {
                wordText = "";
                numberText = "";
                wordNumber = -1;
                historyNumber = -1;
            }

            if (wordText.length() > 0) {
                clearPlayback(true);
                navigating = true;
                showWord(wordText, wordNumber, numberText, true, lookupMode, 2, historyNumber);
                return true;
            }
        }

        return false;
    }

    /**
     * Hides the previous indicator before showing the one for this table, so one indicator is
     * visible at a time.
     */
    public final void showIndicator(String tableId) {
        String indicatorId = StringUtils.concat("indicator-", tableId);
        contentWebView.loadUrl("javascript:hideindicator();");
        String jsCall = "javascript:showindicator('" + indicatorId + "');";
        contentWebView.loadUrl(jsCall);
    }

    /**
     * Only the first ';'-separated part is passed to saveWordAudio, then word_audio_file.mp3 is
     * played after the delay; returns that file name appended to baseDir.
     */
    public final String playWordAudio(String wordText, long delay) {
        String[] audioParts = ReminderHelper.splitString(wordText, ";");
        String dialect = audioParts[0];
        if (audioParts.length > 1)
            hasAudioVariant = true;
        else hasAudioVariant = false;
        new WordRepository(hostActivity, WordStudyHelper.imagePath).saveWordAudio(dialect);
        WordStudyHelper.playAudio("word_audio_file.mp3", true, delay);
        return StringUtils.buildString(new StringBuilder(), WordStudyHelper.baseDir, "word_audio_file.mp3");
    }

    /**
     * Acts only while audioActive is set, so a second call does nothing.
     */
    public final void stopAudio() {
        if (audioActive) {
            audioActive = false;
            WordStudyHelper.stopAudio();
            stopAudioButton.setBackgroundResource(R.drawable.speaker_play);
        }
    }

    public final void scrollToTable(String tableId) {
        // The table id fills both string arguments of the page's scrollToTable, and 0 fills the
        // number argument.
        String script = String.format("javascript:scrollToTable(\"%s\", \"%s\", %d)", tableId, tableId, 0);
        contentWebView.loadUrl(script);
    }

    /**
     * orientation chooses among three sets of row dimensions and layouts: 1, 2 or any other value.
     * Search mode with no translations gives one-line word rows; otherwise rows come from history
     * or from search results with their translations. The list is scrolled to the top when it is
     * not empty.
     */
    public final void refreshList(int orientation) {
        int width = screenWidth;
        // Example: a 1080-wide screen gives rows 1028 wide for the text.
        int itemWidth = width - 52;
        float density = hostActivity.getResources().getDisplayMetrics().density;
        ArrayList items = new ArrayList();
        int count;
        if (searchMode != 1 && searchTranslations.size() <= 0) {
            count = searchResults.size();

            for (int index = 0; index < count; ++index) {
                HashMap item = new HashMap();
                item.put("WordItem", ((GroupEntry) searchResults.get(index)).word);
                items.add(item);
            }

            int layoutResource;
            int itemHeight;
            if (orientation != 1) {
                if (orientation != 2) {
                    // Row heights are converted from pixels to dp by dividing by density.
                    itemHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165209) / density);
                    layoutResource = 2131493069;
                } else {
                    itemHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165211) / density);
                    layoutResource = 2131493071;
                }
            } else {
                itemHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165210) / density);
                layoutResource = 2131493070;
            }

            // Example: a drawable 150 high over 50-dp rows gives a scale of 3.0.
            float imageScale = (float) ReminderHelper.getRawImageSize(hostActivity, R.drawable.list_item_drawable).y / itemHeight;
            simpleAdapter = new TruncatingAdapter(hostActivity, items, layoutResource, new String[]{"WordItem"}, new int[]{R.id.wordItem}, width, itemHeight, itemWidth, R.drawable.list_item_drawable, R.drawable.list_item_drawable1, imageScale);
            wordList.setAdapter(simpleAdapter);
            translationAdapter = null;
        } else {
            if (searchMode == 1) {
                count = historyEntries.size();

                for (int index = 0; index < count; ++index) {
                    HashMap item = new HashMap();
                    HistoryEntry entry = (HistoryEntry) historyEntries.get(index);
                    item.put("WordItem", entry.word);
                    item.put("TransItem", entry.translation);
                    items.add(item);
                }
            } else {
                count = searchResults.size();
                int translationCount = searchTranslations.size();

                for (int index = 0; index < count; ++index) {
                    HashMap item = new HashMap();
                    GroupEntry entry = (GroupEntry) searchResults.get(index);
                    item.put("WordItem", entry.word);
                    String translation;
                    // A result with no translation at its index gets an empty string.
                    if (index < translationCount) {
                        translation = (String) searchTranslations.get(index);
                    } else {
                        translation = "";
                    }

                    int entryType = entry.entryType;
                    if (entryType > 0) {
                        boolean recording = WordStudyHelper.recording;
                        String typeLabel = "";
                        switch (entryType) {
                            case 0:
                                break;
                            case 1:
                                typeLabel = getString(2131820601);
                                break;
                            case 2:
                                typeLabel = getString(2131820603);
                                break;
                            case 3:
                                typeLabel = getString(2131820605);
                                break;
                            default:
                        }

                        // Example: translation "x" with label L becomes "x  [L]", and "[L]" is
                        // also stored under Highlight.
                        if (typeLabel.length() > 0) {
                            translation = translation + "  [" + typeLabel + "]";
                            item.put("Highlight", "[" + typeLabel + "]");
                        }
                    }

                    item.put("TransItem", translation);
                    items.add(item);
                }
            }

            int highlightSize;
            int backgroundResource;
            int drawableResource;
            int layoutResource;
            int itemHeight;
            if (orientation != 1) {
                if (orientation != 2) {
                    itemHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165186) / density);
                    highlightSize = getResources().getDimensionPixelSize(2131165204);
                    layoutResource = 2131493072;
                    backgroundResource = 2131230847;
                    drawableResource = 2131230836;
                } else {
                    itemHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165188) / density);
                    highlightSize = getResources().getDimensionPixelSize(2131165206);
                    layoutResource = 2131493074;
                    backgroundResource = 2131230849;
                    drawableResource = 2131230839;
                }
            } else {
                itemHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165187) / density);
                highlightSize = getResources().getDimensionPixelSize(2131165205);
                layoutResource = 2131493073;
                backgroundResource = 2131230848;
                drawableResource = 2131230837;
            }

            float imageScale = (float) ReminderHelper.getRawImageSize(hostActivity, drawableResource).y / itemHeight;
            translationAdapter = new SearchResultAdapter(hostActivity, items, layoutResource, new String[]{"WordItem", "TransItem", "Highlight"}, new int[]{R.id.wordItem, R.id.transItem}, width, itemHeight, drawableResource, backgroundResource, imageScale);
            boolean recording = WordStudyHelper.recording;
            // Highlight styling is applied only to search results with showOthers on; the colour
            // is an ARGB int.
            if (WordStudyHelper.showOthers && searchMode != 1) {
                SearchResultAdapter adapter = translationAdapter;
                adapter.highlightMode = 1;
                adapter.highlightText = "";
                adapter.highlightColor = -15166661;
                adapter.highlightSize = highlightSize;
            }

            wordList.setAdapter(translationAdapter);
            simpleAdapter = null;
        }

        if (count > 0) {
            wordList.setSelection(0);
        }
    }

    /**
     * Builds the page as header template, an optional link bar, the body for view 1, then closing
     * tags, and loads it against the asset folder so relative names resolve to assets. view 1 is
     * the translation, 2 and 3 add only a link bar, and contentType follows the view.
     */
    public final void renderContent(int view, boolean fromGroup) {
        StringBuilder html = new StringBuilder("");
        StringBuilder links = new StringBuilder("");
        contentWebView.invalidate();
        boolean recording = WordStudyHelper.recording;
        html.append(ReminderHelper.loadAssetWithMargins(hostActivity, screenWidth, WordStudyHelper.selectedIndex, headerSize, headerSize, 5, 20, "templates/header-template.htm", "dictstyle", "dictionary_bkground.png"));
        String topTemplate = ReminderHelper.readAssetText(getActivity(), "templates/dict-top-template.htm");
        String detailLink = "<a href='show:detail' class='TOPLINK'>" + getActivity().getString(2131820882) + "</a>";
        String derivativesLink = "<a href='show:derivatives' class='TOPLINK'>" + getActivity().getString(2131820616) + "</a>";
        String symantLink = "<a href='show:symant' class='TOPLINK'>" + getActivity().getString(2131820832) + "</a>";
        LookupState state = lookupState;
        // In view 1 both links appear only when the entry has synonyms or antonyms, and not for
        // stored entries or when useCache is on.
        if (view == 1 && !fromGroup && !WordStudyHelper.useCache) {
            if (state.synonym.length() > 0 || state.antonym.length() > 0) {
                links.append(derivativesLink);
            }

            if (state.synonym.length() > 0 || state.antonym.length() > 0) {
                if (links.toString().length() > 0) {
                    links.append("&nbsp;&nbsp;");
                }

                links.append(symantLink);
            }
        }

        if (view == 2) {
            links.append(detailLink);
            if (state.synonym.length() > 0 || state.antonym.length() > 0) {
                if (links.toString().length() > 0) {
                    links.append("&nbsp;&nbsp;");
                }

                links.append(symantLink);
            }
        }

        if (view == 3) {
            links.append(detailLink);
            if (state.synonym.length() > 0 || state.antonym.length() > 0) {
                links.append("&nbsp;&nbsp;");
                links.append(derivativesLink);
            }
        }

        // The link bar is added only when at least one link was built, replacing %links in the top
        // template.
        if (links.length() > 0)
            html.append(topTemplate.replace("%links", links));
        if (view == 1) {
            // highlightTableIds is cleared right before a rebuild so that buildEntryHtml fills it
            // for this word only.
            if (cachedHtmlBody.length() <= 0) {
                ArrayList tableIds = highlightTableIds;
                tableIds.clear();
                boolean isRecording = WordStudyHelper.recording;
                if (fromGroup) {
                    cachedHtmlBody = WordStudyHelper.buildWordHtml(hostActivity, state);
                } else {
                    // Uses the same level threshold as showWord: the full entry is built when
                    // showIdioms is set or the level is below startWordNumber.
                    boolean fullEntry = WordStudyHelper.showIdioms || state.level < WordStudyHelper.startWordNumber;
                    cachedHtmlBody = WordStudyHelper.buildEntryHtml(hostActivity, lookupState, hasMatches, true, true, tableIds, 0, 1, fullEntry, WordStudyHelper.useCache, currentLink, WordStudyHelper.showMyNote, false);
                }
            }

            html.append(cachedHtmlBody);
            contentType = 1;
        }

        if (view == 2) {
            contentType = 3;
        }

        if (view == 3) {
            contentType = 2;
        }

        html.append("</body></html>");
        contentWebView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", (String) null);

    }

    public final void clearPlayback(boolean stopMusic) {
        // If getActivity() or its window is null, the method returns before any handler, audio or highlight
        // state is reset.
        if (getActivity() == null || getActivity().getWindow() == null) return;
        // Allow the screen to turn off again
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order: local audio, then the three pending tasks, then the optional service stop, then
        // helper audio and recording, then indices and button icons.
        stopAudio();
        if (audioHandler != null) {
            audioHandler.removeCallbacks(playbackTask);
            audioHandler = null;
        }

        if (highlightHandler != null) {
            highlightHandler.removeCallbacks(highlightTask);
            highlightHandler = null;
        }

        if (ttsHandler != null) {
            ttsHandler.removeCallbacks(ttsTask);
            ttsHandler = null;
        }

        // The music service is stopped only when asked to. This lets the caller in onPause() leave
        // phonetic playback running.
        if (stopMusic && WordStudyHelper.showPhonetic) {
            PlayMusicService musicService = WordStudyHelper.musicService;
            if (musicService != null) {
                musicService.stopPlayback();
            }
        }

        WordStudyHelper.stopAudio();
        WordStudyHelper.stopRecording();
        highlightIndex = -1;
        verbHighlightPos = 0;
        phraseHighlightPos = 0;
        pageLoaded = false;
        // The buttons are null-checked so the reset still works before the views are bound.
        Button audio = audioButton;
        if (audio != null) UiUtils.setButtonIcon(hostActivity, R.drawable.listener_1, audio);

        audio = secondaryAudioButton;
        if (audio != null)
            UiUtils.setButtonIcon(hostActivity, R.drawable.listener_2, audio);

    }

    @Override
    public final void onClick(View clickedView) {
        clickedView.getId();
    }

    /**
     * Shows resultPanel, hides lookupPanel and marks the list as showing.
     */
    public final void showLookupPanel() {
        lookupPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        showingLookup = 0;
    }

    /**
     * Each history button is enabled exactly when its list is non-empty.
     */
    public final void updateNavButtons() {
        if (recentWords.size() > 0) {
            previousHistoryButton.setEnabled(true);
        } else {
            previousHistoryButton.setEnabled(false);
        }

        if (recentTranslations.size() > 0) {
            nextHistoryButton.setEnabled(true);
            return;
        }

        nextHistoryButton.setEnabled(false);
    }

    /**
     * Always switches the list to search mode first. When countWordPrefix reports 100 or fewer
     * matches, translations are loaded as well; above that the translation list is emptied and
     * refreshList falls back to one-line rows. Example: 250 matches give a plain word list.
     */
    public final void lookUpText(String query) {
        if (searchMode == 1) {
            updateToggleText(2);
            searchMode = 2;
        }
        ArrayList words = searchResults;
        ArrayList translations = searchTranslations;

        String trimmed = query.trim();

        WordRepository repository = new WordRepository(getActivity(), WordStudyHelper.imagePath);
        // Translations are only loaded for small result sets
        if (repository.countWordPrefix(query, WordStudyHelper.showOthers) <= 100)
            repository.searchWords(trimmed, words, translations, WordStudyHelper.showOthers);
        else {
            translations.clear();
            repository.searchWords(trimmed, words, (ArrayList) null, WordStudyHelper.showOthers);
        }

        refreshList(WordStudyHelper.selectedIndex);
    }
}
