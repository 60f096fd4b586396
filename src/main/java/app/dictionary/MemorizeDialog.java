/*
 * Runs a timed word-memorization quiz in a dialog. onCreateView sizes the dialog, binds the views,
 * restores saved settings from the "AppPrefsFile" preferences and calls refreshWords, which loads
 * a known list and an unknown list and picks the questions. During a round, three lists are
 * indexed by question number: wordPositions points into knownWordList or unknownWordList,
 * originalStates says which of the two, and currentStates holds the state each question ends with.
 * showQuestion and showMeaning read a word through that pair, and finishRound writes the changed
 * states, moves changed words between the two lists and shows the score. Four Handlers post the
 * resetTask, answerTask, feedbackTask and enableTask runnables, and onStop cancels all four,
 * restores any boosted volume and stops audio.
 */
package app.dictionary;

import app.util.UiUtils;
import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.model.WordEntry2;
import app.model.WordItem;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.text.StringUtils;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;
import com.selvilia.xyword2000library.R;
import com.selvilia.xyword2000library.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the seek-bar listener for answerTimeBar. Its View.OnClickListener method only reads the
 * clicked view's id, because onCreateView later gives each button its own ActionClickListener3.
 */
public class MemorizeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    public TextView titleText;
    /**
     * Set in onAttach, before onCreate and onCreateView run. It is used throughout for resources,
     * colors, strings and system services, so the methods here need the fragment to be attached.
     */
    public Activity hostActivity = null;
    /**
     * Dialog size in dp, set only in the shuffleEnabled branch of onCreateView (width at most 540,
     * height 620). layoutDialog and updateDialogSize convert these values with dpToPx.
     */
    public int dialogWidth = 0;
    public int dialogHeight = 0;
    /**
     * Equals dialogHeight, except that layoutDialog shortens it to the screen height minus 30 when
     * the dialog would not fit. updateDialogSize reads it for the window height.
     */
    public int contentHeight = 0;

    /**
     * updateLimits and updateStats read 1 as all words, 2 as knownWordList only and 3 as
     * unknownWordList only. The value is saved under "MemorizeWordType".
     */
    public int wordType;       //단어 선택기준
    /**
     * Number of words available for wordType, set by updateLimits. refreshWords picks a question
     * count only when that count does not exceed this value.
     */
    public int limitCount;     //학습 단어 최대개수
    /**
     * Index of the checked count button: 0 is low, 1 is central and 2 is high. A stored index at
     * or above the group's child count falls back to 0.
     */
    public int questionCount;  //출제 단어 개수 선택
    /**
     * Kept between 4 and 30 when loaded, and tied to answerTimeBar as its progress plus 4.
     * showQuestion waits this many seconds before posting answerTask.
     */
    public int answerSeconds = 0;    //답변 대기시간
    /**
     * Takes 0, 1 or 2, one value for each read toggle. showQuestion plays the word audio only when
     * it is above 0, and resetRound forces it to 0 for contentSource 3.
     */
    public int readTimes;  //녹음 반복읽기 횟수

    /**
     * True while boostVolume has raised the music stream. restoreVolume acts only when it is set,
     * and clears it afterwards.
     */
    public boolean volumeBoosted;
    /**
     * Music-stream volume captured before a boost, raised to at least 5. restoreVolume writes it
     * back.
     */
    public int savedVolume;

    /**
     * Stays false while onCreateView checks the radio groups and loads words. It becomes true only
     * once the view is fully bound.
     */
    public boolean viewReady = false;
    /**
     * Sizes of knownWordList and unknownWordList, recounted by updateStats.
     */
    public int knownCount;
    public int unknownCount;

    /**
     * Taken from the "iSubGroup" argument and passed to filterWordsByGroup when contentSource is
     * 1.
     */
    public int subGroup;
    /**
     * Taken from the "ContentSource" argument. 1 loads by sub group, 2 loads through
     * loadWordStatus and 3 loads through loadMemorizedWords. Source 3 also hides the bookmark
     * views and writes states with updateKnowStatusOfUserWord.
     */
    public int contentSource;
    /**
     * limitCount capped at 10. It is shown on lowCountButton and used as the question count when
     * that button is checked.
     */
    public int maxWordCount;
    /**
     * limitCount capped at 100. It is shown on highCountButton and used when that button is
     * checked.
     */
    public int highCount;
    /**
     * Stays empty unless a "Title" argument is given. When it is empty, refreshWords builds a
     * title from contentSource.
     */
    public String customTitle = "";
    /**
     * updateStats writes it as the type's word count capped at 30. refreshWords then overwrites it
     * with the number of questions picked, or with 0 when the chosen count exceeds limitCount.
     */
    public int activeCount;

    //출제단어리스트: 원래 단어구분(1: 아는단어, 0: 모르는단어), 아는단어리스트, 모르는단어리스트, 단어리스트 index, 현재 단어구분, 모르는단어 id
    public final ArrayList originalStates = new ArrayList();
    /**
     * Hold WordItem objects. An originalStates value of 1 means the matching wordPositions value
     * indexes knownWordList; 0 means it indexes unknownWordList.
     */
    public final ArrayList knownWordList = new ArrayList();
    public final ArrayList unknownWordList = new ArrayList();
    /**
     * These values index into the two word lists, not into the question order. They stay valid
     * through a round because finishRound reads every position before it moves any word.
     */
    public final ArrayList wordPositions = new ArrayList();
    /**
     * Cleared by resetRound. finishRound compares each value with originalStates at the same index
     * and scores only as many questions as this list holds.
     */
    public final ArrayList currentStates = new ArrayList();
    /**
     * Rebuilt on every finishRound call with the wordNumber of each question whose current state
     * is 0. A non-empty list enables reviewButton.
     */
    public final ArrayList wrongIndexes = new ArrayList();

    /**
     * Question index into the parallel lists. resetRound sets it to 0, and showQuestion displays
     * it one-based.
     */
    public int currentIndex = 0;
    /**
     * showQuestion sets it to 1. When it is 2 or 3, toggleAnswerTimer waits a fixed 2500 ms
     * instead of answerSeconds.
     */
    public int answerPhase;
    /**
     * While it is false, finishRound disables finishButton and resetButton and posts enableTask.
     */
    public boolean resultReady = false;
    /**
     * Round counters, zeroed and displayed by resetRound.
     */
    public int doneCount;
    public int skippedCount;

    /**
     * Reset to 0 each time showQuestion starts word audio.
     */
    public int repeatIndex = 0;
    /**
     * Set by showQuestion from the bookmark lookup for the current word.
     */
    public boolean isFavorite = false;

    /**
     * Each handler is created when its task is posted and set to null when that post is cancelled.
     * The posting code here cancels any pending post and drops the old handler before creating a
     * new one.
     */
    public Handler resetHandler = null;
    public Handler answerHandler = null;
    public Handler feedbackHandler = null;
    public Handler enableHandler = null;

    //메모리방식 View 컨트롤
    public LinearLayout mainLayout;
    public LinearLayout setupLayout;
    /**
     * Holds the count choice buttons. updateLimits shows it only when limitCount is over 30, and
     * shows countText otherwise.
     */
    public RelativeLayout countContainer;
    public LinearLayout resultLayout = null;

    public TextView statsText = null;
    /**
     * Its visibility, set by updateLimits, tells refreshWords what to do. When it is hidden,
     * refreshWords reads the count buttons; when it is visible, refreshWords uses all of
     * limitCount.
     */
    public TextView countText;
    public Button lowCountButton;
    public Button highCountButton;
    public TextView percentLabel;

    /**
     * Progress is answerSeconds minus 4, so a progress of 0 means 4 seconds.
     */
    public SeekBar answerTimeBar;
    public SegmentedRadioGroup readTimesGroup;
    public TextView answerTimeText;
    public SegmentedRadioGroup wordTypeGroup;
    public SegmentedRadioGroup questionCountGroup;

    /**
     * Question-screen views, filled by showQuestion and showMeaning.
     */
    public TextView progressText;
    public TextView wordText;
    public TextView meaningText;
    public TextView doneText;
    public TextView skippedText;
    public TextView promptText;
    public TextView hintText;
    /**
     * Buttons of the question screen. Every showQuestion call hides the repeat, hint and skip
     * buttons again.
     */
    public Button prevButton;
    public Button nextButton;
    public Button repeatButton;
    public Button showAnswerButton;
    public Button hintButton;
    public Button favoriteButton;
    public Button skipAnswerButton;
    /**
     * toggleAnswerTimer switches its caption between pause and start. resetRound shows it only
     * when answerSeconds is above 0.
     */
    public Button timerToggleButton;
    public Button backWordButton;
    public Button startButton;

    /**
     * Result-screen views, filled by finishRound.
     */
    public TextView totalCountText;
    public TextView correctCountText;
    public TextView wrongCountText;
    public TextView percentText;
    public Button reviewButton;
    public Button finishButton;
    public Button resetButton;

    /**
     * Gets result code 1 with an empty Bundle from onStop().
     */
    public ResultReceiver resultReceiver;
    /**
     * Root layout; onCreateView and layoutDialog set its size and its tiled background.
     */
    public LinearLayout dialogLayout;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * setStyle has to run before the dialog is created. That is why the full-screen Theme_Black
     * style for the non-shuffle mode is applied here rather than in onCreateView.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WordStudyHelper.shuffleEnabled) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }

    /**
     * Inflates one of two layouts, sizes it, binds the views and listeners, loads the saved
     * settings and ends with refreshWords. FEATURE_NO_TITLE is requested first because a window
     * feature can only be requested before content is added.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view;
        // With shuffleEnabled the dialog_memorize layout is used at a fixed size. Otherwise
        // dialog_study is used with a window-insets listener, and requestApplyInsets asks for
        // insets to be dispatched to that listener.
        if (WordStudyHelper.shuffleEnabled) {
            view = inflater.inflate(R.layout.dialog_memorize, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_study, container, false);
            ViewCompat.setOnApplyWindowInsetsListener(view, new DelegateBuilder(12));
            ViewCompat.requestApplyInsets(view);
        }

        // The root view must be focusable and hold focus for key events to reach the
        // KeyPressListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new KeyPressListener(0, this));
        if (!WordStudyHelper.shuffleEnabled) {

            // setStatusBarColor takes effect only when the window draws its system bar
            // backgrounds, so this flag is added first.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getDialog().getWindow().setStatusBarColor(hostActivity.getColor(R.color.screen_area));
        }

        Bundle bundle = getArguments();
        // Without arguments, subGroup and contentSource stay 0, which matches no loading branch in
        // refreshWords, and resultReceiver stays null.
        if (bundle != null) {
            subGroup = bundle.getInt("iSubGroup");
            contentSource = bundle.getInt("ContentSource");
            String titleParam = bundle.getString("Title");
            if (titleParam != null)
                customTitle = bundle.getString("Title");

            resultReceiver = (ResultReceiver)bundle.getParcelable("Receiver");
        }

        Point size = ReminderHelper.getScreenSize(getActivity());
        float density = hostActivity.getResources().getDisplayMetrics().density;
        // Converts the status bar dimension from pixels to dp; for example, 72 px at density 3
        // gives 24.
        int statusBarHeightDp = (int)(hostActivity.getResources().getDimensionPixelSize(R.dimen.status_bar_height) / density);

        Point dialogSize = new Point();
        dialogLayout = view.findViewById(R.id.dialogLayout);
        if (WordStudyHelper.shuffleEnabled) {
            // The width is 540 on a landscape screen. On a portrait screen it is the screen width,
            // capped at 540. For example, 400 by 800 gives 400 by 620, and 800 by 400 gives 540 by
            // 620.
            if (size.y > size.x) {
                if (size.x > 540)
                    dialogSize.x = 540;
                else
                    dialogSize.x = size.x;
            } else {
                dialogSize.x = 540;
            }
            dialogSize.y = 620;
            dialogWidth = dialogSize.x;
            dialogHeight = dialogSize.y;

            // The cast requires dialogLayout to have LinearLayout parameters in both layouts.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dialogLayout.getLayoutParams();
            layoutParams.width = ReminderHelper.dpToPx(hostActivity, dialogWidth);
            layoutParams.height = ReminderHelper.dpToPx(hostActivity, dialogHeight);
            dialogLayout.setLayoutParams(layoutParams);

            // The dark background is tiled at factor 1.5 over the fixed dialog size.
            BitmapDrawable tiledDrawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.background_dark, dialogSize.x, dialogSize.y, 1.5F);
            dialogLayout.setBackground(tiledDrawable);
        } else {
            // The height is the screen height minus the status bar and pageSize, capped at
            // screenWidth. The width is capped at 420 dp. Layout params change only for a capped
            // side; otherwise the inflated size stays.
            dialogSize.x = size.x;
            dialogSize.y = size.y - statusBarHeightDp - WordStudyHelper.pageSize;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dialogLayout.getLayoutParams();
            if (size.x > 420) {
                layoutParams.width = ReminderHelper.dpToPx(hostActivity, 420.0F);
                dialogSize.x = 420;
            }
            if (dialogSize.y > WordStudyHelper.screenWidth) {
                layoutParams.height = ReminderHelper.dpToPx(hostActivity, WordStudyHelper.screenWidth);
                dialogSize.y = WordStudyHelper.screenWidth;
            }
            dialogLayout.setLayoutParams(layoutParams);

            if (WordStudyHelper.showExamples) {
                Point imageSize = ReminderHelper.getRawImageSize(hostActivity, R.drawable.background_bright);
                // The ratio is the smaller of the two image-to-dialog ratios. For example, an 800
                // by 1200 image on a 400 by 700 dialog gives ry 1.71 and rx 2.0, so the ratio is
                // 1.71.
                float ry = (float)imageSize.y / dialogSize.y;
                float rx = (float)imageSize.x / dialogSize.x;
                float ratio = (ry > rx) ? rx : ry;
                BitmapDrawable tiledDrawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.background_bright, dialogSize.x, dialogSize.y, ratio);
                dialogLayout.setBackground(tiledDrawable);
            }
        }

        // layoutDialog fits the height to the screen and sets the window size. It depends on
        // dialogWidth and dialogHeight, which are set just above.
        if (WordStudyHelper.shuffleEnabled) layoutDialog();

        LinearLayout settingsContainer = view.findViewById(R.id.settingsContainer);
        // Both blocks are tiled to the dialog width minus 15 on each side: 196 high for the
        // settings block and 250 for the practise block. The variable is reused for the second
        // container.
        BitmapDrawable settingsDrawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.settings_block, dialogSize.x - 2 * 15, 196, 2.0F);
        settingsContainer.setBackground(settingsDrawable);


        settingsContainer = view.findViewById(R.id.practiseContainer);
        settingsDrawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.practise_block, dialogSize.x - 2 * 15, 250, 2.0F);
        settingsContainer.setBackground(settingsDrawable);


        wordType = 1;

        mainLayout = view.findViewById(R.id.mainLayout);
        titleText = view.findViewById(R.id.titleText);
        statsText = view.findViewById(R.id.statsText);
        percentLabel = view.findViewById(R.id.percentLabel);

        readTimesGroup = view.findViewById(R.id.readTimesGroup);
        readTimesGroup.setOnCheckedChangeListener(readTimesListener);

        answerTimeText = view.findViewById(R.id.answerTimeText);
        answerTimeBar = view.findViewById(R.id.answerTimeBar);
        answerTimeBar.setOnSeekBarChangeListener(this);

        wordTypeGroup = view.findViewById(R.id.wordTypeGroup);
        wordTypeGroup.setOnCheckedChangeListener(wordTypeListener);

        questionCountGroup = view.findViewById(R.id.questionCountGroup);
        questionCountGroup.setOnCheckedChangeListener(questionCountListener);

        countText = view.findViewById(R.id.countText);
        TextView countLabel = view.findViewById(R.id.countRadioContainer);
        lowCountButton = view.findViewById(R.id.lowCountButton);
        lowCountButton.setOnClickListener(this);
        highCountButton = view.findViewById(R.id.highCountButton);
        highCountButton.setOnClickListener(this);

        startButton = view.findViewById(R.id.startButton);
        startButton.setOnClickListener(this);

        prevButton = view.findViewById(R.id.prevButton);
        prevButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        repeatButton = view.findViewById(R.id.repeatButton);
        repeatButton.setOnClickListener(this);
        repeatButton.setVisibility(View.INVISIBLE);

        favoriteButton = view.findViewById(R.id.favoriteButton);
        favoriteButton.setOnClickListener(this);

        showAnswerButton = view.findViewById(R.id.showAnswerButton);
        showAnswerButton.setOnClickListener(this);


        hintButton = view.findViewById(R.id.hintButton);
        hintButton.setOnClickListener(this);
        hintButton.setVisibility(View.INVISIBLE);

        skipAnswerButton = view.findViewById(R.id.skipAnswerButton);
        skipAnswerButton.setOnClickListener(this);
        skipAnswerButton.setVisibility(View.INVISIBLE);

        setupLayout = view.findViewById(R.id.setupLayout);

        progressText = view.findViewById(R.id.progressText);
        wordText = view.findViewById(R.id.wordText);
        meaningText = view.findViewById(R.id.meaningText);
        doneText = view.findViewById(R.id.doneText);
        skippedText = view.findViewById(R.id.skippedText);
        promptText = view.findViewById(R.id.promptText);
        hintText = view.findViewById(R.id.hintText);

        backWordButton = view.findViewById(R.id.backWordButton);
        backWordButton.setOnClickListener(this);

        timerToggleButton = view.findViewById(R.id.toggleTimerButton);
        timerToggleButton.setOnClickListener(this);

        resultLayout = view.findViewById(R.id.resultLayout);
        totalCountText = view.findViewById(R.id.totalCountText);
        correctCountText = view.findViewById(R.id.correctCountText);
        wrongCountText = view.findViewById(R.id.wrongCountText);
        percentText = view.findViewById(R.id.percentText);

        reviewButton = view.findViewById(R.id.reviewButton);
        reviewButton.setOnClickListener(this);

        finishButton = view.findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);

        resetButton = view.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);

        // A View keeps only one click listener, so these calls replace the listener set on each
        // button above. Clicks then reach the ActionClickListener3 with the matching code.
        startButton.setOnClickListener(startClick);
        backWordButton.setOnClickListener(backWordClick);
        timerToggleButton.setOnClickListener(timerClick);
        resetButton.setOnClickListener(resetClick);
        reviewButton.setOnClickListener(reviewClick);
        finishButton.setOnClickListener(finishClick);
        prevButton.setOnClickListener(prevClick);
        nextButton.setOnClickListener(nextClick);
        repeatButton.setOnClickListener(repeatClick);
        hintButton.setOnClickListener(hintClick);
        showAnswerButton.setOnClickListener(showAnswerClick);
        skipAnswerButton.setOnClickListener(skipAnswerClick);
        favoriteButton.setOnClickListener(favoriteClick);

        // The dialog opens on mainLayout, with setupLayout and resultLayout hidden.
        mainLayout.setVisibility(View.VISIBLE);
        setupLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);

        countContainer = view.findViewById(R.id.countChoiceLayout);

        viewReady = false;

        // Defaults used when a preference is missing or empty.
        readTimes = 1;
        answerSeconds = 6;
        wordType = 1;
        questionCount = 0;

        // Settings are stored as strings. An empty value keeps the default, and an unparsable one
        // falls back to the same default.
        SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        String prefValue = prefs.getString("MemorizeWordType", "");
        if (prefValue.length() > 0) {
            try {
                wordType = Integer.parseInt(prefValue);
            } catch (NumberFormatException ex) {
                wordType = 1;
            }
        }

        prefValue = prefs.getString("MemorizeReadWordTimes", "");
        if (prefValue.length() > 0) {
            try {
                readTimes = Integer.parseInt(prefValue);
            } catch (NumberFormatException ex) {
                readTimes = 1;
            }
        }

        prefValue = prefs.getString("MemorizeAnswerTime", "");
        if (prefValue.length() > 0) {
            try {
                answerSeconds = Integer.parseInt(prefValue);
            } catch (NumberFormatException ex) {
                answerSeconds = 6;
            }
        }
        // For example, a stored "2" becomes 4 and "45" becomes 30, which keeps answerTimeBar
        // progress between 0 and 26.
        if (answerSeconds < 4)
            answerSeconds = 4;
        else if (answerSeconds > 30)
            answerSeconds = 30;

        prefValue = prefs.getString("MemorizeWordQuestionCount", "");
        if (prefValue.length() > 0) {
            try {
                questionCount = Integer.parseInt(prefValue);
            } catch (NumberFormatException ex) {
                questionCount = 0;
            }
        }
        if (questionCount >= questionCountGroup.getChildCount()) {
            questionCount = 0;
        }

        // Any readTimes value other than 0, 1 or 2 leaves the read group as inflated.
        if (readTimes == 0) {
            readTimesGroup.check(R.id.toggleReadOff);
        } else if (readTimes == 1) {
            readTimesGroup.check(R.id.toggleReadOnce);
        } else if (readTimes == 2) {
            readTimesGroup.check(R.id.toggleReadTwice);
        }

        int progress = answerSeconds - 4;  //0-based가 되게 보정
        // The seek-bar listener is already registered, so a change here goes through
        // onProgressChanged, which writes the value back to preferences.
        answerTimeBar.setProgress(progress);
        String text = String.format(getActivity().getString(R.string.text_answer_time), answerSeconds);
        answerTimeText.setText(text);

        // toggleAll is checked first and stays checked only when wordType is not 1, 2 or 3.
        wordTypeGroup.check(R.id.toggleAll);
        if (wordType == 1) {
            wordTypeGroup.check(R.id.toggleNew);
        } else if (wordType == 2) {
            wordTypeGroup.check(R.id.toggleRemembered);
        } else if (wordType == 3) {
            wordTypeGroup.check(R.id.toggleForgotten);
        }
        if (questionCount == 0) {
            questionCountGroup.check(R.id.lowCountButton);
        } else if (questionCount == 1) {
            questionCountGroup.check(R.id.centralCountButton);
        } else if (questionCount == 2) {
            questionCountGroup.check(R.id.highCountButton);
        }

        // Runs after the groups are checked because refreshWords reads questionCountGroup's
        // checked button. It also reads countText's visibility, which updateStats sets through
        // updateLimits before that read.
        refreshWords();

        // For contentSource 3, the bookmark group and the favorite button are hidden.
        if (contentSource == 3) {
            RelativeLayout rl = view.findViewById(R.id.bookmarksGroup);
            rl.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.INVISIBLE);
        }

        viewReady = true;
        return view;
    }

    /**
     * Only the shuffle mode sizes the dialog from the screen, so only that mode is laid out again
     * when the configuration changes.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!WordStudyHelper.shuffleEnabled) return;

        layoutDialog();
        return;
    }

    /**
     * Field initializers run at construction, so these listeners exist when onCreateView() registers them.
     */
    public final RadioCheckListener readTimesListener = new RadioCheckListener(this, 0);
    public final RadioCheckListener wordTypeListener = new RadioCheckListener(this, 1);
    public final RadioCheckListener questionCountListener = new RadioCheckListener(this, 2);

    /**
     * showQuestion registers it through setCompletionListener each time word audio starts.
     */
    public final CompletionDispatcher playbackListener = new CompletionDispatcher(this, 0);

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The window size is applied here, once the dialog window exists, and again after every
     * layoutDialog.
     */
    @Override
    public final void onResume() {
        super.onResume();

        updateDialogSize();
    }

    /**
     * Restores volume first, and reloads sub group status when finishRound flagged changes. It
     * then cancels all four posted tasks and stops audio before notifying resultReceiver, so none
     * of these tasks runs after the stop.
     */
    @Override
    public final void onStop() {
        restoreVolume();

        if (WordStudyHelper.debugMode) {
            WordStudyHelper.loadSubGroupStatus();
            WordStudyHelper.debugMode = false;
        }
        if (feedbackHandler != null) {
            feedbackHandler.removeCallbacks(feedbackTask);
            feedbackHandler = null;
        }
        if (answerHandler != null) {
            answerHandler.removeCallbacks(answerTask);
            answerHandler = null;
        }
        if (enableHandler != null) {
            enableHandler.removeCallbacks(enableTask);
            enableHandler = null;
        }
        if (resetHandler != null) {
            resetHandler.removeCallbacks(resetTask);
            resetHandler = null;
        }
        WordStudyHelper.stopAudio();

            if (resultReceiver != null) {
                Bundle result = new Bundle();
                resultReceiver.send(1, result);
            }
        super.onStop();
    }

    /**
     * Acts only when showQuestion has set volumeBoosted. It saves the current music volume, raised
     * to at least 5, and sets the stream to that value times textScale, truncated. For example, 3
     * with textScale 1.5 saves 5 and sets 7. A flags value of 0 changes the volume without showing
     * any UI.
     */
    public final void boostVolume() {
        // Get the AudioManager
        if (volumeBoosted) {
            AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);

            // Get the current volume level
            int currentVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
            if (currentVolume <= 5)
                savedVolume = 5;
            else
                savedVolume = currentVolume;

            // Set the new volume level, scaled by the boost factor
            audioManager.setStreamVolume(audioManager.STREAM_MUSIC, (int) (savedVolume * WordStudyHelper.textScale), 0);
        }
    }

    /**
     * Pauses or resumes the auto-advance timer. With no pending answerTask it posts one and shows
     * pause; the wait is 2500 ms in answer phase 2 or 3 and answerSeconds times 1000 otherwise (6
     * gives 6000 ms). With a task pending, it cancels it and shows start.
     */
    public static void toggleAnswerTimer(MemorizeDialog dialog) {
        String caption;
        if (dialog.answerHandler == null) {
            float interval;
            if (dialog.answerPhase == 2 || dialog.answerPhase == 3)
                interval = 2500.0F;
            else
                interval = dialog.answerSeconds * 1000.0F;

            dialog.answerHandler = new Handler();
            dialog.answerHandler.postDelayed(dialog.answerTask, (long)interval);
            caption = dialog.hostActivity.getString(R.string.pause);
        } else {
            dialog.answerHandler.removeCallbacks(dialog.answerTask);
            dialog.answerHandler = null;
            caption = dialog.hostActivity.getString(R.string.start);
        }

        dialog.timerToggleButton.setText(caption);
    }

    /**
     * Scores and saves the round. It first stops any volume boost, timers and audio. For each
     * question it counts the answer, writes a changed state, and collects changed sub groups and
     * wrong words; afterwards it moves changed words between the lists and shows the result
     * screen. The moves must stay last because every lookup reads wordPositions.
     */
    public static void finishRound(MemorizeDialog dialog) {
        dialog.restoreVolume();
        if (dialog.feedbackHandler != null) {
            dialog.feedbackHandler.removeCallbacks(dialog.feedbackTask);
            dialog.feedbackHandler = null;
        }
        if (dialog.answerHandler != null) {
            dialog.answerHandler.removeCallbacks(dialog.answerTask);
            dialog.answerHandler = null;
        }
        WordStudyHelper.stopAudio();
        int correctCount = 0;
        int wrongCount = 0;
        int totalCount = 0;
        float percent = 0.0f;
        // wrongIndexes is rebuilt from scratch on every call.
        dialog.wrongIndexes.clear();

        // 변경된 단어리스트 생성
        ArrayList modifiedWords = new ArrayList();
        WordItem wordItem = null;

        // Only indexes present in currentStates are scored. A state of 1 counts as correct, and
        // any other value counts as wrong.
        for (int i = 0; i < dialog.currentStates.size(); i++) {
            int currentState = (int)dialog.currentStates.get(i);  //1: 아는단어, 0: 모르는단어
            int originalState = (int)dialog.originalStates.get(i);
            if (currentState == 1) {
                correctCount++;
            } else {
                wrongCount++;
            }

            //테이블에 개별 기록 반영
            if (currentState != originalState) {
                // The word is found through wordPositions in the list chosen by its original
                // state, because no word has moved yet.
                wordItem = null;
                int itemPos = (int)dialog.wordPositions.get(i);
                int itemOriginalState = (int)dialog.originalStates.get(i);
                if (itemOriginalState != currentState) {
                    if (itemOriginalState != 0) {
                        wordItem = (WordItem)dialog.knownWordList.get(itemPos);
                    } else {
                        wordItem = (WordItem)dialog.unknownWordList.get(itemPos);
                    }

                    // contentSource 3 writes through updateKnowStatusOfUserWord; the other sources
                    // also pass the word's sub group.
                    UserDataAccess taTmp = new UserDataAccess();
                    // The word id is passed as a decimal string.
                    String s_idx = String.format("%d", wordItem.wordNumber);

                    if (dialog.contentSource == 3) {
                        taTmp.updateKnowStatusOfUserWord(s_idx, currentState);
                    } else {
                        taTmp.updateKnowStatusOfMemorizeWord(wordItem.subGroup, s_idx, currentState);
                    }
                }

                // For sources other than 3, each changed word's sub group is collected once, using
                // a linear search. For example, changed words in groups 4, 4 and 7 give [4, 7].
                if (dialog.contentSource != 3) {
                    itemPos = (int)dialog.wordPositions.get(i);
                    wordItem = null;
                    itemOriginalState = (int)dialog.originalStates.get(i);
                    if (itemOriginalState != 0) {
                        wordItem = (WordItem)dialog.knownWordList.get(itemPos);
                    } else {
                        wordItem = (WordItem)dialog.unknownWordList.get(itemPos);
                    }
                    int idx = wordItem.subGroup;

                    boolean duplicated = false;
                    for (int j = 0; j < modifiedWords.size(); j++) {
                        if (idx == (int)modifiedWords.get(j)) {
                            duplicated = true;
                            break;
                        }
                    }
                    if (! duplicated) modifiedWords.add(idx);
                }
            }

            // Each question left in state 0 adds its word's wordNumber to wrongIndexes.
            if (currentState == 0) {
                int position = (int)dialog.wordPositions.get(i);
                int originalState2 = (int)dialog.originalStates.get(i);
                wordItem = null;
                if (originalState2 != 0) {
                    wordItem = (WordItem)dialog.knownWordList.get(position);
                } else {
                    wordItem = (WordItem)dialog.unknownWordList.get(position);
                }
                dialog.wrongIndexes.add(wordItem.wordNumber);
            }
        }

        WordEntry2 wordinfo = new WordEntry2();
        UserDataAccess TA2 = new UserDataAccess();
        // For every touched sub group, the stored counts are read into the shared wordinfo and
        // written back through setSubGroupMemorizeStatus.
        for (int i = 0; i < modifiedWords.size(); i++) {
            int UniqueWordIndex = (int)modifiedWords.get(i);
            TA2.getSubGroupMemorizeStatus(UniqueWordIndex, wordinfo);
            TA2.setSubGroupMemorizeStatus(UniqueWordIndex, wordinfo.knowCount, wordinfo.dontKnowCount);
        }

        // The debugMode flag makes onStop() call WordStudyHelper.loadSubGroupStatus() and clear it again.
        if (modifiedWords.size() > 0) WordStudyHelper.debugMode = true;

        //단어리스트 index 순서로 출제리스트 정렬
        ArrayList predicate = new ArrayList();
        // predicate starts as the question indexes 0 to n-1 and becomes a permutation of them.
        for (int i = 0; i < dialog.currentStates.size(); i++) {
            predicate.add(i);
        }
        // Selection sort of predicate by wordPositions, swapping entries by remove and add at i
        // and j. For positions [5, 2, 9], the first pass swaps the first two entries, giving [1,
        // 0, 2]. Positions from both lists are ordered together, which still leaves each list's
        // own positions ascending.
        for (int i = 0; i < dialog.currentStates.size() - 1; i++) {
            int low = (int)predicate.get(i);
            int v1 = (int)dialog.wordPositions.get(low);
            for (int j = i + 1; j < dialog.currentStates.size(); j++) {
                int idx = (int)predicate.get(j);
                int v2 = (int)dialog.wordPositions.get(idx);

                if (v2 < v1) {
                    //low, high 교체
                    predicate.remove(i);
                    predicate.add(i, idx);
                    predicate.remove(j);
                    predicate.add(j, low);
                    v1 = v2;
                    low = idx;
                }
            }
        }

        //아는단어/모르는단어 리스트 정리
        //index가 큰 것부터 이동하므로 remove 시 앞쪽 index는 바뀌지 않음
        int iStoredItem;
        int iCurrItem;
        WordItem itmTmp = null;
        // Walks predicate backwards, from the largest position down. Each copy goes to the end of
        // the other list, beyond any position still waiting to be removed there.
        for (int i = dialog.currentStates.size() - 1; i >= 0; i--) {
            iStoredItem = (int)predicate.get(i);
            iCurrItem = (int)dialog.currentStates.get(iStoredItem);
            int iOriginalItem = (int)dialog.originalStates.get(iStoredItem);
            if (iCurrItem != iOriginalItem) {
                int itemPos = (int)dialog.wordPositions.get(iStoredItem);

                itmTmp = null;
                if (iOriginalItem != 0) {
                    itmTmp = (WordItem)dialog.knownWordList.get(itemPos);
                } else {
                    itmTmp = (WordItem)dialog.unknownWordList.get(itemPos);
                }
                // Only these eight fields are copied, so any other WordItem field starts at its
                // default in the moved item.
                WordItem itmT = new WordItem();
                itmT.wordNumber = itmTmp.wordNumber;
                itmT.subGroup = itmTmp.subGroup;
                itmT.word = itmTmp.word;
                itmT.wordSound = itmTmp.wordSound;
                itmT.translation = itmTmp.translation;
                itmT.note = itmTmp.note;
                itmT.soundSource = itmTmp.soundSource;
                itmT.et = itmTmp.et;
                if (iCurrItem == 1) {  //아는단어로 이동
                    // The copy is added to one list and the original is removed from the other, so
                    // the add never shifts the index being removed.
                    dialog.knownWordList.add(itmT);
                    dialog.unknownWordList.remove(itemPos);
                } else {  //모르는단어로 이동
                    dialog.unknownWordList.add(itmT);
                    dialog.knownWordList.remove(itemPos);
                }
            }
        }

        // Recounts after the moves, so the statistics and count limits match the new lists.
        dialog.updateStats();

        totalCount = correctCount + wrongCount;
        String text = String.format("%d", totalCount);
        dialog.totalCountText.setText(text);
        if (totalCount > 0) {
            // For example, 7 correct of 9 gives 700 / 9 = 77.77, shown as "77.8%". With no scored
            // questions it shows "0.0%".
            percent = correctCount * 100;
            percent = percent / totalCount;
        } else
            percent = 0.0f;
        text = String.format("%.1f%%", percent);
        dialog.percentText.setText(text);

        text = String.valueOf(correctCount);
        dialog.correctCountText.setText(text);
        text = String.valueOf(wrongCount);
        dialog.wrongCountText.setText(text);

        // enableTask re-enables these buttons after 10 ms; any earlier pending post is cancelled
        // first.
        if (! dialog.resultReady) {
            dialog.finishButton.setEnabled(false);
            dialog.resetButton.setEnabled(false);
            if (dialog.enableHandler != null) {
                dialog.enableHandler.removeCallbacks(dialog.enableTask);
                dialog.enableHandler = null;
            }
            dialog.enableHandler = new Handler();
            dialog.enableHandler.postDelayed(dialog.enableTask, 10L);
        }

        dialog.setupLayout.setVisibility(View.GONE);
        dialog.resultLayout.setVisibility(View.VISIBLE);

        // Review is possible only when there are wrong words, and finishButton is shown then,
        // except for contentSource 3.
        if (dialog.wrongIndexes.size() > 0) {
            dialog.reviewButton.setEnabled(true);
            dialog.finishButton.setVisibility(View.VISIBLE);
        } else {
            dialog.reviewButton.setEnabled(false);
            dialog.finishButton.setVisibility(View.INVISIBLE);
        }
        if (dialog.contentSource == 3) {
            dialog.finishButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the question at currentIndex. It cancels pending feedback and answer tasks, stops
     * audio and resets the buttons and placeholder texts. It then looks up the WordItem through
     * wordPositions and originalStates, shows its bookmark state, starts word audio when readTimes
     * is above 0, and schedules answerTask.
     */
    public static void showQuestion(MemorizeDialog dialog) {
        if (dialog.feedbackHandler != null) {
            dialog.feedbackHandler.removeCallbacks(dialog.feedbackTask);
            dialog.feedbackHandler = null;
        }
        if (dialog.answerHandler != null) {
            dialog.answerHandler.removeCallbacks(dialog.answerTask);
            dialog.answerHandler = null;
        }
        WordStudyHelper.stopAudio();

        dialog.nextButton.setVisibility(View.VISIBLE);
        dialog.showAnswerButton.setVisibility(View.VISIBLE);
        dialog.repeatButton.setVisibility(View.INVISIBLE);
        dialog.hintButton.setVisibility(View.INVISIBLE);
        dialog.skipAnswerButton.setVisibility(View.INVISIBLE);
        dialog.promptText.setText(dialog.hostActivity.getString(R.string.blank_word));
        dialog.hintText.setText(dialog.hostActivity.getString(R.string.text_click_for_dots));

        int posInQList = (int)dialog.wordPositions.get(dialog.currentIndex);
        WordItem wi = null;
        if ((int)dialog.originalStates.get(dialog.currentIndex) != 0) {
            wi = (WordItem)dialog.knownWordList.get(posInQList);
        } else {
            wi = (WordItem)dialog.unknownWordList.get(posInQList);
        }
        dialog.wordText.setText(wi.word);

        // Evaluation runs left to right, so currentIndex + 1 is added before the string join.
        // Index 2 of 10 questions shows "3/10".
        String textContent = dialog.currentIndex + 1 + "/" + dialog.wordPositions.size();
        dialog.progressText.setText(textContent);

        // The gray hint stays until showMeaning replaces it with the translation in black.
        dialog.meaningText.setText(dialog.hostActivity.getString(R.string.hint));
        dialog.meaningText.setTextColor(dialog.hostActivity.getColor(R.color.grayish));
        UserDataAccess TA = new UserDataAccess();
        int reccount;
        // A count above 0 means the word is in the current bookmark table, which selects the white
        // icon.
        reccount = TA.ifItemInBookmark(WordStudyHelper.bookmarkList.tableName, wi.word, wi.wordNumber);
        int drawable;
        if (reccount > 0) {
            dialog.isFavorite = true;
            drawable = R.drawable.ic_bookmark_white;
        } else {
            dialog.isFavorite = false;
            drawable = R.drawable.ic_bookmark;
        }
        UiUtils.setButtonIcon(dialog.hostActivity, drawable, dialog.favoriteButton);

        dialog.answerPhase = 1;
        String sRead;
        if (dialog.readTimes > 0) {
            sRead = wi.wordSound;
            // The string from shiftVoiceId is split on ";". Its first part is the file loaded by
            // WordRepository, and a second part turns the volume boost on.
            String readFileMeaning = WordStudyHelper.shiftVoiceId(wi.et, sRead);
            String[] parts = ReminderHelper.splitString(readFileMeaning, ";");
            String basePath = parts[0];
            // restoreVolume runs before the flag is reset, so a boost left from the previous word
            // is undone before boostVolume saves the current level.
            dialog.restoreVolume();
            if (parts.length > 1) dialog.volumeBoosted = true;
            else dialog.volumeBoosted = false;
            WordRepository m_wr = new WordRepository(dialog.hostActivity, WordStudyHelper.imagePath);
            m_wr.loadFile(basePath);
            // Playback is started, the completion listener attached and the volume boosted, all
            // before resumeAudio.
            WordStudyHelper.playAudio("word_audio_file.mp3", false, 0L);
            WordStudyHelper.setCompletionListener(dialog.playbackListener);
            dialog.boostVolume();
            dialog.repeatIndex = 0;
            WordStudyHelper.resumeAudio();
        }

        // A new handler replaces any pending one; an answerSeconds of 6 posts answerTask after
        // 6000 ms.
        if (dialog.answerSeconds != 0) {
            if (dialog.answerHandler != null) {
                dialog.answerHandler.removeCallbacks(dialog.answerTask);
                dialog.answerHandler = null;
            }
            dialog.answerHandler = new Handler();
            dialog.answerHandler.postDelayed(dialog.answerTask, dialog.answerSeconds * 1000);
        }
    }

    /**
     * Shows the current question's translation after stripBrackets. Text over 30 characters is cut
     * to its first 27 plus "...", so a 45-character translation is shown as 30.
     */
    public static void showMeaning(MemorizeDialog dialog) {
        int cycStor1 = (int)dialog.wordPositions.get(dialog.currentIndex);
        int cycStor = (int)dialog.originalStates.get(dialog.currentIndex);

        String sMeaning = null;
        WordItem wi = null;
        if (cycStor != 0) {
            wi = (WordItem)dialog.knownWordList.get(cycStor1);
        } else {
            wi = (WordItem)dialog.unknownWordList.get(cycStor1);
        }
        sMeaning = WordStudyHelper.stripBrackets(8, dialog.hostActivity, wi.translation);
        if (sMeaning.length() > 30) {
            sMeaning = sMeaning.substring(0, 27);
            sMeaning = StringUtils.concat(sMeaning, "...");
        }
        dialog.meaningText.setText(sMeaning);
        dialog.meaningText.setTextColor(Color.BLACK);
    }

    /**
     * Starts a new round with empty states and zeroed counters. resetTask is posted after 1 ms, so
     * its work runs from the message queue after this call returns. new Handler() binds to the
     * calling thread's Looper, so the call must come from a thread that has one, such as the main
     * thread.
     */
    public static void resetRound(MemorizeDialog dialog) {
        // For contentSource 3, word reading is turned off for the round.
        if (dialog.contentSource == 3) dialog.readTimes = 0;
        dialog.currentStates.clear();
        if (dialog.answerSeconds > 0)
            dialog.timerToggleButton.setVisibility(View.VISIBLE);
        else
            dialog.timerToggleButton.setVisibility(View.INVISIBLE);
        dialog.currentIndex = 0;
        dialog.doneCount = 0;
        dialog.skippedCount = 0;
        String text = String.format("%d", dialog.doneCount);
        dialog.doneText.setText(text);
        text = String.format("%d", dialog.skippedCount);
        dialog.skippedText.setText(text);

        if (dialog.resetHandler != null) {
            dialog.resetHandler.removeCallbacks(dialog.resetTask);
            dialog.resetHandler = null;
        }
        dialog.resetHandler = new Handler();
        dialog.resetHandler.postDelayed(dialog.resetTask, 1L);
    }

    /**
     * Loads the two word lists for contentSource, then refreshes the statistics and the title. It
     * works out how many questions to ask and passes that count, with wordPositions and
     * originalStates, to pickRandomWords. The start button is enabled only when the count is above
     * 0.
     */
    public final void refreshWords()
    {
        boolean toggle = WordStudyHelper.recording;
        // A contentSource other than 1, 2 or 3 leaves both lists as they are.
        if (contentSource == 2) {
            WordStudyHelper.loadWordStatus(knownWordList, unknownWordList);
        } else if (contentSource == 1) {
            WordStudyHelper.filterWordsByGroup(hostActivity, subGroup, knownWordList, unknownWordList);
        } else if (contentSource == 3) {
            WordStudyHelper.loadMemorizedWords(knownWordList, unknownWordList);
        }
        updateStats();
        if (customTitle.length() > 0)
            titleText.setText(customTitle);
        else {
            String sWord;
            if (contentSource == 3) {
                sWord = hostActivity.getString(R.string.text_wordbook);
            } else if (contentSource == 2) {
                sWord = hostActivity.getString(R.string.favorites);
            } else {
                String sCat = WordStudyHelper.getCurrentEntry().title;
                // A category title such as "Unit 1;;Food" becomes "Unit 1 Food" after the word
                // label and comma.
                sCat = sCat.replace(";;", " ");
                sWord = hostActivity.getString(R.string.word) + ", " + sCat;
            }
            titleText.setText(sWord);
        }

        int iTmp = 0;
        // For example, with limitCount 50 and the central button checked, 30 questions are picked.
        // With limitCount 20, countText is visible and all 20 are picked. If the chosen count
        // exceeds limitCount, nothing is picked and start is disabled.
        if (countText.getVisibility() != View.VISIBLE) {
            int nTmp = questionCountGroup.getCheckedRadioButtonId();
            if (nTmp == R.id.lowCountButton) {
                iTmp = maxWordCount;
            } else if (nTmp == R.id.centralCountButton) {
                iTmp = 30;
            } else {
                iTmp = highCount;
            }
        } else {
            iTmp = limitCount;
        }
        activeCount = 0;
        if (iTmp <= limitCount) {
            activeCount = iTmp;
            WordStudyHelper.pickRandomWords(hostActivity, wordType, knownWordList, unknownWordList, wordPositions,
                    originalStates, contentSource, activeCount);
        }
        if (activeCount > 0) {
            startButton.setEnabled(true);
        } else {
            startButton.setEnabled(false);
        }
    }

    /**
     * Writes savedVolume, at least 5, back and clears the flag. Calling it again, as onStop and
     * finishRound do, changes nothing until the next boost.
     */
    public final void restoreVolume() {
        if (volumeBoosted) {
            if (savedVolume < 5) savedVolume = 5;
            AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(audioManager.STREAM_MUSIC, savedVolume, 0);
            volumeBoosted = false;
        }
    }

    /**
     * Shuffle mode only. The window is set 24 dp wider than dialogWidth and 24 dp taller than
     * contentHeight, plus the navigation bar height in dp when showBookmarks is false. For
     * example, 540 and 620 with a 48 dp bar give 564 by 692 dp. No size is set while the window is
     * null.
     */
    public final void updateDialogSize() {
        if (WordStudyHelper.shuffleEnabled) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display;
            display =  ((WindowManager)hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(dm);

            Point size = new Point();
            display.getSize(size);

            Window window = getDialog().getWindow();
            if (window != null) {
                float density = hostActivity.getResources().getDisplayMetrics().density;
                int defaultHeight;
                if (WordStudyHelper.showBookmarks) {
                    defaultHeight = 24 + contentHeight;
                } else {
                    defaultHeight = 24 + contentHeight + (int)(hostActivity.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) / density);
                }
                window.setLayout(ReminderHelper.dpToPx(hostActivity, 24 + dialogWidth), ReminderHelper.dpToPx(hostActivity, defaultHeight));
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Fits dialogLayout to the screen height. contentHeight equals dialogHeight unless
     * dialogHeight plus 30 exceeds the screen height; for example, 620 on a screen 600 high gives
     * 570. The method then re-tiles the background to that size and updates the window.
     */
    public final void layoutDialog()
    {
        Point screenSize = ReminderHelper.getScreenSize(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dialogLayout.getLayoutParams();
        layoutParams.width = ReminderHelper.dpToPx(hostActivity, dialogWidth);
        contentHeight = dialogHeight;
        if ((dialogHeight + 30) > screenSize.y) {
            contentHeight = screenSize.y - 30;
        }
        layoutParams.height = ReminderHelper.dpToPx(hostActivity, contentHeight);
        dialogLayout.setLayoutParams(layoutParams);

        BitmapDrawable tiledDrawable = WordStudyHelper.shuffleEnabled
                ? ReminderHelper.createTiledDrawable(hostActivity, R.drawable.background_dark, dialogWidth, contentHeight, 1.5F)
                : ReminderHelper.createTiledDrawable(hostActivity, R.drawable.background_bright, dialogWidth, contentHeight, 1.5F);
        dialogLayout.setBackground(tiledDrawable);
        updateDialogSize();
    }

    /**
     * Maps progress to answerSeconds (progress 8 gives 12 seconds) and saves it at once. fromUser
     * is not checked, so values set in code are saved as well.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        answerSeconds = progress + 4;
        String text = String.format(hostActivity.getString(R.string.text_answer_time), answerSeconds);
        answerTimeText.setText(text);

        SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MemorizeAnswerTime", String.valueOf(answerSeconds));
        editor.apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * For example, 250 words of type 1 give limitCount 250, a low button of 10 and a high button
     * of 100. With 25 words, countText shows 25 and the buttons are hidden. A wordType other than
     * 1, 2 or 3 keeps the previous limits.
     */
    public final void updateLimits() {
        if (wordType == 1) { //WordType all
            limitCount = knownCount + unknownCount;
            maxWordCount = knownCount + unknownCount;
        } else {
            if (wordType == 2) {      //WordType known
                limitCount = knownCount;
                maxWordCount = knownCount;
            } else if (wordType == 3) { //WordType unknown
                limitCount = unknownCount;
                maxWordCount = unknownCount;
            }
        }
        if (maxWordCount > 10) maxWordCount = 10;

        if (limitCount <= 30) {
            countContainer.setVisibility(View.INVISIBLE);
            countText.setVisibility(View.VISIBLE);
            String text = String.format(hostActivity.getString(R.string.text_total_words), limitCount);
            countText.setText(text);
        } else {
            countContainer.setVisibility(View.VISIBLE);
            countText.setVisibility(View.INVISIBLE);
            highCount = limitCount;
            if (limitCount > 100) highCount = 100;
            lowCountButton.setText(String.valueOf(maxWordCount));
            highCountButton.setText(String.valueOf(highCount));
        }
    }

    /**
     * Recounts both lists and formats the known share; for example, 12 known of 40 shows "30.0%".
     * The "##" placeholders in text_stats become %d and are filled with the total, known and
     * unknown counts. activeCount is capped at 30, and updateLimits runs last, which may overwrite
     * countText with limitCount.
     */
    public final void updateStats() {
        knownCount = knownWordList.size();
        unknownCount = unknownWordList.size();
        int totalCount = knownCount + unknownCount;
        float percentage = 0.0f;
        if (totalCount > 0) {
            percentage = 100 * knownCount;
            percentage /= totalCount;
        }
        String formatted = String.format(Locale.getDefault(), "%.1f%%", percentage);

        String unknownText = hostActivity.getString(R.string.text_stats);
        unknownText = unknownText.replace("##","%d");
        statsText.setText(String.format(unknownText, knownCount + unknownCount, knownCount, unknownCount));

        String templateText = hostActivity.getString(R.string.text_percentage_known);
        String text = String.format(templateText,formatted);
        percentLabel.setText(text);

        if (wordType == 1) { //WordType all
            activeCount = knownCount + unknownCount;
        } else {
            if (wordType == 2) {      //WordType known
                activeCount = knownCount;
            } else if (wordType == 3) { //WordType unknown
                activeCount = unknownCount;
            }
        }
        if (activeCount > 30) activeCount = 30;

        String template = hostActivity.getString(R.string.text_total_words);
        text = String.format(template, activeCount);
        countText.setText(text);

        updateLimits();
    }

    /**
     * Only reads the id; the buttons use their ActionClickListener3 fields instead.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Field initializers that run at construction. Each gets this dialog and a distinct code,
     * matching the button it is registered on in onCreateView.
     */
    public final ActionClickListener3 prevClick = new ActionClickListener3(this,0);
    public final ActionClickListener3 startClick = new ActionClickListener3(this,1);
    public final ActionClickListener3 backWordClick = new ActionClickListener3(this,2);
    public final ActionClickListener3 timerClick = new ActionClickListener3(this,3);
    public final ActionClickListener3 nextClick = new ActionClickListener3(this,4);
    public final ActionClickListener3 repeatClick = new ActionClickListener3(this,5);
    public final ActionClickListener3 hintClick = new ActionClickListener3(this,6);
    public final ActionClickListener3 showAnswerClick = new ActionClickListener3(this,7);
    public final ActionClickListener3 skipAnswerClick = new ActionClickListener3(this,8);
    public final ActionClickListener3 favoriteClick = new ActionClickListener3(this,9);
    public final ActionClickListener3 resetClick = new ActionClickListener3(this,10);
    public final ActionClickListener3 reviewClick = new ActionClickListener3(this,11);
    public final ActionClickListener3 finishClick = new ActionClickListener3(this,12);


    /**
     * resetRound posts resetTask after 1 ms, and showQuestion and toggleAnswerTimer post
     * answerTask. finishRound posts enableTask after 10 ms. feedbackTask is cancelled by onStop,
     * finishRound and showQuestion.
     */
    public final UpdateTask resetTask = new UpdateTask(this,0);

    public final UpdateTask answerTask = new UpdateTask(this,1);

    public final UpdateTask feedbackTask = new UpdateTask(this,2);

    public final UpdateTask enableTask = new UpdateTask(this,3);
}
