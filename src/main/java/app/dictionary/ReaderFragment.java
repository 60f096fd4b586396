/*
 * Shows one lesson of a word-study session: a sticky-header list of every lesson, a list of the
 * current lesson's words, and a WebView holding the lesson's dictionary entries rendered from HTML
 * templates. Choosing a lesson (onCreateView or selectLesson) runs loadLesson, which refills
 * tableList, wordNames and wordEntries from WordRepository, builds htmlContent, and reloads the
 * WebView and word list. Playback starts in playLesson or startTableReview, either as local audio
 * followed by a posted audioDoneRunnable or through WordStudyHelper.musicService, whose completion
 * commands reach dispatch and move on to the next word or lesson. Four Handler fields track
 * pending delayed steps; isBusy reads them and stopPlayback cancels them and resets player state.
 * Session position is shared through static WordStudyHelper fields such as sessionGroups,
 * groupIndex and wordIndex.
 */
package app.dictionary;

import android.view.WindowManager;
import app.util.UiUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;
import app.tasks.DelayedPageTask;
import com.selvilia.xyword2000library.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import app.adapter.EventAdapter;
import app.adapter.HeaderItem;
import app.adapter.ImageListAdapter2;
import app.adapter.SimpleItem;
import app.filter.ContentFilter;
import app.graphics.ReminderHelper;
import app.help.HelpChromeClient;
import androidx.fragment.app.FragmentActivity;
import app.listener.NoOpDialogListener;
import model.LookupState;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.model.WordItem;
import app.text.StringUtils;
import app.web.DispatchingWebViewClient;
import app.words.WordRepository;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * Passed as the last argument of musicService.startPlayback, and handles named commands such as
 * completion events and list selections in dispatch.
 */
public class ReaderFragment extends Fragment implements View.OnClickListener, CommandListener {
    public Button prevWordButton;
    public Button nextWordButton;
    public Button speakButton;
    public Button reviewButton;
    public TextView headerText;
    public ExpandableStickyListHeadersListView wordListView;
    public ListView tableListView;
    public LinearLayout listPanel;
    public LinearLayout sidePanel;
    public LinearLayout translationPanel;
    public LinearLayout headerBar;
    public WebView dictionaryWebView;
    public Button previousTableButton;
    public Button nextTableButton;
    public Button translationButton;
    public Button playButton;
    public Button pauseButton;
    public Button stopButton;
    public Button timerButton;
    public Button repeatButton;
    public Button shuffleButton;
    public Button toggleListButton;
    public TextView timerText;

    public WordListFragment3 fragmentHost;
    /**
     * leftMargin and topMargin are substituted for %leftmargin and %topmargin in the header
     * template by loadDictionaryHtml.
     */
    public final int leftMargin = 3;
    public final int topMargin = 5;
    /**
     * Restored from the "SubgroupShowTranslation" preference in onCreateView and flipped and saved
     * by toggleTranslation; playLesson also derives listMode from it.
     */
    public boolean showTranslation = true;
    public boolean isPlayingWord = false;
    public boolean isPaused = false;
    public boolean repeatOne = false;
    public boolean isShuffle = false;
    /**
     * restoreVolume raises any value below 5 up to 5 before writing it back to the music stream.
     */
    public int savedVolume;
    /**
     * Set by playWordAudio when the word string has more than one ';'-separated part;
     * restoreVolume only acts while it is true.
     */
    public boolean volumeLowered = false;
    public int pendingTaskCount = 0;
    public boolean extraFlag;
    public int pendingTaskIndex;
    public EventAdapter wordAdapter = null;
    public final ArrayList<SimpleItem> wordRows = new ArrayList<SimpleItem>();
    public final ArrayList groupHeaders = new ArrayList<HeaderItem>();
    public final ArrayList tableRows = new ArrayList<SimpleItem>();

    {
        new ArrayList<>();
    }

    /**
     * Flat position across all groups' entries, which is also the index into wordRows; onStop
     * saves it as "LastLessonIndexSelectedRow".
     */
    public int globalWordIndex = -1;
    /**
     * Index into tableList of the selected word, or -1 for none; selectLesson resets it to -1
     * after each lesson load.
     */
    public int selectedTableIndex = -1;
    public Activity hostActivity = null;
    public int currentLessonId = 0;
    /**
     * Words of the current lesson, refilled by loadLesson; tableRows and wordNames are built in
     * the same order, so one index addresses all three.
     */
    public final ArrayList<WordItem> tableList = new ArrayList<WordItem>();
    /**
     * Index into wordNames when listMode is 1, or into wordEntries when it is 2; stopPlayback sets
     * it back to -1.
     */
    public int currentPlayIndex = -1;
    public int elapsedSeconds = 0;
    /**
     * 1 plays from wordNames (one entry per word), 2 plays from wordEntries (one entry per audio
     * id); playLesson picks it from showTranslation.
     */
    public int listMode;
    public int retryCount = 0;
    public int tableCursor = 0;
    public int wordCursor = 0;
    /**
     * Body HTML of every entry in the lesson; loadDictionaryHtml wraps it in the header template
     * and a closing tag before loading it.
     */
    public String htmlContent = "";
    public int totalWords;
    public String currentQuery = "";
    public ImageListAdapter2 wordGridAdapter = null;
    /**
     * Computed once in onCreateView and substituted for %height in the page header.
     */
    public int headerHeight = 0;
    /**
     * One audio name per tableList item, produced by WordStudyHelper.shiftVoiceId from the item's
     * et and wordSound.
     */
    public final ArrayList wordNames = new ArrayList<String>();
    /**
     * Each row is "audioId;;tableId;;wordNumber;;tableIndex", built in loadLesson; e.g.
     * "a12;;table305;;305;;0" for the first table's first audio id.
     */
    public final ArrayList wordEntries = new ArrayList<String>();
    public int selectedIndex;
    public int lastSelectedWord;
    /**
     * Each of these handlers is non-null only while its delayed step is queued; callers remove the
     * old runnable and null the field before posting a new one, so at most one step of each kind
     * waits. isBusy treats wordAudioHandler, completionHandler and nextWordHandler as activity.
     */
    public Handler wordAudioHandler = null;
    public Handler completionHandler = null;
    public Handler nextWordHandler = null;
    public Handler timerHandler = null;
    /**
     * Spinner shown while loadLesson builds the page; onDestroy dismisses it.
     */
    public ProgressDialog loadingDialog = null;
    public MainHandler lessonListener;

    /**
     * Posted 100 ms after every layout change by updateLayoutForOrientation.
     */
    public final TimerTickRunnable scrollRunnable = new TimerTickRunnable(this, 10);
    /**
     * Each button listener carries its own code so one listener class can serve every button;
     * onCreateView wires them, the stop button receiving the code-3 listener.
     */
    public final ButtonClickListener2 prevWordListener = new ButtonClickListener2(this, 10);
    public final ButtonClickListener2 nextWordListener = new ButtonClickListener2(this, 11);
    public final ButtonClickListener2 speakListener = new ButtonClickListener2(this, 12);
    public final ButtonClickListener2 reviewListener = new ButtonClickListener2(this, 13);
    public final ButtonClickListener2 toggleListListener = new ButtonClickListener2(this, 0);
    public final ButtonClickListener2 playListener = new ButtonClickListener2(this, 1);
    public final ButtonClickListener2 pauseListener = new ButtonClickListener2(this, 2);
    public final ButtonClickListener2 tableReviewListener = new ButtonClickListener2(this, 3);
    public final ButtonClickListener2 timerListener = new ButtonClickListener2(this, 4);
    public final ButtonClickListener2 repeatListener = new ButtonClickListener2(this, 5);
    public final ButtonClickListener2 prevTableListener = new ButtonClickListener2(this, 6);
    public final ButtonClickListener2 nextTableListener = new ButtonClickListener2(this, 7);
    public final ButtonClickListener2 translationListener = new ButtonClickListener2(this, 8);
    public final ButtonClickListener2 shuffleListener = new ButtonClickListener2(this, 9);
    /**
     * Posted one second after startTimer begins recording; stopPlayback cancels it.
     */
    public final TimerTickRunnable timerTick = new TimerTickRunnable(this, 0);

    {
        new TimerTickRunnable(this, 1);
        new TimerTickRunnable(this, 2);
    }

    /**
     * scrollFirstRunnable and scrollToWordRunnable are posted by scrollToWord when the word list
     * must scroll or has not been laid out yet.
     */
    public final TimerTickRunnable scrollFirstRunnable = new TimerTickRunnable(this, 3);
    public final TimerTickRunnable scrollToWordRunnable = new TimerTickRunnable(this, 4);

    {
        new ListItemClickListener(this, 0);
    }

    /**
     * Item click listeners for the lesson list and the word list, set in onCreateView.
     */
    public final ListItemClickListener wordItemClick = new ListItemClickListener(this, 1);
    /**
     * Posted by selectTable, the same way scrollToWord posts the lesson-list runnables.
     */
    public final TimerTickRunnable scrollFirstTableRunnable = new TimerTickRunnable(this, 5);
    public final TimerTickRunnable scrollToTableRunnable = new TimerTickRunnable(this, 6);
    public final ListItemClickListener tableItemClick = new ListItemClickListener(this, 2);
    /**
     * Posted on wordAudioHandler after local audio is started by playEntry, playLesson or
     * startTableReview.
     */
    public final TimerTickRunnable audioDoneRunnable = new TimerTickRunnable(this, 7);
    /**
     * Posted on completionHandler by dispatch after an "OnCompletionListener" command moves to the
     * next lesson.
     */
    public final TimerTickRunnable completionRunnable = new TimerTickRunnable(this, 8);
    /**
     * Posted on nextWordHandler by dispatch after an "OnCompletionReadAllExplainListener" command.
     */
    public final TimerTickRunnable nextLessonRunnable = new TimerTickRunnable(this, 9);
    /**
     * Routes WebView callbacks back to this fragment under code 7.
     */
    public final DispatchingWebViewClient webViewClient = new DispatchingWebViewClient(7, this);
    public final CompletionDispatcher loadRunnable = new CompletionDispatcher(this, 5);

    // Shows the level limit dialog when the lesson lies beyond the free range
    public static Boolean checkLevelLimit(ReaderFragment fragment, int groupIndex, int itemIndex) {
        Boolean limited = Boolean.FALSE;
        // With showIdioms true no entry is ever limited and no dialog appears.
        if (!WordStudyHelper.showIdioms) {
            WordEntry2 entry = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(groupIndex)).entries.get(itemIndex);
            // An entry is limited when its subGroup is at or past startWordNumber; with
            // startWordNumber 40, subGroup 39 passes and 40 is limited. Unlike dispatch there is
            // no startWordNumber > 0 test, so 0 limits every entry here.
            if (entry.subGroup >= WordStudyHelper.startWordNumber) {
                limited = Boolean.TRUE;
            }
            if (limited) {
                // builder.show() returns at once, so the returned value reflects only the limit
                // check, not the user's choice in the dialog.
                String message = fragment.hostActivity.getString(2131820662);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), 2131886385);
                builder.setMessage(message);
                builder.setPositiveButton(fragment.hostActivity.getString(2131820577), new StoreLinkClickListener(fragment, 0));
                builder.setNegativeButton(fragment.hostActivity.getString(2131820595), new NoOpDialogListener(21));
                builder.show();
            }
        }
        return limited;
    }

    /**
     * Plays the wordEntries row at index, highlights and scrolls to its table, and queues
     * audioDoneRunnable to follow the audio.
     */
    public static void playEntry(ReaderFragment fragment, int index) {
        fragment.currentPlayIndex = index;
        // Field 0 of the row is the audio id played; field 1 is used as the table id for
        // highlighting and scrolling.
        String[] parts = ((String) fragment.wordEntries.get(index)).split(";;");
        fragment.playWordAudio(parts[0], WordStudyHelper.pauseDelayMs);
        String tableId = parts[1];
        fragment.highlightTable(tableId);
        fragment.scrollToTable6(tableId);
        // Any queued audioDoneRunnable is cancelled first so only one is pending; the new one
        // fires after pauseDelayMs, the same delay given to playAudio.
        Handler handler = fragment.wordAudioHandler;
        TimerTickRunnable runnable = fragment.audioDoneRunnable;
        if (handler != null) {
            handler.removeCallbacks(runnable);
            fragment.wordAudioHandler = null;
        }
        fragment.wordAudioHandler = new Handler();
        fragment.wordAudioHandler.postDelayed(runnable, WordStudyHelper.pauseDelayMs);
    }

    /**
     * Busy means the music service is playing (checked only when showPhonetic is on and the
     * service exists), or local audio is playing, or one of the word, completion or next-lesson
     * handlers is pending; timerHandler is not consulted.
     */
    public static boolean isBusy(ReaderFragment fragment) {
        boolean playing;
        if (WordStudyHelper.showPhonetic && WordStudyHelper.musicService != null) {
            playing = WordStudyHelper.musicService.isAudioPlaying();
        } else {
            playing = false;
        }
        if (!playing && (WordStudyHelper.isAudioPlaying() || fragment.wordAudioHandler != null
                || fragment.completionHandler != null || fragment.nextWordHandler != null)) {
            return true;
        }
        return playing;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, preferences and system services used throughout, including after the
        // view is built.
        hostActivity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492917, container, false);

        prevWordButton = view.findViewById(R.id.previous_word);
        nextWordButton = view.findViewById(R.id.next_word);
        speakButton = view.findViewById(R.id.speak_word);
        reviewButton = view.findViewById(R.id.review_word);

        wordListView = view.findViewById(R.id.word_list);
        translationButton = view.findViewById(R.id.show_translation);
        playButton = view.findViewById(R.id.play_lesson);
        pauseButton = view.findViewById(R.id.play_lesson_pause);
        stopButton = view.findViewById(R.id.play_lesson_stop);
        timerButton = view.findViewById(R.id.play_lesson_timer);
        repeatButton = view.findViewById(R.id.play_lesson_repeat);
        shuffleButton = view.findViewById(R.id.play_lesson_shuffle);
        previousTableButton = view.findViewById(R.id.previous_table);
        nextTableButton = view.findViewById(R.id.next_table);
        toggleListButton = view.findViewById(R.id.toogle_list);
        listPanel = view.findViewById(R.id.list_container);
        sidePanel = view.findViewById(R.id.table_container);
        dictionaryWebView = view.findViewById(R.id.dictionaryWebView);
        tableListView = view.findViewById(R.id.table_list);
        translationPanel = view.findViewById(R.id.translation_panel);
        headerBar = view.findViewById(R.id.description_bar);
        headerText = view.findViewById(R.id.header_text);
        timerText = view.findViewById(R.id.timer_text);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Screen height in dp minus 90 dp converted to pixels; at 1920 px and density 3 this is
        // 640 - 270 = 370.
        headerHeight = (int) (metrics.heightPixels / metrics.density) - (int) (metrics.density * 90.0F);

        prevWordButton.setOnClickListener(prevWordListener);
        nextWordButton.setOnClickListener(nextWordListener);
        speakButton.setOnClickListener(speakListener);
        reviewButton.setOnClickListener(reviewListener);
        playButton.setOnClickListener(playListener);
        pauseButton.setOnClickListener(pauseListener);
        stopButton.setOnClickListener(tableReviewListener);
        timerButton.setOnClickListener(timerListener);
        repeatButton.setOnClickListener(repeatListener);
        shuffleButton.setOnClickListener(shuffleListener);
        previousTableButton.setOnClickListener(prevTableListener);
        nextTableButton.setOnClickListener(nextTableListener);
        toggleListButton.setOnClickListener(toggleListListener);
        translationButton.setOnClickListener(translationListener);

        wordListView.setOnItemClickListener(wordItemClick);
        tableListView.setOnItemClickListener(tableItemClick);

        // JavaScript must stay on because highlightTable, scrollToTable6 and the "getSelectText"
        // command call functions inside the page; file access lets the asset base URL resolve
        // templates and images.
        dictionaryWebView.getSettings().setJavaScriptEnabled(true);
        dictionaryWebView.getSettings().setDomStorageEnabled(true);
        dictionaryWebView.getSettings().setBuiltInZoomControls(true);
        dictionaryWebView.getSettings().setDisplayZoomControls(false);
        dictionaryWebView.getSettings().setAllowFileAccess(true);
        dictionaryWebView.setWebViewClient(webViewClient);
        dictionaryWebView.setBackgroundColor(0x00000000);
        dictionaryWebView.setWebChromeClient(new HelpChromeClient());

        // Restores the translation toggle, using the same button text, panel visibility and side
        // panel width as toggleTranslation.
        SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        showTranslation = prefs.getBoolean("SubgroupShowTranslation", true);

        LinearLayout.LayoutParams tableParams = (LinearLayout.LayoutParams) sidePanel.getLayoutParams();
        if (showTranslation) {
            translationButton.setText(getResources().getString(2131820647));
            translationPanel.setVisibility(View.VISIBLE);
            tableParams.width = hostActivity.getResources().getDimensionPixelSize(2131165297);
        } else {
            translationButton.setText(getResources().getString(2131820818));
            translationPanel.setVisibility(View.GONE);
            tableParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        sidePanel.setLayoutParams(tableParams);

        // The lessons' memorize counts, shown in the word list, as the phone's lesson list loads them.
        WordStudyHelper.loadSubGroupStatus();
        // Must run before scrollToWord below, which bounds-checks against wordRows.
        buildWordList();

        // currentLessonId must be set before loadLesson, which loads the words by that id.
        WordGroup currentGroup = (WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex);
        WordEntry2 currentWord = (WordEntry2) currentGroup.entries.get(WordStudyHelper.wordIndex);
        currentLessonId = currentWord.subGroup;

        loadLesson(currentWord);

        // Uses the Configuration orientation values, 2 for landscape and 1 for portrait.
        if (WordStudyHelper.isLandscape) {
            updateLayoutForOrientation(2);
        } else {
            updateLayoutForOrientation(1);
        }

        if (isShuffle) {
            UiUtils.setButtonIcon(hostActivity, 2131231039, shuffleButton);
        } else {
            UiUtils.setButtonIcon(hostActivity, 2131231041, shuffleButton);
        }

        lessonListener = new MainHandler(4, this);

        // Adds the sizes of all earlier groups to wordIndex; with groups of 5 and 3 entries,
        // groupIndex 1 and wordIndex 2 give 5 + 2 = 7.
        int g = WordStudyHelper.groupIndex;
        int w = WordStudyHelper.wordIndex;
        int globalIndex = 0;
        for (int i = 0; i < g; i++) {
            globalIndex += ((WordGroup) WordStudyHelper.sessionGroups.get(i)).entries.size();
        }
        globalIndex += w;
        globalWordIndex = globalIndex;

        // Saves the current tab as "LastFuncIndex".
        SharedPreferences lastPrefs = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        if (lastPrefs != null) {
            int tabIndex = WordStudyHelper.tabHost.getCurrentTab();
            SharedPreferences.Editor editor = lastPrefs.edit();
            editor.putInt("LastFuncIndex", tabIndex);
            editor.commit();
        }

        // On a newly created fragment selectedTableIndex is still -1, so selectTable returns at
        // its bounds check.
        scrollToWord(globalWordIndex);
        selectTable(selectedTableIndex, true);

        return view;
    }

    @Override
    public final void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment; stopPlayback(true) also
        // stops the music service.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        stopPlayback(true);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Leaves playback running when the music service is playing in phonetic mode; otherwise
        // stops local playback without telling the service to stop.
        if (!WordStudyHelper.showPhonetic || WordStudyHelper.musicService == null || !WordStudyHelper.musicService.isAudioPlaying()) {
            stopPlayback(false);
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 222 with its first permission granted starts the recording timer.
        if (requestCode == 222 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTimer();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The host must implement CommandListener, or the cast throws ClassCastException.
        FragmentActivity host = getActivity();
        if (host != null) {
            ((CommandListener) host).dispatch(null, "SHOW_INTERSTITIAL_AD", "1");
        }
    }

    @Override
    public final void onStop() {
        // Restores volume and records the current lesson row before the fragment stops.
        restoreVolume();
        SharedPreferences prefs = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("LastLessonIndexSelectedRow", globalWordIndex);
        editor.commit();
        super.onStop();
    }

    /**
     * Flips showTranslation and applies the matching button text, panel visibility and side panel
     * width.
     */
    public final void toggleTranslation() {
        LinearLayout.LayoutParams tableParams = (LinearLayout.LayoutParams) sidePanel.getLayoutParams();

        if (showTranslation) {
            showTranslation = false;
            translationButton.setText(getResources().getString(2131820818));
            translationPanel.setVisibility(View.GONE);
            tableParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            showTranslation = true;
            translationButton.setText(getResources().getString(2131820647));
            translationPanel.setVisibility(View.VISIBLE);
            tableParams.width = hostActivity.getResources().getDimensionPixelSize(2131165297);
        }
        sidePanel.setLayoutParams(tableParams);
        // The table list is rebuilt because its row width depends on showTranslation.
        buildTableList();

        SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SubgroupShowTranslation", showTranslation);
        // Saved with apply, which writes in the background, while the other preference writes here
        // use commit.
        editor.apply();
    }

    public final void playLesson() {
        // Keeps the screen on during playback; stopPlayback clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tableCursor = 0;
        wordCursor = 0;

        if (showTranslation) {
            listMode = 2;
        } else {
            listMode = 1;
        }

        // Starts from the selected word when selectedTableIndex is a valid tableList index,
        // otherwise from word 0.
        int playIndex = 0;
        if (selectedTableIndex >= 0 && selectedTableIndex < tableList.size()) {
            playIndex = selectedTableIndex;
        }

        String playText = null;
        // In mode 1 the play index maps directly into wordNames, since loadLesson adds one name
        // per table item.
        if (listMode == 1) {
            currentPlayIndex = playIndex;
            playText = (String) wordNames.get(playIndex);
        } else {
            // Finds the first wordEntries row whose fourth field equals playIndex; rows with three
            // or fewer fields are skipped and no match leaves index 0. With fourth fields 0, 0, 1
            // and playIndex 1, currentPlayIndex becomes 2.
            currentPlayIndex = 0;
            for (int i = 0; i < wordEntries.size(); i++) {
                String[] parts = ((String) wordEntries.get(i)).split(";;");
                if (parts.length > 3 && Integer.parseInt(parts[3]) == playIndex) {
                    currentPlayIndex = i;
                    break;
                }
            }
            selectedIndex = currentPlayIndex;
            String[] parts = ((String) wordEntries.get(currentPlayIndex)).split(";;");
            playText = parts[0];
            if (parts.length > 3) {
                selectedTableIndex = Integer.parseInt(parts[3]);
            }
        }

        // Local audio is used when phonetic mode is off or the service is missing; both the audio
        // start and audioDoneRunnable use a 500 ms delay.
        if (!WordStudyHelper.showPhonetic || WordStudyHelper.musicService == null) {
            String audioPath = playWordAudio(playText, 500L);
            if (wordAudioHandler != null) {
                wordAudioHandler.removeCallbacks(audioDoneRunnable);
                wordAudioHandler = null;
            }
            wordAudioHandler = new Handler();
            wordAudioHandler.postDelayed(audioDoneRunnable, 500L);
        } else {
            // The service receives a new ArrayList copy, so later clear() calls on wordNames or
            // wordEntries do not alter the list handed over; mode 1 always passes repeatOne as
            // false.
            if (listMode == 1) {
                ArrayList names = new ArrayList(wordNames);
                WordStudyHelper.musicService.startPlayback(names, 1, currentPlayIndex, isShuffle, false, this);
            } else {
                ArrayList entries = new ArrayList(wordEntries);
                WordStudyHelper.musicService.startPlayback(entries, 2, currentPlayIndex, isShuffle, repeatOne, this);
            }
        }

        // Pause, timer and repeat stay disabled while playing; stopPlayback enables them again.
        UiUtils.setButtonIcon(hostActivity, 2131231355, playButton);
        pauseButton.setEnabled(false);
        timerButton.setEnabled(false);
        repeatButton.setEnabled(false);

        // Mode 1 selects the word and scrolls the page; mode 2 highlights the table directly and
        // selects without a delayed page scroll.
        if (listMode == 1) {
            selectTable(playIndex, true);
        } else {
            WordItem item = tableList.get(playIndex);
            String tableIdStr = String.format("table%d", item.wordNumber);
            highlightTable(tableIdStr);
            scrollToTable6(tableIdStr);
            selectTable(selectedTableIndex, false);
        }
    }

    /**
     * Starts playback of the selected word, or word 0, in review form: local audio with an empty
     * word, or the service in mode 4 with a one-item list.
     */
    public final void startTableReview() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tableCursor = 0;
        wordCursor = 0;

        int playIndex = 0;
        if (selectedTableIndex >= 0 && selectedTableIndex < tableList.size()) {
            playIndex = selectedTableIndex;
        }

        // Highlights and scrolls to the word's table before selecting it without a delayed page
        // scroll.
        WordItem item = tableList.get(playIndex);
        String tableId = String.format("table%d", item.wordNumber);
        highlightTable(tableId);
        scrollToTable6(tableId);
        selectTable(selectedTableIndex, false);

        LookupState state = new LookupState();
        WordRepository repo = new WordRepository(getActivity(), WordStudyHelper.imagePath);
        repo.loadWordDetail(item.wordNumber, state, 1);

        selectedTableIndex = playIndex;
        // currentQuery is reset to "" and that value becomes the single item passed to the service
        // below.
        currentQuery = "";

        if (!WordStudyHelper.showPhonetic || WordStudyHelper.musicService == null) {
            String audioPath = playWordAudio("", 500L);
            if (wordAudioHandler != null) {
                wordAudioHandler.removeCallbacks(audioDoneRunnable);
                wordAudioHandler = null;
            }
            wordAudioHandler = new Handler();
            wordAudioHandler.postDelayed(audioDoneRunnable, 500L);
        } else {
            ArrayList audioList = new ArrayList();
            audioList.add(currentQuery);
            WordStudyHelper.musicService.startPlayback(new ArrayList(audioList), 4, 0, isShuffle, false, this);
        }

        // Unlike playLesson this also disables the stop button until stopPlayback re-enables it.
        isPlayingWord = true;
        UiUtils.setButtonIcon(hostActivity, 2131231355, playButton);
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        timerButton.setEnabled(false);
        repeatButton.setEnabled(false);
    }

    /**
     * Acts as a toggle: if a recording is running, stopPlayback stops it and nothing else happens;
     * otherwise any old recording is deleted and a new one starts.
     */
    public final void startTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTick);
            timerHandler = null;
        }

        if (WordStudyHelper.recording) {
            stopPlayback(true);
            return;
        }

        stopPlayback(true);
        WordStudyHelper.deleteRecording();
        WordStudyHelper.startRecording();

        elapsedSeconds = 0;
        // Shows the time as minutes and zero-padded seconds after a label; 75 seconds would read
        // "1:15", and the first display is "0:00".
        String timeStr = String.format("%s %d:%02d", getResources().getString(2131820781), elapsedSeconds / 60, elapsedSeconds % 60);
        timerText.setText(timeStr);
        timerText.setVisibility(View.VISIBLE);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTick);
            timerHandler = null;
        }
        // timerTick is first posted one second after recording starts.
        timerHandler = new Handler();
        timerHandler.postDelayed(timerTick, 1000L);
        UiUtils.setButtonIcon(hostActivity, 2131231357, timerButton);
    }

    /**
     * Orientation 2 shows the lesson list panel, dismisses fragmentHost and hides the
     * previous-word button; any other value hides the panel and shows the button. Each view is
     * null-checked before use.
     */
    public final void updateLayoutForOrientation(int orientation) {
        if (orientation == 2) {
            if (listPanel != null) {
                listPanel.setVisibility(View.VISIBLE);
            }
            if (fragmentHost != null) {
                fragmentHost.dismiss();
            }
            if (prevWordButton != null) {
                prevWordButton.setVisibility(View.GONE);
            }
        } else {
            if (listPanel != null) {
                listPanel.setVisibility(View.GONE);
            }
            if (prevWordButton != null) {
                prevWordButton.setVisibility(View.VISIBLE);
            }
        }
        Handler handler = new Handler();
        handler.postDelayed(scrollRunnable, 100L);
    }

    @Override
    public final void dispatch(Bundle args, String command, String action) {
        // Sent when reading the whole explanation finishes; stopPlayback(true) first cancels every
        // pending step and resets player state.
        if (command.equals("OnCompletionReadAllExplainListener")) {
            stopPlayback(true);
            // Moves to the next word while one remains, waiting pauseDelayMs before
            // nextLessonRunnable; with shuffle on, the last word wraps back to word 0.
            if (selectedTableIndex < tableList.size() - 1) {
                selectedTableIndex++;
                if (nextWordHandler != null) {
                    nextWordHandler.removeCallbacks(nextLessonRunnable);
                    nextWordHandler = null;
                }
                nextWordHandler = new Handler();
                nextWordHandler.postDelayed(nextLessonRunnable, WordStudyHelper.pauseDelayMs);
            } else if (isShuffle) {
                selectedTableIndex = 0;
                if (nextWordHandler != null) {
                    nextWordHandler.removeCallbacks(nextLessonRunnable);
                    nextWordHandler = null;
                }
                nextWordHandler = new Handler();
                nextWordHandler.postDelayed(nextLessonRunnable, WordStudyHelper.pauseDelayMs);
            } else if (WordStudyHelper.wordPlaying && globalWordIndex < wordRows.size() - 1) {
                SimpleItem nextItem = wordRows.get(globalWordIndex + 1);
                WordGroup nextGroup = (WordGroup) WordStudyHelper.sessionGroups.get(nextItem.id);
                WordEntry2 nextWord = (WordEntry2) nextGroup.entries.get(nextItem.group);
                int limit;
                // The next lesson is allowed when showIdioms is on, when startWordNumber is 0 or
                // less, or when its subGroup is below the limit; with limit 40, subGroup 41 stops
                // playback here. Lesson changes wait an extra 500 ms for loading.
                if (WordStudyHelper.showIdioms || (limit = WordStudyHelper.startWordNumber) <= 0 || nextWord.subGroup < limit) {
                    stopPlayback(true);
                    globalWordIndex++;
                    scrollToWord(globalWordIndex);
                    SimpleItem upNext = wordRows.get(globalWordIndex);
                    selectLesson(upNext.id, upNext.group);
                    if (nextWordHandler != null) {
                        nextWordHandler.removeCallbacks(nextLessonRunnable);
                        nextWordHandler = null;
                    }
                    nextWordHandler = new Handler();
                    nextWordHandler.postDelayed(nextLessonRunnable, WordStudyHelper.pauseDelayMs + 500L);
                }
            }
        }

        // Sent when a single audio track finishes; with repeatOne set it only stops, and
        // stopPlayback clears repeatOne.
        if (command.equals("OnCompletionListener")) {
            if (repeatOne) {
                stopPlayback(true);
            } else {
                stopPlayback(true);
                if (WordStudyHelper.wordPlaying && globalWordIndex < wordRows.size() - 1) {
                    SimpleItem nextItem = wordRows.get(globalWordIndex + 1);
                    WordGroup nextGroup = (WordGroup) WordStudyHelper.sessionGroups.get(nextItem.id);
                    WordEntry2 nextWord = (WordEntry2) nextGroup.entries.get(nextItem.group);
                    // Same limit rule as the read-all branch: past practice means not idioms, a
                    // positive startWordNumber, and a subGroup at or beyond it.
                    boolean isVocab = !WordStudyHelper.showIdioms;
                    boolean pastPractice;
                    if (isVocab && WordStudyHelper.startWordNumber > 0 && nextWord.subGroup >= WordStudyHelper.startWordNumber) {
                        pastPractice = true;
                    } else {
                        pastPractice = false;
                    }

                    if (!pastPractice) {
                        globalWordIndex++;
                        scrollToWord(globalWordIndex);
                        SimpleItem upNext = wordRows.get(globalWordIndex);
                        selectLesson(upNext.id, upNext.group);
                        // Waits 1300 ms before the next step when playMode is 1, otherwise 1500
                        // ms.
                        long delay = WordStudyHelper.playMode == 1 ? 1300L : 1500L;
                        if (completionHandler != null) {
                            completionHandler.removeCallbacks(completionRunnable);
                            completionHandler = null;
                        }
                        completionHandler = new Handler();
                        completionHandler.postDelayed(completionRunnable, delay);
                    }
                }
            }
        }

        // args must be non-null for this command and the next; selectTable runs only when the
        // index differs from the current selection.
        if (command.equals("setListSelection_WordList")) {
            int wordIndex = args.getInt("WordIndex");
            boolean scrollWeb = args.getBoolean("ScrollWebView");
            if (wordIndex != selectedTableIndex) {
                selectTable(wordIndex, scrollWeb);
            }
        }

        // Always highlights and scrolls to the given table; WordIndex -1 skips the list selection.
        if (command.equals("HighlighAndScrollToTableAndSetSelection")) {
            String tableIdStr = args.getString("TableID");
            highlightTable(tableIdStr);
            scrollToTable6(tableIdStr);
            int wordIndex = args.getInt("WordIndex");
            boolean scrollWeb = args.getBoolean("ScrollWebView");
            if (wordIndex != -1 && wordIndex != selectedTableIndex) {
                selectTable(wordIndex, scrollWeb);
            }
        }

        // Reads the page's current text selection; the result goes to InputValueCallback with code
        // 2.
        if (command.equals("getSelectText")) {
            dictionaryWebView.getSettings().setJavaScriptEnabled(true);
            dictionaryWebView.evaluateJavascript("(function(){return window.getSelection().toString()})()", new InputValueCallback(2, this));
        }

        // Rebuilds the lesson list, for example after progress counts change.
        if (command.equals("REFRESH_VIEW")) {
            buildWordList();
        }
    }

    /**
     * Hides the current indicator, then shows the element named "indicator-" plus the table id;
     * "table305" gives showindicator("indicator-table305").
     */
    public final void highlightTable(String str) {
        dictionaryWebView.loadUrl("javascript:hideindicator()");
        String js = "showindicator(\"" + "indicator-" + str + "\")";
        dictionaryWebView.loadUrl("javascript:".concat(js));
    }

    /**
     * Rebuilds everything for one lesson: header text, tableList, wordNames, bookmark marks,
     * wordEntries, page HTML and the table list. currentLessonId must already name the lesson.
     */
    public final void loadLesson(WordEntry2 entry) {
        // Any earlier dialog is dismissed first so only one spinner is shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog(hostActivity);
        loadingDialog.setCancelable(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();

        // Stopping first cancels runnables queued for the old lesson so none fire against the
        // rebuilt lists.
        stopPlayback(true);

        String entryText = entry.title;
        // With numbering on, position 4 and title "Food;;Drinks" become "5. Food  Drinks"; the
        // ";;" separator is always replaced by two spaces.
        if (WordStudyHelper.showAudio) {
            String formatted = String.format("%d. %s", entry.position + 1, entryText);
            entryText = formatted;
        }
        entryText = entryText.replace(";;", "  ");

        headerText.setText(entryText);

        tableList.clear();
        WordRepository repo = new WordRepository(getActivity(), WordStudyHelper.imagePath);
        repo.loadWordsBySubgroup(currentLessonId, tableList);

        wordNames.clear();
        for (int i = 0; i < tableList.size(); i++) {
            WordItem item = tableList.get(i);
            String name = item.wordSound;
            String shifted = WordStudyHelper.shiftVoiceId(item.et, name);
            wordNames.add(shifted);
        }

        totalWords = tableList.size();

        // Check bookmarked words
        ArrayList bookmarkIds = new ArrayList();
        UserDataAccess kanjiDb = new UserDataAccess();
        kanjiDb.readWordsFromMemorizeTable(currentLessonId, 1, bookmarkIds);

        // All marks are cleared first so marks from an earlier load do not linger; each listed id
        // then marks the first item with that word number, and ids not in the lesson are ignored.
        for (int i = 0; i < tableList.size(); i++) {
            WordItem item = tableList.get(i);
            item.marked = 0;
        }

        for (int b = 0; b < bookmarkIds.size(); b++) {
            int bookId = (Integer) bookmarkIds.get(b);
            for (int t = 0; t < tableList.size(); t++) {
                WordItem item = tableList.get(t);
                if (item.wordNumber == bookId) {
                    item.marked = 1;
                    break;
                }
            }
        }
        bookmarkIds.clear();

        WordGroup curGroup = (WordGroup) WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex);
        WordEntry2 curWord = (WordEntry2) curGroup.entries.get(WordStudyHelper.wordIndex);
        int correctCount = curWord.correctCount;

        StringBuilder sb = new StringBuilder("");
        StringBuilder linkName = new StringBuilder("");
        String sep = ReminderHelper.readAssetText(getActivity(), "templates/seperate-line-template.htm");
        String topTmpl = ReminderHelper.readAssetText(getActivity(), "templates/dict-top-template.htm");
        String phoneticLabel = getActivity().getString(2131820882);
        String phoneticTitle = getActivity().getString(2131820616);
        String forumLabel = getActivity().getString(2131820832);

        // linkName is empty, so %links is replaced by empty text.
        topTmpl = topTmpl.replace("%links", linkName);
        sb.append(topTmpl);

        wordEntries.clear();
        ArrayList ids = new ArrayList();
        UserDataAccess db2 = new UserDataAccess(getActivity(), "MyDatas.sqlite");
        ContentFilter cf = new ContentFilter();

        for (int i = 0; i < tableList.size(); i++) {
            // The separator template goes between entries, never before the first.
            if (i > 0) {
                sb.append(sep);
            }

            WordItem item = tableList.get(i);
            int wordNumber = item.wordNumber;
            int marked = item.marked;

            LookupState state = new LookupState();
            WordRepository repo2 = new WordRepository(getActivity(), WordStudyHelper.imagePath);
            repo2.loadWordDetail(wordNumber, state, 1);
            state.marked = marked;

            // A non-empty word is passed through getComparison; tableData is passed through
            // getTableData only when its length is 1 to 49.
            if (state.word.length() > 0) {
                String filtered = repo2.getComparison(state.word);
                state.word = filtered;
            }
            if (state.tableData.length() > 0 && state.tableData.length() < 50) {
                String filtered2 = repo2.getTableData(state.tableData);
                state.tableData = filtered2;
            }

            UserDataAccess db3 = new UserDataAccess();
            // Counts as memorized when the bookmark table lookup returns a positive count.
            boolean isMemorized = db3.ifItemInBookmark(WordStudyHelper.bookmarkList.tableName, item.word, item.wordNumber) > 0;

            boolean showMyNote = WordStudyHelper.showMyNote;
            // cf is shared across iterations; its text is read right after each readMyNoteData
            // call.
            if (showMyNote) {
                db2.readMyNoteData(item.wordNumber, cf);
                state.note = cf.text;
            }

            // Cleared so buildEntryHtml fills ids with only this entry's audio ids.
            ids.clear();

            String entryHtml = WordStudyHelper.buildEntryHtml(hostActivity, state, isMemorized, true, false, ids, i, 2, true,
                    WordStudyHelper.useCache, "", showMyNote, true);
            sb.append(entryHtml);

            // Adds one wordEntries row per audio id; ids a12 and a13 for word 305 at index 0 give
            // "a12;;305;;0" and "a13;;305;;0".
            for (int v = 0; v < ids.size(); v++) {
                wordEntries.add(String.format("%s;;%d;;%d", ids.get(v), item.wordNumber, i));
            }

            sb.append("<div style=\"height:10px;\"></div>\n");
        }

        htmlContent = sb.toString();

        // A screen wider than tall uses mode 2, which leaves room for the lesson list in the page
        // width.
        Point point = ReminderHelper.getScreenSize(hostActivity);
        if (point.x > point.y) {
            loadDictionaryHtml(2);
        } else {
            loadDictionaryHtml(1);
        }

        // speakWord(0) only saves the first word's audio file; it does not play it.
        buildTableList();
        speakWord(0);
    }

    /**
     * Plays the first ';'-separated part of word as audio; any further part sets volumeLowered.
     */
    public final String playWordAudio(String word, long delay) {
        String[] parts = ReminderHelper.splitString(word, ";");
        String audioFile = parts[0];
        if (parts.length > 1) {
            volumeLowered = true;
        } else {
            volumeLowered = false;
        }

        WordRepository repo = new WordRepository(hostActivity, WordStudyHelper.imagePath);
        // Each call saves to the same "word_audio_file.mp3", overwriting the previous word before
        // playAudio starts it after the given delay.
        repo.saveWordAudio(audioFile);
        String saved = "word_audio_file.mp3";
        WordStudyHelper.playAudio(saved, true, delay);

        StringBuilder sb = new StringBuilder();
        // Returns the full path built from baseDir and that fixed file name.
        String fullPath = StringUtils.buildPath(sb, WordStudyHelper.baseDir, saved);
        return fullPath;
    }

    /**
     * Stream 3 is the music stream and flags 0 show no volume UI; a savedVolume of 2 is written as
     * 5.
     */
    public final void restoreVolume() {
        if (volumeLowered) {
            if (savedVolume < 5) {
                savedVolume = 5;
            }
            AudioManager am = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(3, savedVolume, 0);
            volumeLowered = false;
        }
    }

    /**
     * Calls the page's scrollToTable with the id twice and 0; "table305" gives
     * javascript:scrollToTable("table305", "table305", 0).
     */
    public final void scrollToTable6(String tableId) {
        String js = String.format("javascript:scrollToTable(\"%s\", \"%s\", %d)", tableId, tableId, 0);
        dictionaryWebView.loadUrl(js);
    }

    /**
     * Makes the lesson at group lessonId and entry itemIndex current, updating the shared static
     * indices so other screens see it.
     */
    public final void selectLesson(int lessonId, int itemIndex) {
        WordGroup group = (WordGroup) WordStudyHelper.sessionGroups.get(lessonId);
        WordEntry2 entry = (WordEntry2) group.entries.get(itemIndex);
        currentLessonId = entry.subGroup;

        WordStudyHelper.groupIndex = lessonId;
        WordStudyHelper.wordIndex = itemIndex;
        SharedPreferences prefs = hostActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores globalWordIndex, so callers update it before calling, as dispatch does.
        editor.putInt("LastWordLessonIndex", globalWordIndex);
        editor.commit();

        loadLesson(entry);
        // Reset after loading so no word from the previous lesson stays selected.
        selectedTableIndex = -1;
    }

    /**
     * An index outside tableList falls back to 0; if wordNames is shorter, for example empty,
     * nothing is saved. Only the audio file is written, nothing is played.
     */
    public final void speakWord(int index) {
        if (index < 0 || index >= tableList.size()) {
            index = 0;
        }
        if (index >= wordNames.size()) {
            return;
        }
        String name = (String) wordNames.get(index);
        WordRepository repo = new WordRepository(hostActivity, WordStudyHelper.imagePath);
        repo.saveWordAudio(name);
    }

    /**
     * Rebuilds the lesson list with one header per group and one row per entry, then a new
     * EventAdapter; any exception is printed and the list keeps the rows built so far.
     */
    public final void buildWordList() {
        try {
            groupHeaders.clear();
            wordRows.clear();

            int gIdx = 0;
            while (gIdx < WordStudyHelper.sessionGroups.size()) {
                WordGroup group = (WordGroup) WordStudyHelper.sessionGroups.get(gIdx);
                String groupName = group.title;
                if (WordStudyHelper.hasSound) {
                    // Group names are numbered from 1 when hasSound is on.
                    groupName = String.format("%d. %s", gIdx + 1, group.title);
                }
                groupHeaders.add(new HeaderItem(groupName));

                int wIdx = 0;
                while (wIdx < ((WordGroup) WordStudyHelper.sessionGroups.get(gIdx)).entries.size()) {
                    WordGroup g = (WordGroup) WordStudyHelper.sessionGroups.get(gIdx);
                    WordEntry2 word = (WordEntry2) g.entries.get(wIdx);
                    String wordText = word.title;
                    if (WordStudyHelper.showAudio) {
                        String numbered = String.format("%d. %s", word.position + 1, word.title);
                        wordText = numbered;
                    }

                    // A knowCount of -1 means no stats: total stays 0 and the row shows "0.0%".
                    // Otherwise know 3 and dontKnow 1 give total 4 and 75.0%.
                    int correct = word.knowCount;
                    int total = 0;
                    float percent = 0.0f;
                    if (correct != -1) {
                        total = correct + word.dontKnowCount;
                        if (total > 0) {
                            percent = (correct * 100.0f) / total;
                        }
                    }

                    // Entries at or past startWordNumber, outside idioms, always show 0% while
                    // keeping their counts.
                    boolean isIdiomOrFree = WordStudyHelper.showIdioms || word.subGroup < WordStudyHelper.startWordNumber;
                    if (!isIdiomOrFree) {
                        percent = 0.0f;
                    }

                    // Picks a random line from "encouragingWordLevel" plus a level: 0 for 0%, else
                    // 1 + percent/20, so 75% gives level 4 and 100% gives level 6. It is joined to
                    // the title with "^^" and chosen again on each rebuild.
                    if (WordStudyHelper.zoomLevel == 1) {
                        int level = 0;
                        if (percent > 0.0f) {
                            level = 1 + (int) (percent / 20.0f);
                        }
                        String keyName = String.format("encouragingWordLevel%d", level);
                        int arrayId = getResources().getIdentifier(keyName, "array", hostActivity.getPackageName());
                        String[] encouragements = getResources().getStringArray(arrayId);
                        Random rng = new Random();
                        int randIdx = rng.nextInt(encouragements.length);
                        String encouragement = encouragements[randIdx];
                        wordText = wordText + "^^" + encouragement;
                    }

                    // Rows with answers show "know/total, percent"; e.g. "3/4, 75.0%".
                    if (total > 0) {
                        String progressStr = String.format("%d/%d, %.1f%%", word.knowCount, total, percent);
                        wordRows.add(new SimpleItem(gIdx, wIdx, (int) percent, wordText, progressStr));
                    } else {
                        String progressStr = String.format("%.1f%%", percent);
                        wordRows.add(new SimpleItem(gIdx, wIdx, (int) percent, wordText, progressStr));
                    }
                    wIdx++;
                }
                gIdx++;
            }

            float density = hostActivity.getResources().getDisplayMetrics().density;
            int barPadding;
            if (WordStudyHelper.zoomLevel == 1) {
                headerBar.setBackgroundResource(2131230909);
                barPadding = hostActivity.getResources().getDimensionPixelSize(2131165240);
            } else {
                headerBar.setBackgroundResource(2131230908);
                barPadding = hostActivity.getResources().getDimensionPixelSize(2131165241);
            }
            // The dimension is turned from pixels to dp and back to pixels before becoming the
            // left and right padding; top and bottom padding are kept.
            int barPaddingDp = (int) (barPadding / density);
            int paddingTop = headerBar.getPaddingTop();
            int paddingBottom = headerBar.getPaddingBottom();
            int sidePadding = ReminderHelper.dpToPx(hostActivity, barPaddingDp);
            headerBar.setPadding(sidePadding, paddingTop, sidePadding, paddingBottom);

            int marginPx = (int) (hostActivity.getResources().getDimensionPixelSize(2131165242) / density);
            int imgWidth = (int) (hostActivity.getResources().getDimensionPixelSize(2131165220) / density);

            int levelIcon;
            int levelIcon2;
            if (WordStudyHelper.zoomLevel == 1) {
                levelIcon = 2131231048;
                levelIcon2 = 2131231049;
            } else {
                levelIcon = 2131231047;
                levelIcon2 = 2131231050;
            }
            // iconRatio and imgRatio scale the raw image heights to the chosen dp heights for the
            // adapter.
            float iconRatio = (float) ReminderHelper.getRawImageSize(hostActivity, 2131231026).y / imgWidth;

            int style = WordStudyHelper.selectedIndex;
            int layout;
            int headerLayout;
            int iconHeight;

            // selectedIndex picks one of three row and header layout sets; quizMode 1 or lower
            // swaps in a different row layout for each set.
            if (style == 1) {
                layout = 2131492960;
                headerLayout = 2131492975;
                if (WordStudyHelper.zoomLevel == 1) {
                    iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165232) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        layout = 2131492968;
                    }
                } else {
                    iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165224) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        layout = 2131492965;
                    }
                }
            } else if (style == 2) {
                layout = 2131492961;
                headerLayout = 2131492976;
                if (WordStudyHelper.zoomLevel == 1) {
                    iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165233) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        layout = 2131492969;
                    }
                } else {
                    iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165224) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        layout = 2131492966;
                    }
                }
            } else {
                layout = 2131492959;
                headerLayout = 2131492974;
                if (WordStudyHelper.zoomLevel == 1) {
                    iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165231) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        layout = 2131492967;
                    }
                } else {
                    iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165224) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        layout = 2131492958;
                    }
                }
            }
            float imgRatio = (float) ReminderHelper.getRawImageSize(hostActivity, levelIcon).y / iconHeight;

            int quizMode = WordStudyHelper.quizMode;
            wordAdapter = new EventAdapter(hostActivity, wordRows, groupHeaders,
                    headerLayout, layout, quizMode, marginPx, imgWidth, iconRatio,
                    iconHeight, levelIcon, levelIcon2, imgRatio);

            // Outside idioms, rows from findStartIndex onward are dimmed by the adapter.
            if (!WordStudyHelper.showIdioms) {
                int dimStart = WordStudyHelper.findStartIndex();
                wordAdapter.dimFromPosition = dimStart;
            }

            wordListView.setAdapter(wordAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the word list for the current lesson; any exception is printed and leaves the
     * adapter cleared.
     */
    public final void buildTableList() {
        try {
            Point point = ReminderHelper.getScreenSize(hostActivity);
            float density = hostActivity.getResources().getDisplayMetrics().density;
            int listPaddingDp = (int) (hostActivity.getResources().getDimensionPixelSize(2131165242) / density);

            int listWidth;
            // Row width in dp: the translation side panel width when shown, otherwise the screen
            // width, minus the lesson list padding while that panel is visible.
            if (showTranslation) {
                listWidth = (int) (hostActivity.getResources().getDimensionPixelSize(2131165297) / density);
            } else {
                if (listPanel.getVisibility() == View.VISIBLE) {
                    listWidth = point.x - listPaddingDp;
                } else {
                    listWidth = point.x;
                }
            }

            tableRows.clear();
            // The old adapter is detached before tableRows is refilled.
            tableListView.setAdapter(null);

            int cIdx = 0;
            while (cIdx < tableList.size()) {
                WordItem item = tableList.get(cIdx);
                String name = item.word;
                // Each row carries the item's marked flag, so bookmarked words can be drawn
                // differently.
                tableRows.add(new SimpleItem(0, cIdx, item.marked, name, ""));
                cIdx++;
            }

            int iconHeight = 0;
            int layout = 0;
            int style = WordStudyHelper.selectedIndex;
            if (style == 1) {
                iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165263) / density);
                layout = 2131492972;
            } else if (style == 2) {
                iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165264) / density);
                layout = 2131492973;
            } else {
                iconHeight = (int) (hostActivity.getResources().getDimensionPixelSize(2131165262) / density);
                layout = 2131492971;
            }

            // Measure the lock icon to scale the row images
            Context context = hostActivity;
            // Only the bitmap's size is used: iconRatio is its pixel height over the chosen row
            // icon height.
            Point bmpSize = new Point();
            InputStream stream = context.getResources().openRawResource(2131231309);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            options.inTempStorage = new byte[16384];
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            bmpSize.x = bitmap.getWidth();
            bmpSize.y = bitmap.getHeight();
            float iconRatio = (float) bmpSize.y / iconHeight;

            wordGridAdapter = new ImageListAdapter2(hostActivity, tableRows, layout,
                    new int[]{R.id.input_num, R.id.number_digit},
                    listWidth, iconHeight, 2131231309, 2131231310, iconRatio);
            tableListView.setAdapter(wordGridAdapter);
            tableListView.setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions outside wordRows are ignored. When lastVisible is below firstVisible the list has
     * not been laid out, so two runnables are posted at 700 and 1000 ms; a visible row is checked
     * at once, otherwise the list jumps there and a runnable follows after 300 ms.
     */
    public final void scrollToWord(int position) {
        if (position < 0 || position >= wordRows.size()) {
            return;
        }

        int firstVisible = wordListView.getFirstVisiblePosition();
        int lastVisible = wordListView.getLastVisiblePosition();
        globalWordIndex = position;

        if (lastVisible < firstVisible) {
            new Handler().postDelayed(scrollFirstRunnable, 700);
            new Handler().postDelayed(scrollToWordRunnable, 1000);
            return;
        }

        if (position >= firstVisible && position <= lastVisible) {
            wordListView.setItemChecked(position, true);
            wordAdapter.setSelectedPosition(position);
        } else {
            wordListView.setSelection(position);
            new Handler().postDelayed(scrollToWordRunnable, 300);
        }
    }

    /**
     * Invalid indices are ignored. Saves the word's audio, records the selection, and marks or
     * scrolls the list the same way scrollToWord does. When scrollWeb is set, a DelayedPageTask
     * for "table" plus the word number is posted after 1500 ms to move the page.
     */
    public final void selectTable(int tableIndex, boolean scrollWeb) {
        if (tableIndex < 0 || tableIndex >= tableList.size()) {
            return;
        }

        speakWord(tableIndex);

        int firstVisible = tableListView.getFirstVisiblePosition();
        int lastVisible = tableListView.getLastVisiblePosition();
        selectedTableIndex = tableIndex;

        if (lastVisible < firstVisible) {
            new Handler().postDelayed(scrollFirstTableRunnable, 800);
            new Handler().postDelayed(scrollToTableRunnable, 1000);

            if (scrollWeb) {
                WordItem item = tableList.get(selectedTableIndex);
                String tableId = String.format("table%d", item.wordNumber);
                DelayedPageTask task = new DelayedPageTask(this, tableId, 10, false);
                new Handler().postDelayed(task, 1500);
            }
        } else {
            if (tableIndex >= firstVisible && tableIndex <= lastVisible) {
                wordGridAdapter.selectedPosition = tableIndex;
                wordGridAdapter.notifyDataSetChanged();
            } else {
                tableListView.setSelection(tableIndex);
                new Handler().postDelayed(scrollToTableRunnable, 200);
            }

            if (scrollWeb) {
                WordItem item = tableList.get(selectedTableIndex);
                String tableId = String.format("table%d", item.wordNumber);
                DelayedPageTask task = new DelayedPageTask(this, tableId, 10, false);
                new Handler().postDelayed(task, 1500);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Undefined orientation (0) takes the portrait branch of updateLayoutForOrientation.
        updateLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Returns with no effect when getActivity() yields null or has no window, and then any pending handlers
     * stay queued. Otherwise it restores volume, clears the flag set by playLesson, cancels and
     * nulls all four handlers so isBusy reports idle, and stops the music service only when
     * stopAudio is true.
     */
    public final void stopPlayback(boolean stopAudio) {
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }

        restoreVolume();
        hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTick);
            timerHandler = null;
        }
        if (wordAudioHandler != null) {
            wordAudioHandler.removeCallbacks(audioDoneRunnable);
            wordAudioHandler = null;
        }
        if (completionHandler != null) {
            completionHandler.removeCallbacks(completionRunnable);
            completionHandler = null;
        }
        if (nextWordHandler != null) {
            nextWordHandler.removeCallbacks(nextLessonRunnable);
            nextWordHandler = null;
        }

        isPlayingWord = false;

        // Only the service is skipped when stopAudio is false; local audio and recording are
        // always stopped.
        if (stopAudio && WordStudyHelper.musicService != null) {
            WordStudyHelper.musicService.stopPlayback();
        }
        WordStudyHelper.stopAudio();
        WordStudyHelper.stopRecording();

        // Resetting repeatOne here is why each new playback starts without repeat.
        currentPlayIndex = -1;
        tableCursor = 0;
        wordCursor = 0;
        isPaused = false;
        repeatOne = false;
        pendingTaskCount = 0;

        // The buttons exist only after onCreateView, so one null check on playButton guards all of
        // them.
        if (playButton != null) {
            playButton.setEnabled(true);
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);
            timerButton.setEnabled(true);
            repeatButton.setEnabled(true);
            UiUtils.setButtonIcon(hostActivity, 2131231348, playButton);
            UiUtils.setButtonIcon(hostActivity, 2131231345, pauseButton);
            UiUtils.setButtonIcon(hostActivity, 2131231351, timerButton);
            UiUtils.setButtonIcon(hostActivity, 2131231336, repeatButton);
            timerText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps htmlContent in the header template and loads it into the WebView; the parameter hides
     * the field of the same name.
     */
    public final void loadDictionaryHtml(int listMode) {
        if (hostActivity.getAssets() == null) {
            return;
        }

        dictionaryWebView.invalidate();
        StringBuilder sb = new StringBuilder("");
        Point point = ReminderHelper.getScreenSize(hostActivity);
        float density = hostActivity.getResources().getDisplayMetrics().density;
        int listPaddingDp = (int) (hostActivity.getResources().getDimensionPixelSize(2131165242) / density);
        int translationDp = (int) (hostActivity.getResources().getDimensionPixelSize(2131165297) / density);
        int shadowDp = (int) (hostActivity.getResources().getDimensionPixelSize(2131165189) / density);

        int htmlWidth;
        // Page width: screen width, minus the lesson list padding in mode 2, minus the translation
        // panel and shadow widths. With 800, 200, 300 and 10 in mode 2 this gives 290, and
        // separator lines get 270.
        if (listMode == 2) {
            htmlWidth = point.x - listPaddingDp;
        } else {
            htmlWidth = point.x;
        }
        htmlWidth = htmlWidth - translationDp - shadowDp;
        int htmlHeight = headerHeight;

        String cssClass;
        int style = WordStudyHelper.selectedIndex;
        if (style == 1) {
            cssClass = "dictstyle1";
        } else if (style == 2) {
            cssClass = "dictstyle2";
        } else {
            cssClass = "dictstyle0";
        }

        String header = ReminderHelper.readAssetText(getActivity(), "templates/header-template.htm");
        header = header.replace("%leftmargin", String.valueOf(leftMargin));
        header = header.replace("%topmargin", String.valueOf(topMargin));
        header = header.replace("%width", String.valueOf(htmlWidth));
        header = header.replace("%height", String.valueOf(htmlHeight));
        header = header.replace("%background", "dictionary_bkground.png");
        header = header.replace("%css", cssClass);

        sb.append(header);
        String body = htmlContent.replace("%seperate_line_width", String.format("%d", htmlWidth - 20));
        sb.append(body);
        sb.append("</body></html>");

        String htmlString = sb.toString();
        // The asset base URL lets relative names such as dictionary_bkground.png and the page
        // scripts load from the app's assets.
        dictionaryWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
    }
}
