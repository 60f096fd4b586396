/*
 * Runs a vocabulary quiz with three screens: a settings menu, a question screen that shows either
 * up to four choices or a typing field, and a results screen. onCreateView sizes the card and its
 * backgrounds from the screen size, restores the saved settings from SharedPreferences into the
 * radio groups and seek bar, and posts the reset task. The start button calls startTest, which
 * posts the start task; showQuestion fills one question from questionList at currentIndex; choice
 * clicks record 1 or 0 in answersList and re-arm the question timer; finishTest turns answersList
 * into wrongList and shows the results. Each delayed step uses a Handler field paired with one
 * fixed task instance, and most posting sites first remove that task from the old handler and null
 * the field, so at most one copy of a task stays pending per field. onStop and finishTest cancel
 * the pending tasks, stop audio and put the stream volume back.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.graphics.ReminderHelper;
import app.text.HtmlUtils;
import app.textfield.SearchTextWatcher;
import app.text.StringUtils;
import word.MarkedWord;
import app.model.WordEntry2;
import app.model.WordItem;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;
import com.selvilia.xyword2000library.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Also serves as the click listener, the seek-bar listener and, through dispatch, the receiver of
 * ad-loading events.
 */
public class QuizFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CommandListener {
	public TextView correctCountText;
	/**
	 * Set to feedbackSeconds whenever the mark icon on the first choice row is shown; the second,
	 * third, fourth and typing counters follow the same rule for their own icons.
	 */
	public int topFeedbackTicks;
	public TextView wrongCountText;
	public int secondFeedbackTicks;
	public TextView accuracyText;
	public int thirdFeedbackTicks;
	public Button shuffleButton;
	public int fourthFeedbackTicks;
	public Button wrongWordsButton;
	public int typingFeedbackTicks;
	public Button flaggedWordsButton;
	/**
	 * Delay before a feedback task first runs: 200 ms when answerFlashTime is 1, otherwise 300 ms,
	 * and feedbackSeconds is 3 or 5 to match.
	 */
	public int feedbackDelayMs;
	public Button reviewButton;
	public int feedbackSeconds;
	public Button optionOneButton;
	/**
	 * Stream volume saved by boostVolume, never below 5, and written back by restoreVolume.
	 */
	public int savedVolume;
	public Button optionTwoButton;
	public Button optionThreeButton;
	public LinearLayout adContainer;
	public Button startButton;
	public LinearLayout choicesLayout;
	public EditText answerEdit;
	public LinearLayout answerLayout;
	/**
	 * How many times the word is read aloud, 0 to 2, taken from the read-times group; any value
	 * above 0 makes showQuestion play the word's audio.
	 */
	public int readRepeatCount;
	public RelativeLayout countChoiceLayout;
	/**
	 * 0 shows the word as the question and enables the read-times group; 1 shows the cleaned
	 * definition instead and disables that group.
	 */
	public int questionType;
	public RelativeLayout questionImageLayout;
	/**
	 * 1 is the typing mode (typing field and hint shown, choices hidden) and 0 is the choice mode;
	 * it is forced to 0 when WordStudyHelper.scrollY is not positive.
	 */
	public int answerMethod;
	public RelativeLayout choiceExtraLayout;
	/**
	 * Which word set the quiz draws from: 1 known plus unknown, 2 known only, 3 unknown only, as
	 * applied in updateScore; restored from the "TestWordType" string preference.
	 */
	public int wordType;
	public RelativeLayout hintLayout;
	/**
	 * Index of the checked button in questionCountGroup; values at or past the group's child count
	 * are reset to 0 when loaded.
	 */
	public int questionCountType;
	public RelativeLayout typingLayout;
	/**
	 * Known and unknown totals read in updateSummary; updateScore sums or picks them according to
	 * wordType.
	 */
	public int knownCount;
	public RelativeLayout typingHintLayout;
	public int unknownCount;
	public RelativeLayout bottomBarLayout;
	/**
	 * Size of the chosen word set capped at 10, shown on the lower-range button.
	 */
	public int cappedCount;
	/**
	 * Wait after an answer before the timer task runs: 1000 ms or 2500 ms in choice mode, 2000 ms
	 * or 4000 ms in typing mode, the shorter value when answerFlashTime is 1.
	 */
	public long answerTimeoutMs;
	/**
	 * totalSetSize is the uncapped size of the chosen set; limitedCount is that size capped at 100
	 * for the upper-range button.
	 */
	public int totalSetSize;
	public int limitedCount;
	public LinearLayout menuLayout;
	public LinearLayout quizLayout;
	public LinearLayout resultsLayout;
	public TextView summaryText;
	public TextView qualityText;
	public TextView hintText;
	public SegmentedRadioGroup readTimesGroup;
	public TextView answerTimeText;
	public SeekBar answerTimeSeekBar;
	public SegmentedRadioGroup questionTypeGroup;
	public SegmentedRadioGroup choiceCountGroup;
	public SegmentedRadioGroup questionCountGroup;
	/**
	 * Seconds allowed per question, between 4 and 30; the seek bar stores it as progress plus 4.
	 */
	public int answerTimeSeconds;
	public TextView rangeText;
	/**
	 * pageWidth and cardHeight hold the card size in dp after onCreateView; adjustAdLayout and
	 * applyLayoutMode size their views from them.
	 */
	public int pageWidth;
	public Button minRangeText;
	public int cardHeight;
	public Button maxRangeText;
	public Button startTestButton;
	public TextView questionNumberText;
	public TextView questionText;
	public TextView choice1View;
	public TextView choice2View;
	public TextView choice3View;
	public TextView choice4View;
	public ImageView topIcon;
	public ImageView secondIcon;
	public ImageView thirdIcon;
	public ImageView fourthIcon;
	/**
	 * Position, 0 to 3, of the correct text among the four choice views, as returned by
	 * buildChoices.
	 */
	public int correctChoiceIndex;
	/**
	 * 1 while a question waits for an answer; a choice click sets 2, and both 2 and 3 make later
	 * choice clicks do nothing and make toggleTimer use answerTimeoutMs instead of the full answer
	 * time.
	 */
	public int answerState;
	public ImageView typingIcon;
	/**
	 * False while onCreateView applies the saved settings to the widgets and set true at the end
	 * of that method.
	 */
	public boolean viewCreated;
	public Button playButton;
	public TextView answeredCountText;
	/**
	 * Keeps the ad task from being posted more than once per created view when the start button is
	 * pressed again.
	 */
	public boolean adShown;
	public final int DELAY_MS = 500;
	public SegmentedRadioGroup typingGroup = null;
	/**
	 * Reset to 0 when a question is shown and when toggleTimer replays the word.
	 */
	public int repeatIndex = 0;
	/**
	 * Each Handler field is non-null only while its paired task may still be pending; code that
	 * cancels a task removes the callback from this handler and then sets the field to null.
	 */
	public Handler startHandler = null;
	public Handler topFeedbackHandler = null;
	public Handler secondFeedbackHandler = null;
	public Handler thirdFeedbackHandler = null;
	public Handler fourthFeedbackHandler = null;
	public Handler hideHandler = null;
	public Handler questionTimerHandler = null;
	public Handler loadHandler = null;
	public Handler refreshHandler = null;
	public Handler loadHandler2 = null;
	public Handler timerHandler = null;
	public Activity activity = null;
	/**
	 * WordItem objects, one per question, indexed by currentIndex; showQuestion, toggleTimer and
	 * speakCurrentWord read from it at that index.
	 */
	public ArrayList questionList = null;
	/**
	 * Integer 1 for a correct and 0 for a wrong answer, one entry per answered question; an entry
	 * is added only while its size is at most currentIndex, so only the first answer to a question
	 * counts.
	 */
	public ArrayList answersList = null;
	public ArrayList skippedList = null;
	/**
	 * Word numbers in question order, parallel to questionList and answersList; its size is the
	 * total shown in the "n/total" progress text.
	 */
	public ArrayList wordNumbersList = null;
	/**
	 * Word numbers of the questions whose answersList entry is not 1, rebuilt by finishTest and
	 * used by the review and shuffle buttons.
	 */
	public ArrayList wrongList = null;
	/**
	 * MarkedWord entries written to storage with status 0 by the wrong-words button; the flagged
	 * list below is written with status 1.
	 */
	public ArrayList wrongWordsList = null;
	public final ArrayList flaggedWordsList = new ArrayList();
	public int currentIndex = 0;
	public int correctAnswerCount = 0;
	public boolean audioPlaying = false;
	public String currentWord = "";

	/**
	 * The listeners and tasks are built once per fragment with an integer code, so the same
	 * Runnable instance is both posted and later passed to removeCallbacks, which matches by
	 * instance.
	 */
	public final QuizTask showAdRunnable = new QuizTask(this, 7);
	public final QuizRadioListener readTimesListener = new QuizRadioListener(this, 0);
	public final QuizRadioListener questionTypeListener = new QuizRadioListener(this, 1);
	public final QuizRadioListener answerCountListener = new QuizRadioListener(this, 2);
	public final QuizRadioListener answerTypeListener = new QuizRadioListener(this, 3);
	public final QuizRadioListener answerClickListener = new QuizRadioListener(this, 4);
	public final SearchTextWatcher textWatcher = new SearchTextWatcher(5, this);
	public final QuizClickListener choiceClickListener1 = new QuizClickListener(this, 2);
	public final QuizClickListener choiceClickListener2 = new QuizClickListener(this, 3);
	public final QuizClickListener choiceClickListener3 = new QuizClickListener(this, 0);
	public final QuizClickListener nextClickListener = new QuizClickListener(this, 1);
	public final QuizTask startRunnable = new QuizTask(this, 0);
	public final QuizTask resetRunnable = new QuizTask(this, 1);
	public final QuizTask timerRunnable = new QuizTask(this, 2);
	public final QuizTask hideRunnable = new QuizTask(this, 3);
	public final CompletionDispatcher feedbackRunnable = new CompletionDispatcher(this, 6);
	public final QuizTask loadRunnable = new QuizTask(this, 4);
	public final QuizTask refreshRunnable = new QuizTask(this, 5);
	public final QuizTask overlayRunnable = new QuizTask(this, 6);
	public final QuizTask topFeedbackRunnable = new QuizTask(this, 8);
	public final QuizTask secondFeedbackRunnable = new QuizTask(this, 9);
	public final QuizTask thirdFeedbackRunnable = new QuizTask(this, 10);
	public final QuizTask fourthFeedbackRunnable = new QuizTask(this, 11);

	/**
	 * Resets the quiz screen and shows the question at fragment.currentIndex, so that index must
	 * be valid for questionList. It first cancels the timer and all four feedback tasks and the
	 * typing overlay task, stops audio, hides every mark icon, clears the typing field and hint,
	 * and puts back the plain frame on all four choices. It then sets answerState to 1, reads the
	 * word aloud when readRepeatCount is above 0, and arms the question timer for
	 * answerTimeSeconds seconds, for example 6 seconds gives 6000 ms.
	 */
	public static void showQuestion(QuizFragment fragment) {
		Handler handler = fragment.timerHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.hideRunnable);
			fragment.timerHandler = null;
		}
		QuizTask timerTask = fragment.timerRunnable;
		handler = fragment.questionTimerHandler;
		if (handler != null) {
			handler.removeCallbacks(timerTask);
			fragment.questionTimerHandler = null;
		}
		handler = fragment.topFeedbackHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.topFeedbackRunnable);
			fragment.topFeedbackHandler = null;
		}
		handler = fragment.secondFeedbackHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.secondFeedbackRunnable);
			fragment.secondFeedbackHandler = null;
		}
		handler = fragment.thirdFeedbackHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.thirdFeedbackRunnable);
			fragment.thirdFeedbackHandler = null;
		}
		handler = fragment.fourthFeedbackHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.fourthFeedbackRunnable);
			fragment.fourthFeedbackHandler = null;
		}
		handler = fragment.hideHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.overlayRunnable);
			fragment.hideHandler = null;
		}
		handler = fragment.timerHandler;
		if (handler != null) {
			handler.removeCallbacks(fragment.hideRunnable);
			fragment.timerHandler = null;
		}
		WordStudyHelper.stopAudio();
		fragment.topIcon.setVisibility(View.GONE);
		fragment.secondIcon.setVisibility(View.GONE);
		fragment.thirdIcon.setVisibility(View.GONE);
		fragment.fourthIcon.setVisibility(View.GONE);
		if (fragment.typingIcon != null) {
			fragment.answerEdit.setText("");
			fragment.hintText.setVisibility(View.GONE);
			fragment.typingIcon.setVisibility(View.GONE);
		}
		fragment.choice1View.setBackgroundResource(R.drawable.choice_frame);
		fragment.choice2View.setBackgroundResource(R.drawable.choice_frame);
		fragment.choice3View.setBackgroundResource(R.drawable.choice_frame);
		fragment.choice4View.setBackgroundResource(R.drawable.choice_frame);
		WordItem item = (WordItem) fragment.questionList.get(fragment.currentIndex);
		String definition = item.translation;
		// In typing mode the definition is shown even when questionType is 0, so the user has the
		// meaning and has to type the word.
		if (fragment.questionType != 1 && fragment.answerMethod != 1) {
			fragment.questionText.setText(item.word);
		} else {
			fragment.questionText.setText(WordStudyHelper.cleanPos(fragment.activity, definition));
		}
		// The word is kept in currentWord for the typed answer; substring(0, 1) needs a word of at
		// least one letter, for example "Apple" gives "a" and 5.
		if (fragment.answerMethod == 1) {
			fragment.currentWord = item.word;
			String word = fragment.currentWord.toLowerCase();
			String format = fragment.getString(R.string.hintFormat);
			// Hint shows the first letter and the length of the word
			fragment.hintText.setText(String.format(format, word.substring(0, 1), word.length()));
		}
		// Progress text, for example currentIndex 2 with ten word numbers gives "3/10".
		String progress = fragment.currentIndex + 1 + "/" + fragment.wordNumbersList.size();
		fragment.questionNumberText.setText(progress);
		fragment.choice1View.setText("");
		fragment.choice2View.setText("");
		fragment.choice3View.setText("");
		fragment.choice4View.setText("");
		ArrayList choices = new ArrayList();
		// buildChoices fills the list and returns where the correct text sits; the loop below
		// copies at most four entries, and any further ones are not shown.
		fragment.correctChoiceIndex = WordStudyHelper.buildChoices(fragment.activity, item, choices, fragment.questionType);
		for (int i = 0; i < choices.size(); i++) {
			switch (i) {
				case 0:
					fragment.choice1View.setText((CharSequence) choices.get(i));
					break;
				case 1:
					fragment.choice2View.setText((CharSequence) choices.get(i));
					break;
				case 2:
					fragment.choice3View.setText((CharSequence) choices.get(i));
					break;
				case 3:
					fragment.choice4View.setText((CharSequence) choices.get(i));
					break;
			}
		}
		choices.clear();
		fragment.answerState = 1;
		if (fragment.readRepeatCount > 0) {
			fragment.repeatIndex = 0;
			fragment.speakCurrentWord();
		}
		// The old timer is removed before a new Handler is made so that only one timer task stays
		// pending for this question.
		if (fragment.answerTimeSeconds != 0) {
			handler = fragment.questionTimerHandler;
			if (handler != null) {
				handler.removeCallbacks(timerTask);
				fragment.questionTimerHandler = null;
			}
			fragment.questionTimerHandler = new Handler();
			fragment.questionTimerHandler.postDelayed(timerTask, fragment.answerTimeSeconds * 1000);
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = WordStudyHelper.shuffleEnabled
				? inflater.inflate(R.layout.activity_quiz_1, container, false)
				: inflater.inflate(R.layout.activity_quiz_0, container, false);
		// The lists are created only when missing, so their contents live as long as this fragment
		// object does, not just as long as its view.
		if (questionList == null) questionList = new ArrayList();
		if (answersList == null) answersList = new ArrayList();
		if (skippedList == null) skippedList = new ArrayList();
		if (wordNumbersList == null) wordNumbersList = new ArrayList();
		if (wrongList == null) wrongList = new ArrayList();
		if (wrongWordsList == null) wrongWordsList = new ArrayList();
		adShown = false;
		adContainer = view.findViewById(R.id.adContainer);
		Point screenSize = ReminderHelper.getScreenSize(getActivity());
		float density = activity.getResources().getDisplayMetrics().density;
		// Navigation bar height converted from pixels to dp, for example 144 px at density 3.0
		// gives 48.
		int heightDp = (int)(activity.getResources().getDimensionPixelSize(R.dimen.navBarHeightCompat) / density);
		Point cardSize = new Point();
		answerLayout = view.findViewById(R.id.answerLayout);
		// Card width: in portrait it is the screen width capped at 540, in landscape it is 540,
		// for example a 411 by 891 screen gives 411; the height is 620 when showIdioms is set,
		// otherwise WordStudyHelper.screenHeight.
		if (WordStudyHelper.shuffleEnabled) {
			if (screenSize.y > screenSize.x) {
				if (screenSize.x > 540) cardSize.x = 540;
				else cardSize.x = screenSize.x;
			} else {
				cardSize.x = 540;
			}
			cardSize.y = WordStudyHelper.showIdioms ? 620 : WordStudyHelper.screenHeight;
			pageWidth = cardSize.x;
			cardHeight = cardSize.y;
			LinearLayout shadowView = view.findViewById(R.id.answerLayout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shadowView.getLayoutParams();
			params.width = ReminderHelper.dpToPx(activity, pageWidth);
			params.height = ReminderHelper.dpToPx(activity, cardHeight);
			shadowView.setLayoutParams(params);
			shadowView.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.frame_blue, cardSize.x, cardSize.y, 1.5F));
		} else {
			// Card height is the screen height minus recordIndex, the navigation bar and pageSize,
			// minus a further 90 (screens wider than 400) or 50 when showIdioms is false; for
			// example 800 - 56 - 48 - 0 - 90 gives 606.
			cardSize.x = screenSize.x;
			cardSize.y = screenSize.y - WordStudyHelper.recordIndex - heightDp - WordStudyHelper.pageSize;
			if (!WordStudyHelper.showIdioms) {
				cardSize.y -= (screenSize.x > 400) ? 90 : 50;
			}
			LinearLayout shadowView = view.findViewById(R.id.answerLayout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shadowView.getLayoutParams();
			// The layout width is set only for screens wider than 420; narrower screens keep the
			// width from the layout file, and the height is capped at WordStudyHelper.screenWidth
			// the same way.
			if (screenSize.x > 420) {
				params.width = ReminderHelper.dpToPx(activity, 420.0F);
				cardSize.x = 420;
			}
			if (cardSize.y > WordStudyHelper.screenWidth) {
				params.height = ReminderHelper.dpToPx(activity, WordStudyHelper.screenWidth);
				cardSize.y = WordStudyHelper.screenWidth;
			}
			shadowView.setLayoutParams(params);
			// The smaller of the two image-to-card ratios is used as the scale, for example a 1000
			// by 1200 image on a 420 by 600 card gives 2.38 and 2.0, so 2.0 is used.
			if (WordStudyHelper.showExamples) {
				Point bgSize = ReminderHelper.getRawImageSize(activity, R.drawable.bg_shadows);
				float scaleY = (float) bgSize.y / cardSize.y;
				float scaleX = (float) bgSize.x / cardSize.x;
				float scale = scaleY > scaleX ? scaleX : scaleY;
				BitmapDrawable drawable = ReminderHelper.createTiledDrawable(activity, R.drawable.bg_shadows, cardSize.x, cardSize.y, scale);
				shadowView.setBackground(drawable);
			}
			pageWidth = cardSize.x;
			cardHeight = cardSize.y;
			// Bottom padding starts at the navigation bar height in pixels; dispatch sets it to 0
			// once an ad loads and back to this height if loading fails.
			setBottomPadding(activity.getResources().getDimensionPixelSize(R.dimen.navBarHeightXML));
		}
		// Must come after pageWidth and cardHeight are set, because adjustAdLayout sizes the card
		// from them.
		if (WordStudyHelper.shuffleEnabled) {
			adjustAdLayout();
		}
		RelativeLayout answerBar = view.findViewById(R.id.questionImageLayout);
		int layoutX = cardSize.x - 50;
		Point barSize = ReminderHelper.getRawImageSize(activity, R.drawable.bg_pencil);
		float barScaleY = (float) barSize.y / 160;
		float barScaleX = (float) barSize.x / layoutX;
		float barScale = barScaleY > barScaleX ? barScaleX : barScaleY;
		ReminderHelper.createTiledDrawable(activity, R.drawable.bg_text_yellow, layoutX, 160, barScale);
		LinearLayout shadowView = view.findViewById(R.id.choiceFrameLayout);
		// The choice frame is tiled 60 narrower than the card and 250 high at a fixed scale of 2.
		shadowView.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.btn_frame_green, cardSize.x - 60, 250, 2.0F));
		menuLayout = view.findViewById(R.id.menuLayout);
		TextView titleText = view.findViewById(R.id.titleText);
		summaryText = view.findViewById(R.id.summaryText);
		qualityText = view.findViewById(R.id.qualityText);
		readTimesGroup = view.findViewById(R.id.readTimesGroup);
		readTimesGroup.setOnCheckedChangeListener(readTimesListener);
		answerTimeText = view.findViewById(R.id.answerTimeText);
		answerTimeSeekBar = view.findViewById(R.id.answerTimeSeekBar);
		answerTimeSeekBar.setOnSeekBarChangeListener(this);
		questionTypeGroup = view.findViewById(R.id.questionTypeGroup);
		questionTypeGroup.setOnCheckedChangeListener(questionTypeListener);
		choiceCountGroup = view.findViewById(R.id.choiceCountGroup);
		choiceCountGroup.setOnCheckedChangeListener(answerCountListener);
		questionCountGroup = view.findViewById(R.id.questionCountGroup);
		questionCountGroup.setOnCheckedChangeListener(answerTypeListener);
		rangeText = view.findViewById(R.id.rangeText);
		TextView questionNumText = view.findViewById(R.id.questionNumText);
		minRangeText = view.findViewById(R.id.minRangeText);
		minRangeText.setOnClickListener(this);
		maxRangeText = view.findViewById(R.id.maxRangeText);
		maxRangeText.setOnClickListener(this);
		startTestButton = view.findViewById(R.id.startTestButton);
		startTestButton.setOnClickListener(this);
		quizLayout = view.findViewById(R.id.quizLayout);
		questionNumberText = view.findViewById(R.id.questionNumberText);
		questionText = view.findViewById(R.id.questionText);
		choice1View = view.findViewById(R.id.choice1View);
		choice1View.setOnClickListener(this);
		choice2View = view.findViewById(R.id.choice2View);
		choice2View.setOnClickListener(this);
		choice3View = view.findViewById(R.id.choice3View);
		choice3View.setOnClickListener(this);
		choice4View = view.findViewById(R.id.choice4View);
		choice4View.setOnClickListener(this);
		topIcon = view.findViewById(R.id.topIcon);
		secondIcon = view.findViewById(R.id.secondIcon);
		thirdIcon = view.findViewById(R.id.thirdIcon);
		fourthIcon = view.findViewById(R.id.fourthIcon);
		Button questionMarkButton = view.findViewById(R.id.questionMarkButton);
		questionMarkButton.setOnClickListener(this);
		playButton = view.findViewById(R.id.playButton);
		playButton.setOnClickListener(this);
		resultsLayout = view.findViewById(R.id.resultsLayout);
		answeredCountText = view.findViewById(R.id.answeredCountText);
		correctCountText = view.findViewById(R.id.correctCountText);
		wrongCountText = view.findViewById(R.id.wrongCountText);
		accuracyText = view.findViewById(R.id.accuracyText);
		shuffleButton = view.findViewById(R.id.shuffleButton);
		shuffleButton.setOnClickListener(this);
		reviewButton = view.findViewById(R.id.reviewButton);
		reviewButton.setOnClickListener(this);
		Button backToMenuButton = view.findViewById(R.id.backToMenuButton);
		backToMenuButton.setOnClickListener(this);
		wrongWordsButton = view.findViewById(R.id.wrongWordsButton);
		wrongWordsButton.setOnClickListener(this);
		flaggedWordsButton = view.findViewById(R.id.flaggedWordsButton);
		flaggedWordsButton.setOnClickListener(this);
		bottomBarLayout = view.findViewById(R.id.bottomBarLayout);
		RelativeLayout optionsLayout = view.findViewById(R.id.optionsLayout);
		choiceExtraLayout = view.findViewById(R.id.choiceExtraLayout);
		// typingGroup is looked up only when the layout has choiceExtraLayout, and applyLayoutMode
		// uses it only under that same check.
		if (choiceExtraLayout != null) {
			typingGroup = view.findViewById(R.id.typingGroup);
		}
		hintLayout = view.findViewById(R.id.hintLayout);
		choicesLayout = view.findViewById(R.id.choicesLayout);
		typingLayout = view.findViewById(R.id.typingLayout);
		typingHintLayout = view.findViewById(R.id.typingHintLayout);
		questionImageLayout = view.findViewById(R.id.questionImageLayout);
		answerEdit = view.findViewById(R.id.answerEdit);
		optionOneButton = view.findViewById(R.id.optionOneButton);
		optionTwoButton = view.findViewById(R.id.optionTwoButton);
		optionThreeButton = view.findViewById(R.id.optionThreeButton);
		startButton = view.findViewById(R.id.startButton);
		typingIcon = view.findViewById(R.id.typingIcon);
		hintText = view.findViewById(R.id.hintText);
		// The typing bar is the card width minus a typingMargin on each side, with the scale taken
		// from the image height over the bar height.
		if (typingLayout != null) {
			int barWidth = cardSize.x - (int)(activity.getResources().getDimensionPixelSize(R.dimen.typingMargin) / density) * 2;
			int barHeight = (int)(activity.getResources().getDimensionPixelSize(R.dimen.typingHeight) / density);
			Point imageSize = ReminderHelper.getRawImageSize(activity, R.drawable.round_button_217);
			float scale = (float) imageSize.y / barHeight;
			BitmapDrawable drawable = ReminderHelper.createTiledDrawable(activity, R.drawable.round_button_217, barWidth, barHeight, scale);
			typingLayout.setBackground(drawable);
		}
		// The fragment opens on the settings menu; the quiz and results screens stay hidden until
		// a test starts or ends.
		menuLayout.setVisibility(View.VISIBLE);
		quizLayout.setVisibility(View.GONE);
		resultsLayout.setVisibility(View.GONE);
		// Without idioms the layout is tightened: the shuffle layout gets a 60 dp bottom margin,
		// the other layout gets smaller top margins and a 140 dp question area.
		if (!WordStudyHelper.showIdioms) {
			if (WordStudyHelper.shuffleEnabled) {
				RelativeLayout bottomBar = view.findViewById(R.id.bottomBarLayout);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)bottomBar.getLayoutParams();
				params.bottomMargin = (int)(density * 60.0F);
				bottomBar.setLayoutParams(params);
			} else {
				LinearLayout centeredLayout = view.findViewById(R.id.centeredLayout);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)centeredLayout.getLayoutParams();
				params.topMargin = (int)(28.0F * density);
				centeredLayout.setLayoutParams(params);
				LinearLayout centeredLayout2 = view.findViewById(R.id.choicesLayout);
				ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams)centeredLayout2.getLayoutParams();
				params2.topMargin = (int)(6.0F * density);
				centeredLayout2.setLayoutParams(params2);
				// The bottomPadding dimension is turned into dp and back into pixels, so the value
				// is truncated twice, for example 50 px at density 3.0 gives 16 and then 48.
				int bottomMargin = (int)(activity.getResources().getDimensionPixelSize(R.dimen.bottomPadding) / density);
				RelativeLayout bottomBar = view.findViewById(R.id.bottomBarLayout);
				ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams)bottomBar.getLayoutParams();
				params3.bottomMargin = (int)(bottomMargin * density);
				bottomBar.setLayoutParams(params3);
				RelativeLayout questionImageLayout = view.findViewById(R.id.questionImageLayout);
				ViewGroup.MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams)questionImageLayout.getLayoutParams();
				params4.topMargin = (int)(density * 2.0F);
				questionImageLayout.setLayoutParams(params4);
				questionImageLayout.getLayoutParams().height = (int)(density * 140.0F);
			}
		}
		countChoiceLayout = view.findViewById(R.id.countChoiceLayout);
		titleText.setText(String.format(activity.getString(R.string.wordCountFormat), WordStudyHelper.cache.title));
		viewCreated = false;
		readRepeatCount = 1;
		questionType = 0;
		answerTimeSeconds = 6;
		wordType = 1;
		questionCountType = 0;
		// Some settings are stored as strings and parsed, falling back to their defaults when
		// parsing fails; the answer method and answer time are stored as ints.
		SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
		String prefValue = prefs.getString("TestWordType", "");
		if (prefValue.length() > 0) {
			try {
				wordType = Integer.parseInt(prefValue);
			} catch (NumberFormatException e) {
				wordType = 1;
			}
		}
		prefValue = prefs.getString("TestReadWordTimes", "");
		if (prefValue.length() > 0) {
			try {
				readRepeatCount = Integer.parseInt(prefValue);
			} catch (NumberFormatException e) {
				readRepeatCount = 1;
			}
		}
		// A positive scrollY shows the choice-or-typing selector and restores the saved method;
		// otherwise the selector is hidden and choice mode is used.
		if (WordStudyHelper.scrollY > 0) {
			choiceExtraLayout.setVisibility(View.VISIBLE);
			answerMethod = prefs.getInt("TestAnswerMethod", 0);
		} else {
			if (choiceExtraLayout != null) {
				choiceExtraLayout.setVisibility(View.GONE);
			}
			answerMethod = 0;
		}
		// Typing and choice modes keep separate answer times; the stored value is clamped to 4 to
		// 30 to match the seek bar's offset of 4, for example 2 becomes 4 and 45 becomes 30.
		answerTimeSeconds = prefs.getInt(answerMethod == 1 ? "TestAnswerTimeTyping" : "TestAnswerTime", 6);
		if (answerTimeSeconds < 4) {
			answerTimeSeconds = 4;
		} else if (answerTimeSeconds > 30) {
			answerTimeSeconds = 30;
		}
		prefValue = prefs.getString("QuestionCountType", "");
		if (prefValue.length() > 0) {
			try {
				questionCountType = Integer.parseInt(prefValue);
			} catch (NumberFormatException e) {
				questionCountType = 0;
			}
		}
		if (questionCountType >= questionCountGroup.getChildCount()) {
			questionCountType = 0;
		}
		prefValue = prefs.getString("TestQuestionType", "");
		if (prefValue.length() > 0) {
			try {
				questionType = Integer.parseInt(prefValue);
			} catch (NumberFormatException e) {
				questionType = 0;
			}
		}
		// A read count other than 0, 1 or 2 leaves the group with no button checked here.
		switch (readRepeatCount) {
			case 0:
				readTimesGroup.check(R.id.readNoneButton);
				break;
			case 1:
				readTimesGroup.check(R.id.readOnceButton);
				break;
			case 2:
				readTimesGroup.check(R.id.readTwiceButton);
				break;
		}
		// The seek-bar listener is already registered, so a progress change here may call
		// onProgressChanged, which writes the answer time back to the preferences.
		updateAnswerTime(answerTimeSeconds);
		if (questionType == 1) {
			questionTypeGroup.check(R.id.fillInBlankButton);
		} else {
			questionTypeGroup.check(R.id.multipleChoiceButton);
		}
		// Runs before answerClickListener is registered on typingGroup further down, so the check
		// calls inside applyLayoutMode do not reach that listener during setup.
		applyLayoutMode(answerMethod);
		updateTestTypeState(questionType);
		switch (wordType) {
			case 1:
				choiceCountGroup.check(R.id.smartChoiceButton);
				break;
			case 2:
				choiceCountGroup.check(R.id.knownChoiceButton);
				break;
			case 3:
				choiceCountGroup.check(R.id.unknownChoiceButton);
				break;
		}
		switch (questionCountType) {
			case 0:
				questionCountGroup.check(R.id.minRangeText);
				break;
			case 1:
				questionCountGroup.check(R.id.quarterCountButton);
				break;
			case 2:
				questionCountGroup.check(R.id.halfCountButton);
				break;
			default:
				questionCountGroup.check(R.id.maxRangeText);
				break;
		}
		// Loads the known and unknown totals and, through updateScore, the range of question
		// counts shown on the menu.
		updateSummary();
		startTestButton.setEnabled(false);
		choiceCountGroup.setEnabled(false);
		// The reset task is posted 10 ms later instead of being run here, so it runs after
		// onCreateView has returned; any reset still pending from before is cancelled first.
		Handler dialogHandler = loadHandler;
		QuizTask task = resetRunnable;
		if (dialogHandler != null) {
			dialogHandler.removeCallbacks(task);
			loadHandler = null;
		}
		loadHandler = new Handler();
		loadHandler.postDelayed(task, 10L);
		// The three option buttons exist only in some layouts, so their listeners are set only
		// when the first one is found.
		View v = optionOneButton;
		if (v != null) {
			v.setOnClickListener(choiceClickListener1);
			optionTwoButton.setOnClickListener(choiceClickListener2);
			optionThreeButton.setOnClickListener(choiceClickListener3);
		}
		startButton.setOnClickListener(nextClickListener);
		RadioGroup radioGroup = typingGroup;
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(answerClickListener);
		}
		viewCreated = true;
		// A flash-time setting of 1 gives the shorter feedback timing; any other value gives the
		// longer one.
		if (WordStudyHelper.answerFlashTime == 1) {
			feedbackDelayMs = 200;
			feedbackSeconds = 3;
		} else {
			feedbackDelayMs = 300;
			feedbackSeconds = 5;
		}
		WordStudyHelper.saveLastFuncIndex(activity);
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onStop() {
		if (answerMethod == 1) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
			TextView editText = answerEdit;
			if (editText != null) {
				editText.removeTextChangedListener(textWatcher);
			}
		}
		restoreVolume();
		// When the debug flag is set the sub-group status is reloaded and the flag cleared, so
		// this happens once per flag.
		if (WordStudyHelper.debugMode) {
			WordStudyHelper.loadSubGroupStatus();
			WordStudyHelper.debugMode = false;
		}
		Handler handler = timerHandler;
		QuizTask task = hideRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			timerHandler = null;
		}
		handler = questionTimerHandler;
		task = timerRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			questionTimerHandler = null;
		}
		handler = refreshHandler;
		task = refreshRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			refreshHandler = null;
		}
		handler = loadHandler2;
		task = loadRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			loadHandler2 = null;
		}
		handler = startHandler;
		task = startRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			startHandler = null;
		}
		handler = topFeedbackHandler;
		task = topFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			topFeedbackHandler = null;
		}
		handler = secondFeedbackHandler;
		task = secondFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			secondFeedbackHandler = null;
		}
		handler = thirdFeedbackHandler;
		task = thirdFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			thirdFeedbackHandler = null;
		}
		handler = fourthFeedbackHandler;
		task = fourthFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			fourthFeedbackHandler = null;
		}
		handler = hideHandler;
		task = overlayRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			hideHandler = null;
		}
		handler = timerHandler;
		task = hideRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			timerHandler = null;
		}
		WordStudyHelper.stopAudio();
		super.onStop();
	}

	/**
	 * Resets the per-test state and posts the start task 1 ms later instead of showing the first
	 * question directly. In word mode the read count comes from the checked radio button, where
	 * anything other than none or once means twice; definition questions with choices are never
	 * read aloud; definition questions in typing mode keep the current count.
	 */
	public final void startTest() {
		if (answerMethod == 1) {
			if (WordStudyHelper.answerFlashTime == 1) answerTimeoutMs = 2000L;
			else answerTimeoutMs = 4000L;
		} else {
			if (WordStudyHelper.answerFlashTime == 1) answerTimeoutMs = 1000L;
			else answerTimeoutMs = 2500L;
		}
		if (questionType == 0) {
			int checkedId = readTimesGroup.getCheckedRadioButtonId();
			if (checkedId == R.id.readNoneButton) {
				readRepeatCount = 0;
			} else if (checkedId == R.id.readOnceButton) {
				readRepeatCount = 1;
			} else {
				readRepeatCount = 2;
			}
		} else if (answerMethod == 0) {
			readRepeatCount = 0;
		}
		// answersList is cleared here but questionList and wordNumbersList are not, so they must
		// already hold the words for this test.
		answersList.clear();
		flaggedWordsButton.setVisibility(View.INVISIBLE);
		wrongWordsButton.setVisibility(View.INVISIBLE);
		if (answerTimeSeconds > 0) {
			playButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.INVISIBLE);
		}
		currentIndex = 0;
		correctAnswerCount = 0;
		Handler existingHandler = startHandler;
		QuizTask task = startRunnable;
		if (existingHandler != null) {
			existingHandler.removeCallbacks(task);
			startHandler = null;
		}
		startHandler = new Handler();
		startHandler.postDelayed(task, 1L);
	}

	/**
	 * Raises the music stream volume while a word plays, only when audioPlaying was set by
	 * playWordAudio. The current volume is saved with a floor of 5 and then scaled by
	 * WordStudyHelper.textScale and truncated, for example a volume of 3 is saved as 5 and a scale
	 * of 1.5 sets it to 7.
	 */
	public final void boostVolume() {
		if (!audioPlaying) {
			return;
		}
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume <= 5) {
			savedVolume = 5;
		} else {
			savedVolume = currentVolume;
		}
		int newVolume = (int)(savedVolume * WordStudyHelper.textScale);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
	}

	/**
	 * Pauses or resumes the question timer. With a timer pending it is removed and the button
	 * shows the stop string; with none pending the timer is posted again, with the full answer
	 * time while unanswered (6 seconds gives 6000 ms) or answerTimeoutMs once answered, and the
	 * button shows the play string.
	 */
	public final void toggleTimer() {
		Handler timerHandler = questionTimerHandler;
		QuizTask task = timerRunnable;
		String stopText;
		if (timerHandler != null) {
			timerHandler.removeCallbacks(task);
			questionTimerHandler = null;
			stopText = activity.getString(R.string.stop);
		} else {
			// Resuming an unanswered question with reading enabled plays the word again from the
			// start of its repeats.
			if (answerState == 1 && readRepeatCount > 0) {
				WordItem item = (WordItem) questionList.get(currentIndex);
				String voiceId = WordStudyHelper.shiftVoiceId(item.et, item.wordSound);
				playWordAudio(voiceId);
				WordStudyHelper.setCompletionListener(feedbackRunnable);
				boostVolume();
				repeatIndex = 0;
				WordStudyHelper.resumeAudio();
			}
			int ms;
			if (answerState != 2 && answerState != 3) {
				ms = answerTimeSeconds * 1000;
			} else {
				ms = (int)answerTimeoutMs;
			}
			questionTimerHandler = new Handler();
			questionTimerHandler.postDelayed(task, ms);
			stopText = activity.getString(R.string.play);
		}
		playButton.setText(stopText);
	}

	/**
	 * The voice id is split on ";" and only the first part is used; audioPlaying is true when
	 * there was more than one part, for example "abc;x" plays "abc" with the volume boost. The
	 * audio is first saved by WordRepository and then played from a fixed file name, so each call
	 * replaces the previous word's file.
	 */
	public final void playWordAudio(String voiceId) {
		String[] parts = ReminderHelper.splitString(voiceId, ";");
		voiceId = parts[0];
		audioPlaying = parts.length > 1;
		WordRepository repo = new WordRepository(activity, WordStudyHelper.imagePath);
		repo.saveWordAudio(voiceId);
		WordStudyHelper.playAudio("word_audio_file.mp3", false, 0L);
	}

	/**
	 * Plays the current question's word; the completion listener and the volume boost are set
	 * before resumeAudio. repeatIndex is not reset here, so showQuestion resets it before calling.
	 */
	public final void speakCurrentWord() {
		WordItem item = (WordItem) questionList.get(currentIndex);
		String voiceId = WordStudyHelper.shiftVoiceId(item.et, item.wordSound);
		playWordAudio(voiceId);
		WordStudyHelper.setCompletionListener(feedbackRunnable);
		boostVolume();
		WordStudyHelper.resumeAudio();
	}

	/**
	 * Puts back the saved volume, raised to at least 5, and clears audioPlaying, so a second call
	 * without new audio does nothing.
	 */
	public final void restoreVolume() {
		if (audioPlaying) {
			if (savedVolume < 5) {
				savedVolume = 5;
			}
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			audioPlaying = false;
		}
	}

	/**
	 * Switches the question screen between typing (mode 1) and choice layout and resizes the
	 * question area to match. It does nothing when the layout has no choiceExtraLayout. The
	 * background is tiled across pageWidth minus a typingMargin on each side at the smaller of the
	 * two image ratios, so pageWidth must be set before this is called.
	 */
	public final void applyLayoutMode(int mode) {
		float density = activity.getResources().getDisplayMetrics().density;
		if (choiceExtraLayout != null) {
			int heightPx;
			if (mode == 1) {
				heightPx = (int)(getResources().getDimensionPixelSize(R.dimen.answerHeight) / density);
				typingGroup.check(R.id.speechButton);
				View hide = hintLayout;
				if (hide != null) {
					hide.setVisibility(View.GONE);
				}
				hide = choicesLayout;
				if (hide != null) {
					hide.setVisibility(View.GONE);
				}
				typingLayout.setVisibility(View.VISIBLE);
				typingHintLayout.setVisibility(View.VISIBLE);
			} else {
				heightPx = (int)(getResources().getDimensionPixelSize(R.dimen.choiceHeight) / density);
				typingGroup.check(R.id.keyboardButton);
				View show = hintLayout;
				if (show != null) {
					show.setVisibility(View.VISIBLE);
				}
				show = choicesLayout;
				if (show != null) {
					show.setVisibility(View.VISIBLE);
				}
				show = typingLayout;
				if (show != null) {
					show.setVisibility(View.GONE);
					typingHintLayout.setVisibility(View.GONE);
				}
			}
			int padding = (int)(getResources().getDimensionPixelSize(R.dimen.typingMargin) / density);
			RelativeLayout imgLayout = questionImageLayout;
			ViewGroup.LayoutParams params = imgLayout.getLayoutParams();
			params.height = ReminderHelper.dpToPx(activity, heightPx);
			Point imgSize = ReminderHelper.getRawImageSize(activity, R.drawable.bg_text_yellow);
			float ratioY = (float) imgSize.y / heightPx;
			int width = pageWidth - padding * 2;
			float ratioX = (float) imgSize.x / width;
			float ratio = ratioY > ratioX ? ratioX : ratioY;
			BitmapDrawable drawable = ReminderHelper.createTiledDrawable(activity, R.drawable.bg_text_yellow, width, heightPx, ratio);
			imgLayout.setBackground(drawable);
		}
	}

	@Override
	public final void dispatch(Bundle bundle, String event, String bannerId) {
		if (event.equals("onAdLoaded")) {
			if (WordStudyHelper.shuffleEnabled) {
				adjustAdLayout();
			} else {
				setBottomPadding(0);
			}
		}
		if (event.equals("onAdFailedToLoad")) {
			if (WordStudyHelper.shuffleEnabled) {
				adjustAdLayout();
			} else {
				setBottomPadding(activity.getResources().getDimensionPixelSize(R.dimen.navBarHeightXML));
			}
		}
	}

	/**
	 * In typing mode result 1 and 3 pick their own marks, any other value mark_0, and the overlay
	 * task is posted after feedbackDelayMs. In choice mode the mark goes on the row of the correct
	 * choice, so when a wrong row is clicked that row gets mark_3 and this call puts mark_1 on the
	 * correct one; in that mode any result other than 1, including 3, gives mark_0.
	 */
	public final void showFeedback(int result) {
		if (answerMethod == 1) {
			if (result == 1) {
				typingIcon.setImageResource(R.drawable.mark_1);
			} else if (result == 3) {
				typingIcon.setImageResource(R.drawable.mark_3);
			} else {
				typingIcon.setImageResource(R.drawable.mark_0);
			}
			typingIcon.setVisibility(View.VISIBLE);
			typingFeedbackTicks = feedbackSeconds;
			Handler existingHandler = hideHandler;
			QuizTask task = overlayRunnable;
			if (existingHandler != null) {
				existingHandler.removeCallbacks(task);
				hideHandler = null;
			}
			hideHandler = new Handler();
			hideHandler.postDelayed(task, feedbackDelayMs);
			return;
		}
		switch (correctChoiceIndex) {
			case 0:
				showTopFeedback(result);
				break;
			case 1:
				showSecondFeedback(result);
				break;
			case 2:
				showThirdFeedback(result);
				break;
			case 3:
				showFourthFeedback(result);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the mark on the first choice row, resets its counter to feedbackSeconds and posts its
	 * feedback task after feedbackDelayMs, cancelling a task still pending from an earlier answer;
	 * the next three methods do the same for the second, third and fourth rows.
	 */
	public final void showTopFeedback(int result) {
		if (result == 1) {
			topIcon.setImageResource(R.drawable.mark_1);
		} else {
			topIcon.setImageResource(R.drawable.mark_0);
		}
		topIcon.setVisibility(View.VISIBLE);
		topFeedbackTicks = feedbackSeconds;
		Handler existingHandler = topFeedbackHandler;
		QuizTask task = topFeedbackRunnable;
		if (existingHandler != null) {
			existingHandler.removeCallbacks(task);
			topFeedbackHandler = null;
		}
		topFeedbackHandler = new Handler();
		topFeedbackHandler.postDelayed(task, feedbackDelayMs);
	}

	public final void showSecondFeedback(int result) {
		if (result == 1) {
			secondIcon.setImageResource(R.drawable.mark_1);
		} else {
			secondIcon.setImageResource(R.drawable.mark_0);
		}
		secondIcon.setVisibility(View.VISIBLE);
		secondFeedbackTicks = feedbackSeconds;
		Handler existingHandler = secondFeedbackHandler;
		QuizTask task = secondFeedbackRunnable;
		if (existingHandler != null) {
			existingHandler.removeCallbacks(task);
			secondFeedbackHandler = null;
		}
		secondFeedbackHandler = new Handler();
		secondFeedbackHandler.postDelayed(task, feedbackDelayMs);
	}

	public final void showThirdFeedback(int result) {
		if (result == 1) {
			thirdIcon.setImageResource(R.drawable.mark_1);
		} else {
			thirdIcon.setImageResource(R.drawable.mark_0);
		}
		thirdIcon.setVisibility(View.VISIBLE);
		thirdFeedbackTicks = feedbackSeconds;
		Handler existingHandler = thirdFeedbackHandler;
		QuizTask task = thirdFeedbackRunnable;
		if (existingHandler != null) {
			existingHandler.removeCallbacks(task);
			thirdFeedbackHandler = null;
		}
		thirdFeedbackHandler = new Handler();
		thirdFeedbackHandler.postDelayed(task, feedbackDelayMs);
	}

	public final void showFourthFeedback(int result) {
		if (result == 1) {
			fourthIcon.setImageResource(R.drawable.mark_1);
		} else {
			fourthIcon.setImageResource(R.drawable.mark_0);
		}
		fourthIcon.setVisibility(View.VISIBLE);
		fourthFeedbackTicks = feedbackSeconds;
		Handler existingHandler = fourthFeedbackHandler;
		QuizTask task = fourthFeedbackRunnable;
		if (existingHandler != null) {
			existingHandler.removeCallbacks(task);
			fourthFeedbackHandler = null;
		}
		fourthFeedbackHandler = new Handler();
		fourthFeedbackHandler.postDelayed(task, feedbackDelayMs);
	}

	/**
	 * Keeps the top padding, uses the left padding for both sides and sets the bottom; setPadding
	 * takes pixels, and callers pass a pixel dimension or 0.
	 */
	public final void setBottomPadding(int paddingDp) {
		int l = answerLayout.getPaddingLeft();
		int t = answerLayout.getPaddingTop();
		answerLayout.setPadding(l, t, l, paddingDp);
	}

	/**
	 * Sizes the card to fit under recordIndex and above pageSize and shows the 50 dp ad area only
	 * when card plus ad fit on the screen. The leftover height is split with 40 percent above the
	 * card, for example a screen of 800 with cardHeight 620, recordIndex 56 and pageSize 0 shows
	 * the ad, keeps 620 and gives a top margin of (800 - 726) * 4 / 10 = 29. When the card does
	 * not fit, its height is cut to what is left, so the margin becomes 0.
	 */
	public final void adjustAdLayout() {
		Point screenSize = ReminderHelper.getScreenSize(getActivity());
		int totalHeight = cardHeight + WordStudyHelper.recordIndex;
		int remaining = 50;
		if (totalHeight + remaining < screenSize.y) {
			adContainer.setVisibility(View.VISIBLE);
		} else {
			adContainer.setVisibility(View.GONE);
			remaining = 0;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answerLayout.getLayoutParams();
		params.width = ReminderHelper.dpToPx(activity, pageWidth);
		int bottomOffset = cardHeight + WordStudyHelper.pageSize;
		int adjustedTop = WordStudyHelper.recordIndex + bottomOffset + remaining;
		int diff = screenSize.y;
		int height = cardHeight;
		if (adjustedTop > diff) {
			height = screenSize.y - WordStudyHelper.recordIndex - WordStudyHelper.pageSize - remaining;
		}
		params.height = ReminderHelper.dpToPx(activity, height);
		int extraOffset = (screenSize.y - (WordStudyHelper.recordIndex + WordStudyHelper.pageSize + remaining + height)) * 4;
		int extraMargin = extraOffset / 10;
		params.topMargin = ReminderHelper.dpToPx(activity, extraMargin);
		answerLayout.setLayoutParams(params);
	}

	/**
	 * Derives the possible question counts from wordType; a wordType other than 1, 2 or 3 leaves
	 * the previous values. Up to 30 words only the count text is shown; above that the chooser
	 * shows 10 or fewer as the low value and 100 or fewer as the high value, for example 80 known
	 * and 40 unknown in the mixed set give 10 and 100.
	 */
	public final void updateScore() {
		int type = wordType;
		if (type != 1) {
			if (type != 2) {
				if (type == 3) {
					cappedCount = unknownCount;
					totalSetSize = unknownCount;
				}
			} else {
				cappedCount = knownCount;
				totalSetSize = knownCount;
			}
		} else {
			cappedCount = knownCount + unknownCount;
			totalSetSize = knownCount + unknownCount;
		}
		if (cappedCount > 10) {
			cappedCount = 10;
		}
		if (totalSetSize <= 30) {
			String format = activity.getString(R.string.numberOfQuestionsFormat);
			String text = String.format(format, totalSetSize);
			rangeText.setText(text);
			countChoiceLayout.setVisibility(View.INVISIBLE);
			rangeText.setVisibility(View.VISIBLE);
			return;
		}
		countChoiceLayout.setVisibility(View.VISIBLE);
		rangeText.setVisibility(View.INVISIBLE);
		if (totalSetSize > 100) {
			limitedCount = 100;
		} else {
			limitedCount = totalSetSize;
		}
		minRangeText.setText(String.valueOf(cappedCount));
		maxRangeText.setText(String.valueOf(limitedCount));
	}

	/**
	 * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimensions are applied as pixel sizes; word
	 * questions use the small size and definition questions the normal one.
	 */
	public final void updateTestTypeState(int type) {
		if (type == 0) {
			readTimesGroup.setEnabled(true);
			questionText.setTextSize(0, getResources().getDimension(R.dimen.small));
		} else {
			readTimesGroup.setEnabled(false);
			questionText.setTextSize(0, getResources().getDimension(R.dimen.normal));
		}
	}

	/**
	 * Inverse of onProgressChanged: progress is seconds minus 4, so 6 seconds sets progress 2.
	 */
	public final void updateAnswerTime(int seconds) {
		int progress = seconds - 4;
		answerTimeSeekBar.setProgress(progress);
		String format = getActivity().getString(R.string.seconds);
		answerTimeText.setText(String.format(format, seconds));
	}

	/**
	 * Ends the test: hides the keyboard in typing mode, restores the volume, cancels the timer and
	 * feedback tasks, stops audio, builds wrongList, posts the load and refresh tasks and shows
	 * the results screen with the totals.
	 */
	public final void finishTest() {
		if (answerMethod == 1) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
			TextView editText = answerEdit;
			if (editText != null) {
				editText.removeTextChangedListener(textWatcher);
			}
		}
		restoreVolume();
		Handler handler = timerHandler;
		QuizTask task = hideRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			timerHandler = null;
		}
		handler = questionTimerHandler;
		task = timerRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			questionTimerHandler = null;
		}
		handler = topFeedbackHandler;
		task = topFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			topFeedbackHandler = null;
		}
		handler = secondFeedbackHandler;
		task = secondFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			secondFeedbackHandler = null;
		}
		handler = thirdFeedbackHandler;
		task = thirdFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			thirdFeedbackHandler = null;
		}
		handler = fourthFeedbackHandler;
		task = fourthFeedbackRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			fourthFeedbackHandler = null;
		}
		handler = hideHandler;
		task = overlayRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			hideHandler = null;
		}
		WordStudyHelper.stopAudio();
		wrongList.clear();
		// Index i of answersList maps to index i of wordNumbersList, for example answers 1,0,1,0
		// with word numbers 12,7,30,5 give a wrongList of 7 and 5.
		for (int i = 0; i < answersList.size(); i++) {
			if (((Integer) answersList.get(i)).intValue() != 1) {
				Integer val = (Integer) wordNumbersList.get(i);
				wrongList.add(val);
			}
		}
		skippedList.clear();
		handler = loadHandler2;
		task = loadRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			loadHandler2 = null;
		}
		loadHandler2 = new Handler();
		loadHandler2.postDelayed(task, 10L);
		handler = refreshHandler;
		task = refreshRunnable;
		if (handler != null) {
			handler.removeCallbacks(task);
			refreshHandler = null;
		}
		refreshHandler = new Handler();
		refreshHandler.postDelayed(task, 10L);
		// The question at currentIndex is counted as answered, so ten questions with seven correct
		// show 10 answered, 7 correct, 3 wrong and 70.0%; the percentage uses the default locale.
		answeredCountText.setText(String.valueOf(currentIndex + 1));
		float accuracy = (float)(correctAnswerCount * 100) / (currentIndex + 1);
		String pctFormat = "%.1f%%";
		accuracyText.setText(String.format(pctFormat, accuracy));
		correctCountText.setText(String.valueOf(correctAnswerCount));
		wrongCountText.setText(String.valueOf(currentIndex + 1 - correctAnswerCount));
		reviewButton.setEnabled(false);
		startTestButton.setEnabled(false);
		choiceCountGroup.setEnabled(false);
		quizLayout.setVisibility(View.GONE);
		resultsLayout.setVisibility(View.VISIBLE);
		// The review button stays hidden when there were no wrong answers.
		if (wrongList.size() > 0) {
			reviewButton.setVisibility(View.VISIBLE);
		} else {
			reviewButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.startTestButton) {
			// Outside the shuffle layout the ad task is posted 500 ms after the first test start
			// of this view.
			if (!WordStudyHelper.shuffleEnabled && !adShown) {
				new Handler().postDelayed(showAdRunnable, DELAY_MS);
				adShown = true;
			}
			startTest();
		} else {
			QuizTask task;
			if (id == R.id.choice1View) {
				// A choice counts only while the question is unanswered. If the timer was paused
				// it is resumed first, which also replays the word because answerState is still 1,
				// and then it is re-armed with answerTimeoutMs; answerState becomes 2 before the
				// result is marked.
				if (answerState != 2 && answerState != 3) {
					choice1View.setBackgroundResource(R.drawable.btn_frame_red);
					if (questionTimerHandler == null) {
						toggleTimer();
					}
					if (answerTimeSeconds > 0) {
						task = timerRunnable;
						if (questionTimerHandler != null) {
							questionTimerHandler.removeCallbacks(task);
							questionTimerHandler = null;
						}
						questionTimerHandler = new Handler();
						questionTimerHandler.postDelayed(task, answerTimeoutMs);
					}
					answerState = 2;
					if (correctChoiceIndex == 0) {
						correctAnswerCount = correctAnswerCount + 1;
						showTopFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(1);
						}
					} else {
						topIcon.setImageResource(R.drawable.mark_3);
						topIcon.setVisibility(View.VISIBLE);
						showFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(0);
						}
					}
				}
			} else if (id == R.id.choice2View) {
				if (answerState != 2 && answerState != 3) {
					choice2View.setBackgroundResource(R.drawable.btn_frame_red);
					if (questionTimerHandler == null) {
						toggleTimer();
					}
					if (answerTimeSeconds > 0) {
						task = timerRunnable;
						if (questionTimerHandler != null) {
							questionTimerHandler.removeCallbacks(task);
							questionTimerHandler = null;
						}
						questionTimerHandler = new Handler();
						questionTimerHandler.postDelayed(task, answerTimeoutMs);
					}
					answerState = 2;
					if (correctChoiceIndex == 1) {
						correctAnswerCount = correctAnswerCount + 1;
						showSecondFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(1);
						}
					} else {
						secondIcon.setImageResource(R.drawable.mark_3);
						secondIcon.setVisibility(View.VISIBLE);
						showFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(0);
						}
					}
				}
			} else if (id == R.id.choice3View) {
				if (answerState != 2 && answerState != 3) {
					choice3View.setBackgroundResource(R.drawable.btn_frame_red);
					if (questionTimerHandler == null) {
						toggleTimer();
					}
					if (answerTimeSeconds > 0) {
						task = timerRunnable;
						if (questionTimerHandler != null) {
							questionTimerHandler.removeCallbacks(task);
							questionTimerHandler = null;
						}
						questionTimerHandler = new Handler();
						questionTimerHandler.postDelayed(task, answerTimeoutMs);
					}
					answerState = 2;
					if (correctChoiceIndex == 2) {
						correctAnswerCount = correctAnswerCount + 1;
						showThirdFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(1);
						}
					} else {
						thirdIcon.setImageResource(R.drawable.mark_3);
						thirdIcon.setVisibility(View.VISIBLE);
						showFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(0);
						}
					}
				}
			} else if (id == R.id.choice4View) {
				if (answerState != 2 && answerState != 3) {
					choice4View.setBackgroundResource(R.drawable.btn_frame_red);
					if (questionTimerHandler == null) {
						toggleTimer();
					}
					if (answerTimeSeconds > 0) {
						task = timerRunnable;
						if (questionTimerHandler != null) {
							questionTimerHandler.removeCallbacks(task);
							questionTimerHandler = null;
						}
						questionTimerHandler = new Handler();
						questionTimerHandler.postDelayed(task, answerTimeoutMs);
					}
					answerState = 2;
					if (correctChoiceIndex == 3) {
						correctAnswerCount = correctAnswerCount + 1;
						showFourthFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(1);
						}
					} else {
						fourthIcon.setImageResource(R.drawable.mark_3);
						fourthIcon.setVisibility(View.VISIBLE);
						showFeedback(1);
						if (answersList.size() <= currentIndex) {
							answersList.add(0);
						}
					}
				}
			} else {
				// Ends the test at once, scoring the current question as answered.
				if (id == R.id.questionMarkButton) {
					playButton.setText(activity.getString(R.string.play));
					finishTest();
					return;
				}
				if (id == R.id.playButton) {
					toggleTimer();
					return;
				}
				task = resetRunnable;
				// Posts the reset task and returns to the settings menu.
				if (id == R.id.backToMenuButton) {
					Handler h = loadHandler;
					if (h != null) {
						h.removeCallbacks(task);
						loadHandler = null;
					}
					loadHandler = new Handler();
					loadHandler.postDelayed(task, 10L);
					menuLayout.setVisibility(View.VISIBLE);
					quizLayout.setVisibility(View.GONE);
					resultsLayout.setVisibility(View.GONE);
				} else if (id == R.id.shuffleButton) {
					ArrayList tempList = new ArrayList();
					for (int i = 0; i < wrongList.size(); i++) {
						tempList.add((Integer) wrongList.get(i));
					}
					wordNumbersList.clear();
					questionList.clear();
					int count = tempList.size();
					Random random = new Random();
					for (int i = 0; i < count; i++) {
						int randomIndex = random.nextInt(tempList.size());
						Integer wordNum = (Integer) tempList.get(randomIndex);
						wordNumbersList.add(wordNum);
						tempList.remove(randomIndex);
					}
					String wordNumbers = "";
					for (int i = 0; i < wordNumbersList.size(); i++) {
						if (wordNumbers.length() > 0) {
							String sep = ";";
							wordNumbers = wordNumbers.concat(sep);
						}
						wordNumbers = StringUtils.appendItem(wordNumbers, String.format("%d", wordNumbersList.get(i)));
					}
					WordRepository repo = new WordRepository(activity, WordStudyHelper.imagePath);
					repo.loadWordsByNumbers(wordNumbers, questionList);
					if (questionList.size() > 0) {
						resultsLayout.setVisibility(View.GONE);
						startTest();
					}
				} else if (id == R.id.reviewButton) {
					FragmentManager manager = getParentFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					WordListFragment2 dialog = new WordListFragment2();
					String wordNumbers = "";
					for (int i = 0; i < wrongList.size(); i++) {
						if (wordNumbers.length() > 0) {
							wordNumbers = wordNumbers.concat(";");
						}
						wordNumbers = HtmlUtils.builderOf(wordNumbers).append(String.format("%d", wrongList.get(i))).toString();
					}
					Bundle bundle = new Bundle();
					bundle.putString("WordNumbers", wordNumbers);
					bundle.putInt("DataType", 1);
					dialog.setArguments(bundle);
					dialog.show(transaction, "dialog");
				} else if (id == R.id.wrongWordsButton) {
					UserDataAccess wordStorage = new UserDataAccess();
					ArrayList markedWordIds = new ArrayList();
					for (int i = 0; i < wrongWordsList.size(); i++) {
						MarkedWord markedWord = (MarkedWord) wrongWordsList.get(i);
						String marker = String.format("%d", markedWord.number);
						wordStorage.updateKnowStatusOfMemorizeWord(markedWord.id, marker, 0);
						int idx;
						for (idx = 0; idx < markedWordIds.size(); idx++) {
							Integer id2 = (Integer) markedWordIds.get(idx);
							if (markedWord.id == id2.intValue()) {
								break;
							}
						}
						if (idx >= markedWordIds.size()) {
							markedWordIds.add(markedWord.id);
						}
					}
					int totalWrongWords = wrongWordsList.size();
					WordEntry2 entry = new WordEntry2();
					for (int i = 0; i < markedWordIds.size(); i++) {
						int wordTypeId = ((Integer) markedWordIds.get(i)).intValue();
						wordStorage.getSubGroupMemorizeStatus(wordTypeId, entry);
						wordStorage.setSubGroupMemorizeStatus(wordTypeId, entry.knowCount, entry.dontKnowCount);
					}
					WordStudyHelper.loadSubGroupStatus();
					updateSummary();
					wrongWordsButton.setVisibility(View.INVISIBLE);
					Handler h = loadHandler;
					if (h != null) {
						h.removeCallbacks(task);
						loadHandler = null;
					}
					loadHandler = new Handler();
					loadHandler.postDelayed(task, 10L);
					String toastMsg = String.format(activity.getString(R.string.markedWordsFormat), totalWrongWords);
					Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
				} else if (id == R.id.flaggedWordsButton) {
					UserDataAccess wordStorage = new UserDataAccess();
					ArrayList markedWordIds = new ArrayList();
					for (int i = 0; i < flaggedWordsList.size(); i++) {
						MarkedWord markedWord = (MarkedWord) flaggedWordsList.get(i);
						String marker = String.format("%d", markedWord.number);
						wordStorage.updateKnowStatusOfMemorizeWord(markedWord.id, marker, 1);
						int idx;
						for (idx = 0; idx < markedWordIds.size(); idx++) {
							Integer id2 = (Integer) markedWordIds.get(idx);
							if (markedWord.id == id2.intValue()) {
								break;
							}
						}
						if (idx >= markedWordIds.size()) {
							markedWordIds.add(markedWord.id);
						}
					}
					int totalFlaggedWords = flaggedWordsList.size();
					WordEntry2 entry = new WordEntry2();
					for (int i = 0; i < markedWordIds.size(); i++) {
						int wordTypeId = ((Integer) markedWordIds.get(i)).intValue();
						wordStorage.getSubGroupMemorizeStatus(wordTypeId, entry);
						wordStorage.setSubGroupMemorizeStatus(wordTypeId, entry.knowCount, entry.dontKnowCount);
					}
					WordStudyHelper.loadSubGroupStatus();
					updateSummary();
					flaggedWordsButton.setVisibility(View.INVISIBLE);
					Handler h = loadHandler;
					if (h != null) {
						h.removeCallbacks(task);
						loadHandler = null;
					}
					loadHandler = new Handler();
					loadHandler.postDelayed(task, 10L);
					String toastMsg = String.format(activity.getString(R.string.flaggedWordsFormat), totalFlaggedWords);
					Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!WordStudyHelper.shuffleEnabled) {
			return;
		}
		adjustAdLayout();
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		answerTimeSeconds = progress + 4;
		String format = activity.getString(R.string.seconds);
		answerTimeText.setText(String.format(format, answerTimeSeconds));
		String prefKey;
		if (answerMethod == 1) {
			prefKey = "TestAnswerTimeTyping";
		} else {
			prefKey = "TestAnswerTime";
		}
		SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(prefKey, answerTimeSeconds);
		editor.apply();
	}

	/**
	 * Required by the seek-bar listener; only progress changes matter here.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Reads the known and unknown totals from storage and shows the total, both counts and the
	 * known share, for example 30 known and 70 unknown give 30.0%. The "##" markers in the
	 * template become %d and are filled in the order total, known, unknown. It ends with
	 * updateScore, so the range buttons follow the new counts.
	 */
	public final void updateSummary() {
		UserDataAccess wordStorage = new UserDataAccess();
		knownCount = wordStorage.getTotalWordNumber(2, 0);
		unknownCount = wordStorage.getTotalWordNumber(3, 0);
		int totalWords = unknownCount + knownCount;
		float percentage = (float)(knownCount * 100) / totalWords;
		String percentageStr = String.format(Locale.getDefault(), "%.1f%%", percentage);
		String summaryTemplate = activity.getString(R.string.wordSummaryFormat);
		summaryTemplate = summaryTemplate.replace("##", "%d");
		String detailText = String.format(summaryTemplate, totalWords, knownCount, unknownCount);
		summaryText.setText(detailText);
		String qualityLine = String.format(activity.getString(R.string.quality), percentageStr);
		qualityText.setText(qualityLine);
		updateScore();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
