/*
 * Runs a vocabulary quiz inside a dialog with three panels: setup (mainPanel), test (testPanel)
 * and results (resultPanel). onCreateView sizes the dialog, restores saved settings from the
 * "AppPrefsFile" preferences and calls loadWordSet, which fills learnedWords and unlearnedWords
 * and picks questions into the parallel lists wordIndexes and wordModes. startTest resets the
 * counters and posts startTask. showQuestion renders the question at currentIndex as four choices
 * or a typing hint. Each Handler field is paired with one task object and drives answer timeouts,
 * audio repeats and the fading answer marks; onStop and refreshResultsAndReset cancel the pending
 * ones. On the results screen, words can be retried, listed, or moved between the learned and
 * unlearned lists, with the new status written through UserDataAccess.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvilia.xyword2000library.UserDataAccess;
import com.selvilia.xyword2000library.segmented.SegmentedRadioGroup;

import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.model.WordEntry2;
import app.model.WordItem;
import app.text.StringUtils;
import app.text.HtmlUtils;
import app.textfield.SearchTextWatcher;
import app.words.WordRepository;

import java.util.ArrayList;
import java.util.Locale;

public class QuizDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public Button minCountButton;
    public Button maxCountButton;
    public Button startButton;
    public EditText answerInput;
    /**
     * Which pool is quizzed: 1 takes learned plus unlearned words, 2 only learned, 3 only
     * unlearned, as updateCounts and updateTotals read it; it starts at 1 before the saved
     * preference is applied.
     */
    public int wordType;
    /**
     * False while onCreateView applies the saved choices to the radio groups and seek bar, and set
     * to true only as the last step of setup.
     */
    public boolean ready;
    /**
     * maxAvailable capped at 100, set by updateCounts only when more than 30 words are available;
     * loadWordSet uses it when the third count segment is checked.
     */
    public int maxCountCapped;
    /**
     * Read from the "Receiver" argument; it is sent code 1 with an empty Bundle when the dialog
     * stops and after words move between lists.
     */
    public ResultReceiver resultReceiver;
    public int subGroup;
    /**
     * Index 0 to 3 of the correct choice, as returned by WordStudyHelper.buildChoices in
     * showQuestion; onClick counts a tapped choice as right only when its position equals this
     * value.
     */
    public int answerMode;
    /**
     * 0 shows the word itself and lets the repeat group decide how often audio plays; 1 shows the
     * cleaned translation and disables that group (see setQuestionType and startTest).
     */
    public int questionType;
    /**
     * Number of questions picked by loadWordSet or by a retry; a value of 0 leaves the start
     * button disabled.
     */
    public int selectedCount;
    public TextView summaryText;
    public TextView timeLabel;
    public TextView countLabel;
    public TextView statusText;
    public TextView modeText;
    public LinearLayout mainPanel;
    public LinearLayout testPanel;
    public LinearLayout dialogLayout;
    public LinearLayout resultPanel;
    public LinearLayout optionsPanel;
    public RelativeLayout secondaryPanel;
    public RelativeLayout headerPanel;
    public RelativeLayout imagePanel;
    public RelativeLayout countPanel;
    public RelativeLayout optionalPanel;
    public RelativeLayout typingButtonsPanel;
    public RelativeLayout typingModePanel;
    public RelativeLayout answerModePanel;
    public TextView optionOneText;
    public TextView optionTwoText;
    public TextView optionThreeText;
    public TextView optionFourText;
    public SegmentedRadioGroup repeatGroup;
    public SeekBar timeSeekBar;
    public SegmentedRadioGroup questionTypeGroup;
    public SegmentedRadioGroup wordTypeGroup;
    public SegmentedRadioGroup questionCountGroup;
    public SegmentedRadioGroup answerModeGroup = null;
    public TextView progressText;
    public TextView questionText;
    public TextView hintText;
    public Button nextButton;
    public Button retryButton;
    public Button practiceButton;
    public Button resultButton;
    public Button addButton;
    public Button removeButton;
    public Button buttonA;
    public Button buttonB;
    public Button buttonC;
    public Button buttonD;
    public TextView totalText;
    public TextView correctText;
    public TextView wrongText;
    public TextView percentText;
    public ImageView markOne;
    public ImageView markTwo;
    public ImageView markThree;
    public ImageView markFour;
    public ImageView resultImage;
    /**
     * dialogHeight limited by resizeDialog to the screen height minus 30 dp; updateDialogSize adds
     * the window padding on top of it.
     */
    public int adjustedHeight;
    /**
     * True while the current run is a retry of wrongly answered words. It decides whether the
     * result screen disables the practice and result buttons, and whether going back to setup
     * reloads the full word set.
     */
    public boolean hasSelection = false;
    /**
     * Set by the first start press on the non-shuffle layout, so delayedAnswerTask is posted at
     * most once per view creation; only onCreateView clears it.
     */
    public boolean clickLocked;
    /**
     * 1 while a question waits for an answer, 2 after a choice was tapped; choice taps are ignored
     * in phases 2 and 3, and toggleAnswerTimer waits answerDelayMs instead of the full answer time
     * in those phases.
     */
    public int phase;
    /**
     * How many times word audio is played per question (0 to 2 from the repeat group); startTest
     * forces it to 0 for source 3 and for translation questions answered by choice.
     */
    public int repeatCount;
    /**
     * Size of the pool that wordType selects; loadWordSet never asks pickRandomWords for more
     * questions than this.
     */
    public int maxAvailable;
    /**
     * The same pool size capped at 10, offered as the smallest count segment.
     */
    public int minCount;
    public int unlearnedCount;
    public int learnedCount;
    /**
     * True when the last audio text handed to playWordAudio had more than one ';'-separated part;
     * raiseVolume and restoreVolume do nothing while it is false.
     */
    public boolean volumeBoosted = false;
    public String currentWord = "";
    public int volumeLevel; //볼륨
    public int answerTimeSeconds; //답변 시간, 초단위
    /**
     * Milliseconds before a mark task first runs: 200 when WordStudyHelper.answerFlashTime is 1,
     * otherwise 300.
     */
    public int markDelay;
    /**
     * Start value, 3 or 5 to match markDelay, copied into the matching markTime field each time a
     * mark is shown.
     */
    public int markTimeDefault;
    public int markTimeOne;
    public int markTimeTwo;
    public int markTimeThree;
    public int markTimeFour;
    public int markTimeTyped;
    /**
     * Index of the checked count segment, 0 to 2; a saved value at or beyond the group's child
     * count falls back to 0.
     */
    public int questionCountSetting;
    /**
     * Reset to 0 before a question's audio starts and again when audio resumes after a pause.
     */
    public int audioPosition = 0;
    /**
     * How long a marked answer stays up before answerTimeoutTask runs, chosen in startTest: 2000
     * or 4000 ms when typing, 1000 or 2000 ms for choices, the shorter value when answerFlashTime
     * is 1.
     */
    public long answerDelayMs;
    public int answerMethod; // 답변 방법, 0은 선택, 1은 타이핑
    /**
     * Dialog size in dp; every conversion to pixels goes through ReminderHelper.dpToPx.
     */
    public int dialogWidth;
    public int dialogHeight;
    /**
     * Word source from the "ContentSource" argument: 1 loads by subGroup, 2 by word status, 3 from
     * memorized words. Source 3 also writes know-status to user words, skips audio and hides the
     * practice button.
     */
    public int contentSource = 0;
    /**
     * Position in wordIndexes and wordModes of the question on screen.
     */
    public int currentIndex = 0;
    /**
     * Incremented once per question on a right choice; the result panel derives the wrong count
     * and the percentage from it.
     */
    public int correctAnswers = 0;

    /**
     * Each Handler field is created when its task is posted and is set back to null whenever that
     * task is removed here, so a null field means the task was never posted or was cancelled.
     */
    public Handler startHandler = null;
    public Handler markOneHandler = null;
    public Handler markTwoHandler = null;
    public Handler markThreeHandler = null;
    public Handler markFourHandler = null;
    public Handler resultMarkHandler = null;
    public Handler answerTimeoutHandler = null;
    public Handler addRemoveHandler = null;
    public Handler repeatHandler = null;
    public Activity hostActivity = null;

    /**
     * Per question, an index into learnedWords when the wordModes entry at the same position is
     * nonzero, otherwise into unlearnedWords; the two lists must stay the same length.
     */
    public final ArrayList<Integer> wordIndexes = new ArrayList<>();
    public final ArrayList<Integer> wordModes = new ArrayList<>();
    public final ArrayList<WordItem> learnedWords = new ArrayList<>();
    public final ArrayList<WordItem> unlearnedWords = new ArrayList<>();
    /**
     * Appended in question order, so entry i belongs to question i: 1 means right and 0 means
     * wrong for a choice. refreshResultsAndReset treats any value other than 1 as not right, and
     * it can hold fewer entries than there are questions if the test is stopped early.
     */
    public final ArrayList<Integer> answerResults = new ArrayList<>();
    /**
     * wordNumber of each answered question that was not right, rebuilt on the results screen and
     * joined with ';' for retry and for the word list.
     */
    public final ArrayList<Integer> selectedWordIds = new ArrayList<>();
    /**
     * Copy of wordIndexes and wordModes taken when results are shown; the add and remove buttons
     * and updateWordFlag read this copy, so a retry that rewrites wordIndexes leaves it intact.
     */
    public final ArrayList<Integer> sortedIndexes = new ArrayList<>();
    public final ArrayList<Integer> sortedModes = new ArrayList<>();

    /**
     * delayedAnswerTask is posted on a Handler that is not stored, so unlike the tasks below it
     * cannot be removed in onStop.
     */
    public final QuizRunnable delayedAnswerTask = new QuizRunnable(this, 9);
    /**
     * Checked-change listeners for the radio groups; onUnitChecked goes to questionTypeGroup and
     * onModeChecked to answerModeGroup, while the others match their names.
     */
    public final QuizOptionListener onUnitChecked = new QuizOptionListener(this, 0);
    public final QuizOptionListener onWordTypeChecked = new QuizOptionListener(this, 1);
    public final QuizOptionListener onCountChecked = new QuizOptionListener(this, 2);
    public final QuizOptionListener onRepeatChecked = new QuizOptionListener(this, 3);
    public final QuizOptionListener onModeChecked = new QuizOptionListener(this, 4);
    /**
     * Detached from answerInput by hideKeyboard.
     */
    public final SearchTextWatcher answerTextWatcher = new SearchTextWatcher(2, this);
    /**
     * Listeners for the four typing-panel buttons; A, B and C are attached only when buttonA
     * exists in the inflated layout, while D is always attached.
     */
    public final QuizClickListener2 onButtonAClick = new QuizClickListener2(this, 3);
    public final QuizClickListener2 onButtonBClick = new QuizClickListener2(this, 0);
    public final QuizClickListener2 onButtonCClick = new QuizClickListener2(this, 1);
    public final QuizClickListener2 onButtonDClick = new QuizClickListener2(this, 2);
    public final QuizRunnable startTask = new QuizRunnable(this, 0);
    public final QuizRunnable answerTimeoutTask = new QuizRunnable(this, 1);
    public final QuizRunnable repeatTask = new QuizRunnable(this, 2);
    /**
     * Registered with WordStudyHelper as the completion listener each time word audio starts.
     */
    public final CompletionDispatcher speechTask = new CompletionDispatcher(this, 2);
    public final QuizRunnable addRemoveTask = new QuizRunnable(this, 3);
    public final QuizRunnable resultMarkTask = new QuizRunnable(this, 4);
    public final QuizRunnable markOneTask = new QuizRunnable(this, 5);
    public final QuizRunnable markTwoTask = new QuizRunnable(this, 6);
    public final QuizRunnable markThreeTask = new QuizRunnable(this, 7);
    public final QuizRunnable markFourTask = new QuizRunnable(this, 8);

    /**
     * Clears every pending repeat, timeout and mark task, and hides the marks, before rendering,
     * so a timer left from the previous question cannot run against the new one.
     */
    public static void showQuestion(QuizDialogFragment fragment) {
        Handler repeatHandler = fragment.repeatHandler;
        if (repeatHandler != null) {
            repeatHandler.removeCallbacks(fragment.repeatTask);
            fragment.repeatHandler = null;
        }
        // cancelAnswerTimer removes repeatTask again and also stops any playing audio.
        fragment.cancelAnswerTimer();
        Handler timeoutHandler = fragment.answerTimeoutHandler;
        QuizRunnable timeoutTask = fragment.answerTimeoutTask;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            fragment.answerTimeoutHandler = null;
        }
        Handler markOneHandler = fragment.markOneHandler;
        if (markOneHandler != null) {
            markOneHandler.removeCallbacks(fragment.markOneTask);
            fragment.markOneHandler = null;
        }
        Handler markTwoHandler = fragment.markTwoHandler;
        if (markTwoHandler != null) {
            markTwoHandler.removeCallbacks(fragment.markTwoTask);
            fragment.markTwoHandler = null;
        }
        Handler markThreeHandler = fragment.markThreeHandler;
        if (markThreeHandler != null) {
            markThreeHandler.removeCallbacks(fragment.markThreeTask);
            fragment.markThreeHandler = null;
        }
        Handler markFourHandler = fragment.markFourHandler;
        if (markFourHandler != null) {
            markFourHandler.removeCallbacks(fragment.markFourTask);
            fragment.markFourHandler = null;
        }
        Handler resultMarkHandler = fragment.resultMarkHandler;
        if (resultMarkHandler != null) {
            resultMarkHandler.removeCallbacks(fragment.resultMarkTask);
            fragment.resultMarkHandler = null;
        }
        fragment.markOne.setVisibility(View.GONE);
        fragment.markTwo.setVisibility(View.GONE);
        fragment.markThree.setVisibility(View.GONE);
        fragment.markFour.setVisibility(View.GONE);
        // The typing field, hint and result image are reset only when resultImage was found in the
        // inflated layout.
        if (fragment.resultImage != null) {
            fragment.answerInput.setText("");
            fragment.hintText.setVisibility(View.GONE);
            fragment.resultImage.setVisibility(View.GONE);
        }
        fragment.optionOneText.setBackgroundResource(R.drawable.quiz_option_back);
        fragment.optionTwoText.setBackgroundResource(R.drawable.quiz_option_back);
        fragment.optionThreeText.setBackgroundResource(R.drawable.quiz_option_back);
        fragment.optionFourText.setBackgroundResource(R.drawable.quiz_option_back);
        // A nonzero mode picks learnedWords, otherwise unlearnedWords; both lists must hold an
        // entry at currentIndex or get throws.
        ArrayList<Integer> indexes = fragment.wordIndexes;
        int wordIndex = indexes.get(fragment.currentIndex);
        WordItem item;
        if (fragment.wordModes.get(fragment.currentIndex) != 0) {
            item = fragment.learnedWords.get(wordIndex);
        } else {
            item = fragment.unlearnedWords.get(wordIndex);
        }
        String meaning = item.translation;
        // The word itself is shown only for questionType 0 answered by choice; typing mode always
        // shows the cleaned translation, so the answer typed is the word.
        if (fragment.questionType != 1 && fragment.answerMethod != 1) {
            fragment.questionText.setText(item.word);
        } else {
            fragment.questionText.setText(WordStudyHelper.cleanPos(fragment.hostActivity, meaning));
        }
        if (fragment.answerMethod == 1) {
            // typing mode: hint shows the first letter and the word length
            Object[] args = new Object[2];
            // currentWord keeps the original spelling, while the hint uses the lower-cased copy:
            // for "Apple" the hint is formatted with "a" and 5. An empty word would make substring
            // throw.
            String word = (fragment.currentWord = item.word).toLowerCase();
            TextView hint = fragment.hintText;
            String format = fragment.getString(R.string.typing_hint);
            args[0] = word.substring(0, 1);
            args[1] = word.length();
            hint.setText(String.format(format, args));
        }
        // One-based progress, e.g. currentIndex 2 of 20 questions shows "3/20".
        String progress = fragment.currentIndex + 1 + "/" + indexes.size();
        fragment.progressText.setText(progress);
        // Blanked first so a choice view keeps no stale text when buildChoices returns fewer than
        // four options.
        fragment.optionOneText.setText("");
        fragment.optionTwoText.setText("");
        fragment.optionThreeText.setText("");
        fragment.optionFourText.setText("");
        boolean cached = WordStudyHelper.useCache;
        ArrayList options = new ArrayList<>();
        // buildChoices fills options and returns the correct position; option i is written to the
        // i-th choice view, and any option past the fourth is ignored.
        fragment.answerMode = WordStudyHelper.buildChoices(fragment.hostActivity, item, options, fragment.questionType);
        for (int i = 0; i < options.size(); i++) {
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i == 3) {
                            fragment.optionFourText.setText((CharSequence) options.get(i));
                        }
                    } else {
                        fragment.optionThreeText.setText((CharSequence) options.get(i));
                    }
                } else {
                    fragment.optionTwoText.setText((CharSequence) options.get(i));
                }
            } else {
                fragment.optionOneText.setText((CharSequence) options.get(i));
            }
        }
        options.clear();
        // Phase 1 accepts choice taps again.
        fragment.phase = 1;
        // Audio starts only when repeats are on.
        if (fragment.repeatCount > 0) {
            fragment.audioPosition = 0;
            fragment.playCurrentWord();
        }
        // Restarts the answer timeout from full time: 6 seconds posts answerTimeoutTask with a
        // 6000 ms delay.
        if (fragment.answerTimeSeconds != 0) {
            Handler handler = fragment.answerTimeoutHandler;
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                fragment.answerTimeoutHandler = null;
            }
            fragment.answerTimeoutHandler = new Handler();
            fragment.answerTimeoutHandler.postDelayed(timeoutTask, fragment.answerTimeSeconds * 1000);
        }
    }

    /**
     * Keeps the activity for the resources, system services and preferences used throughout;
     * onCreateView reads it before getActivity-based setup is needed.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * The full-screen Theme_Black style applies only to the non-shuffle layout; the shuffle layout
     * keeps the default dialog style.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WordStudyHelper.shuffleEnabled) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }

    /**
     * Builds the whole dialog in one pass: sizes it, binds views and listeners, applies saved
     * settings to the controls, then loads the word set; ready turns true only at the end.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(true);
        View rootView;
        // The shuffle flag chooses between two layouts; only fragment_quiz gets the insets
        // listener and, below, the coloured status bar.
        if (WordStudyHelper.shuffleEnabled) {
            rootView = inflater.inflate(R.layout.fragment_quiz2, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_quiz, container, false);
            DelegateBuilder insetsListener = new DelegateBuilder(17);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
            ViewCompat.requestApplyInsets(rootView);
        }
        // The root view takes focus so the key listener receives key events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new KeyPressListener(1, this));
        if (!WordStudyHelper.shuffleEnabled) {
            this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getDialog().getWindow().setStatusBarColor(hostActivity.getColor(R.color.colorWindowBackground));
        }
        // Without arguments, subGroup and contentSource keep 0 and no result receiver is set.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.subGroup = arguments.getInt("iSubGroup");
            this.contentSource = arguments.getInt("ContentSource");
            this.resultReceiver = (ResultReceiver) arguments.getParcelable("Receiver");
        }
        this.clickLocked = false;
        Point screenSize = ReminderHelper.getScreenSize(getActivity());
        float density = hostActivity.getResources().getDisplayMetrics().density;
        // Converts the pixel dimension to dp so it can be subtracted from the dp screen height
        // below.
        int barHeight = (int) (hostActivity.getResources().getDimensionPixelSize(R.dimen.dim_4) / density);
        Point point = new Point();
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.layoutDialog);
        this.dialogLayout = linearLayout;
        if (WordStudyHelper.shuffleEnabled) {
            int screenHeight = screenSize.y;
            int screenWidth = screenSize.x;
            // Shuffle layout: portrait width is the screen width capped at 540 dp and landscape is
            // always 540, with a fixed height of 620; a 411 x 820 portrait screen gives 411 x 620.
            if (screenHeight > screenWidth) {
                if (screenWidth > 540) {
                    point.x = 540;
                } else {
                    point.x = screenWidth;
                }
            } else {
                point.x = 540;
            }
            point.y = 620;
            this.dialogWidth = point.x;
            this.dialogHeight = 620;
            LinearLayout.LayoutParams layoutParamsForLinearLayout = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParamsForLinearLayout.width = ReminderHelper.dpToPx(hostActivity, this.dialogWidth);
            layoutParamsForLinearLayout.height = ReminderHelper.dpToPx(hostActivity, this.dialogHeight);
            this.dialogLayout.setLayoutParams(layoutParamsForLinearLayout);
            BitmapDrawable drawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.quiz_dlg_back, point.x, point.y, 1.5f);
            this.dialogLayout.setBackground(drawable);
        } else {
            // Non-shuffle layout: width is capped at 420 dp and height is the screen height minus
            // the bar and WordStudyHelper.pageSize, capped at WordStudyHelper.screenWidth; layout
            // params change only where a cap applies.
            point.x = screenSize.x;
            point.y = screenSize.y - barHeight - WordStudyHelper.pageSize;
            LinearLayout.LayoutParams layoutParamsForLinearLayout2 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            if (screenSize.x > 420) {
                layoutParamsForLinearLayout2.width = ReminderHelper.dpToPx(hostActivity, 420.0f);
                point.x = 420;
            }
            int maxHeight = WordStudyHelper.screenWidth;
            if (point.y > maxHeight) {
                layoutParamsForLinearLayout2.height = ReminderHelper.dpToPx(hostActivity, maxHeight);
                point.y = maxHeight;
            }
            this.dialogWidth = point.x;
            this.dialogHeight = point.y;
            this.dialogLayout.setLayoutParams(layoutParamsForLinearLayout2);
            if (WordStudyHelper.showExamples) {
                Point rawImageSize = ReminderHelper.getRawImageSize(hostActivity, R.drawable.study_back);
                // The smaller of the two raw-image-to-target ratios is passed as the scale, e.g.
                // raw 800 x 1200 into 400 x 700 gives min(1.71, 2.0) = 1.71.
                float f2 = ((float) rawImageSize.y) / ((float) point.y);
                float f3 = ((float) rawImageSize.x) / ((float) point.x);
                if (f2 > f3) {
                    f2 = f3;
                }
                BitmapDrawable drawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.study_back, point.x, point.y, f2);
                this.dialogLayout.setBackground(drawable);
            }
        }
        // resizeDialog may shrink the shuffle height to fit the screen and also sets the window
        // size.
        if (WordStudyHelper.shuffleEnabled) {
            resizeDialog();
        }
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAnswer);
        // The answer area is 50 dp narrower than the dialog and 160 dp high; a 400 x 80 raw image
        // into 370 x 160 gives min(0.5, 1.08) = 0.5 as the scale.
        int answerWidth = point.x - 50;
        Point rawImageSize2 = ReminderHelper.getRawImageSize(hostActivity, R.drawable.tool_bar_divider);
        float heightRatio = ((float) rawImageSize2.y) / 160;
        float widthRatio = ((float) rawImageSize2.x) / answerWidth;
        float scale = heightRatio > widthRatio ? widthRatio : heightRatio;
        relativeLayout.setBackground(ReminderHelper.createTiledDrawable(hostActivity, R.drawable.tool_bar_divider, answerWidth, 160, scale));
        LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(R.id.layoutQuestion);
        // The question area is 60 dp narrower than the dialog and 250 dp high, with a fixed scale
        // of 2.0.
        linearLayout2.setBackground(ReminderHelper.createTiledDrawable(hostActivity, R.drawable.quiz_question_back, point.x - 60, 250, 2.0f));
        // Default pool before the preference is read.
        this.wordType = 1;
        this.mainPanel = (LinearLayout) rootView.findViewById(R.id.layoutUnitTest);
        this.modeText = (TextView) rootView.findViewById(R.id.labelMode);
        this.summaryText = (TextView) rootView.findViewById(R.id.labelSummary);
        this.statusText = (TextView) rootView.findViewById(R.id.labelPercent);
        this.repeatGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.groupReadWord);
        this.repeatGroup.setOnCheckedChangeListener(onRepeatChecked);
        this.timeLabel = (TextView) rootView.findViewById(R.id.labelTime);
        this.timeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarSec);
        this.timeSeekBar.setOnSeekBarChangeListener(this);
        this.questionTypeGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.groupQuestion);
        this.questionTypeGroup.setOnCheckedChangeListener(onUnitChecked);
        this.wordTypeGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.groupTestOption);
        this.wordTypeGroup.setOnCheckedChangeListener(onWordTypeChecked);
        this.questionCountGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.groupTestCount);
        this.questionCountGroup.setOnCheckedChangeListener(onCountChecked);
        this.countLabel = (TextView) rootView.findViewById(R.id.labelGroup01);
        TextView repeatLabel = (TextView) rootView.findViewById(R.id.labelGroup02);

        // These buttons share ids with the count segments that questionCountGroup checks later
        // (buttonAdd and buttonCancel), and their labels are set in updateCounts.
        this.minCountButton = (Button) rootView.findViewById(R.id.buttonAdd);
        this.minCountButton.setOnClickListener(this);
        this.maxCountButton = (Button) rootView.findViewById(R.id.buttonCancel);
        this.maxCountButton.setOnClickListener(this);
        this.startButton = (Button) rootView.findViewById(R.id.buttonCheck);
        this.startButton.setOnClickListener(this);
        Button button = (Button) rootView.findViewById(R.id.buttonClose01);
        button.setOnClickListener(this);

        this.testPanel = (LinearLayout) rootView.findViewById(R.id.layoutTest);

        this.progressText = (TextView) rootView.findViewById(R.id.labelGo);
        this.questionText = (TextView) rootView.findViewById(R.id.labelWord);
        this.optionOneText = (TextView) rootView.findViewById(R.id.labelExtra01);
        this.optionOneText.setOnClickListener(this);
        this.optionTwoText = (TextView) rootView.findViewById(R.id.labelExtra02);
        this.optionTwoText.setOnClickListener(this);
        this.optionThreeText = (TextView) rootView.findViewById(R.id.labelExtra03);
        this.optionThreeText.setOnClickListener(this);
        this.optionFourText = (TextView) rootView.findViewById(R.id.labelExtra04);
        this.optionFourText.setOnClickListener(this);

        this.markOne = (ImageView) rootView.findViewById(R.id.imageViewAdd);
        this.markTwo = (ImageView) rootView.findViewById(R.id.labelMilestoneTime);
        this.markThree = (ImageView) rootView.findViewById(R.id.imageSideMenu);
        this.markFour = (ImageView) rootView.findViewById(R.id.labelTestStartDate);
        Button stopButton = (Button) rootView.findViewById(R.id.buttonClose);
        stopButton.setOnClickListener(this);
        this.nextButton = (Button) rootView.findViewById(R.id.buttonClosed);
        this.nextButton.setOnClickListener(this);
        this.resultPanel = (LinearLayout) rootView.findViewById(R.id.layoutTestResult);

        this.totalText = (TextView) rootView.findViewById(R.id.labelFilePath);
        this.correctText = (TextView) rootView.findViewById(R.id.labelTopLineRight);
        this.wrongText = (TextView) rootView.findViewById(R.id.labelTopLineLeft);
        this.percentText = (TextView) rootView.findViewById(R.id.labelSubtitle);
        this.retryButton = (Button) rootView.findViewById(R.id.buttonEdit);
        this.retryButton.setOnClickListener(this);
        this.practiceButton = (Button) rootView.findViewById(R.id.buttonAttachFile);
        this.practiceButton.setOnClickListener(this);
        this.resultButton = (Button) rootView.findViewById(R.id.buttonShareToEmail);
        this.resultButton.setOnClickListener(this);
        this.addButton = (Button) rootView.findViewById(R.id.buttonQuickMemory);
        this.addButton.setOnClickListener(this);
        this.removeButton = (Button) rootView.findViewById(R.id.buttonShareToKakaoTalk);
        this.removeButton.setOnClickListener(this);
        this.headerPanel = (RelativeLayout) rootView.findViewById(R.id.layoutMenu);
        this.secondaryPanel = (RelativeLayout) rootView.findViewById(R.id.layoutThink);
        this.answerModePanel = (RelativeLayout) rootView.findViewById(R.id.layoutAn);
        if (this.answerModePanel != null) {
            this.answerModeGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.groupAnswer);
        }
        this.optionalPanel = (RelativeLayout) rootView.findViewById(R.id.layoutAnswerMethodChoice);
        this.optionsPanel = (LinearLayout) rootView.findViewById(R.id.layoutExample);
        this.typingModePanel = (RelativeLayout) rootView.findViewById(R.id.labelOption);
        this.typingButtonsPanel = (RelativeLayout) rootView.findViewById(R.id.layoutOption2);
        // Looked up by the same id as the answer layout above, so applyLayoutMode replaces that
        // background whenever answerModePanel exists.
        this.imagePanel = (RelativeLayout) rootView.findViewById(R.id.layoutAnswer);

        this.answerInput = (EditText) rootView.findViewById(R.id.editExample);
        this.buttonA = (Button) rootView.findViewById(R.id.buttonApplyPermission);
        this.buttonB = (Button) rootView.findViewById(R.id.buttonBackup);
        this.buttonC = (Button) rootView.findViewById(R.id.buttonBackupPassword);
        this.buttonD = (Button) rootView.findViewById(R.id.buttonBrowse);
        this.resultImage = (ImageView) rootView.findViewById(R.id.imageViewCover);
        this.hintText = (TextView) rootView.findViewById(R.id.labelCheckTestLimit);

        // The typing strip is the dialog width minus twice dim_50 and dim_37 high, both in dp; its
        // scale is the raw image height divided by that height.
        if (this.typingModePanel != null) {
            int panelWidth = point.x - ((int) (hostActivity.getResources().getDimensionPixelSize(R.dimen.dim_50) / density)) * 2;
            int dimen = (int) (hostActivity.getResources().getDimensionPixelSize(R.dimen.dim_37) / density);
            float ratio = ((float) ReminderHelper.getRawImageSize(hostActivity, R.drawable.typing_check_back).y) / dimen;
            BitmapDrawable drawable8 = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.typing_check_back, panelWidth, dimen, ratio);
            this.typingModePanel.setBackground(drawable8);
        }

        // The dialog always opens on the setup panel.
        this.mainPanel.setVisibility(View.VISIBLE);
        this.testPanel.setVisibility(View.GONE);
        this.resultPanel.setVisibility(View.GONE);
        this.countPanel = (RelativeLayout) rootView.findViewById(R.id.layoutShow);
        // Defaults used when a preference is missing; ready stays false while the groups are
        // checked below.
        this.ready = false;
        this.repeatCount = 1;
        this.questionType = 0;
        this.answerTimeSeconds = 6;
        this.questionCountSetting = 0;
        // Word type, repeat count, question count and question type are stored as strings, so
        // empty or non-numeric text keeps the default; answer method and time are stored as ints.
        SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", android.content.Context.MODE_PRIVATE);
        String testStringInt = prefs.getString("UnitTestWordType", "");
        if (testStringInt.length() > 0) {
            try {
                this.wordType = Integer.parseInt(testStringInt);
            } catch (NumberFormatException e) {
                this.wordType = 1;
            }
        }

        testStringInt = prefs.getString("TestReadWordTimes", "");
        if (testStringInt.length() > 0) {
            try {
                this.repeatCount = Integer.parseInt(testStringInt);
            } catch (NumberFormatException e2) {
                this.repeatCount = 1;
            }
        }
        // The answer method choice is offered only when WordStudyHelper.scrollY is positive;
        // otherwise choices are forced.
        if (WordStudyHelper.scrollY > 0) {
            this.answerModePanel.setVisibility(View.VISIBLE);
            this.answerMethod = prefs.getInt("TestAnswerMethod", 0);
        } else {
            if (this.answerModePanel != null) {
                this.answerModePanel.setVisibility(View.GONE);
            }
            this.answerMethod = 0;
        }
        // Typing and choice answers keep separate saved times; the value is clamped to 4..30
        // seconds, so a saved 2 becomes 4 and 45 becomes 30.
        String methodInt = this.answerMethod == 1 ? "TestAnswerTimeTyping" : "TestAnswerTime";
        int savedTime = prefs.getInt(methodInt, 6);
        this.answerTimeSeconds = savedTime;
        if (savedTime < 4) {
            this.answerTimeSeconds = 4;
        } else if (savedTime > 30) {
            this.answerTimeSeconds = 30;
        }
        testStringInt = prefs.getString("UnitTestQuestionCount", "");
        if (testStringInt.length() > 0) {
            try {
                this.questionCountSetting = Integer.parseInt(testStringInt);
            } catch (NumberFormatException e3) {
                this.questionCountSetting = 0;
            }
        }
        // A saved count index beyond the number of segments falls back to the first.
        if (this.questionCountSetting >= this.questionCountGroup.getChildCount()) {
            this.questionCountSetting = 0;
        }
        testStringInt = prefs.getString("TestQuestionType", "");
        if (testStringInt.length() > 0) {
            try {
                this.questionType = Integer.parseInt(testStringInt);
            } catch (NumberFormatException e4) {
                this.questionType = 0;
            }
        }
        // Repeat counts other than 0, 1 or 2 leave the group unchecked.
        int i6 = this.repeatCount;
        if (i6 == 0) {
            repeatGroup.check(R.id.labelPlaintext2);
        } else if (i6 == 1) {
            repeatGroup.check(R.id.labelPlaintext2a);
        } else if (i6 == 2) {
            repeatGroup.check(R.id.labelPlaintext2b);
        }
        // setAnswerTime moves the seek bar, whose listener was already attached, so
        // onProgressChanged may run and write the time back to preferences.
        setAnswerTime(this.answerTimeSeconds);
        if (this.questionType == 1) {
            questionTypeGroup.check(R.id.labelMilestone);
        } else {
            questionTypeGroup.check(R.id.labelMilestone2);
        }
        // The answerModeGroup listener is attached only after this call, so the check done inside
        // applyLayoutMode does not reach onModeChecked during setup.
        applyLayoutMode(this.answerMethod);
        setQuestionType(this.questionType);
        int type = this.wordType;
        if (type == 1) {
            wordTypeGroup.check(R.id.labelFlash);
        } else if (type == 2) {
            wordTypeGroup.check(R.id.labelPlaintext3a);
        } else if (type == 3) {
            wordTypeGroup.check(R.id.labelPlaintext4a);
        }
        int countSetting = this.questionCountSetting;
        if (countSetting == 0) {
            questionCountGroup.check(R.id.buttonAdd);
        } else if (countSetting == 1) {
            questionCountGroup.check(R.id.buttonCheck3);
        } else if (countSetting == 2) {
            questionCountGroup.check(R.id.buttonCancel);
        }
        // Must run after the groups are checked, because it reads wordType and the checked count
        // segment to size the question set.
        loadWordSet(this.contentSource);
        if (this.contentSource == 3) {
            ((RelativeLayout) rootView.findViewById(R.id.layoutShowWake)).setVisibility(View.GONE);
        }
        if (this.buttonA != null) {
            this.buttonA.setOnClickListener(onButtonAClick);
            this.buttonB.setOnClickListener(onButtonBClick);
            this.buttonC.setOnClickListener(onButtonCClick);
        }
        this.buttonD.setOnClickListener(onButtonDClick);
        if (this.answerModeGroup != null) {
            this.answerModeGroup.setOnCheckedChangeListener(onModeChecked);
        }
        this.ready = true;
        // Shorter mark timing pairs with the shorter answer delay that startTest picks when
        // answerFlashTime is 1.
        if (WordStudyHelper.answerFlashTime == 1) {
            this.markDelay = 200;
            this.markTimeDefault = 3;
        } else {
            this.markDelay = 300;
            this.markTimeDefault = 5;
        }
        // The secondary panel and buttonD stay only for source 1.
        if (this.secondaryPanel != null && this.contentSource != 1) {
            this.secondaryPanel.setVisibility(View.GONE);
            this.buttonD.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Reapplies the shuffle-layout window size each time the dialog resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateDialogSize();
    }

    /**
     * Tears down everything a running test may leave behind: the keyboard, the raised volume,
     * every posted task except delayedAnswerTask, and the audio. If a list move set
     * WordStudyHelper.debugMode, sub-group status is reloaded once and the flag is cleared, then
     * the receiver is told with code 1.
     */
    @Override
    public final void onStop() {
        if (this.answerMethod == 1) {
            hideKeyboard();
        }
        restoreVolume();
        if (WordStudyHelper.debugMode) {
            WordStudyHelper.loadSubGroupStatus();
            WordStudyHelper.debugMode = false;
        }
        Handler handler2 = this.repeatHandler;
        if (handler2 != null) {
            handler2.removeCallbacks(this.repeatTask);
            this.repeatHandler = null;
        }
        Handler handler3 = this.answerTimeoutHandler;
        if (handler3 != null) {
            handler3.removeCallbacks(this.answerTimeoutTask);
            this.answerTimeoutHandler = null;
        }
        Handler handler4 = this.addRemoveHandler;
        if (handler4 != null) {
            handler4.removeCallbacks(this.addRemoveTask);
            this.addRemoveHandler = null;
        }
        Handler handler6 = this.startHandler;
        if (handler6 != null) {
            handler6.removeCallbacks(this.startTask);
            this.startHandler = null;
        }
        Handler handler7 = this.markOneHandler;
        if (handler7 != null) {
            handler7.removeCallbacks(this.markOneTask);
            this.markOneHandler = null;
        }
        Handler handler8 = this.markTwoHandler;
        if (handler8 != null) {
            handler8.removeCallbacks(this.markTwoTask);
            this.markTwoHandler = null;
        }
        Handler handler9 = this.markThreeHandler;
        if (handler9 != null) {
            handler9.removeCallbacks(this.markThreeTask);
            this.markThreeHandler = null;
        }
        Handler handler10 = this.markFourHandler;
        if (handler10 != null) {
            handler10.removeCallbacks(this.markFourTask);
            this.markFourHandler = null;
        }
        Handler handler11 = this.resultMarkHandler;
        if (handler11 != null) {
            handler11.removeCallbacks(this.resultMarkTask);
            this.resultMarkHandler = null;
        }
        WordStudyHelper.stopAudio();
        if (this.resultReceiver != null) {
            Bundle bundle = new Bundle();
            this.resultReceiver.send(1, bundle);
        }
        super.onStop();
    }

    /**
     * Decides repeats and answer delay for the run, resets answers and counters, and hands off to
     * startTask after 1 ms. Repeats come from the repeat group only for questionType 0. Source 3
     * and translation questions answered by choice get 0, and translation questions answered by
     * typing keep the current count.
     */
    public final void startTest() {
        if (this.contentSource == 3) {
            this.repeatCount = 0;
        } else if (this.questionType == 0) {
            int checkedRadioButtonId = repeatGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.labelPlaintext2) {
                this.repeatCount = 0;
            } else if (checkedRadioButtonId == R.id.labelPlaintext2a) {
                this.repeatCount = 1;
            } else {
                this.repeatCount = 2;
            }
        } else if (this.answerMethod == 0) {
            this.repeatCount = 0;
        }
        if (this.answerMethod == 1) {
            if (WordStudyHelper.answerFlashTime == 1) {
                this.answerDelayMs = 2000L;
            } else {
                this.answerDelayMs = 4000L;
            }
        } else if (WordStudyHelper.answerFlashTime == 1) {
            this.answerDelayMs = 1000L;
        } else {
            this.answerDelayMs = 2000L;
        }
        this.answerResults.clear();
        // The next/pause button is shown only when questions are timed.
        if (this.answerTimeSeconds > 0) {
            this.nextButton.setVisibility(View.VISIBLE);
        } else {
            this.nextButton.setVisibility(View.INVISIBLE);
        }
        this.currentIndex = 0;
        this.correctAnswers = 0;
        Handler handler = this.startHandler;
        if (handler != null) {
            handler.removeCallbacks(this.startTask);
            this.startHandler = null;
        }
        this.startHandler = new Handler();
        this.startHandler.postDelayed(this.startTask, 1L);
    }

    /**
     * Saves the music stream volume with a floor of 5 and raises it by WordStudyHelper.textScale:
     * a volume of 8 with scale 1.5 becomes 12. restoreVolume later sets it back to the saved
     * value, so a volume of 3 comes back as 5.
     */
    public final void raiseVolume() {
        if (volumeBoosted) {
            AudioManager audioManager = (AudioManager) hostActivity.getSystemService("audio");
            int streamVolume = audioManager.getStreamVolume(3);
            volumeLevel = streamVolume <= 5 ? 5 : streamVolume;
            audioManager.setStreamVolume(3, (int) (volumeLevel * WordStudyHelper.textScale), 0);
        }
    }

    /**
     * Pauses or resumes the current timer and updates the next button label. A pending timeout
     * means pause: it is removed. Otherwise the timer resumes, replaying the word first when a
     * question is waiting and repeats are on. The delay is the full answer time in phase 1 and
     * answerDelayMs in phases 2 and 3.
     */
    public final void toggleAnswerTimer() {
        Handler handler = this.answerTimeoutHandler;
        QuizRunnable timeoutTask = this.answerTimeoutTask;
        String label;
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            this.answerTimeoutHandler = null;
            label = hostActivity.getString(R.string.test_resume);
        } else {
            if (this.phase == 1 && this.repeatCount > 0) {
                int wordIndex = this.wordIndexes.get(this.currentIndex);
                WordItem item;
                if (this.wordModes.get(this.currentIndex) != 0) {
                    item = this.learnedWords.get(wordIndex);
                } else {
                    item = this.unlearnedWords.get(wordIndex);
                }
                String audio = item.wordSound;
                // Only the text before the first ';' is passed, so playWordAudio clears
                // volumeBoosted and no raiseVolume call follows, unlike playCurrentWord.
                playWordAudio(WordStudyHelper.shiftVoiceId(item.et, audio).split(";")[0]);
                WordStudyHelper.setCompletionListener(this.speechTask);
                this.audioPosition = 0;
                WordStudyHelper.resumeAudio();
            }
            int currentPhase = this.phase;
            float delay = currentPhase != 2 && currentPhase != 3 ? this.answerTimeSeconds * 1000.0F : this.answerDelayMs;
            this.answerTimeoutHandler = new Handler();
            this.answerTimeoutHandler.postDelayed(timeoutTask, (long) delay);
            label = hostActivity.getString(R.string.test_step2);
        }
        this.nextButton.setText(label);
    }

    /**
     * Hides the soft keyboard for the answer field and stops answerTextWatcher from reacting to
     * further edits; called on leaving typing mode, stopping or closing.
     */
    public final void hideKeyboard() {
        ((InputMethodManager) hostActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.answerInput.getWindowToken(), 0);
        EditText editText = this.answerInput;
        if (editText != null) {
            editText.removeTextChangedListener(this.answerTextWatcher);
        }
    }

    /**
     * Loads the word lists for a source, updates the totals and labels, and picks the questions.
     * Source 1 filters by subGroup, 2 loads by status, 3 loads memorized words, and any other
     * value leaves the lists as they are. updateTotals runs first because it sets countLabel's
     * visibility, which decides how many questions are asked.
     */
    public final void loadWordSet(int type) {
        this.contentSource = type;
        boolean cached = WordStudyHelper.useCache;
        int source = this.contentSource;
        if (source != 1) {
            if (source != 2) {
                if (source == 3) {
                    WordStudyHelper.loadMemorizedWords(this.learnedWords, this.unlearnedWords);
                }
            } else {
                WordStudyHelper.loadWordStatus(this.learnedWords, this.unlearnedWords);
            }
        } else {
            WordStudyHelper.filterWordsByGroup(hostActivity, this.subGroup, this.learnedWords, this.unlearnedWords);
        }
        updateTotals();
        int current = this.contentSource;
        String str;
        if (current != 2) {
            if (current != 3) {
                // Sources other than 2 and 3 show the memo title joined with the current entry's
                // title, with ";;" turned into a space.
                String replace = WordStudyHelper.getCurrentEntry().title.replace(";;", " ");
                str = StringUtils.joinWith(hostActivity.getString(R.string.memo_study_title), ", ", replace);
            } else {
                str = hostActivity.getString(R.string.mydic_study_title);
            }
        } else {
            str = hostActivity.getString(R.string.study_study_title);
        }
        modeText.setText(str);
        int questionCountForTest;
        // With 30 or fewer words available countLabel is visible and every word is asked.
        // Otherwise the segment decides: buttonAdd gives minCount (at most 10), buttonCheck3 gives
        // 30, and the last segment gives maxCountCapped (at most 100). For 250 words that is 10,
        // 30 or 100.
        if (countLabel.getVisibility() != View.VISIBLE) {
            int checkedId = this.questionCountGroup.getCheckedRadioButtonId();
            questionCountForTest = checkedId == R.id.buttonAdd ? minCount : checkedId == R.id.buttonCheck3 ? 30 : maxCountCapped;
        } else {
            questionCountForTest = maxAvailable;
        }
        // A count above the pool, or a pool of 0, leaves selectedCount at 0 and the start button
        // disabled.
        if (questionCountForTest <= maxAvailable) {
            WordStudyHelper.pickRandomWords(hostActivity, wordType, learnedWords, unlearnedWords, wordIndexes, wordModes, contentSource, questionCountForTest);
            selectedCount = questionCountForTest;
        } else {
            selectedCount = 0;
        }
        if (selectedCount > 0) {
            startButton.setEnabled(true);
            return;
        }
        startButton.setEnabled(false);
    }

    /**
     * A second ';'-separated part in the text turns on the volume boost. Only the first part is
     * given to WordRepository.prepareAudio, and then the fixed file "word_audio_file.mp3" is
     * played.
     */
    public final void playWordAudio(String audioText) {
        String[] parts = ReminderHelper.splitString(audioText, ";");
        String first = parts[0];
        if (parts.length > 1) {
            volumeBoosted = true;
        } else {
            volumeBoosted = false;
        }
        new WordRepository(hostActivity, WordStudyHelper.imagePath).prepareAudio(first);
        WordStudyHelper.playAudio("word_audio_file.mp3", false, 0L);
    }

    /**
     * Plays the full voice text of the current question, so a multi-part text raises the volume
     * before playback resumes; speechTask is registered as the completion listener each time.
     */
    public final void playCurrentWord() {
        int wordIndex = this.wordIndexes.get(this.currentIndex);
        WordItem item;
        if (this.wordModes.get(this.currentIndex) != 0) {
            item = this.learnedWords.get(wordIndex);
        } else {
            item = this.unlearnedWords.get(wordIndex);
        }
        String audio = item.wordSound;
        playWordAudio(WordStudyHelper.shiftVoiceId(item.et, audio));
        WordStudyHelper.setCompletionListener(this.speechTask);
        raiseVolume();
        WordStudyHelper.resumeAudio();
    }

    /**
     * Puts the music stream back to the level saved by raiseVolume, never below 5, and clears the
     * boost so a second call does nothing.
     */
    public final void restoreVolume() {
        if (volumeBoosted) {
            if (volumeLevel < 5) {
                volumeLevel = 5;
            }
            ((AudioManager) hostActivity.getSystemService("audio")).setStreamVolume(3, volumeLevel, 0);
            volumeBoosted = false;
        }
    }

    /**
     * Switches the answer area between typing (method 1) and choices. Each mode has its own panel
     * height and checked segment and shows its own panels. The shared answer background is then
     * resized to the dialog width minus twice dim_50, using the smaller raw-to-target ratio as
     * scale. Nothing changes when the layout has no answer mode panel.
     */
    public final void applyLayoutMode(int method) {
        float density = hostActivity.getResources().getDisplayMetrics().density;
        if (this.answerModePanel != null) {
            int panelHeight;
            if (method == 1) {
                panelHeight = (int) (getResources().getDimensionPixelSize(R.dimen.dim_185) / density);
                this.answerModeGroup.check(R.id.labelSide2);
                if (this.optionalPanel != null) {
                    this.optionalPanel.setVisibility(View.GONE);
                }
                if (this.optionsPanel != null) {
                    this.optionsPanel.setVisibility(View.GONE);
                }
                this.typingModePanel.setVisibility(View.VISIBLE);
                this.typingButtonsPanel.setVisibility(View.VISIBLE);
            } else {
                panelHeight = (int) (getResources().getDimensionPixelSize(R.dimen.answer_layout_mdpi) / density);
                this.answerModeGroup.check(R.id.labelPlaint3);
                if (this.optionalPanel != null) {
                    this.optionalPanel.setVisibility(View.VISIBLE);
                }
                if (this.optionsPanel != null) {
                    this.optionsPanel.setVisibility(View.VISIBLE);
                }
                if (this.typingModePanel != null) {
                    this.typingModePanel.setVisibility(View.GONE);
                    this.typingButtonsPanel.setVisibility(View.GONE);
                }
            }
            int margin = (int) (getResources().getDimensionPixelSize(R.dimen.dim_50) / density);
            ViewGroup.LayoutParams layoutParams = this.imagePanel.getLayoutParams();
            Activity activity = this.hostActivity;
            float heightValue = panelHeight;
            layoutParams.height = ReminderHelper.dpToPx(activity, heightValue);
            Point rawImageSize = ReminderHelper.getRawImageSize(this.hostActivity, R.drawable.tool_bar_divider);
            float heightRatio = rawImageSize.y / heightValue;
            float rawWidth = rawImageSize.x;
            int panelWidth = this.dialogWidth - margin * 2;
            float widthRatio = rawWidth / panelWidth;
            float scale = heightRatio > widthRatio ? widthRatio : heightRatio;
            BitmapDrawable tiledDrawable = ReminderHelper.createTiledDrawable(this.hostActivity, R.drawable.tool_bar_divider, panelWidth, panelHeight, scale);
            this.imagePanel.setBackground(tiledDrawable);
        }
    }

    /**
     * In typing mode one result image is shown: 1 gives mark_o, 3 gives wrong_004, and anything
     * else gives mark_x. For choices the mark goes on the correct option (answerMode), so a wrong
     * tap that passes 1 shows an O on the right answer. An answerMode outside 0..3 shows nothing.
     */
    public final void showAnswerMark(int checkResult) {
        if (this.answerMethod == 1) {
            if (checkResult == 1) {
                this.resultImage.setImageResource(R.drawable.mark_o);
            } else if (checkResult == 3) {
                this.resultImage.setImageResource(R.drawable.wrong_004);
            } else {
                this.resultImage.setImageResource(R.drawable.mark_x);
            }
            this.resultImage.setVisibility(View.VISIBLE);
            this.markTimeTyped = this.markTimeDefault;
            Handler handler = this.resultMarkHandler;
            if (handler != null) {
                handler.removeCallbacks(this.resultMarkTask);
                this.resultMarkHandler = null;
            }
            this.resultMarkHandler = new Handler();
            this.resultMarkHandler.postDelayed(this.resultMarkTask, this.markDelay);
            return;
        }
        int i = this.answerMode;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return;
                    }
                    showMarkFour(checkResult);
                    return;
                }
                showMarkThree(checkResult);
                return;
            }
            showMarkTwo(checkResult);
            return;
        }
        showMarkOne(checkResult);
    }

    /**
     * The same pattern as showMarkTwo, showMarkThree and showMarkFour: 1 selects mark_o and
     * anything else mark_x; the mark's counter is reset and its task restarted after markDelay.
     */
    public final void showMarkOne(int i) {
        if (i == 1) {
            this.markOne.setImageResource(R.drawable.mark_o);
        } else {
            this.markOne.setImageResource(R.drawable.mark_x);
        }
        this.markOne.setVisibility(View.VISIBLE);
        this.markTimeOne = this.markTimeDefault;
        Handler handler = this.markOneHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markOneTask);
            this.markOneHandler = null;
        }
        this.markOneHandler = new Handler();
        this.markOneHandler.postDelayed(this.markOneTask, this.markDelay);
    }

    public final void showMarkTwo(int i) {
        if (i == 1) {
            this.markTwo.setImageResource(R.drawable.mark_o);
        } else {
            this.markTwo.setImageResource(R.drawable.mark_x);
        }
        this.markTwo.setVisibility(View.VISIBLE);
        this.markTimeTwo = this.markTimeDefault;
        Handler handler = this.markTwoHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markTwoTask);
            this.markTwoHandler = null;
        }
        this.markTwoHandler = new Handler();
        this.markTwoHandler.postDelayed(this.markTwoTask, this.markDelay);
    }

    /**
     * Handles every button and choice view that registered this fragment. Start and retry both go
     * through startTest. A choice tap is accepted only outside phases 2 and 3 and records one
     * result per question. The results screen moves words between lists and writes the new status
     * to the database.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.buttonCheck) {
            // On the non-shuffle layout the first start press also posts delayedAnswerTask after
            // 500 ms.
            if (!WordStudyHelper.shuffleEnabled && !this.clickLocked) {
                new Handler().postDelayed(this.delayedAnswerTask, 500L);
                this.clickLocked = true;
            }
            // A start from setup is never a retry.
            this.hasSelection = false;
            startTest();
        } else if (view.getId() == R.id.labelExtra01) {
            // The four choice branches differ only in the view, mark and index compared with
            // answerMode (0 to 3).
            if (this.phase != 2 && this.phase != 3) {
                this.optionOneText.setBackgroundResource(R.drawable.quiz_option_selected_back);
                // A tap while paused first resumes the timer, then the timeout is shortened to
                // answerDelayMs so the marked answer stays up only briefly.
                if (this.answerTimeoutHandler == null) {
                    toggleAnswerTimer();
                }
                if (this.answerTimeSeconds > 0) {
                    Handler handler = this.answerTimeoutHandler;
                    if (handler != null) {
                        handler.removeCallbacks(this.answerTimeoutTask);
                        this.answerTimeoutHandler = null;
                    }
                    this.answerTimeoutHandler = new Handler();
                    this.answerTimeoutHandler.postDelayed(this.answerTimeoutTask, this.answerDelayMs);
                }
                this.phase = 2;
                if (this.answerMode == 0) {
                    this.correctAnswers++;
                    showMarkOne(1);
                    // The size check records only the first answer for this question, keeping
                    // answerResults aligned with question order.
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(1);
                    }
                } else {
                    // The tapped wrong choice gets wrong_004 and showAnswerMark(1) marks the
                    // correct option with an O.
                    this.markOne.setImageResource(R.drawable.wrong_004);
                    this.markOne.setVisibility(View.VISIBLE);
                    showAnswerMark(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(0);
                    }
                }
            }
        } else if (view.getId() == R.id.labelExtra02) {
            if (this.phase != 2 && this.phase != 3) {
                this.optionTwoText.setBackgroundResource(R.drawable.quiz_option_selected_back);
                if (this.answerTimeoutHandler == null) {
                    toggleAnswerTimer();
                }
                if (this.answerTimeSeconds > 0) {
                    Handler handler = this.answerTimeoutHandler;
                    if (handler != null) {
                        handler.removeCallbacks(this.answerTimeoutTask);
                        this.answerTimeoutHandler = null;
                    }
                    this.answerTimeoutHandler = new Handler();
                    this.answerTimeoutHandler.postDelayed(this.answerTimeoutTask, this.answerDelayMs);
                }
                this.phase = 2;
                if (this.answerMode == 1) {
                    this.correctAnswers++;
                    showMarkTwo(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(1);
                    }
                } else {
                    this.markTwo.setImageResource(R.drawable.wrong_004);
                    this.markTwo.setVisibility(View.VISIBLE);
                    showAnswerMark(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(0);
                    }
                }
            }
        } else if (view.getId() == R.id.labelExtra03) {
            if (this.phase != 2 && this.phase != 3) {
                this.optionThreeText.setBackgroundResource(R.drawable.quiz_option_selected_back);
                if (this.answerTimeoutHandler == null) {
                    toggleAnswerTimer();
                }
                if (this.answerTimeSeconds > 0) {
                    Handler handler = this.answerTimeoutHandler;
                    if (handler != null) {
                        handler.removeCallbacks(this.answerTimeoutTask);
                        this.answerTimeoutHandler = null;
                    }
                    this.answerTimeoutHandler = new Handler();
                    this.answerTimeoutHandler.postDelayed(this.answerTimeoutTask, this.answerDelayMs);
                }
                this.phase = 2;
                if (this.answerMode == 2) {
                    this.correctAnswers++;
                    showMarkThree(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(1);
                    }
                } else {
                    this.markThree.setImageResource(R.drawable.wrong_004);
                    this.markThree.setVisibility(View.VISIBLE);
                    showAnswerMark(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(0);
                    }
                }
            }
        } else if (view.getId() == R.id.labelExtra04) {
            if (this.phase != 2 && this.phase != 3) {
                this.optionFourText.setBackgroundResource(R.drawable.quiz_option_selected_back);
                if (this.answerTimeoutHandler == null) {
                    toggleAnswerTimer();
                }
                if (this.answerTimeSeconds > 0) {
                    Handler handler = this.answerTimeoutHandler;
                    if (handler != null) {
                        handler.removeCallbacks(this.answerTimeoutTask);
                        this.answerTimeoutHandler = null;
                    }
                    this.answerTimeoutHandler = new Handler();
                    this.answerTimeoutHandler.postDelayed(this.answerTimeoutTask, this.answerDelayMs);
                }
                this.phase = 2;
                if (this.answerMode == 3) {
                    this.correctAnswers++;
                    showMarkFour(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(1);
                    }
                } else {
                    this.markFour.setImageResource(R.drawable.wrong_004);
                    this.markFour.setVisibility(View.VISIBLE);
                    showAnswerMark(1);
                    if (this.answerResults.size() <= this.currentIndex) {
                        this.answerResults.add(0);
                    }
                }
            }
        } else if (view.getId() == R.id.buttonClose) {
            // Stopping cancels the current question's timers and audio, restores the pause label,
            // and shows results for the questions answered so far.
            Handler handler = this.repeatHandler;
            if (handler != null) {
                handler.removeCallbacks(this.repeatTask);
                this.repeatHandler = null;
            }
            Handler handler2 = this.answerTimeoutHandler;
            if (handler2 != null) {
                handler2.removeCallbacks(this.answerTimeoutTask);
                this.answerTimeoutHandler = null;
            }
            WordStudyHelper.stopAudio();
            this.nextButton.setText(hostActivity.getString(R.string.test_step2));
            refreshResultsAndReset();
        } else if (view.getId() == R.id.buttonClosed) {
            toggleAnswerTimer();
        } else if (view.getId() == R.id.buttonShareToEmail) {
            // After a retry the lists hold only the retried words, so the full set is reloaded
            // before returning to setup.
            if (this.hasSelection) {
                loadWordSet(this.contentSource);
            }
            this.resultPanel.setVisibility(View.GONE);
            this.mainPanel.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.buttonEdit) {
            // Joins the wrong word numbers with ';', e.g. [12, 40, 7] gives "12;40;7". Those words
            // are loaded into unlearnedWords, with learnedWords emptied, and all of them are
            // picked as questions with type 3.
            String str3 = "";
            for (int i = 0; i < this.selectedWordIds.size(); i++) {
                if (i > 0) {
                    str3 = StringUtils.concat(str3, ";");
                }
                str3 = StringUtils.concat(str3, String.format("%d", this.selectedWordIds.get(i)));
            }
            this.learnedWords.clear();
            if (this.contentSource == 3) {
                new UserDataAccess().readUserWordsByWordNumbers(str3, this.unlearnedWords);
            } else {
                new WordRepository(this.hostActivity, WordStudyHelper.imagePath).loadWordsByNumbers(str3, this.unlearnedWords);
            }
            boolean cached = WordStudyHelper.useCache;
            int size = this.unlearnedWords.size();
            WordStudyHelper.pickRandomWords(hostActivity, 3, this.learnedWords, this.unlearnedWords, this.wordIndexes, this.wordModes, this.contentSource, size);
            this.selectedCount = size;
            if (this.wordIndexes.size() > 0) {
                this.hasSelection = true;
                this.resultPanel.setVisibility(View.GONE);
                startTest();
            }
        } else if (view.getId() == R.id.buttonAttachFile) {
            // Opens a word list dialog over the same ';'-joined wrong word numbers, with DataType
            // 1.
            androidx.fragment.app.FragmentManager manager = this.getParentFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            WordListFragment2 wordListFragment = new WordListFragment2();
            String str4 = "";
            for (int i = 0; i < this.selectedWordIds.size(); i++) {
                if (str4.length() > 0) {
                    str4 = str4.concat(";");
                }
                str4 = HtmlUtils.builderOf(str4).append(String.format("%d", this.selectedWordIds.get(i))).toString();
            }
            Bundle bundle = new Bundle();
            bundle.putString("WordNumbers", str4);
            bundle.putInt("DataType", 1);
            wordListFragment.setArguments(bundle);
            wordListFragment.show(transaction, "dialog");
        } else if (view.getId() == R.id.buttonQuickMemory) {
            // wrongly answered learned words go back to the unlearned list
            ArrayList<Integer> groupIds = new ArrayList<>();
            int movedCount = 0;
            for (int i13 = 0; i13 < this.answerResults.size(); i13++) {
                // Wrong answers on learned words are counted, their status is set to 0, and the
                // distinct sub-groups they belong to are collected (none for source 3).
                if (this.answerResults.get(i13) == 0 && this.sortedModes.get(i13) == 1) {
                    movedCount++;
                    updateWordFlag(i13, 0);
                    if (this.contentSource != 3) {
                        int groupId = this.learnedWords.get(this.sortedIndexes.get(i13)).subGroup;
                        int i15;
                        for (i15 = 0; i15 < groupIds.size() && groupId != groupIds.get(i15); i15++) {
                        }
                        if (i15 >= groupIds.size()) {
                            groupIds.add(groupId);
                        }
                    }
                }
            }
            // Each touched sub-group has its memorize status read and written back; setting
            // debugMode makes onStop reload sub-group status.
            WordEntry2 entry = new WordEntry2();
            UserDataAccess database = new UserDataAccess();
            for (int i16 = 0; i16 < groupIds.size(); i16++) {
                int groupId = groupIds.get(i16);
                database.getSubGroupMemorizeStatus(groupId, entry);
                database.setSubGroupMemorizeStatus(groupId, entry.knowCount, entry.dontKnowCount);
            }
            if (groupIds.size() > 0) {
                WordStudyHelper.debugMode = true;
            }
            // Orders question positions by ascending word index with a selection sort. The walk
            // below then removes the highest index first, so earlier removals never shift an index
            // still to be used: indexes [5, 2, 9] give order [1, 0, 2], and removal runs 9, 5, 2.
            ArrayList<Integer> order = new ArrayList<>();
            int count = this.sortedIndexes.size();
            for (int i22 = 0; i22 < count; i22++) {
                order.add(i22);
            }
            // sort by word index so that removals below run from the highest index down
            for (int i22 = 0; i22 < count - 1; i22++) {
                int smallest = order.get(i22);
                int smallestIndex = this.sortedIndexes.get(smallest);
                for (int i23 = i22 + 1; i23 < count; i23++) {
                    Integer candidate = order.get(i23);
                    int candidatePosition = candidate;
                    int candidateIndex = this.sortedIndexes.get(candidatePosition);
                    if (candidateIndex < smallestIndex) {
                        order.set(i22, candidate);
                        order.set(i23, smallest);
                        smallestIndex = candidateIndex;
                        smallest = candidatePosition;
                    }
                }
            }
            // Each non-right learned word is copied into unlearnedWords and removed from
            // learnedWords. The copy is appended at the end, so the indexes of the remaining
            // learned words still match the snapshot.
            for (int i25 = count - 1; i25 >= 0; i25--) {
                int position = order.get(i25);
                if (position < this.answerResults.size()) {
                    int result = this.answerResults.get(position);
                    if (result != 1) {
                        int mode = this.sortedModes.get(position);
                        if (mode == 1) {
                            int wordIndex = this.sortedIndexes.get(position);
                            WordItem source = mode != 0 ? this.learnedWords.get(wordIndex) : this.unlearnedWords.get(wordIndex);
                            WordItem wordItem = new WordItem();
                            wordItem.copyFrom(source);
                            if (result == 1) {
                                this.learnedWords.add(wordItem);
                                this.unlearnedWords.remove(wordIndex);
                            } else {
                                this.unlearnedWords.add(wordItem);
                                this.learnedWords.remove(wordIndex);
                            }
                        }
                    }
                }
            }
            // Updates the counts, hides the button so the move runs once, and shows the number of
            // words moved.
            updateTotals();
            this.addButton.setVisibility(View.INVISIBLE);
            this.resultButton.setEnabled(false);
            Handler handler = this.addRemoveHandler;
            if (handler != null) {
                handler.removeCallbacks(this.addRemoveTask);
                this.addRemoveHandler = null;
            }
            this.addRemoveHandler = new Handler();
            this.addRemoveHandler.postDelayed(this.addRemoveTask, 10L);
            Toast.makeText(hostActivity, String.format(hostActivity.getString(R.string.progression_add_finish), movedCount), Toast.LENGTH_LONG).show();
            if (this.resultReceiver != null) {
                resultReceiver.send(1, new Bundle());
            }
        } else if (view.getId() == R.id.buttonClose01) {
            // The keyboard is hidden before dismissing when typing was used.
            if (this.answerMethod == 1) {
                hideKeyboard();
            }
            this.getDialog().dismiss();
        } else if (view.getId() == R.id.buttonShareToKakaoTalk) {
            // correctly answered unlearned words move to the learned list
            ArrayList<Integer> groupIds = new ArrayList<>();
            int movedCount = 0;
            // The mirror of the add branch: right answers on unlearned words get status 1 and
            // their sub-groups are collected.
            for (int i = 0; i < this.answerResults.size(); i++) {
                if (this.answerResults.get(i) == 1 && this.sortedModes.get(i) == 0) {
                    movedCount++;
                    updateWordFlag(i, 1);
                    if (this.contentSource != 3) {
                        int groupId = this.unlearnedWords.get(this.sortedIndexes.get(i)).subGroup;
                        int i30;
                        for (i30 = 0; i30 < groupIds.size() && groupId != groupIds.get(i30); i30++) {
                        }
                        if (i30 >= groupIds.size()) {
                            groupIds.add(groupId);
                        }
                    }
                }
            }
            WordEntry2 entry2 = new WordEntry2();
            UserDataAccess database = new UserDataAccess();
            for (int i31 = 0; i31 < groupIds.size(); i31++) {
                int groupId = groupIds.get(i31);
                database.getSubGroupMemorizeStatus(groupId, entry2);
                database.setSubGroupMemorizeStatus(groupId, entry2.knowCount, entry2.dontKnowCount);
            }
            if (groupIds.size() > 0) {
                WordStudyHelper.debugMode = true;
            }
            // Same ascending sort by word index as in the add branch, so unlearnedWords shrinks
            // from its highest index down.
            ArrayList<Integer> order = new ArrayList<>();
            int size2 = this.sortedIndexes.size();
            for (int i37 = 0; i37 < size2; i37++) {
                order.add(i37);
            }
            for (int i38 = 0; i38 < size2 - 1; i38++) {
                int smallest = order.get(i38);
                int smallestIndex = this.sortedIndexes.get(smallest);
                for (int i41 = i38 + 1; i41 < size2; i41++) {
                    Integer candidate = order.get(i41);
                    int candidatePosition = candidate;
                    int candidateIndex = this.sortedIndexes.get(candidatePosition);
                    if (candidateIndex < smallestIndex) {
                        order.set(i38, candidate);
                        order.set(i41, smallest);
                        smallestIndex = candidateIndex;
                        smallest = candidatePosition;
                    }
                }
            }
            // Only positions that have a recorded answer other than 0 and were unlearned at
            // snapshot time are moved; each is copied into learnedWords before being removed from
            // unlearnedWords.
            for (int i44 = size2 - 1; i44 >= 0; i44--) {
                int position = order.get(i44);
                if (position < this.answerResults.size() && this.answerResults.get(position) != 0
                        && this.sortedModes.get(position) == 0) {
                    int wordIndex = this.sortedIndexes.get(position);
                    WordItem source = this.unlearnedWords.get(wordIndex);
                    WordItem wordItem2 = new WordItem();
                    wordItem2.copyFrom(source);
                    this.learnedWords.add(wordItem2);
                    this.unlearnedWords.remove(wordIndex);
                }
            }
            updateTotals();
            this.removeButton.setVisibility(View.INVISIBLE);
            this.resultButton.setEnabled(false);
            Handler handler3 = this.addRemoveHandler;
            if (handler3 != null) {
                handler3.removeCallbacks(this.addRemoveTask);
                this.addRemoveHandler = null;
            }
            this.addRemoveHandler = new Handler();
            this.addRemoveHandler.postDelayed(this.addRemoveTask, 10L);
            Toast.makeText(hostActivity, String.format(hostActivity.getString(R.string.progression_remove_finish), movedCount), Toast.LENGTH_LONG).show();
            if (this.resultReceiver != null) {
                resultReceiver.send(1, new Bundle());
            }
        }
    }

    /**
     * Only the shuffle layout is resized on configuration changes.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (!WordStudyHelper.shuffleEnabled) {
            return;
        }
        resizeDialog();
    }

    /**
     * The seek bar starts at 4 seconds, so progress 2 means 6 seconds. The time is saved under the
     * key for the current answer method, and this also runs without the user when setAnswerTime
     * moves the bar.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        String str;
        this.answerTimeSeconds = i + 4;
        this.timeLabel.setText(String.format(hostActivity.getString(R.string.test_time), this.answerTimeSeconds));
        if (this.answerMethod == 1) {
            str = "TestAnswerTimeTyping";
        } else {
            str = "TestAnswerTime";
        }
        SharedPreferences.Editor edit = getActivity().getSharedPreferences("AppPrefsFile", android.content.Context.MODE_PRIVATE).edit();
        edit.putInt(str, this.answerTimeSeconds);
        edit.apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Same as showMarkOne, for the third choice.
     */
    public final void showMarkThree(int i) {
        if (i == 1) {
            this.markThree.setImageResource(R.drawable.mark_o);
        } else {
            this.markThree.setImageResource(R.drawable.mark_x);
        }
        this.markThree.setVisibility(View.VISIBLE);
        this.markTimeThree = this.markTimeDefault;
        Handler handler = this.markThreeHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markThreeTask);
            this.markThreeHandler = null;
        }
        this.markThreeHandler = new Handler();
        this.markThreeHandler.postDelayed(this.markThreeTask, this.markDelay);
    }

    /**
     * Same as showMarkOne, for the fourth choice.
     */
    public final void showMarkFour(int i) {
        if (i == 1) {
            this.markFour.setImageResource(R.drawable.mark_o);
        } else {
            this.markFour.setImageResource(R.drawable.mark_x);
        }
        this.markFour.setVisibility(View.VISIBLE);
        this.markTimeFour = this.markTimeDefault;
        Handler handler = this.markFourHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markFourTask);
            this.markFourHandler = null;
        }
        this.markFourHandler = new Handler();
        this.markFourHandler.postDelayed(this.markFourTask, this.markDelay);
    }

    /**
     * Shuffle layout only: the window gets 24 dp beyond dialogWidth and adjustedHeight, plus
     * dim_100 more in height unless WordStudyHelper.showBookmarks is set, and is centred (gravity
     * 17).
     */
    public final void updateDialogSize() {
        if (!WordStudyHelper.shuffleEnabled) return;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((WindowManager) hostActivity.getSystemService("window")).getDefaultDisplay();
        display.getMetrics(displayMetrics);
        display.getSize(new Point());
        Window window = this.getDialog().getWindow();
        if (window != null) {
            float density = hostActivity.getResources().getDisplayMetrics().density;
            int height;
            if (WordStudyHelper.showBookmarks) {
                height = adjustedHeight + 24;
            } else {
                height = adjustedHeight + 24 + (int) (hostActivity.getResources().getDimensionPixelSize(R.dimen.dim_100) / density);
            }
            window.setLayout(ReminderHelper.dpToPx(hostActivity, dialogWidth + 24), ReminderHelper.dpToPx(hostActivity, height));
            window.setGravity(17);
        }
    }

    /**
     * Fits dialogHeight to the screen with a 30 dp margin: 620 on a 560 dp tall screen becomes
     * 530. It then redraws the background at that size and resizes the window through
     * updateDialogSize.
     */
    public final void resizeDialog() {
        Point size = ReminderHelper.getScreenSize(getActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
        params.width = ReminderHelper.dpToPx(hostActivity, dialogWidth);
        adjustedHeight = dialogHeight;
        if (adjustedHeight + 30 > size.y) {
            adjustedHeight = size.y - 30;
        }
        params.height = ReminderHelper.dpToPx(hostActivity, adjustedHeight);
        dialogLayout.setLayoutParams(params);
        BitmapDrawable drawable;
        if (WordStudyHelper.shuffleEnabled) {
            drawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.quiz_dlg_back, dialogWidth, adjustedHeight, 1.5f);
        } else {
            drawable = ReminderHelper.createTiledDrawable(hostActivity, R.drawable.study_back, dialogWidth, adjustedHeight, 1.5f);
        }
        dialogLayout.setBackground(drawable);
        updateDialogSize();
    }

    /**
     * Derives the pool for wordType and the count controls. A wordType outside 1..3 keeps the
     * previous values. With 30 or fewer words only a label is shown; otherwise the count buttons
     * show minCount and maxCountCapped. 45 learned plus 80 unlearned with type 1 gives 125, so the
     * buttons read 10 and 100.
     */
    public final void updateCounts() {
        int type = this.wordType;
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    this.maxAvailable = this.minCount = this.unlearnedCount;
                }
            } else {
                this.maxAvailable = this.minCount = this.learnedCount;
            }
        } else {
            this.minCount = this.learnedCount + this.unlearnedCount;
            this.maxAvailable = this.learnedCount + this.unlearnedCount;
        }
        if (this.minCount > 10) {
            this.minCount = 10;
        }
        if (this.maxAvailable <= 30) {
            String text = String.format(this.hostActivity.getString(R.string.test_count), this.maxAvailable);
            this.countLabel.setText(text);
            this.countPanel.setVisibility(View.INVISIBLE);
            this.countLabel.setVisibility(View.VISIBLE);
            return;
        }
        this.countPanel.setVisibility(View.VISIBLE);
        this.countLabel.setVisibility(View.INVISIBLE);
        if (this.maxAvailable > 100) {
            this.maxCountCapped = 100;
        } else {
            this.maxCountCapped = this.maxAvailable;
        }
        this.minCountButton.setText(String.valueOf(this.minCount));
        this.maxCountButton.setText(String.valueOf(this.maxCountCapped));
    }

    /**
     * Type 0 enables the repeat group and uses the large question text size; any other type
     * disables it and uses the normal size, both given in pixels.
     */
    public final void setQuestionType(int type) {
        if (type == 0) {
            this.repeatGroup.setEnabled(true);
            this.questionText.setTextSize(0, getResources().getDimension(R.dimen.text_large));
            return;
        }
        this.repeatGroup.setEnabled(false);
        this.questionText.setTextSize(0, getResources().getDimension(R.dimen.text_normal));
    }

    /**
     * Converts seconds to seek progress by subtracting 4, the bar's starting value.
     */
    public final void setAnswerTime(int seconds) {
        this.timeSeekBar.setProgress(seconds - 4);
        String text = String.format(getActivity().getString(R.string.test_time), seconds);
        this.timeLabel.setText(text);
    }

    /**
     * Ends a run and fills the results panel. It cancels all question timers, audio and volume
     * boost. It shows the move buttons only when there is something to move and collects the wrong
     * word numbers. It snapshots the question lists into sortedIndexes and sortedModes for the
     * move buttons. Stopping after 4 of 10 questions with 3 right shows 10 total, 3 right, 7 wrong
     * and "30.0%".
     */
    public final void refreshResultsAndReset() {
        if (this.answerMethod == 1) {
            this.hideKeyboard();
        }

        this.restoreVolume();
        Handler handler = this.repeatHandler;
        if (handler != null) {
            handler.removeCallbacks(this.repeatTask);
            this.repeatHandler = null;
        }

        handler = this.answerTimeoutHandler;
        if (handler != null) {
            handler.removeCallbacks(this.answerTimeoutTask);
            this.answerTimeoutHandler = null;
        }

        handler = this.markOneHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markOneTask);
            this.markOneHandler = null;
        }

        handler = this.markTwoHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markTwoTask);
            this.markTwoHandler = null;
        }

        handler = this.markThreeHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markThreeTask);
            this.markThreeHandler = null;
        }

        handler = this.markFourHandler;
        if (handler != null) {
            handler.removeCallbacks(this.markFourTask);
            this.markFourHandler = null;
        }

        handler = this.resultMarkHandler;
        if (handler != null) {
            handler.removeCallbacks(this.resultMarkTask);
            this.resultMarkHandler = null;
        }

        WordStudyHelper.stopAudio();

        int index;
        // The remove button appears when at least one unlearned word was answered with a value
        // other than 0.
        for (index = 0; index < this.answerResults.size(); ++index) {
            if (this.answerResults.get(index) != 0 && this.wordModes.get(index) == 0) {
                this.removeButton.setVisibility(View.VISIBLE);
                break;
            }
        }

        if (index >= this.answerResults.size()) {
            this.removeButton.setVisibility(View.INVISIBLE);
        }

        this.selectedWordIds.clear();
        boolean hasLearned = false;

        // Only answered questions are scanned; any result other than 1 adds the word number, and a
        // learned word among them shows the add button.
        for (index = 0; index < this.answerResults.size(); ++index) {
            if (this.answerResults.get(index) != 1) {
                int wordIndex = this.wordIndexes.get(index);
                int mode = this.wordModes.get(index);
                WordItem item = mode == 1 ? this.learnedWords.get(wordIndex) : this.unlearnedWords.get(wordIndex);
                this.selectedWordIds.add(item.wordNumber);
                if (mode == 1) {
                    hasLearned = true;
                }
            }
        }

        if (hasLearned) {
            this.addButton.setVisibility(View.VISIBLE);
        } else {
            this.addButton.setVisibility(View.INVISIBLE);
        }

        this.totalText.setText(String.valueOf(this.wordIndexes.size()));
        Object[] args = new Object[1];
        float percent = (float) (this.correctAnswers * 100) / this.wordIndexes.size();
        TextView textView = this.percentText;
        args[0] = percent;
        textView.setText(String.format("%.1f%%", args));
        this.correctText.setText(String.valueOf(this.correctAnswers));
        this.wrongText.setText(String.valueOf(this.wordIndexes.size() - this.correctAnswers));
        this.sortedIndexes.clear();
        this.sortedModes.clear();
        int size = this.wordIndexes.size();

        for (index = 0; index < size; ++index) {
            this.sortedIndexes.add(this.wordIndexes.get(index));
            this.sortedModes.add(this.wordModes.get(index));
        }

        // On a first run, not a retry, the practice and result buttons start disabled and
        // addRemoveTask is posted after 10 ms.
        if (!this.hasSelection) {
            this.practiceButton.setEnabled(false);
            this.resultButton.setEnabled(false);
            handler = this.addRemoveHandler;
            if (handler != null) {
                handler.removeCallbacks(this.addRemoveTask);
                this.addRemoveHandler = null;
            }

            this.addRemoveHandler = new Handler();
            this.addRemoveHandler.postDelayed(this.addRemoveTask, 10L);
        }

        this.testPanel.setVisibility(View.GONE);
        this.resultPanel.setVisibility(View.VISIBLE);
        // Retry and practice need at least one wrong word; source 3 never shows practice.
        if (this.selectedWordIds.size() > 0) {
            this.retryButton.setEnabled(true);
            this.practiceButton.setVisibility(View.VISIBLE);
        } else {
            this.retryButton.setEnabled(false);
            this.practiceButton.setVisibility(View.INVISIBLE);
        }

        if (this.contentSource == 3) {
            this.practiceButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels only the repeat task and stops audio; the answer timeout is left running.
     */
    public final void cancelAnswerTimer() {
        Handler handler = this.repeatHandler;
        if (handler != null) {
            handler.removeCallbacks(this.repeatTask);
            this.repeatHandler = null;
        }

        WordStudyHelper.stopAudio();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing when the word is already in the requested state. Source 3 words are written
     * without a group id; other sources pass the word's subGroup.
     */
    public final void updateWordFlag(int position, int flag) {
        // Position and mode come from the results snapshot, so this is valid only after
        // refreshResultsAndReset has filled sortedIndexes and sortedModes.
        int wordIndex = this.sortedIndexes.get(position);
        int mode = this.sortedModes.get(position);
        if (mode == flag) {
            return;
        }
        WordItem item;
        if (mode != 0) {
            item = this.learnedWords.get(wordIndex);
        } else {
            item = this.unlearnedWords.get(wordIndex);
        }
        UserDataAccess database = new UserDataAccess();
        String number = String.format("%d", item.wordNumber);
        if (this.contentSource == 3) {
            database.updateKnowStatusOfUserWord(number, flag);
            return;
        }
        database.updateKnowStatusOfMemorizeWord(item.subGroup, number, flag);
    }

    /**
     * Recomputes the counts, the summary text and the learned percentage: 30 learned and 90
     * unlearned give a summary of 120, 30 and 90 and "25.0%". It then sets a provisional question
     * count for wordType, capped at 30, and updates the count controls.
     */
    public final void updateTotals() {
        this.learnedCount = this.learnedWords.size();
        Object[] percentArgs = new Object[1];
        Object[] percentValue = new Object[1];
        int unlearned = this.unlearnedCount = this.unlearnedWords.size();
        int learned = this.learnedCount;
        Locale locale = Locale.getDefault();
        percentValue[0] = (float) (learned * 100) / (learned + unlearned);
        percentArgs[0] = String.format(locale, "%.1f%%", percentValue);
        // The resource marks its numbers with "##", replaced by "%d" before formatting.
        String summary = String.format(this.hostActivity.getString(R.string.mydic_study_summary).replace("##", "%d"),
                this.learnedCount + this.unlearnedCount, this.learnedCount, this.unlearnedCount);
        this.summaryText.setText(summary);
        String percent = String.format(this.hostActivity.getString(R.string.mydic_percent), percentArgs);
        this.statusText.setText(percent);
        int type = this.wordType;
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    this.selectedCount = this.unlearnedCount;
                }
            } else {
                this.selectedCount = this.learnedCount;
            }
        } else {
            this.selectedCount = this.learnedCount + this.unlearnedCount;
        }
        // loadWordSet overwrites this count once it picks the real questions.
        if (this.selectedCount > 30) {
            this.selectedCount = 30;
        }
        String countText = String.format(this.hostActivity.getString(R.string.test_count), this.selectedCount);
        this.countLabel.setText(countText);
        this.updateCounts();
    }
}
