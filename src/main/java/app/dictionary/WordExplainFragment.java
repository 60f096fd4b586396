/*
 * Shows a full-screen dialog explaining one word at a time from a list of "word^^id" strings
 * passed in the arguments, renders each explanation as HTML in a GestureWebView, and drives word
 * audio and automatic moving to the next entry. onCreateView reads the arguments, sizes the
 * content area, sets tiled backgrounds, configures the web view and calls loadEntry for the
 * starting index. loadEntry fills the shared LookupState from WordRepository and user data, calls
 * renderContent, updates the title and pager, and may schedule the next step on a Handler.
 * Completion commands arriving through dispatch move to the next entry, wrap to the first, or call
 * advanceToNextEntry to rebuild the list from the next lesson group. stopPlayback cancels every
 * scheduled task and resets play state; loadEntry, startPlayback and the lifecycle methods call
 * it, and onDestroy reports the final index through the ResultReceiver.
 */
package app.dictionary;

import android.view.WindowManager;
import app.util.UiUtils;
import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;
import com.selvilia.oteklibrary2.GestureWebView;

import androidx.fragment.app.FragmentActivity;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.help.HelpChromeClient;
import app.web.DispatchingWebViewClient;
import app.words.WordRepository;
import app.filter.ContentFilter;
import app.tasks.ConfigChangeRunnable;
import app.text.StringUtils;
import model.LookupState;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.model.WordItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Playback-finished and table-highlight commands reach this class through dispatch; button presses
 * go through the PlayerControlClickListener fields rather than onClick.
 */
public class WordExplainFragment extends DialogFragment implements View.OnClickListener, CommandListener {
    /**
     * These three values are passed to ReminderHelper.loadAssetWithMargins when the page header is
     * built in renderContent.
     */
    public final int headerPadding = 3;
    public final int headerMargin = 8;
    public final int headerSpacing = 5;
    public Activity activity = null;

    /**
     * Position in dataList of the entry on screen. dispatch and advanceToNextEntry change it,
     * loadEntry shows it as a 1-based page number, and onDestroy sends it back as "CurIndex".
     */
    public int currentIndex = 0;
    /**
     * Read from the "ContentSource" argument; only the value 1 lets OnCompletionListener wrap or
     * move to the next group after the last entry.
     */
    public int contentSource = 0;
    public final int defaultMode = 1;

    public ResultReceiver resultReceiver;
    /**
     * Each element is "word^^id" and loadEntry parses the part after "^^" as an integer.
     * advanceToNextEntry clears and refills this same list, so the list taken from the arguments
     * is changed in place.
     */
    public ArrayList dataList;
    public String currentWord;
    /**
     * Set by loadEntry to whether ifItemInBookmark returned a positive value, then passed to
     * buildEntryHtml.
     */
    public boolean hasExtraEntries = false;
    public RelativeLayout backgroundLayout;
    /**
     * Read from "present_as_subview"; 0 makes onCreateView request a window feature for the
     * dialog.
     */
    public int presentMode = 0;
    public final MainHandler gestureListener;
    /**
     * Screen width capped at 420, set in onCreateView and used as the width for the header
     * template in renderContent.
     */
    public Integer contentWidth;

    public GestureWebView webView;
    public final DispatchingWebViewClient pageClient;

    /**
     * Set once the web view is configured; passed to buildEntryHtml on each render.
     */
    public boolean contentLoaded = false;
    public boolean showSubgroupTitle = false;
    /**
     * stopPlayback resets these three counters to 0.
     */
    public int progressA = 0;
    public int progressB = 0;
    public int progressC = 0;
    /**
     * restoreVolume raises this to at least 5 before applying it as the stream volume.
     */
    public int savedVolume;

    public TextView titleView;
    public TextView pageIndicatorView;

    public Button prevButton;
    public Button nextButton;
    public Button audioButton;
    public Button playToggleButton;
    public Button styleButton;
    public Button sentenceButton;

    /**
     * stopAudioIfPlaying acts only while this is true and clears it.
     */
    public boolean highlightActive = false;
    /**
     * Set by playWordAudio when the audio text has a part after ";" and cleared by restoreVolume
     * once the saved volume is put back.
     */
    public boolean volumeBoosted = false;
    /**
     * Read by onPageFinished to skip the scroll to top; stopPlayback resets it to false.
     */
    public boolean pendingRestore = false;
    /**
     * -1 means no local playback; startPlayback sets 0 when it plays audio itself instead of
     * through the music service.
     */
    public int scrollPosition = -1;
    /**
     * Passed to the music service and used to pick the play-toggle icon when a highlight stops.
     */
    public boolean autoPlay = false;

    /**
     * A non-null handler means a task is pending: audioHandler holds hideIndicatorTask,
     * listHandler pageTurnTask, extraHandler scrollTask, and advanceHandler the advance task from
     * loadEntry. startPlayback treats the first three as "playing", and stopPlayback removes their
     * tasks and nulls them.
     */
    public Handler audioHandler = null;
    public Handler listHandler = null;
    public Handler extraHandler = null;
    public Handler advanceHandler = null;

    /**
     * One LookupState reused for every entry: loadEntry overwrites its fields and renderContent
     * reads them, so a render shows whatever the last lookup left there.
     */
    public final LookupState wordEntry;
    /**
     * Audio entries for the entry on screen, refilled by buildEntryHtml during renderContent(1).
     * startPlayback reads the first element, and loadEntry schedules a page turn in mode 1 only
     * when it is non-empty.
     */
    public final ArrayList pendingWords;

    public ActionMode actionMode;

    /**
     * The integer given to each listener selects which control action it runs.
     */
    public final PlayerControlClickListener sentenceListener;
    public final PlayerControlClickListener audioListener;
    public final PlayerControlClickListener playListener;
    public final PlayerControlClickListener prevListener;
    public final PlayerControlClickListener nextListener;
    public final PlayerControlClickListener styleListener;

    /**
     * Created once so the same instances can later be handed to removeCallbacks; a fresh instance
     * would not match the posted one.
     */
    public final DelayedCallback hideIndicatorTask;
    public final DelayedCallback pageTurnTask;
    public final DelayedCallback scrollTask;
    public final CompletionDispatcher pendingTask;

    /**
     * Builds every listener, web client and delayed task up front; view fields stay null until
     * onCreateView runs.
     */
    public WordExplainFragment() {

        wordEntry = new LookupState();
        pendingWords = new ArrayList();
        actionMode = null;

        sentenceListener = new PlayerControlClickListener(this, 4);
        new PlayerControlClickListener(this, 5);
        audioListener = new PlayerControlClickListener(this, 6);
        playListener = new PlayerControlClickListener(this, 0);
        prevListener = new PlayerControlClickListener(this, 1);
        nextListener = new PlayerControlClickListener(this, 2);
        styleListener = new PlayerControlClickListener(this, 3);

        gestureListener = new MainHandler(3, this);
        pageClient = new DispatchingWebViewClient(6, this);

        hideIndicatorTask = new DelayedCallback(this, 0);
        pageTurnTask = new DelayedCallback(this, 1);
        scrollTask = new DelayedCallback(this, 2);
        pendingTask = new CompletionDispatcher(this, 4);
    }

    /**
     * Hides the page indicator, stops any highlight and always calls stopPlayback(true). The page
     * scrolls to the top only when pendingRestore was false; pendingRestore is read before
     * stopPlayback resets it.
     */
    public static void onPageFinished(WordExplainFragment fragment) {
        fragment.webView.loadUrl("javascript:hideindicator();");
        fragment.stopAudioIfPlaying();

        if (fragment.pendingRestore) {
            fragment.stopPlayback(true);
            return;
        }

        fragment.stopPlayback(true);
        fragment.webView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
        fragment.wordEntry.getClass();
    }

    /**
     * Acts as a toggle: if the music service, WordStudyHelper audio or any of the three handlers
     * shows activity, playback is stopped and nothing starts. Otherwise it plays pendingWords from
     * the first entry, so pendingWords must hold at least one element.
     */
    public static void startPlayback(WordExplainFragment fragment) {
        fragment.stopAudioIfPlaying();
        boolean isPlaying = false;
        // The music service is consulted only when showPhonetic is on and the service exists.
        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) isPlaying = WordStudyHelper.musicService.isAudioPlaying();

        // Anything still playing or scheduled only gets stopped
        if (!isPlaying) {
           boolean bl = WordStudyHelper.isAudioPlaying();
            if (bl || fragment.audioHandler != null || fragment.listHandler != null || fragment.extraHandler != null) {
                isPlaying = true;
            }
        }

        if (isPlaying) {
            fragment.stopPlayback(true);
            return;
        }

        // Clears leftover volume, handlers and flags before starting; the screen is then kept on
        // until the next stopPlayback clears the flag.
        fragment.stopPlayback(true);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.audioButton.setBackgroundResource(R.drawable.asf_choices_hover);
        fragment.webView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");

        // Each entry is "audio;;tableId". For "apple;;t3" the audio text is "apple" and the
        // indicator is shown for "t3"; with no ";;" there is no indicator.
        ArrayList audioList = fragment.pendingWords;
        String entry = (String) (audioList.get(0));
        String[] parts = ReminderHelper.splitString(entry, ";;");
        String audioFile = parts[0];

        if (parts.length > 1) fragment.showIndicator(parts[1]);
        // With the music service, the whole list is handed over as a new ArrayList starting at 0.
        // Otherwise only the first entry is played locally after 500 ms, and the indicator is
        // hidden 500 ms later.
        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            WordStudyHelper.musicService.startPlayback(new ArrayList(audioList), 0, 0, fragment.autoPlay, false, fragment);
        } else {
            fragment.scrollPosition = 0;
            fragment.playWordAudio(audioFile, 500L);
            // Any earlier hide task is removed first so two hides never stay pending on separate
            // handlers.
            final Handler handler = fragment.audioHandler;
            DelayedCallback hideTask = fragment.hideIndicatorTask;

            if (handler != null) {
                handler.removeCallbacks(hideTask);
                fragment.audioHandler = null;
            }

            fragment.audioHandler = new Handler();
            fragment.audioHandler.postDelayed(hideTask, 500L);
        }
    }

    // Replaces the ";;" field separators with spaces
    public static String cleanSeparators(String text) {
        return text.replace("];;", "] ")
                .replace(" ;;", "  ")
                .replace(";;", "  ");
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for resources, system services and the window; most methods use this field rather
        // than getActivity().
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.word_explain_dialog, parent, false);

        // Applies window insets to the root view through a DelegateBuilder and asks for them at
        // once so they take effect on the first layout.
        DelegateBuilder delegateBuilder = new DelegateBuilder(19);
        ViewCompat.setOnApplyWindowInsetsListener(fragmentView, delegateBuilder);
        ViewCompat.requestApplyInsets(fragmentView);

        getDialog().getWindow().addFlags(Integer.MIN_VALUE);
        getDialog().getWindow().setStatusBarColor(activity.getColor(R.color.colorPrimaryDarkOteckReader));

        // mysize is the area the content may fill. For a screen of 360x780 and pageSize 40, mysize
        // is 360x690. Width is capped at 420, and height at WordStudyHelper.screenWidth, and the
        // layout params are converted with dpToPx.
        Point screenSize = ReminderHelper.getScreenSize(activity);
        contentWidth = screenSize.x;
        Point mysize = new Point();
        mysize.x = screenSize.x;
        mysize.y = screenSize.y - 50 - WordStudyHelper.pageSize;

        LinearLayout contentLayout = (LinearLayout) fragmentView.findViewById(R.id.LL_word_explain_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        if (screenSize.x > 420) {
            contentWidth = 420;
            layoutParams.width = ReminderHelper.dpToPx(activity, 420.0F);
            mysize.x = 420;
        }
        if (mysize.y > WordStudyHelper.screenWidth) {
            layoutParams.height = ReminderHelper.dpToPx(activity, WordStudyHelper.screenWidth);
            mysize.y = WordStudyHelper.screenWidth;
        }

        contentLayout.setLayoutParams(layoutParams);

        // The tile scale is the smaller of the two image-to-area ratios. For a 600x800 image and a
        // 360x600 area, the ratios are 1.67 and 1.33, so 1.33 is used.
        if (WordStudyHelper.showDerivatives) {
            Point imgSize = ReminderHelper.getRawImageSize(activity, R.drawable.root_drawable);
            float ratioX = (float) imgSize.x / (float) mysize.x;
            float ratioY = (float) imgSize.y / (float) mysize.y;
            float factor = ratioX > ratioY ? ratioY : ratioX;
            BitmapDrawable tiledDrawable = ReminderHelper.createTiledDrawable(activity, R.drawable.root_drawable, mysize.x, mysize.y, factor);
            contentLayout.setBackground(tiledDrawable);
        }

        // Arguments must supply "datalist", because dataList.size() is called further down with no
        // null check.
        Bundle args = getArguments();
        if (args != null) {
            contentSource = args.getInt("ContentSource");
            currentIndex = args.getInt("index");
            dataList = args.getStringArrayList("datalist");
            presentMode = args.getInt("present_as_subview");
            showSubgroupTitle = args.getBoolean("ShowSubgroupTitle");
            resultReceiver = (ResultReceiver) args.getParcelable("Receiver");
        }

        // Only a dialog not shown as a subview requests this window feature.
        if (presentMode == 0) {
            getDialog().getWindow().requestFeature(1);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        titleView = fragmentView.findViewById(R.id.TV_word_explain_title);
        pageIndicatorView = fragmentView.findViewById(R.id.TV_word_explain_indicator);
        prevButton = fragmentView.findViewById(R.id.BT_left_word_explain_dialog);
        nextButton = fragmentView.findViewById(R.id.BT_right_word_explain_dialog);
        sentenceButton = fragmentView.findViewById(R.id.BT_examples_word_explain_dialog);
        audioButton = fragmentView.findViewById(R.id.BT_audio_word_explain_dialog);
        playToggleButton = fragmentView.findViewById(R.id.BT_autoplay_word_explain_dialog);
        styleButton = fragmentView.findViewById(R.id.BT_style_word_explain_dialog);
        backgroundLayout = fragmentView.findViewById(R.id.WEB_word_explain_container);

        // Each button gets its own listener built in the constructor; the fragment's onClick is
        // not attached to them.
        sentenceButton.setOnClickListener(sentenceListener);
        audioButton.setOnClickListener(audioListener);
        playToggleButton.setOnClickListener(playListener);
        prevButton.setOnClickListener(prevListener);
        nextButton.setOnClickListener(nextListener);
        styleButton.setOnClickListener(styleListener);

        // The style button is shown, with the icon for the current playMode, only when showNotes
        // is on.
        if (WordStudyHelper.showNotes) {
            styleButton.setVisibility(View.VISIBLE);
            updateStyleIcon(WordStudyHelper.playMode);
        }

        // The background bitmap is decoded only to read its width and height, with a 16 KiB
        // scratch buffer for decoding.
        Resources resources = activity.getResources();
        float density = resources.getDisplayMetrics().density;
        Point bgImageSize = new Point();
        InputStream inputStream = activity.getResources().openRawResource(R.drawable.bkground_drawable_1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        options.inTempStorage = new byte[16384];
        Bitmap bgBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try { inputStream.close(); } catch (IOException e) { }
        bgImageSize.x = bgBitmap.getWidth();
        bgImageSize.y = bgBitmap.getHeight();


        // This local contentWidth hides the field. It is the content width minus twice the side
        // padding in dp, so for a 360-wide area and 16 dp padding it is 328. The tile scale comes
        // from the height ratio only.
        int contentWidth = mysize.x - (int) (activity.getResources().getDimensionPixelSize(R.dimen.page_padding_left_right) / density) * 2;
        int contentHeight = (int) (activity.getResources().getDimensionPixelSize(R.dimen.page_height) / density);
        float finalRatio = (float) bgImageSize.y / (float) contentHeight;
        BitmapDrawable bgDrawable = ReminderHelper.createTiledDrawable(activity, R.drawable.bkground_drawable_1, contentWidth, contentHeight, finalRatio);
        backgroundLayout.setBackground(bgDrawable);

        // JavaScript must stay enabled because the indicator, scrolling and table jumps are all
        // driven by javascript: URLs. File access and the asset base URL used in renderContent let
        // the HTML load bundled files.
        webView = (GestureWebView) fragmentView.findViewById(R.id.GW_word_explain_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(pageClient);
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(new HelpChromeClient());

        // Swipe gestures on the page go to gestureListener, scaled by the screen density.
        webView.setGestureListener(gestureListener, metrics.density);
        contentLoaded = true;

        String localeCode = Locale.getDefault().toString().toLowerCase();
        if (localeCode.contains("zh")) {
            if (!localeCode.contains("cn")) {
                localeCode.contains("hans");
            }
        } else {
            localeCode.contains("ja");
        }

        int displayMode = defaultMode;
        // An out-of-range starting index leaves the page empty. Loading uses mode 0, so nothing
        // plays or advances automatically on open.
        if (currentIndex >= 0 && currentIndex < dataList.size()) {
            loadEntry(currentIndex, 0, 0);
        }

        // The host activity must implement CommandListener, or the cast throws ClassCastException.
        FragmentActivity host = getActivity();
        if (host != null) {
            ((CommandListener) host).dispatch(null, "SHOW_INTERSTITIAL_AD", "1");
        }

        return fragmentView;
    }

    @Override
    public final void onDestroy() {
        // Stops everything, including the music service, before reporting the index with result
        // code 1; resultReceiver must have been supplied in the arguments.
        stopPlayback(true);

        Bundle resultData = new Bundle();
        resultData.putInt("CurIndex", currentIndex);
        resultReceiver.send(1, resultData);

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        // Playback through the music service keeps running across a pause. Otherwise local audio
        // and scheduled tasks are stopped with false, which leaves the service and advanceHandler
        // alone.
        if (!WordStudyHelper.showPhonetic || (WordStudyHelper.musicService == null || !WordStudyHelper.musicService.isAudioPlaying()))
            stopPlayback(false);

        super.onPause();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        return new ActionModeDialog(this, activity, this.getTheme());
    }

    @Override
    public final void dispatch(Bundle args, String action, String params) {

        // After reading everything, the next entry loads in mode 2 with the left-push animation.
        // For a list of 5 at index 4, it wraps to 0 if showHints is on, or else moves to the next
        // group if wordPlaying is on.
        if (action.equals("OnCompletionReadAllExplainListener")) {

            stopPlayback(true);
            if (currentIndex < dataList.size() - 1) {
                currentIndex += 1;
                loadEntry(currentIndex, 2, 2);
            } else if (WordStudyHelper.showHints) {
                currentIndex = 0;
                loadEntry(0, 2, 1);
            } else if (WordStudyHelper.wordPlaying) {
                advanceToNextEntry(2);
            }
        }

        // Like the case above, but in mode 1. The end of the list wraps or changes group only when
        // contentSource is 1; otherwise playback just stops at the last entry.
        if (action.equals("OnCompletionListener")) {
            stopPlayback(true);
            if (currentIndex < dataList.size() - 1) {
                currentIndex += 1;
                loadEntry(currentIndex, 1, 2);
            } else if (contentSource == 1) {
                if (WordStudyHelper.showHints) {
                    currentIndex = 0;
                    loadEntry(0, 1, 2);
                } else if (WordStudyHelper.wordPlaying) {
                    advanceToNextEntry(1);
                }
            }
        }

        // This command needs a non-null bundle holding "TableID"; the table is marked and then
        // scrolled into view.
        if (action.equals("HighlighAndScrollToTable")) {
            String tableId = args.getString("TableID");
            showIndicator(tableId);
            scrollToTable5(tableId);
        }
    }

    /**
     * The indicator id is built with StringUtils.withPrefix and "indicator-". It is inserted
     * inside single quotes in the script, and any previous indicator is hidden first.
     */
    public final void showIndicator(String s2) {
        s2 = StringUtils.withPrefix("indicator-", s2);
        webView.loadUrl("javascript:hideindicator();");
        String cmd = "javascript:showindicator('" + s2 + "');";
        webView.loadUrl(cmd);
    }

    /**
     * For "run;x" the word is "run" and volumeBoosted becomes true. The repository writes that
     * word's audio to "word_audio_file.mp3", which WordStudyHelper plays after the delay. Every
     * call reuses the same file name, and the full path under baseDir is returned.
     */
    public final String playWordAudio(String text, long delay) {

        String[] parts = ReminderHelper.splitString(text, ";");
        String word = parts[0];
        if (parts.length > 1) volumeBoosted = true;
        else volumeBoosted = false;

        WordRepository repo = new WordRepository(activity, WordStudyHelper.imagePath);
        repo.saveWordAudio(word);
        WordStudyHelper.playAudio("word_audio_file.mp3", true, delay);
        return StringUtils.joinPath(new StringBuilder(), WordStudyHelper.baseDir, "word_audio_file.mp3");
    }

    /**
     * Returns true only when a highlight was active. The play-toggle icon is then reset to the
     * autoPlay or disabled look.
     */
    public final boolean stopAudioIfPlaying() {

        if (highlightActive) {
            highlightActive = false;
            WordStudyHelper.stopAudio();
            if (!autoPlay)
                playToggleButton.setBackgroundResource(R.drawable.asf_choices_disabled);
            else
                playToggleButton.setBackgroundResource(R.drawable.arrow_next_hover);

            return true;
        }

        return false;
    }

    /**
     * Only undoes a boost: without volumeBoosted the volume is left alone. A saved value of 2, for
     * example, is applied as 5.
     */
    public final void restoreVolume() {

        if (volumeBoosted) {
            if (savedVolume < 5) savedVolume = 5;
            AudioManager audioManager = (AudioManager) activity.getSystemService("audio");
            audioManager.setStreamVolume(3, savedVolume, 0);
            volumeBoosted = false;
        }
    }

    /**
     * The label goes into both double-quoted script arguments, with 0 as the third.
     */
    public final void scrollToTable5(String label) {

        String js = String.format("javascript:scrollToTable(\"%s\", \"%s\", %d)", label, label, 0);
        webView.loadUrl(js);
    }

    // Moves to the next entry of the current group (or the first of the next group) and loads its words
    public final boolean advanceToNextEntry(int status) {

        WordEntry2 nextEntry = null;
        int nextGroupIdx = -1;
        int nextEntryIdx = -1;

        ArrayList groupList = WordStudyHelper.sessionGroups;
        WordGroup currentGroup = (WordGroup) groupList.get(WordStudyHelper.groupIndex);

        if (WordStudyHelper.wordIndex < currentGroup.entries.size() - 1) {
            nextGroupIdx = WordStudyHelper.groupIndex;
            nextEntryIdx = WordStudyHelper.wordIndex + 1;
            nextEntry = (WordEntry2) currentGroup.entries.get(nextEntryIdx);
        } else if (WordStudyHelper.groupIndex < groupList.size() - 1) {
            nextGroupIdx = WordStudyHelper.groupIndex + 1;
            currentGroup = (WordGroup) groupList.get(nextGroupIdx);
            nextEntryIdx = 0;
            nextEntry = (WordEntry2) currentGroup.entries.get(0);
        }

        // With showIdioms off, the move stops at the first entry whose lesson id reaches
        // startWordNumber. False is returned and groupIndex and wordIndex are left unchanged.
        if (nextEntry != null && !WordStudyHelper.showIdioms) {
            WordGroup targetGroup = (WordGroup) groupList.get(nextGroupIdx);
            nextEntry = (WordEntry2) targetGroup.entries.get(nextEntryIdx);
            if (nextEntry.subGroup >= WordStudyHelper.startWordNumber) return false;
        }

        // On success the global indices move, and dataList is rebuilt as "word^^number" strings,
        // the same format loadEntry parses. For example, word "run" with number 12 becomes
        // "run^^12".
        if (nextEntry != null) {
            WordStudyHelper.groupIndex = nextGroupIdx;
            WordStudyHelper.wordIndex = nextEntryIdx;

            ArrayList wordItems = new ArrayList();
            WordRepository repo = new WordRepository(getActivity(), WordStudyHelper.imagePath);
            repo.loadWordsBySubgroup(nextEntry.subGroup, wordItems);

            dataList.clear();
            for (int i = 0; i < wordItems.size(); ++i) {
                WordItem item = (WordItem) wordItems.get(i);
                Object[] vData = new Object[2];
                vData[0] = item.word;
                vData[1] = item.number;
                String formatted = String.format("%s^^%d", vData);
                dataList.add(formatted);
            }

            currentIndex = 0;
            // The new group opens at its first entry with the left-push animation and the
            // completion mode given by the caller.
            loadEntry(0, status, 2);
            WordStudyHelper.soundLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * Modes 0 to 4 each have an icon; any other value shows the same icon as mode 1.
     */
    public final void updateStyleIcon(int mode) {
        int iconRes;
        switch (mode) {
            case 0:
                iconRes = 2131231376;
                break;
            case 1:
            default:
                iconRes = R.drawable.style_choices_selection;
                break;
            case 2:
                iconRes = R.drawable.style_choices_advanced_selection;
                break;
            case 3:
                iconRes = R.drawable.style_choices_advanced_selection_sd;
                break;
            case 4:
                iconRes = R.drawable.style_choices_advanced_selection_sd_detail;
        }
        UiUtils.setButtonIcon(activity, iconRes, styleButton);
    }

    /**
     * Builds one HTML page: header template, an optional link bar, a body chosen by mode (1 full
     * entry, 2 derivatives, 3 synonyms and antonyms), then closing tags. All content comes from
     * wordEntry, so loadEntry must fill it first.
     */
    public final void renderContent(int mode) {
        String htmlOutput = "";
        String linksOutput = "";
        webView.invalidate();

        if (WordStudyHelper.recording) {
        }

        // The header template gets the content width, selected index and header spacing values,
        // plus a stylesheet and background image name.
        htmlOutput = htmlOutput +
                ReminderHelper.loadAssetWithMargins(activity, contentWidth, Integer.valueOf(WordStudyHelper.selectedIndex),
                        Integer.valueOf(headerPadding), Integer.valueOf(headerMargin),
                        Integer.valueOf(headerSpacing), Integer.valueOf(20), "templates/header-template.htm",
                        "dictstyle", "dictionary_bkground.png");

        String topTemplate = ReminderHelper.readAssetText(getActivity(), "templates/dict-top-template.htm");
        String detailLink = "<a href='show:detail' class='TOPLINK'>" + getActivity().getString(R.string.get_detail) + "</a>";
        String derivativesLink = "<a href='show:derivatives' class='TOPLINK'>" + getActivity().getString(R.string.yindao_on_word_derivative) + "</a>";
        String synonymsLink = "<a href='show:symant' class='TOPLINK'>" + getActivity().getString(R.string.get_symant) + "</a>";

        // Which links appear depends on mode. Mode 1 (without useCache) gets derivatives and
        // synonyms links when synonym or antonym text exists; mode 2 gets detail and synonyms;
        // mode 3 gets detail and derivatives.
        LookupState state = wordEntry;
        if (mode == 1 && !WordStudyHelper.useCache) {
            if (state.synonym.length() > 0 || state.antonym.length() > 0)
                linksOutput = linksOutput + derivativesLink;

            if (state.synonym.length() > 0 || state.antonym.length() > 0) {
                // "&nbsp;&nbsp;" is added only between two links, never before the first.
                if (linksOutput.toString().length() > 0) linksOutput = linksOutput + "&nbsp;&nbsp;";
                linksOutput = linksOutput + synonymsLink;
            }
        }

        if (mode == 2) {
            linksOutput = linksOutput + detailLink;
            if (state.synonym.length() > 0 || state.antonym.length() > 0) {
                if (linksOutput.toString().length() > 0) linksOutput = linksOutput + "&nbsp;&nbsp;";
                linksOutput = linksOutput + synonymsLink;
            }
        }

        if (mode == 3) {
            linksOutput = linksOutput + detailLink;
            if (state.synonym.length() > 0 || state.antonym.length() > 0)
                linksOutput = linksOutput + "&nbsp;&nbsp;" + derivativesLink;
        }

        // The link bar is added only when at least one link was produced, with the links put in
        // place of "%links".
        if (linksOutput.length() > 0)
            htmlOutput = htmlOutput + topTemplate.replace("%links", linksOutput);

        // pendingWords is emptied here and refilled by buildEntryHtml, so after a mode-1 render it
        // holds only this entry's audio.
        if (mode == 1) {
            boolean recording = WordStudyHelper.recording;
            pendingWords.clear();
            Activity act = this.activity;
            boolean hasExtra = hasExtraEntries;
            boolean loaded = contentLoaded;
            boolean showTitle = showSubgroupTitle;
            boolean cache = WordStudyHelper.useCache;
            String word = currentWord;
            boolean myNote = WordStudyHelper.showMyNote;
            String entryHtml = WordStudyHelper.buildEntryHtml(act, state, hasExtra, loaded, showTitle,
                    pendingWords, 0, 1, true, cache, word, myNote, false);
            htmlOutput = htmlOutput + entryHtml;
        }

        StringBuilder output;
        // The derivatives heading uses the antonym field and the entries section uses the synonym
        // field. Entries are split on "||", and inside each entry "$$" becomes two spaces and "^^"
        // separates fields.
        if (mode == 2) {

            output = new StringBuilder();
            output.append("<span class=\"W1\">");
            output.append(state.word);
            output.append("</span><br/><br/>");

            String templateStr;
            if (state.antonym.length() > 0) {
                String derivativeText = state.antonym.replace("||", "<br/>");
                output.append("<span class=\"icon_show\">");
                output.append(getActivity().getString(R.string.word_derivatives));
                output.append("</span><br/><span class=\"derivatives\">");
                output.append(derivativeText);
                output.append("</span><br/>");
            }

            if (state.synonym.length() > 0) {
                String entriesList = state.synonym;
                templateStr = ReminderHelper.readAssetText(getActivity(), "templates/dict-derivative-template.htm");
                templateStr = templateStr.replace("%header", getActivity().getString(R.string.word_derivataive_entries));
                StringBuilder entriesOutput = new StringBuilder("");
                String[] entryArray = entriesList.split("\\|\\|");

                for (int i = 0; i < entryArray.length; ++i) {
                    if (i > 0) {
                        String entryStr = "<br/>";
                        entriesOutput.append(entryStr);
                    }

                    // Entry fields: phrase ^^ translation ^^ example ^^ example translation
                    String singleEntry = entryArray[i];
                    singleEntry = singleEntry.replace("$$", "  ");
                    String[] parts = singleEntry.split("\\^\\^");
                    String text = parts[0];

                    // "((" and "))" become a dark-red font span. For "take ((off))^^leave^^It took
                    // off." the output is a phrase span, a translation span, a line break, then an
                    // example span.
                    String derivative = cleanSeparators(text);
                    derivative = derivative.replace("((", "<font color='#660000'>");
                    derivative = derivative.replace("))", "</font>");

                    if (parts.length > 1) {

                        String derivLex = parts[1];
                        if (derivative.length() > 0) {
                            entriesOutput.append("<span class='phrase'>");
                            entriesOutput.append(derivative);
                            entriesOutput.append("</span>&nbsp;&nbsp;");
                        }

                        if (derivLex.length() > 0) {
                            entriesOutput.append("<span class=\"TWOBYTEW6\">");
                            entriesOutput.append(derivLex);
                            entriesOutput.append("</span>");
                        }

                        if (derivative.length() > 0 || derivLex.length() > 0)
                            entriesOutput.append("<br/>");

                        if (parts.length > 2) {
                            String derivSentence = parts[2];
                            if (derivSentence.length() > 0) {
                                entriesOutput.append("<span class=\"eng_example\">");
                                entriesOutput.append(derivSentence);
                                entriesOutput.append("</span><br/>");
                            }
                        }

                        if (parts.length > 3) {
                            String derivSentenceLex = parts[3];
                            if (derivSentenceLex.length() > 0) {
                                entriesOutput.append("<span class=\"TWOBYTEW6\">");
                                entriesOutput.append(derivSentenceLex);
                                entriesOutput.append("</span>");
                            }
                        }
                    } else {
                        entriesOutput.append("<span class=\"derivatives\">");
                        entriesOutput.append(derivative);
                        entriesOutput.append("</span>");
                    }
                }

                // The built entries go in place of "%text" in the derivative template, whose
                // "%header" was already set.
                StringBuilder replaced = new StringBuilder(templateStr.replace("%text", entriesOutput));
                output.append(replaced.toString());
            }

            htmlOutput = htmlOutput + output.toString();
        }

        // Synonyms and antonyms each get their own copy of the derivative template with a
        // different heading. Items split on "||" are cleaned, colored and joined with ", ".
        if (mode == 3) {
            output = new StringBuilder();
            output.append("<span class=\"W1\">");
            output.append(state.word);
            output.append("</span><br/><br/>");

            String synonyms = state.synonym;
            String antonyms = state.antonym;
            String templateStr = ReminderHelper.readAssetText(getActivity(), "templates/dict-derivative-template.htm");
            StringBuilder outputBuilder = new StringBuilder("");

            String section;
            String line;
            String[] synArray;
            int i;

            if (synonyms.length() > 0) {
                section = templateStr.replace("%header", getActivity().getString(R.string.word_synonyms));
                synArray = synonyms.split("\\|\\|");
                line = "";

                for (i = 0; i < synArray.length; ++i) {
                    String text = synArray[i];
                    if (text.length() > 0) {
                        text = cleanSeparators(text);
                        text = text.replace("((", "<font color='#660000'>");
                        text = text.replace("))", "</font>");
                        if (i > 0) {
                            line = StringUtils.concat(line, ", ");
                        }
                        line = StringUtils.concat(line, text);
                    }
                }

                String sectionText = "<span class=\"derivatives\">" + line + "</span>";
                outputBuilder.append(section.replace("%text", sectionText));
            }

            if (antonyms.length() > 0) {
                section = templateStr.replace("%header", getActivity().getString(R.string.antonyms));
                synArray = antonyms.split("\\|\\|");
                line = "";

                for (i = 0; i < synArray.length; ++i) {
                    String text = synArray[i];
                    if (text.length() > 0) {
                        text = cleanSeparators(text);
                        text = text.replace("((", "<font color='#660000'>");
                        text = text.replace("))", "</font>");
                        if (i > 0) {
                            line = StringUtils.concat(line, ", ");
                        }
                        line = StringUtils.concat(line, text);
                    }
                }

                String footerText = "<span class=\"derivatives\">" + line + "</span>";
                outputBuilder.append(section.replace("%text", footerText));
            }

            String result = output.append(outputBuilder.toString()).toString();
            htmlOutput = htmlOutput + result;
        }

        // clearCache(true) drops cached resources before each load, and the asset base URL makes
        // relative paths in the templates resolve to bundled assets.
        htmlOutput = htmlOutput + "</body></html>";
        webView.clearCache(true);
        String baseUrl = "file:///android_asset/";
        webView.loadDataWithBaseURL(baseUrl, htmlOutput, "text/html", "utf-8", null);
    }

    /**
     * position indexes dataList. mode 0 only shows the entry, mode 1 schedules playback of
     * pendingWords or an advance, and other non-zero modes schedule an advance. sound 2 slides in
     * from the left, 1 from the right, and anything else has no animation.
     */
    public final void loadEntry(int position, int mode, int sound) {
        // Stopping first cancels any page turn or advance still pending from the previous entry,
        // so two schedules never overlap.
        stopPlayback(true);

        if (sound == 2) {
            Animation anim = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.push_left_in);
            webView.startAnimation(anim);
        } else if (sound == 1) {
            Animation anim = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.push_right_in);
            webView.startAnimation(anim);
        }

        // The part after "^^" must be an integer, or parseInt throws NumberFormatException.
        String entry = (String) dataList.get(position);
        String[] parts = ReminderHelper.splitString(entry, "^^");
        int wordId = Integer.parseInt(parts[1]);
        LookupState state = wordEntry;
        // Reset before the lookup. If loadWordDetail returns -1, the page is not re-rendered and
        // the old HTML stays, but the title, pager and scheduling below still run.
        state.hasExamples = 0;
        currentWord = "";

        WordRepository repo = new WordRepository(getActivity(), WordStudyHelper.imagePath);
        if (repo.loadWordDetail(wordId, state, 1) != -1) {

            if (state.comparison.length() > 0)
                state.comparison = repo.getComparison(state.comparison);

            // Only tableData shorter than 50 characters is resolved through getTableData; longer
            // values are kept as they are.
            if (state.tableData.length() > 0 && state.tableData.length() < 50)
                state.tableData = repo.getTableData(state.tableData);

            state.hasExamples = 0;
            // hasExamples becomes 1 when the word id comes back from filterWordsWithMemorizeStatus
            // with status 1.
            UserDataAccess checker = new UserDataAccess();
            ArrayList idList = new ArrayList();
            ArrayList resultList = new ArrayList();
            idList.add(Integer.valueOf(state.wordNumber));
            checker.filterWordsWithMemorizeStatus(idList, 1, resultList);

            if (resultList.size() > 0) state.hasExamples = 1;

            String bookmarkName = WordStudyHelper.bookmarkList.tableName;
            String headword = state.word;
            int checkResult = checker.ifItemInBookmark(bookmarkName, headword, state.wordNumber);

            // The user's note is read from "MyDatas.sqlite" only when showMyNote is on; otherwise
            // the previous note stays in wordEntry.
            if (WordStudyHelper.showMyNote) {
                UserDataAccess tracker = new UserDataAccess(getActivity(), "MyDatas.sqlite");
                ContentFilter filter = new ContentFilter();
                tracker.readMyNoteData(state.wordNumber, filter);
                state.note = filter.text;
            }

            if (checkResult > 0) hasExtraEntries = true;
            else hasExtraEntries = false;

            // Rendering comes after all lookups because renderContent reads wordEntry and
            // hasExtraEntries.
            renderContent(1);
        }

        String title;

        if (state.hasExamples != 0) title = getActivity().getString(R.string.yindao_on_word_have_examples);
        else title = getActivity().getString(R.string.checking_examples);

        title = StringUtils.concat(getActivity().getString(R.string.phonetic_phonetic), title);
        titleView.setText(title);
        // Index 2 in a list of 10 shows "3/10". Prev is disabled at the first entry and Next at
        // the last.
        String pageText = String.format("%d/%d", currentIndex + 1, dataList.size());
        pageIndicatorView.setText(pageText);

        if (currentIndex > 0) prevButton.setEnabled(true);
        else prevButton.setEnabled(false);

        if (currentIndex < dataList.size() - 1) nextButton.setEnabled(true);
        else nextButton.setEnabled(false);

        // In mode 1 with audio waiting, the page turn fires after pauseDelayMs + 500 ms, so 1500
        // gives 2000 ms. Without audio, or in other non-zero modes, a ConfigChangeRunnable with 1
        // or 2 as its first argument runs after one second.
        if (mode != 0) {
            if (mode == 1) {

                if (pendingWords.size() > 0) {
                    Handler h = listHandler;
                    DelayedCallback t = pageTurnTask;
                    if (h != null) {
                        h.removeCallbacks(t);
                        listHandler = null;
                    }

                    listHandler = new Handler();
                    listHandler.postDelayed(t, WordStudyHelper.pauseDelayMs + 500L);
                } else {
                    ConfigChangeRunnable task = new ConfigChangeRunnable(1, 7, this);
                    advanceHandler = new Handler();
                    advanceHandler.postDelayed(task, 1000L);
                }
            } else {
                ConfigChangeRunnable task = new ConfigChangeRunnable(2, 7, this);
                advanceHandler = new Handler();
                advanceHandler.postDelayed(task, 1000L);
            }
        }
    }

    // Stops audio, pending callbacks and (optionally) the music service, and resets the play state
    public final void stopPlayback(boolean b) {
        if (getActivity() == null || getActivity().getWindow() == null) return;

        restoreVolume();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopAudioIfPlaying();

        Handler audio = audioHandler;
        if (audio != null) {
            audio.removeCallbacks(hideIndicatorTask);
            audioHandler = null;
        }

        Handler list = listHandler;
        if (list != null) {
            list.removeCallbacks(pageTurnTask);
            listHandler = null;
        }

        Handler extra = extraHandler;
        if (extra != null) {
            extra.removeCallbacks(scrollTask);
            extraHandler = null;
        }

        // Only a true argument also stops the music service. onPause() passes false when the service is
        // still playing.
        if (b) {

            if (WordStudyHelper.musicService != null) WordStudyHelper.musicService.stopPlayback();
            if (advanceHandler != null) {
                advanceHandler.removeCallbacksAndMessages(null);
                advanceHandler = null;
            }
        }

        // WordStudyHelper audio and recording stop whatever the argument is, and the play counters
        // are reset.
        WordStudyHelper.stopAudio();
        WordStudyHelper.stopRecording();

        pendingRestore = false;
        scrollPosition = -1;
        progressA = 0;
        progressB = 0;
        progressC = 0;

        // audioButton is null before onCreateView runs; afterwards this puts back the icon that
        // startPlayback replaced.
        if (audioButton != null) {
            UiUtils.setButtonIcon(activity, R.drawable.asf_choices_enabled, audioButton);
        }
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
