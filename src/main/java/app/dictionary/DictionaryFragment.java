/*
 * Shows a dictionary screen: a search field and a result list on one side, and a GestureWebView on
 * the other that renders the chosen entry as HTML. The list holds either the in-memory lookup
 * history (listMode 1) or word search results. lookupWord is the hub. It loads an entry into the
 * shared lookupState through WordRepository, builds and caches the page in pageHtml via
 * renderPage, pushes the previous entry onto a five-item back stack, and moves the word to the
 * front of a recent-history list stored under "LookupHistory". Audio reading of the page's links
 * runs either through WordStudyHelper.musicService or through per-item audio with delayed
 * runnables. Those runnables are kept in three Handler fields, and resetPlayback cancels them all.
 * onCreateView wires the views and restores saved state, onResume consumes words handed over in
 * WordStudyHelper, and onPause saves the scroll positions.
 */
package app.dictionary;

import android.view.WindowManager;
import android.content.Context;
import app.util.UiUtils;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.adapter.SearchResultAdapter;
import app.adapter.TruncatingAdapter;
import androidx.fragment.app.Fragment;
import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.DelayedLookupTask;
import app.tasks.MainHandler;
import com.selvilia.oteklibrary2.GestureWebView;
import com.selvilia.xyword2000library.PlayMusicService;
import app.textfield.DispatchingItemClickListener;
import app.textfield.FocusChangeListener;
import app.textfield.SearchTextWatcher;
import model.GroupEntry;
import model.HistoryEntry;
import model.LookupState;
import app.filter.ContentFilter;
import app.tasks.ConfigChangeRunnable;
import app.text.StringUtils;
import app.graphics.ReminderHelper;
import app.words.WordRepository;

import java.util.ArrayList;
import java.util.HashMap;
import com.selvilia.amcword2000tch.R;

public class DictionaryFragment extends Fragment
    implements View.OnClickListener, CommandListener
{
    public boolean spareFlag;
    public ListView resultList;
    public GestureWebView mainWebView;
    public WebView verbFormWebView;
    public WebView phraseTableWebView;
    public SearchResultAdapter translationAdapter;
    public TruncatingAdapter wordAdapter;
    public Button dictionaryTabButton;
    public Button searchTabButton;
    public Button prevHistoryButton;
    public Button nextHistoryButton;
    public Button modeButton;
    public Button audioButton;
    public Button wordTabButton;
    public Button playButton;
    public Button verbTabButton;
    public Button stopButton;
    public Button phraseTabButton;
    public ImageButton clearSearchButton;
    public EditText searchField;
    public Button fullTextButton;
    public Button settingsButton;
    public RelativeLayout bottomBar;
    public String pendingHighlight;
    public LinearLayout wordTabBar;
    public LinearLayout wordPanel;
    /**
     * Tab shown in the web view, set by renderPage: page 1 gives tab 1, page 2 gives tab 3, page 3
     * gives tab 2. resetSelection and onConfigurationChanged read it back.
     */
    public int currentTab;
    public LinearLayout verbPanel;
    public int audioRequestDelay;
    public LinearLayout phrasePanel;
    /**
     * Music-stream volume written back by restoreVolume, which first raises any value below 5 to
     * 5.
     */
    public int savedVolume;
    /**
     * Scroll offsets of the verb-form and phrase-table views, read from preferences in
     * density-independent units, as onPause stores them.
     */
    public int lastVerbScroll;
    public int lastPhraseScroll;
    /**
     * Set in onCreateView from ReminderHelper.getScreenSize.
     */
    public Integer screenWidth;
    public Integer screenHeight;
    public final int defaultCount;
    public String lastQuery;
    /**
     * Decimal order number of the shown entry. lookupAdjacent parses it and adds one. Empty means
     * nothing is shown, and lookupAdjacent then returns false.
     */
    public String currentWordId;
    /**
     * Cached body of page 1. renderPage only rebuilds it when it is empty, so lookupWord and
     * onDestroy clear it, and toggleHighlightStyle edits it in place.
     */
    public String pageHtml;
    public String pageTitle;
    /**
     * 1 means the list shows lookup history; any other value shows search results. searchAndShow
     * switches 1 to 2.
     */
    public int listMode;
    /**
     * -1 while idle; playOrShowNext sets 0 when it starts per-item playback.
     */
    public int playingIndex;
    /**
     * List row to select after the view is created; -1 means none.
     */
    public int scrollTargetIndex;
    public int lastIndex;
    public int contentType;
    public int pendingScroll;
    public int lastScrollY;
    public int lastScrollX;
    public boolean hasQuery;
    public boolean isHighlightStyle;
    /**
     * stopAudio acts only while isAudioPaused is true and clears it.
     */
    public boolean isPlayingAudio;
    public boolean isLookingUp;
    public boolean isAudioPaused;
    public boolean autoPlay;
    /**
     * True only after lookupWord found a database entry that passes the level check. Only then is
     * the entry captured as the "previous" word on the next lookup, and only then does a
     * back-stack push clear the forward stack.
     */
    public boolean hasResult;
    public boolean isAudioLoaded;
    /** showOthers when the settings dialog was opened; its result redoes the search when it changed. */
    public boolean isWordSearchActive;
    public boolean isHistoryBack;
    public boolean isLoadingPage;
    /**
     * When set, finishPageLoad skips scrolling back to the top; resetPlayback clears it.
     */
    public boolean isPageFinished;

    /**
     * GroupEntry search results filled by searchAndShow. wordSuggestions holds translations for
     * them by index and may be shorter or empty.
     */
    public final ArrayList wordItems;
    public final ArrayList wordSuggestions;
    /**
     * ValueHolder back entries, newest at index 0, never more than five. forwardStack is emptied
     * whenever a new result is pushed.
     */
    public final ArrayList historyStack;
    public final ArrayList forwardStack;
    /**
     * HistoryEntry list, newest first, at most 30 entries, mirrored to the "LookupHistory" table.
     */
    public final ArrayList memoryHistoryEntries;
    /**
     * Filled by buildEntryHtml when page 1 is rebuilt. Each string splits on ";;" into an audio
     * name and a table id used for the on-page indicator.
     */
    public final ArrayList pageLinks;
    public final LookupState lookupState;
    /**
     * Each handler is non-null only while its runnable is pending. resetPlayback removes the
     * callbacks and nulls all three. playOrShowNext treats any non-null one as playback in
     * progress.
     */
    public Handler scrollHandler;
    public Handler indicatorHandler;
    public Handler hideHandler;

    public Activity hostActivity;

    /**
     * Helper objects get this fragment and an integer code. Several share one class and differ
     * only in that code.
     */
    public final ReaderRunnable resumeRunnable;
    public final MainHandler gestureListener;
    public final LookupClickListener searchClickListener;
    public final KeyPressListener searchKeyListener;
    public final SearchTextWatcher searchTextWatcher;
    public final ReaderWebViewClient contentClient;
    public final ReaderRunnable onLeftTabClick;
    public final ReaderRunnable onRightTabClick;
    public final ReaderWebViewClient contentClient0;
    public final ReaderWebViewClient verbClient;
    public final CompletionDispatcher scrollListener;
    public final ReaderRunnable scrollRunnable;
    public final ReaderRunnable indicatorRunnable;
    public final ReaderRunnable hideRunnable;

    public final LookupClickListener dictTabClick;
    public final LookupClickListener searchTabClick;
    public final LookupClickListener prevClick;
    public final LookupClickListener nextClick;
    public final LookupClickListener audioClick;
    public final LookupClickListener wordTabClick;
    public final LookupClickListener verbTabClick;
    public final LookupClickListener phraseTabClick;
    public final LookupClickListener settingsClick;
    public final LookupClickListener fullTextClick;
    public final LookupClickListener playClick;
    public final LookupClickListener stopClick;
    public final LookupClickListener clearClick;
    public final LookupClickListener modeClick;
    public final DispatchingItemClickListener itemClickListener;
    public final ReaderRunnable selectRunnable;
    public final ReaderRunnable highlightRunnable;

    /**
     * Starts in history mode (listMode 1) with content type 1, uses -1 for "no index", and uses
     * empty strings so the length checks elsewhere treat them as unset.
     */
    public DictionaryFragment()
    {
        defaultCount = 4;
        lastQuery = "";
        currentWordId = "";
        pageHtml = "";
        pageTitle = "";
        listMode = 1;
        playingIndex = -1;
        scrollTargetIndex = -1;
        lastIndex = -1;
        contentType = 1;
        pendingScroll = 0;
        lastScrollY = 0;
        lastScrollX = 0;
        hasQuery = false;
        isHighlightStyle = false;
        isPlayingAudio = false;
        isLookingUp = false;
        isAudioPaused = false;
        autoPlay = false;
        hasResult = false;
        isAudioLoaded = false;
        isHistoryBack = false;
        isLoadingPage = false;
        isPageFinished = false;

        wordItems = new ArrayList();
        wordSuggestions = new ArrayList();
        historyStack = new ArrayList();
        forwardStack = new ArrayList();
        memoryHistoryEntries = new ArrayList();
        pageLinks = new ArrayList();
        lookupState = new LookupState();

        scrollHandler = null;
        indicatorHandler = null;
        hideHandler = null;
        hostActivity = null;

        resumeRunnable = new ReaderRunnable(this, 5);
        gestureListener = new MainHandler(8, this);
        searchClickListener = new LookupClickListener(this, 14);
        searchKeyListener = new KeyPressListener(5, this);
        searchTextWatcher = new SearchTextWatcher(7, this);
        contentClient = new ReaderWebViewClient(this, 2);
        onLeftTabClick = new ReaderRunnable(this, 0);
        onRightTabClick = new ReaderRunnable(this, 1);
        contentClient0 = new ReaderWebViewClient(this, 0);
        verbClient = new ReaderWebViewClient(this, 1);
        scrollListener = new CompletionDispatcher(this, 8);
        scrollRunnable = new ReaderRunnable(this, 2);
        indicatorRunnable = new ReaderRunnable(this, 3);
        hideRunnable = new ReaderRunnable(this, 4);
        dictTabClick = new LookupClickListener(this, 0);
        searchTabClick = new LookupClickListener(this, 1);
        prevClick = new LookupClickListener(this, 2);
        nextClick = new LookupClickListener(this, 3);
        audioClick = new LookupClickListener(this, 4);
        wordTabClick = new LookupClickListener(this, 5);
        verbTabClick = new LookupClickListener(this, 6);
        phraseTabClick = new LookupClickListener(this, 7);
        settingsClick = new LookupClickListener(this, 8);
        fullTextClick = new LookupClickListener(this, 9);
        playClick = new LookupClickListener(this, 10);
        stopClick = new LookupClickListener(this, 11);
        clearClick = new LookupClickListener(this, 12);
        modeClick = new LookupClickListener(this, 13);
        itemClickListener = new DispatchingItemClickListener(12, this);
        selectRunnable = new ReaderRunnable(this, 6);
        highlightRunnable = new ReaderRunnable(this, 7);
    }

    /**
     * Toggles reading of pageLinks. If the music service, WordStudyHelper audio or any pending
     * playback handler is active, it only stops everything. Otherwise it starts from the first
     * link. Nothing happens when the page has no links.
     */
    public static void playOrShowNext(DictionaryFragment fragment)
    {
        ArrayList links = fragment.pageLinks;
        if (links.size() <= 0) {
            return;
        }

        // Returns the web view to the entry page first if the search tab is selected.
        if (fragment.searchTabButton.isSelected()) {
            fragment.resetSelection();
        }

        fragment.stopAudio();

        boolean audioPlaying = false;
        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            audioPlaying = WordStudyHelper.musicService.isAudioPlaying();
        }

        // A pending scroll, indicator or hide runnable counts as playing, so a second press during
        // per-item playback stops it.
        if (!audioPlaying && (WordStudyHelper.isAudioPlaying() || fragment.scrollHandler != null || fragment.indicatorHandler != null || fragment.hideHandler != null)) {
            audioPlaying = true;
        }

        if (audioPlaying) {
            fragment.resetPlayback(true);
            return;
        }

        // resetPlayback clears FLAG_KEEP_SCREEN_ON, so the flag has to be added after it for the
        // screen to stay on while reading.
        fragment.resetPlayback(true);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Show the pause icon while reading
        fragment.playButton.setBackgroundResource(2131230929);
        // Starts reading from the top of the page.
        fragment.mainWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");

        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            // A link such as "word1;;t2" highlights the indicator for "t2" before the service
            // starts.
            String[] parts = ReminderHelper.splitString((String)links.get(0), ";;");
            if (parts.length > 1) {
                fragment.highlightIndicator(parts[1]);
            }
            // The service gets a new list holding the same items. Later pageLinks.clear() calls in
            // renderPage therefore do not empty the list it is playing. It starts at index 0.
            WordStudyHelper.musicService.startPlayback(new ArrayList(links), 0, 0, fragment.autoPlay, false, fragment);
            return;
        }

        fragment.playingIndex = 0;
        String[] audioParts = ReminderHelper.splitString((String)links.get(0), ";;");
        // The first part may carry a ";" suffix, which playWordAudio splits off and uses to decide
        // whether to restore the volume.
        fragment.playWordAudio(audioParts[0], 500L);

        if (audioParts.length > 1) {
            fragment.highlightIndicator(audioParts[1]);
        }

        // Start next-item delay handler
        Handler existing = fragment.scrollHandler;
        ReaderRunnable runnable = fragment.scrollRunnable;
        // Any earlier pending step is cancelled, so only one scrollRunnable is ever queued, 500 ms
        // after the first word starts.
        if (existing != null) {
            existing.removeCallbacks(runnable);
            fragment.scrollHandler = null;
        }

        Handler delayHandler = new Handler();
        fragment.scrollHandler = delayHandler;
        delayHandler.postDelayed(runnable, 500L);
    }

    /**
     * Called at the end of reading. It hides the page indicator and stops all playback, then
     * scrolls to the top unless isPageFinished was set. isPageFinished is read before
     * resetPlayback clears it.
     */
    public static void finishPageLoad(DictionaryFragment fragment)
    {
        if (fragment.searchTabButton.isSelected()) {
            fragment.resetSelection();
        }

        fragment.mainWebView.loadUrl("javascript:hideindicator();");
        fragment.stopAudio();

        if (fragment.isPageFinished) {
            fragment.resetPlayback(true);
            return;
        }

        fragment.resetPlayback(true);
        fragment.mainWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
    }

    /**
     * Brings the page style in line with the current bookmark list. If the entry's bookmark state
     * differs from isHighlightStyle, it swaps every class='s1' and class='s2' in the cached HTML
     * and redraws. Because pageHtml stays non-empty, renderPage reuses the edited text instead of
     * rebuilding it.
     */
    public static void toggleHighlightStyle(DictionaryFragment fragment)
    {
        UserDataAccess bookmarkHelper = new UserDataAccess();
        String bookmarkTitle = WordStudyHelper.bookmarkList.tableName;
        LookupState lookupState = fragment.lookupState;
        String noteText = lookupState.word;
        boolean isBookmarked = bookmarkHelper.ifItemInBookmark(bookmarkTitle, noteText, lookupState.wordNumber) > 0;

        if (isBookmarked != fragment.isHighlightStyle) {
            if (!isBookmarked) {
                fragment.pageHtml = fragment.pageHtml.replace("class='s2'", "class='s1'");
                fragment.isHighlightStyle = false;
            } else {
                fragment.pageHtml = fragment.pageHtml.replace("class='s1'", "class='s2'");
                fragment.isHighlightStyle = true;
            }

            fragment.renderPage(1, false);
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for resources, preferences, services and the CommandListener call. It stays null
        // until the fragment is attached.
        hostActivity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Builds the view tree, wires every button to its listener, then restores state. Unless
        // WordStudyHelper holds a handed-over word or sound, it redisplays or picks an initial
        // entry and restores the list selection.
        View rootView = inflater.inflate(2131493068, container, false);

        Point screenSize = ReminderHelper.getScreenSize(hostActivity);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        dictionaryTabButton = (Button)rootView.findViewById(R.id.dictionaryTabButton);
        searchTabButton = (Button)rootView.findViewById(R.id.searchTabButton);
        prevHistoryButton = (Button)rootView.findViewById(2131296405);
        nextHistoryButton = (Button)rootView.findViewById(R.id.nextHistoryButton);
        searchField = (EditText)rootView.findViewById(R.id.searchField);
        resultList = (ListView)rootView.findViewById(R.id.resultList);
        mainWebView = (GestureWebView)rootView.findViewById(R.id.mainWebView);
        verbFormWebView = (WebView)rootView.findViewById(R.id.verbFormWebView);
        phraseTableWebView = (WebView)rootView.findViewById(R.id.phraseTableWebView);
        modeButton = (Button)rootView.findViewById(R.id.modeButton);
        audioButton = (Button)rootView.findViewById(R.id.audioButton);
        playButton = (Button)rootView.findViewById(2131296451);
        stopButton = (Button)rootView.findViewById(R.id.stopButton);
        settingsButton = (Button)rootView.findViewById(R.id.settingsButton);
        clearSearchButton = (ImageButton)rootView.findViewById(R.id.clearSearchButton);
        fullTextButton = (Button)rootView.findViewById(R.id.fullTextButton);
        wordTabBar = (LinearLayout)rootView.findViewById(R.id.wordTabBar);
        wordPanel = (LinearLayout)rootView.findViewById(R.id.wordPanel);
        verbPanel = (LinearLayout)rootView.findViewById(R.id.verbPanel);
        phrasePanel = (LinearLayout)rootView.findViewById(R.id.phrasePanel);
        wordTabButton = (Button)rootView.findViewById(R.id.wordTabButton);
        verbTabButton = (Button)rootView.findViewById(R.id.verbTabButton);
        phraseTabButton = (Button)rootView.findViewById(R.id.phraseTabButton);
        RelativeLayout topBar = (RelativeLayout)rootView.findViewById(R.id.topBar);
        bottomBar = (RelativeLayout)rootView.findViewById(R.id.bottomBar);

        dictionaryTabButton.setOnClickListener(dictTabClick);
        searchTabButton.setOnClickListener(searchTabClick);
        clearSearchButton.setOnClickListener(modeClick);
        prevHistoryButton.setOnClickListener(prevClick);
        nextHistoryButton.setOnClickListener(nextClick);
        modeButton.setOnClickListener(clearClick);
        settingsButton.setOnClickListener(settingsClick);
        audioButton.setOnClickListener(audioClick);
        playButton.setOnClickListener(playClick);
        stopButton.setOnClickListener(stopClick);
        fullTextButton.setOnClickListener(fullTextClick);
        wordTabButton.setOnClickListener(wordTabClick);
        verbTabButton.setOnClickListener(verbTabClick);
        phraseTabButton.setOnClickListener(phraseTabClick);
        searchField.addTextChangedListener(searchTextWatcher);
        searchField.setOnClickListener(searchClickListener);
        searchField.setOnKeyListener(searchKeyListener);
        searchField.setOnFocusChangeListener(new FocusChangeListener(5, this));

        // Screen density goes to the gesture web view with the listener, so gesture distances can
        // scale.
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mainWebView.setGestureListener(gestureListener, metrics.density);

        // JavaScript is needed because the page is driven through javascript: URLs (showindicator,
        // hideindicator, scrollToTable) and evaluateJavascript.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setDisplayZoomControls(false);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.setWebViewClient(contentClient);
        verbFormWebView.setWebViewClient(contentClient0);
        verbFormWebView.getSettings().setBuiltInZoomControls(true);
        verbFormWebView.getSettings().setDisplayZoomControls(false);
        verbFormWebView.getSettings().setJavaScriptEnabled(true);
        phraseTableWebView.setWebViewClient(verbClient);
        phraseTableWebView.getSettings().setBuiltInZoomControls(true);
        phraseTableWebView.getSettings().setDisplayZoomControls(false);
        phraseTableWebView.getSettings().setJavaScriptEnabled(true);
        resultList.setOnScrollListener(new ScrollDispatcher(3, this));
        resultList.setOnItemClickListener(itemClickListener);

        isHistoryBack = false;
        isLoadingPage = false;

        SharedPreferences prefs = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        lastVerbScroll = prefs.getInt("LastVerbFormContentScrollPosition", 0);
        lastPhraseScroll = prefs.getInt("LastPhraseTableContentScrollPosition", 0);
        // Defaults when nothing was saved: scroll 0 and content type 1. showWordPanel, called
        // below, sets contentType to 1.
        contentType = prefs.getInt("LastDictionaryContentType", 1);

        wordTabBar.setVisibility(View.GONE);

        showWordPanel();

        String dbPath = WordStudyHelper.imagePath;
        String path = dbPath == null || dbPath == "" ? null : dbPath;

        // Open the word database once to make sure it is readable
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, 1);
        try {
            Cursor cursor = database.rawQuery("select MAX(NUMBER) from WordDataOrder", null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                cursor.getInt(0);
            }
            cursor.close();
        } finally {
            database.close();
        }

        UserDataAccess historyHelper = new UserDataAccess();
        ArrayList history = memoryHistoryEntries;
        // Loads the saved recent history into memoryHistoryEntries before any lookup. That way the
        // first lookupWord can find and move an existing entry instead of adding a duplicate.
        historyHelper.readBookmarkItems2("LookupHistory", history, 0);
        ((CommandListener)hostActivity).dispatch(null, "CHECK_INVOKE_FROM_OTHER_PROGRAM", "");

        // Runs only when WordStudyHelper holds neither a word nor a sound; onResume looks those up
        // instead.
        if (WordStudyHelper.lastWord.length() <= 0 && WordStudyHelper.lastSound.length() <= 0) {
            // lookupState is a field of the fragment instance, so a word left from an earlier view
            // of the same instance is looked up again without adding to history.
            boolean hasWord = lookupState.word.length() > 0;
            hasQuery = true;
            if (hasWord) {
                int type = lookupState.entryType;
                // Type 0 becomes -1, so lookupWord takes the database path, which it uses for any
                // type of 0 or less.
                int entryType = type != 0 ? type : -1;
                lookupWord(lookupState.word, lookupState.wordNumber, String.valueOf(lookupState.number), false, 0, 0, entryType);
            }

            String query = lastQuery;
            boolean searchDefault;
            // With an empty history in history mode, a default string is searched instead.
            // searchAndShow then switches the list to search mode.
            if (listMode == 1 && history.size() <= 0) {
                query = hostActivity.getString(2131820608);
                searchDefault = true;
            } else {
                searchDefault = false;
            }

            if (searchDefault) {
                searchAndShow(query);
            } else {
                refreshList(WordStudyHelper.selectedIndex);
            }
        }

        setModeLabel(listMode);

        if (WordStudyHelper.lastWord.length() <= 0 && WordStudyHelper.lastSound.length() <= 0) {
            ArrayList items = wordItems;
            // An empty cache means no entry is displayed yet. The keyboard is hidden and the first
            // list item is queued for display.
            if (pageHtml.length() <= 0) {
                hideKeyboard();

                String word = "";
                String orderText = "";
                int wordNumber = -1;
                int entryType = -1;
                // In history mode, or when there are no search results, the newest history entry
                // is used; otherwise the first search result, with its order number and type.
                if (listMode == 1 || items.size() <= 0) {
                    if (history.size() > 0) {
                        HistoryEntry entry = (HistoryEntry)history.get(0);
                        word = entry.word;
                        wordNumber = entry.wordNumber;
                    }
                } else {
                    GroupEntry entry = (GroupEntry)items.get(0);
                    word = entry.word;
                    wordNumber = entry.wordNumber;
                    orderText = String.format("%d", entry.number);
                    entryType = entry.entryType;
                    if (entryType == 0) {
                        entryType = -1;
                    }
                }

                if (word.length() > 0) {
                    // The initial lookup runs 100 ms later on the main thread rather than inside
                    // onCreateView.
                    DelayedLookupTask initialLookup = new DelayedLookupTask(this, word, wordNumber, orderText, entryType, 2);
                    new Handler().postDelayed(initialLookup, 100L);
                    if (listMode == 1) {
                        refreshList(WordStudyHelper.selectedIndex);
                    }
                }
            }

            // Restores the selection only when the target index lies inside whichever list is
            // showing.
            int target = scrollTargetIndex;
            if (target >= 0 && (listMode == 1 ? target < history.size() : target < items.size())) {
                int firstVisiblePosition = resultList.getFirstVisiblePosition();
                int lastVisiblePosition = resultList.getLastVisiblePosition();
                scrollTargetIndex = target;
                if (lastVisiblePosition < firstVisiblePosition) {
                    // List not laid out yet: select and highlight later
                    new Handler().postDelayed(selectRunnable, 800L);
                    new Handler().postDelayed(highlightRunnable, 1000L);
                } else if (target >= firstVisiblePosition && target <= lastVisiblePosition) {
                    TruncatingAdapter adapter = wordAdapter;
                    if (adapter != null) {
                        adapter.selectedPosition = target;
                        adapter.notifyDataSetChanged();
                    } else {
                        translationAdapter.setSelectedPosition(target);
                    }
                } else {
                    // The row is off screen. The list jumps to it, and the highlight follows 200
                    // ms later once the rows exist.
                    resultList.setSelection(target);
                    new Handler().postDelayed(highlightRunnable, 200L);
                }
            }
        }

        WordStudyHelper.saveLastFuncIndex(hostActivity);
        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        // Stops playback, including the music service, and drops the cached page so a new view
        // rebuilds it.
        resetPlayback(true);
        pageHtml = "";
        pageTitle = "";
        super.onDestroy();
    }

    @Override
    public final void onPause()
    {
        // Service-driven reading keeps running when the fragment pauses. All other playback is
        // reset with recordFlag false, which leaves the service alone.
        if (!(WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null && WordStudyHelper.musicService.isAudioPlaying())) {
            resetPlayback(false);
        }

        float density = hostActivity.getResources().getDisplayMetrics().density;
        SharedPreferences prefs = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (verbFormWebView != null) {
            int scrollY = verbFormWebView.getScrollY();
            // Stored in density-independent units; for example scrollY 300 at density 2.0 is saved
            // as 150. commit writes synchronously.
            editor.putInt("LastVerbFormContentScrollPosition", (int)((float)scrollY / density));
        }

        if (phraseTableWebView != null) {
            int tableScrollY = phraseTableWebView.getScrollY();
            editor.putInt("LastPhraseTableContentScrollPosition", (int)((float)tableScrollY / density));
        }

        editor.putInt("LastDictionaryContentType", contentType);
        editor.commit();

        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // A handed-over word takes precedence over a sound. Each is cleared once used, so it is
        // handled on one resume only.
        if (WordStudyHelper.lastWord.length() > 0) {
            String word = WordStudyHelper.lastWord;
            hasQuery = true;
            searchField.setText(word);
            WordStudyHelper.lastWord = "";
            // wordNumber -1 makes lookupWord search by text; the lookup is added to the back
            // stack.
            lookupWord(word, WordStudyHelper.lastWordNumber, "", true, 0, 0, -1);
            searchAndShow(word);
        } else if (WordStudyHelper.lastSound.length() > 0) {
            String soundText = WordStudyHelper.lastSound;
            hasQuery = true;
            searchField.setText(soundText);
            WordStudyHelper.lastSound = "";
            searchAndShow(soundText);
        }

        // resumeRunnable runs 1 s after every resume.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(resumeRunnable, 1000L);
    }

    public final void setModeLabel(int mode)
    {
        // Mode 1 gets one label and any other mode the second one.
        if (mode == 1) {
            modeButton.setText(2131820649);
            return;
        }

        modeButton.setText(2131820802);
    }

    /**
     * Shows one entry. A positive entryType takes the given fields as they are and renders them
     * with buildWordHtml. Otherwise the entry is loaded from the database by number, or by text
     * when wordNumber is -1. On success the method updates the back stack, recent history,
     * bookmark style and note. playMode 1 schedules the indicator runnable, and animation 1 or 2
     * picks the slide animation.
     */
    public final void lookupWord(String word, int wordNumber, String orderText, boolean addHistory, int playMode, int animation, int entryType)
    {
        // Any playback is stopped before the page it belongs to is replaced.
        resetPlayback(true);

        String oldWord = "";
        String oldWordNumPart = "";
        int oldWordNum = 0;

        // The entry being replaced is recorded for the back stack only if it was a full result.
        if (hasResult) {
            LookupState ls = lookupState;
            oldWord = ls.word;
            oldWordNum = ls.wordNumber;
            oldWordNumPart = currentWordId;
        }

        if (animation == 2) {
            Animation slideOut = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.fragment_pop_enter);
            mainWebView.startAnimation(slideOut);
        } else if (animation == 1) {
            Animation slideIn = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.fragment_enter);
            mainWebView.startAnimation(slideIn);
        }

        // Clearing the cache forces renderPage to rebuild the page for the new entry.
        pageHtml = "";
        pageTitle = "";
        pendingHighlight = "";
        lookupState.marked = 0;

        hasResult = false;

        WordRepository wordRepository = new WordRepository(hostActivity, WordStudyHelper.imagePath);
        boolean noteExists = false;

        if (entryType <= 0) {
            if (wordNumber == -1) {
                noteExists = wordRepository.loadWordByText(word, lookupState) != -1;
            } else {
                noteExists = wordRepository.loadWordDetail(wordNumber, lookupState, 2) != -1;
            }

            if (noteExists) {
                // Resolved only when non-empty. Table data is resolved only when it is shorter
                // than 50 characters; longer text is kept as it is.
                String verbText = lookupState.comparison;
                if (verbText.length() > 0) {
                    lookupState.comparison = wordRepository.getComparison(verbText);
                }
                String idiomText = lookupState.tableData;
                if (idiomText.length() > 0 && idiomText.length() < 50) {
                    lookupState.tableData = wordRepository.getTableData(idiomText);
                }
            }
        } else {
            // On this path the other lookupState fields keep whatever the previous lookup left
            // there.
            lookupState.word = word;
            if (orderText.length() > 0) {
                lookupState.number = Integer.parseInt(orderText);
            }
            lookupState.wordNumber = wordNumber;
            lookupState.entryType = entryType;
            if (orderText.length() > 0) {
                lookupState.number = Integer.parseInt(orderText);
            }
        }

        if (entryType > 0) {
            currentWordId = String.format("%d", Integer.valueOf(lookupState.number));
            renderPage(1, true);
        } else if (noteExists) {
            // With showOthers the id comes from findCombinedNumber. lookupAdjacent loads ranges
            // with the same showOthers flag, so the id and the next lookup use the same numbering.
            if (WordStudyHelper.showOthers) {
                int num = new WordRepository(hostActivity, WordStudyHelper.imagePath).findCombinedNumber(lookupState.wordNumber);
                currentWordId = String.format("%d", Integer.valueOf(num));
            } else {
                currentWordId = String.format("%d", Integer.valueOf(lookupState.number));
            }

            ArrayList wordNums = new ArrayList();
            ArrayList bookmarkMatches = new ArrayList();
            wordNums.add(Integer.valueOf(lookupState.wordNumber));

            UserDataAccess bookmarkHelper = new UserDataAccess();
            // marked becomes 1 when the word has memorize status 1.
            bookmarkHelper.filterWordsWithMemorizeStatus(wordNums, 1, bookmarkMatches);

            if (bookmarkMatches.size() > 0) {
                lookupState.marked = 1;
            }

            String bookmarkText = WordStudyHelper.bookmarkList.tableName;
            String wordText = lookupState.word;
            // isHighlightStyle must be set before renderPage, because buildEntryHtml takes it to
            // choose the style.
            int count = bookmarkHelper.ifItemInBookmark(bookmarkText, wordText, lookupState.wordNumber);
            isHighlightStyle = count > 0;

            if (WordStudyHelper.showMyNote) {
                UserDataAccess noteHelper = new UserDataAccess(getActivity(), "MyDatas.sqlite");
                ContentFilter filter = new ContentFilter();
                noteHelper.readMyNoteData(lookupState.wordNumber, filter);
                lookupState.note = filter.text;
            }

            renderPage(1, false);
        }

        // On the direct-type path hasResult stays false, so this push never clears the forward
        // stack.
        if (entryType > 0) {
            if (addHistory) {
                addToHistoryStack(oldWordNum, oldWord, oldWord);
            }

            searchTabButton.setEnabled(true);
        } else if (noteExists) {
            hasResult = true;

            // Entries at or above startWordNumber still render when showIdioms is off, but they do
            // not count as a result. They are then kept out of recent history and are not captured
            // as the previous word.
            if (!WordStudyHelper.showIdioms && lookupState.level >= WordStudyHelper.startWordNumber) {
                hasResult = false;
            }

            if (addHistory) {
                addToHistoryStack(oldWordNum, oldWord, oldWordNumPart);
            }

            // lookupAdjacent sets isLookingUp, so stepping through neighbouring words does not
            // fill the recent history.
            if (!isLookingUp && hasResult) {
                String savedWord = lookupState.word;
                String savedTranslation = lookupState.translation;
                int savedWordNum = lookupState.wordNumber;

                // Removes the first entry with the same word number, so a repeated word moves to
                // the front instead of appearing twice.
                int matchIdx = 0;
                while (true) {
                    if (matchIdx >= memoryHistoryEntries.size()) {
                        break;
                    }

                    HistoryEntry existing = (HistoryEntry)memoryHistoryEntries.get(matchIdx);
                    if (savedWordNum == existing.wordNumber) {
                        memoryHistoryEntries.remove(matchIdx);
                        break;
                    }

                    matchIdx++;
                }

                UserDataAccess dbHelper = new UserDataAccess();
                int maxHistorySize = 30;

                // Keeps at most 30 entries. With 30 stored and a new word, the oldest is deleted
                // from the table and the list before the new one is inserted, leaving 30.
                if (memoryHistoryEntries.size() >= maxHistorySize) {
                    int lastIdx = memoryHistoryEntries.size() - 1;
                    HistoryEntry oldest = (HistoryEntry)memoryHistoryEntries.get(lastIdx);
                    String oldestWord = oldest.word;
                    dbHelper.removeItemFromBookmark("LookupHistory", oldestWord, oldest.wordNumber);
                    memoryHistoryEntries.remove(memoryHistoryEntries.size() - 1);
                }

                HistoryEntry entry = new HistoryEntry();
                entry.word = savedWord;
                entry.translation = savedTranslation;
                entry.wordNumber = savedWordNum;
                memoryHistoryEntries.add(0, entry);

                dbHelper.updateBookmarkItem("LookupHistory", savedWord, savedTranslation, savedWordNum);

                if (listMode == 1) {
                    refreshList(WordStudyHelper.selectedIndex);
                }
            }

            // pageLinks was just refilled by renderPage. With links present, the indicator step
            // runs after 1 s, replacing any pending one.
            if (playMode == 1 && pageLinks.size() > 0) {
                Handler existingHandler = indicatorHandler;
                ReaderRunnable eventListener = indicatorRunnable;
                if (existingHandler != null) {
                    existingHandler.removeCallbacks(eventListener);
                    indicatorHandler = null;
                }

                Handler newHandler = new Handler();
                indicatorHandler = newHandler;
                newHandler.postDelayed(eventListener, 1000L);
            }

            searchTabButton.setEnabled(true);
        } else {
            // The search tab stays disabled when no entry was found.
            searchTabButton.setEnabled(false);
        }

        currentTab = 1;
        dictionaryTabButton.setSelected(true);
        searchTabButton.setSelected(false);

        updateNavButtons();

        // Cleared here so only the single lookup started by lookupAdjacent skips the recent
        // history.
        isLookingUp = false;
    }

    public final void addToHistoryStack(int wordNumber, String word, String label)
    {
        // An empty word, as on the very first lookup, is not pushed. A word whose number equals
        // the current top entry is not pushed again.
        if (word.length() == 0) return;
        if (isLastHistoryEntry(1, wordNumber)) return;

        ArrayList history = historyStack;
        int size = history.size();
        // Dropping the last entry before inserting keeps at most five; a sixth push removes the
        // oldest.
        if (size >= 5) {
            history.remove(size - 1);
        }

        ValueHolder entry = new ValueHolder();
        entry.text = word;
        entry.count = wordNumber;
        entry.label = label;
        history.add(0, entry);

        if (hasResult) {
            forwardStack.clear();
        }
    }

    /**
     * stack 1 checks the top of historyStack and any other value checks forwardStack. It returns
     * false when that stack is empty.
     */
    public final boolean isLastHistoryEntry(int stack, int wordNumber)
    {
        boolean hasEntries;
        ArrayList history = historyStack;
        ArrayList forward = forwardStack;

        if (stack == 1) {
            hasEntries = history.size() > 0;
        } else {
            hasEntries = forward.size() > 0;
        }

        if (!hasEntries) {
            return false;
        }

        ValueHolder entry = stack == 1 ? (ValueHolder)history.get(0) : (ValueHolder)forward.get(0);
        return wordNumber == entry.count;
    }

    public final void resetSelection()
    {
        // Already on the entry page; otherwise it redraws page 1 from the cached HTML.
        if (currentTab == 1) {
            return;
        }

        searchTabButton.setSelected(false);
        renderPage(1, false);
        currentTab = 1;
        dictionaryTabButton.setSelected(true);
    }

    @Override
    public final void dispatch(Bundle bundle, String cmd, String value)
    {
        // Each command is checked separately. Reading-finished events reset playback and, while
        // WordStudyHelper.wordPlaying is set, move to the next word: play mode 2 after whole-entry
        // reading, 1 after a single word.
        boolean completedFlag = cmd.equals("OnCompletionReadAllExplainListener");
        if (completedFlag) {
            resetPlayback(true);
            if (WordStudyHelper.wordPlaying) {
                lookupAdjacent(2);
            }
        }

        boolean prevFlag = cmd.equals("OnCompletionListener");
        if (prevFlag) {
            resetPlayback(true);
            if (WordStudyHelper.wordPlaying) {
                lookupAdjacent(1);
            }
        }

        boolean scrollFlag = cmd.equals("HighlighAndScrollToTable");
        if (scrollFlag) {
            // This command needs a non-null bundle holding "TableID".
            String tableId = bundle.getString("TableID");
            highlightIndicator(tableId);
            scrollToTable3(tableId);
        }

        boolean getSelFlag = cmd.equals("getSelectText");
        if (getSelFlag) {
            WebSettings settings = mainWebView.getSettings();
            settings.setJavaScriptEnabled(true);

            // The selection arrives asynchronously in InputValueCallback, not as a return value.
            mainWebView.evaluateJavascript(
                    "(function(){return window.getSelection().toString()})()",
                    new InputValueCallback(4, this));
        }
    }

    public final void showWordPanel()
    {
        wordTabButton.setSelected(true);
        verbTabButton.setSelected(false);
        phraseTabButton.setSelected(false);
        wordPanel.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the other panels' layout space while hiding them.
        verbPanel.setVisibility(View.INVISIBLE);
        phrasePanel.setVisibility(View.INVISIBLE);
        contentType = 1;
    }

    /**
     * Shows the entry whose order number is one higher than currentWordId. For example "41" loads
     * range 42..42, and the last entry returned is shown with the slide animation. It returns
     * false when no id is set or no entry exists there. currentWordId must hold digits, or parsing
     * throws.
     */
    public final boolean lookupAdjacent(int playMode)
    {
        if (currentWordId.length() <= 0) {
            return false;
        }

        int wordId = Integer.parseInt(currentWordId);
        int nextId = wordId + 1;
        ArrayList nextResult = new ArrayList();

        WordRepository wordRepository =
                new WordRepository(hostActivity, WordStudyHelper.imagePath);
        wordRepository.loadWordRange(
                nextId, nextId, nextResult, WordStudyHelper.showOthers);

        String resultWord = "";
        String resultIdStr = "";
        int resultWordNum = -1;
        int bookmarkIndex = -1;

        if (nextResult.size() > 0) {
            GroupEntry lastEntry =
                    (GroupEntry) nextResult.get(nextResult.size() - 1);
            resultWord = lastEntry.word;
            resultWordNum = lastEntry.wordNumber;
            resultIdStr = String.format("%d", lastEntry.number);

            bookmarkIndex = lastEntry.entryType;
            if (bookmarkIndex == 0) {
                bookmarkIndex = -1;
            }
        }

        if (resultWord.length() <= 0) {
            return false;
        }

        resetPlayback(true);
        isLookingUp = true;
        // isLookingUp is set after resetPlayback and read inside lookupWord to skip recent
        // history.
        lookupWord(resultWord, resultWordNum, resultIdStr, true, playMode, 2, bookmarkIndex);
        return true;
    }

    public final void hideKeyboard()
    {
        // "input_method" is the Context.INPUT_METHOD_SERVICE key.
        InputMethodManager imm =
                (InputMethodManager) hostActivity.getSystemService("input_method");

        View focusView = hostActivity.getCurrentFocus();

        if (focusView == null) {
            // With no focused view, a new unattached View supplies the token argument.
            focusView = new View(hostActivity);
        }

        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    public final void highlightIndicator(String tableId)
    {
        // For "t3" this hides any indicator and then runs showindicator('indicator-t3') in the
        // page.
        String indicatorId = StringUtils.concat("indicator-", tableId);

        mainWebView.loadUrl("javascript:hideindicator();");

        String script = "javascript:showindicator('" + indicatorId + "');";
        mainWebView.loadUrl(script);
    }

    public final String playWordAudio(String audioName, long delayMs)
    {
        // The part before the first ";" names the audio. Any extra part marks that the volume must
        // be restored later. The audio is always written to the same file under baseDir and played
        // after delayMs, and the method returns that file's full path.
        String[] parts = ReminderHelper.splitString(audioName, ";");
        String wordName = parts[0];

        if (parts.length > 1) {
            isAudioLoaded = true;
        } else {
            isAudioLoaded = false;
        }

        WordRepository wordRepository =
                new WordRepository(hostActivity, WordStudyHelper.imagePath);
        wordRepository.saveWordAudio(wordName);
        WordStudyHelper.playAudio("word_audio_file.mp3", true, delayMs);

        return StringUtils.appendAll(new StringBuilder(), WordStudyHelper.baseDir, "word_audio_file.mp3");
    }

    public final boolean stopAudio()
    {
        // Returns true only when paused audio was actually stopped. The audio button icon then
        // depends on autoPlay.
        if (!isAudioPaused) {
            return false;
        }

        isAudioPaused = false;
        WordStudyHelper.stopAudio();

        if (autoPlay) {
            audioButton.setBackgroundResource(2131230923);
        } else {
            audioButton.setBackgroundResource(2131230930);
        }

        return true;
    }

    public final void restoreVolume()
    {
        // Acts only after playWordAudio flagged the volume. It writes savedVolume, at least 5 (2
        // becomes 5), to stream 3, AudioManager.STREAM_MUSIC, without showing UI, and clears the
        // flag.
        if (!isAudioLoaded) {
            return;
        }

        if (savedVolume < 5) {
            savedVolume = 5;
        }

        AudioManager audioManager =
                (AudioManager) hostActivity.getSystemService("audio");
        audioManager.setStreamVolume(3, savedVolume, 0);
        isAudioLoaded = false;
    }

    public final void scrollToTable3(String tableId)
    {
        // For "t3" the page runs scrollToTable("t3", "t3", 0).
        String script = String.format("javascript:scrollToTable(\"%s\", \"%s\", %d)", tableId, tableId, Integer.valueOf(0));
        mainWebView.loadUrl(script);
    }

    /**
     * Rebuilds the list adapter. The argument picks one of three row sizes and layouts: 1, 2 or
     * any other value. Search mode with no translations gets a single-column TruncatingAdapter;
     * history mode or search with translations gets a two-column SearchResultAdapter. Exactly one
     * of the two adapter fields is non-null afterwards.
     */
    public final void refreshList(int width)
    {
        float density = hostActivity.getResources().getDisplayMetrics().density;

        // Dimensions are converted from pixels to density-independent units. The text width leaves
        // 52 units for the row decoration.
        int viewWidth = (int)(hostActivity.getResources().getDimensionPixelSize(2131165207) / density);
        int textWidth = viewWidth - 52;

        ArrayList itemList = new ArrayList();
        ArrayList suggestions = wordSuggestions;
        int size;

        if (listMode != 1 && suggestions.size() <= 0) {
            size = wordItems.size();
            for (int i = 0; i < size; i++) {
                HashMap itemMap = new HashMap();
                GroupEntry entry = (GroupEntry)wordItems.get(i);
                itemMap.put("WordItem", entry.word);
                itemList.add(itemMap);
            }

            int itemHeight;
            int itemLayout;
            if (width == 1) {
                itemHeight = (int)(hostActivity.getResources().getDimensionPixelSize(2131165210) / density);
                itemLayout = 2131493070;
            } else if (width == 2) {
                itemHeight = (int)(hostActivity.getResources().getDimensionPixelSize(2131165211) / density);
                itemLayout = 2131493071;
            } else {
                itemHeight = (int)(hostActivity.getResources().getDimensionPixelSize(2131165209) / density);
                itemLayout = 2131493069;
            }

            Point rawSize = ReminderHelper.getRawImageSize(hostActivity, 2131230939);
            // The background image is scaled by the smaller of its height and width ratios. For
            // example, an image of 400x120 with row height 60 and width 320 gives 2.0 and 1.25, so
            // 1.25 is used.
            float scaleA = (float)rawSize.y / itemHeight;
            float scaleB = (float)rawSize.x / viewWidth;
            float scale = scaleA > scaleB ? scaleB : scaleA;

            String[] keys = new String[]{"WordItem"};

            wordAdapter = new TruncatingAdapter(hostActivity, itemList, itemLayout, keys, new int[]{R.id.wordItem}, viewWidth, itemHeight, textWidth, 2131230939, 2131230942, scale);
            resultList.setAdapter(wordAdapter);
            translationAdapter = null;
        } else {
            if (listMode == 1) {
                size = memoryHistoryEntries.size();
                for (int i = 0; i < size; i++) {
                    HashMap itemMap = new HashMap();
                    HistoryEntry histEntry = (HistoryEntry)memoryHistoryEntries.get(i);
                    itemMap.put("WordItem", histEntry.word);
                    itemMap.put("TransItem", histEntry.translation);
                    itemList.add(itemMap);
                }
            } else {
                size = wordItems.size();
                int suggCount = suggestions.size();
                for (int i = 0; i < size; i++) {
                    HashMap itemMap = new HashMap();
                    GroupEntry entry = (GroupEntry)wordItems.get(i);
                    itemMap.put("WordItem", entry.word);
                    String transStr = "";
                    // Results beyond the translation list get an empty translation.
                    if (i < suggCount) {
                        transStr = (String)suggestions.get(i);
                    }

                    int bookmarkType = entry.entryType;
                    if (bookmarkType > 0) {
                        String typeLabel;
                        // Types 1 to 3 add a bracketed label; for example "cat" with label L
                        // becomes "cat  [L]", and "[L]" is also stored as the highlight key. Other
                        // types add nothing.
                        switch (bookmarkType) {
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
                                typeLabel = "";
                                break;
                        }

                        if (typeLabel.length() > 0) {
                            transStr = transStr + "  [" + typeLabel + "]";
                            itemMap.put("Highlight", "[" + typeLabel + "]");
                        }
                    }

                    itemMap.put("TransItem", transStr);
                    itemList.add(itemMap);
                }
            }

            int rowViewHeight;
            int width0;
            int itemLayout;
            if (width == 1) {
                rowViewHeight = (int)(hostActivity.getResources().getDimensionPixelSize(2131165187) / density);
                width0 = getResources().getDimensionPixelSize(2131165205);
                itemLayout = 2131493073;
            } else if (width == 2) {
                rowViewHeight = (int)(hostActivity.getResources().getDimensionPixelSize(2131165188) / density);
                width0 = getResources().getDimensionPixelSize(2131165206);
                itemLayout = 2131493074;
            } else {
                rowViewHeight = (int)(hostActivity.getResources().getDimensionPixelSize(2131165186) / density);
                width0 = getResources().getDimensionPixelSize(2131165204);
                itemLayout = 2131493072;
            }

            Point rawSize2 = ReminderHelper.getRawImageSize(hostActivity, 2131230951);
            float scaleW = (float)rawSize2.y / rowViewHeight;
            float scaleH = (float)rawSize2.x / viewWidth;
            float scale = scaleW > scaleH ? scaleH : scaleW;

            String[] keys = new String[]{"WordItem", "TransItem", "Highlight"};

            translationAdapter = new SearchResultAdapter(hostActivity, itemList, itemLayout, keys, new int[]{R.id.wordItem, R.id.transItem}, viewWidth, rowViewHeight, 2131230951, 2131230952, scale);

            // Highlight settings apply only to search results with showOthers. The highlight size
            // stays in raw pixels and is not divided by density.
            if (WordStudyHelper.showOthers && listMode != 1) {
                SearchResultAdapter innerAdapter = translationAdapter;
                innerAdapter.highlightMode = 1;
                innerAdapter.highlightText = "";
                innerAdapter.highlightColor = -15166661;
                innerAdapter.highlightSize = width0;
            }

            resultList.setAdapter(translationAdapter);

            wordAdapter = null;
        }

        // Jumps to the first row whenever the source list is non-empty.
        if (size > 0) {
            resultList.setSelection(0);
        }
    }

    /**
     * Assembles the whole document each time: the styled header sized to the web view's width, an
     * optional row of links from the top template, the body, and the closing tags. It loads the
     * result against the asset base URL. Only page 1 has a body. Pages 2 and 3 show the link row
     * and set currentTab.
     */
    public final void renderPage(int page, boolean flag)
    {
        float density = hostActivity.getResources().getDisplayMetrics().density;

        StringBuilder itemsHtml = new StringBuilder("");
        StringBuilder linkBuilder = new StringBuilder("");

        mainWebView.invalidate();

        // Width left for the page: the screen width from getScreenSize minus the list's width
        // divided by density.
        int rawWidth = ReminderHelper.getScreenSize(hostActivity).x - (int)(resultList.getWidth() / density);

        Integer widthInt = rawWidth;
        Integer sizeIndex = WordStudyHelper.selectedIndex;
        Integer zero = 0;

        String bgColorHtml = ReminderHelper.loadAssetWithMargins(
                hostActivity, widthInt, sizeIndex, zero, Integer.valueOf(4), zero, Integer.valueOf(20),
                "templates/header-template.htm",
                "dictstyle",
                "dictionary_bkground.png");

        itemsHtml.append(bgColorHtml);

        String topTemplate = ReminderHelper.readAssetText(getActivity(), "templates/dict-top-template.htm");
        String detailTitle = "<a href='show:detail' class='TOPLINK'>" + getActivity().getString(2131820882) + "</a>";
        String detailTitle2 = "<a href='show:derivatives' class='TOPLINK'>" + getActivity().getString(2131820616) + "</a>";
        String detailTitle3 = "<a href='show:symant' class='TOPLINK'>" + getActivity().getString(2131820832) + "</a>";

        LookupState ls = lookupState;
        // On page 1 the links appear only for a database entry (flag false) when the cache is off,
        // and only if the entry has a synonym or antonym.
        if (page == 1 && !flag && !WordStudyHelper.useCache) {
            if (ls.synonym.length() > 0 || ls.antonym.length() > 0) {
                linkBuilder.append(detailTitle2);
            }

            if (ls.synonym.length() > 0 || ls.antonym.length() > 0) {
                if (linkBuilder.toString().length() > 0) {
                    linkBuilder.append("&nbsp;&nbsp;");
                }
                linkBuilder.append(detailTitle3);
            }
        }

        if (page == 2) {
            linkBuilder.append(detailTitle);

            if (ls.synonym.length() > 0 || ls.antonym.length() > 0) {
                if (linkBuilder.toString().length() > 0) {
                    linkBuilder.append("&nbsp;&nbsp;");
                }
                linkBuilder.append(detailTitle3);
            }
        }

        if (page == 3) {
            linkBuilder.append(detailTitle);

            if (ls.synonym.length() > 0 || ls.antonym.length() > 0) {
                linkBuilder.append("&nbsp;&nbsp;");
                linkBuilder.append(detailTitle2);
            }
        }

        if (linkBuilder.length() > 0) {
            String topContent = topTemplate.replace("%links", linkBuilder);
            itemsHtml.append(topContent);
        }

        if (page == 1) {
            // Built once per entry. The cleared pageLinks is refilled only by buildEntryHtml, so a
            // direct-type page (flag true) leaves it empty.
            if (pageHtml.length() <= 0) {
                pageLinks.clear();

                if (flag) {
                    pageHtml = WordStudyHelper.buildWordHtml(hostActivity, lookupState);
                } else {
                    // Same threshold as lookupWord's result check: idioms show when the setting is
                    // on or the entry's level is below startWordNumber.
                    boolean showIdioms = WordStudyHelper.showIdioms || lookupState.level < WordStudyHelper.startWordNumber;

                    pageHtml = WordStudyHelper.buildEntryHtml(hostActivity, lookupState,
                            isHighlightStyle, true, true, pageLinks, 0, 2,
                            showIdioms, WordStudyHelper.useCache, pendingHighlight, WordStudyHelper.showMyNote, false);
                }
            }

            itemsHtml.append(pageHtml);
            currentTab = 1;
        }

        if (page == 2) {
            currentTab = 3;
        }

        if (page == 3) {
            currentTab = 2;
        }

        itemsHtml.append("</body></html>");

        mainWebView.loadDataWithBaseURL(
                "file:///android_asset/", itemsHtml.toString(), "text/html", "utf-8", null);
    }

    public final void resetPlayback(boolean recordFlag)
    {
        // A detached fragment returns before anything is reset, so the handlers and flags stay as
        // they were.
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }

        // The volume is restored before audio is stopped and the keep-screen-on flag is dropped.
        restoreVolume();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopAudio();

        Handler scrollH = scrollHandler;
        if (scrollH != null) {
            scrollH.removeCallbacks(scrollRunnable);
            scrollHandler = null;
        }

        Handler indH = indicatorHandler;
        if (indH != null) {
            indH.removeCallbacks(indicatorRunnable);
            indicatorHandler = null;
        }

        Handler hideH = hideHandler;
        if (hideH != null) {
            hideH.removeCallbacks(hideRunnable);
            hideHandler = null;
        }

        // The music service is stopped only when recordFlag is true and phonetics are on. onPause
        // passes false.
        if (recordFlag && WordStudyHelper.showPhonetic) {
            PlayMusicService musicSvc = WordStudyHelper.musicService;
            if (musicSvc != null) {
                musicSvc.stopPlayback();
            }
        }

        WordStudyHelper.stopAudio();
        WordStudyHelper.stopRecording();
        playingIndex = -1;

        // Clears the scroll bookkeeping and isPageFinished for the next reading, and resets the
        // play and stop icons when the buttons exist.
        lastScrollY = 0;
        lastScrollX = 0;
        isPageFinished = false;
        pendingScroll = 0;

        Button pBtn = playButton;
        if (pBtn != null) {
            UiUtils.setButtonIcon(hostActivity, 2131230925, pBtn);
        }

        Button sBtn = stopButton;
        if (sBtn != null) {
            UiUtils.setButtonIcon(hostActivity, 2131230926, sBtn);
        }
    }

    @Override
    public final void onClick(View v)
    {
        v.getId();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        int savedTab = currentTab;
        // Tab 2 is restored as page 3, tab 3 as page 2 and anything else as 1. The work runs 100
        // ms later.
        int tabToRestore = savedTab == 2 ? 3 : savedTab == 3 ? 2 : 1;

        ConfigChangeRunnable configTask = new ConfigChangeRunnable(tabToRestore, 8, this);
        Handler configHandler = new Handler();
        configHandler.postDelayed(configTask, 100L);
    }

    /**
     * The back button is enabled while historyStack has entries, and the forward button while
     * forwardStack has entries.
     */
    public final void updateNavButtons()
    {
        if (historyStack.size() > 0) {
            prevHistoryButton.setEnabled(true);
        } else {
            prevHistoryButton.setEnabled(false);
        }

        if (forwardStack.size() > 0) {
            nextHistoryButton.setEnabled(true);
            return;
        }

        nextHistoryButton.setEnabled(false);
    }

    public final void searchAndShow(String query)
    {
        // Any search switches the list to result mode first, so refreshList shows results and not
        // history.
        if (listMode == 1) {
            setModeLabel(2);
            listMode = 2;
        }

        ArrayList wordList = wordItems;
        ArrayList suggestionList = wordSuggestions;
        String trimmed = query.trim();

        WordRepository wordRepository = new WordRepository(getActivity(), WordStudyHelper.imagePath);
        // Translations are only loaded for short result lists
        if (wordRepository.countWordPrefix(query, WordStudyHelper.showOthers) <= 100) {
            wordRepository.searchWords(trimmed, wordList, suggestionList, WordStudyHelper.showOthers);
        } else {
            suggestionList.clear();
            wordRepository.searchWords(trimmed, wordList, null, WordStudyHelper.showOthers);
        }

        refreshList(WordStudyHelper.selectedIndex);
    }
}
