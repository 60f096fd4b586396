/*
 * Runs a timed vocabulary test inside one fragment, over either words or sentence practices, with
 * either multiple-choice or typed answers, and moves from a settings panel to a question panel to
 * a result panel. onCreateView restores saved settings and posts a question-preparation runnable.
 * Go calls StartPractice, which posts delayedStart to show the first question, and each question
 * then advances through answerTimeOut on a main-thread Handler. Taps and typed answers record
 * per-question results in m_arrayCorrectStatus, and showResult turns these into wrong-answer lists
 * and memorize-status shortcuts.
 */
package com.selvilia.xyword2000library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvilia.oteklibrary2.GlobalConstants;
import com.selvilia.oteklibrary2.OtekLib;
import com.selvilia.xyword2000library.data.MemorizeWordData;
import com.selvilia.xyword2000library.data.PracticeData;
import com.selvilia.xyword2000library.data.SubGroupData;
import com.selvilia.xyword2000library.data.WordData;
import com.selvilia.xyword2000library.segmented.SegmentedRadioGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as its own click listener and seek-bar listener, so onClick dispatches by view id and
 * onProgressChanged owns the answer-time setting. The radio groups, typing buttons, audio
 * completion and timers use separate listener and Runnable fields further down.
 */
public class CombinedTestFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * 0 shows the word as the prompt, 1 shows the translation, and the value is also passed to the
	 * word option preparer. Type 1 disables the read-times control and, in choice mode, turns off
	 * auto-reading in StartPractice. It is restored from the TestQuestionType string preference.
	 */
	int m_iQuestionType;
	int m_iTestType;      // 1 == word test, 2 == sentence test
	int m_iAnswerMethod;  //  0 == Choice entry, 1 == Typing answer
	/**
	 * Returned by the option preparers in setQuestion. setCorrectOption maps it to one of the four
	 * option icons, and in sentence typing mode it selects the option text that becomes the
	 * expected answer.
	 */
	int m_iCorrectOptionIndex; // 0 to 3
	EditText inputword;
	Button btnAbort, btnSeeHint, btnAcceptInput;
	Button btnRead;
	TextView labelTitle, labelKnowWordInfo, labelPercentage;
	TextView labelReponseTime, labelCurWordCount;
	TextView labelQuestionCount, labelQuestionCountPrompt;
	Button btn10, btn100;
	Button btnEnd, btnPause, btnDone, btnGo;
	Button btnSetCorrectWordToMemorized,btnSetWrongWordToUnMemorized;
	TextView labelResultTotalQuestion, labelResultKnowCount, labelResultDontKnowCount, labelResultPecentage;
	Button btnPracticeWrong, btnDetail;
	TextView labelWord;
	LinearLayout practiceView;
	LinearLayout settingView;
	LinearLayout resultView;
	ImageView imgOption1, imgOption2, imgOption3, imgOption4;
	ImageView imageViewQuestion;
	ImageView imgOptionInput;
	TextView txtOption1, txtOption2,txtOption3,txtOption4;
	LinearLayout layoutOptions;
	TextView labelInputWordHint;
	RelativeLayout layoutInputWord;
	RelativeLayout bottomButtonBarLayout;
	RelativeLayout layoutInputWordButtons;
	RelativeLayout layoutQuestionType;
	RelativeLayout wordBackgroundImageLayout;
	RelativeLayout layoutAnswerMethod;
	RelativeLayout layoutReadTimes;
	SeekBar responseTimeSlider;
	SegmentedRadioGroup testAnswerTypeSegment, testTypeSegment, questionCountSegment, testRangeSegment, readTimesSegment;
	RelativeLayout selectQuestionCountLayout;
	LinearLayout mainFrameLayout;
	LinearLayout layoutTitle;
	final int kTitleBarHeight = 50;
	/**
	 * Fixed dp gap that setMainLayoutSize counts above the tablet frame when fitting the frame
	 * into the screen height.
	 */
	final int kTopOffset = 30;
	/**
	 * Frame width in dp, set in onCreateView. setWordBackgroundImageLayoutSizeAndImage sizes the
	 * word background to this width minus 50, and setMainLayoutSize reapplies it on tablets.
	 */
	private int m_iMainLayoutWidth;
	/**
	 * Set only on the tablet path of onCreateView and read only by setMainLayoutSize, which runs
	 * only on tablets.
	 */
	private int m_iMainLayoutHeight;
	
	/**
	 * Stays false while onCreateView checks the radio groups from saved preferences. The change
	 * listeners are already registered at that point, so this flag makes them ignore those
	 * programmatic checks instead of writing preferences and re-preparing questions.
	 */
	boolean m_bInitialized;
	/**
	 * Upper bound on the candidate pool read from the database before random sampling. Larger sets
	 * are read as a window of this many entries starting at a random offset.
	 */
	int kMaxWordCountToChooseQuestion = 500;
	
	/**
	 * True on phones whose usable height is under 610 dp. It selects the small-screen layout and
	 * the minimized word-label height.
	 */
	boolean m_bSmallScreenPhone;
	int kTestRangeSegmentFontSize = 14;
	int kSegmentControlWidth = 190;
	SegmentedRadioGroup testAnswerMethodSegment = null;
	
	/**
	 * answerTimeOut moves status 1 to 3 when a question times out. Any other status makes its next
	 * run advance the test. The option taps ignore input at status 2 or 3, and the typing buttons
	 * act only at status 1.
	 */
	int m_iPracticeStatus;
	//	1: answering
	//	2: paused, checking answer
	//	3: wait for the answer pause finish

	int m_iAvailableQuestionCount;
	/**
	 * Smallest offered question count: the available count capped at 10. It is shown on btn10 and
	 * used when that segment is checked.
	 */
	int m_iMinimumQuestionCount;
	/**
	 * Largest offered question count: the available count capped at 100, shown on btn100. It is
	 * assigned only when more than 30 questions are available.
	 */
	int m_iMaximumQuestionCount;
	/**
	 * Known total for the current test type, reloaded by updateQuestionCountInfo and
	 * prepareRandomWordIndex.
	 */
	int m_iKnowWordCount;
	int m_iDontKnowWordCount;
	/**
	 * Index 0 to 3 for the 10/30/50/100 segments. A saved value at or above the segment's child
	 * count is reset to 0.
	 */
	int m_iQuestionCountType;
	/**
	 * Test range: 1 is all entries, 2 known only, 3 don't-know only. It decides which count and
	 * which data source prepareRandomWordIndex uses.
	 */
	int m_iSelectedWordType;
	int m_iTotalQuestion;
	/**
	 * Times each word's audio plays automatically, 0 to 2. finishPlaying replays until
	 * m_iReadCount reaches this value.
	 */
	int m_iReadWordTimes;
	/**
	 * Seconds allowed per question. onCreateView keeps the loaded value between 4 and 30, and the
	 * seek bar stores progress plus 4.
	 */
	int m_iAnswerTime;
	/**
	 * Completed plays of the current audio, incremented by finishPlaying and reset before each
	 * automatic read.
	 */
	int m_iReadCount = 0;
	int m_iTimeIntervalToFlashCorrectAnswer;   // in milli-second
	/**
	 * Ticks each result icon flashes for: 3 when m_iAnswerFlashTime is 1, otherwise 5.
	 */
	int m_iAnswerFlashTimes;
	/**
	 * Milliseconds a typed-answer result stays on screen before answerTimeOut advances.
	 * StartPractice sets it from the answer method and the flash setting.
	 */
	long minimumTimeToKeepAnswer; 
	
	/**
	 * Remaining flash ticks for each option icon and for the typing icon. Each flash runnable
	 * decrements only its own counter.
	 */
	int countdown1,countdown2,countdown3,countdown4, countdownInput;

	/**
	 * Each Handler field is non-null only while its runnable may be pending. It is removed and
	 * nulled before a new post, so a repeated post replaces the earlier one instead of stacking
	 * with it.
	 */
	private Handler delayedStartTimerHandler = null;
	private Handler timerHint1Handler = null;
	private Handler timerHint2Handler = null;
	private Handler timerHint3Handler = null;
	private Handler timerHint4Handler = null;
	private Handler timerHintInputHandler = null;
	/**
	 * Doubles as the pause flag. Null means no question timer is running, which clickPause treats
	 * as paused and resumes; non-null means running, which clickPause cancels.
	 */
	private Handler answerTimeTimerHandler = null;
	private Handler sendPostCardInfoForPrepareQuestionsHandler = null;
	private Handler sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler = null;
	private Handler sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler = null;
	private Handler mDelayedReadHandler = null;

	/**
	 * Activity kept from onAttach. Nearly every method uses it for resources, preferences and data
	 * access, so onAttach must run before onCreateView.
	 */
	Activity saveActivity = null;

	/**
	 * Word-test question data loaded for the chosen numbers and indexed by m_iCurQuestionIndex.
	 */
	List<WordData>m_arrayWord = new ArrayList<WordData>();
	/**
	 * Sentence-test question data, indexed by m_iCurQuestionIndex like m_arrayWord.
	 */
	List<PracticeData>m_arrayPractice = new ArrayList<PracticeData>();
	/**
	 * One entry per scored question, 1 for correct and 0 for wrong. Entries are appended only
	 * while the size is at or below m_iCurQuestionIndex, so each question records at most once.
	 */
	final List<Integer>m_arrayCorrectStatus = new ArrayList<Integer>();
	/**
	 * Chosen word or practice numbers in question order. Its size is the test length, shown as the
	 * progress denominator and used by answerTimeOut to end the test.
	 */
	final List<Integer> m_arrayRandomWordNumber = new ArrayList<Integer>();
	/**
	 * Sentence tests only: 1 where the chosen practice is already memorized, otherwise 0.
	 * updateMemorizedStatusOfPractice compares it with m_arrayCorrectStatus.
	 */
	List<Integer> m_arrayMemorizeStatus = new ArrayList<Integer>();
	

	/**
	 * Word numbers of questions scored wrong, collected by showResult. For sentence tests these
	 * are the practices' answer words.
	 */
	List<Integer> m_arrayWrongWord = new ArrayList<Integer>();
	/**
	 * Practice numbers of sentence questions scored wrong, used by clickPracticeWrong for a
	 * sentence retest.
	 */
	List<Integer> m_arrayWrongPractice = new ArrayList<Integer>();

	/**
	 * Wrong words whose stored status is memorized. The wrong-word runnable fills it, and
	 * clickSetWrongWordToUnMemorized resets these words to unmemorized.
	 */
	List<MemorizeWordData> m_arrayFilteredWord = new ArrayList<MemorizeWordData>();
	/**
	 * Correctly answered words still stored as unmemorized, which clickSetCorrectWordToMemorized
	 * sets to memorized.
	 */
	List<MemorizeWordData> m_arrayFilteredUnmemorizedWord = new ArrayList<MemorizeWordData>();
	
	/**
	 * Zero-based index of the question on screen. showResult uses index + 1 as the number of
	 * questions reached.
	 */
	int m_iCurQuestionIndex = 0;
	int m_iAnswerCorrectCount = 0;
	
	/**
	 * Expected answer in typing mode, compared case-insensitively by checkInputWord.
	 */
	String m_sCurQuestionWord = "";
	/**
	 * Path of the sentence picture's temporary file, passed to the picture dialog under the
	 * "Category" key.
	 */
	String m_sImageTempFile = "";
	
	public CombinedTestFragment()
	{
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Inflates the tablet, small-screen or normal layout, sizes the backgrounds, wires the views
	 * and restores saved settings. Question preparation is posted 10 ms later, so the database
	 * reads run after the view is returned. Go and the range selector stay disabled until
	 * donePrepareWordsForPractice re-enables them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View testView; 
		m_bSmallScreenPhone = false;
		if (XYWordUtilities.isPad)
		{
			testView = inflater.inflate(R.layout.combined_course_test_tablet, container, false);
		}
		else
		{
			if (XYWordUtilities.m_bIsFullVersion)
				m_bSmallScreenPhone = ifSmallScreenPhone(true, false);
			else
				m_bSmallScreenPhone = ifSmallScreenPhone(true, true);
			if (m_bSmallScreenPhone)
			{
				testView = inflater.inflate(R.layout.combined_course_test_small_screen, container, false);
			}
			else
			{
				testView = inflater.inflate(R.layout.combined_course_test, container, false);
			}
		}
		// On non-full phone builds the host activity, which must implement DataPassListener, is
		// asked to remove its ads. onStop later sends CONFIGURE_ADS.
		if (!XYWordUtilities.m_bIsFullVersion && !XYWordUtilities.isPad)
			((DataPassListener)saveActivity).passData("CombinedTestFragment", "", "REMOVE_ADS", "", null);
				
		OtekLib Otek = new OtekLib(getActivity());
		
		layoutTitle = (LinearLayout)testView.findViewById(R.id.titleLayout);
		
		Point pt = OtekLib.getScreenSizeInDp(getActivity());
		
		// Dimension resources are returned in pixels. Dividing by density turns them into dp so
		// they can be combined with the dp screen size.
		final float scale = saveActivity.getResources().getDisplayMetrics().density;
		int topMargin = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.LessonIndexBackgroundViewTopMargin) /scale);
		int barHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.NavigationBarHeight) /scale);
		Point screenSize = new Point();
		if (XYWordUtilities.isPad)
		{
			// Tablet frame width: in portrait it is the screen width capped at 540 dp, in
			// landscape always 540 dp. A 600-dp-wide portrait screen gives 540, and a 480-dp one
			// gives 480.
			if (pt.y > pt.x)
			{
				if (pt.x > 540)
					screenSize.x = 540;
				else
					screenSize.x = pt.x;
			}
			else
			{
				screenSize.x = 540;
			}
			
			if (XYWordUtilities.m_bIsFullVersion)
			{
				screenSize.y = 560;
			}
			else
			{
				screenSize.y = XYWordUtilities.kMaxTestMainLayoutHeightWithoutNavBarTabletWithAdmob;
			}
			
			m_iMainLayoutWidth = screenSize.x;
			m_iMainLayoutHeight = screenSize.y;
			
			LinearLayout layoutBackground = (LinearLayout)testView.findViewById(R.id.layoutBackground);
			
			LinearLayout.LayoutParams backgroundLayoutParams = (LinearLayout.LayoutParams)layoutBackground.getLayoutParams();
			backgroundLayoutParams.width = OtekLib.convDpToPx(saveActivity, m_iMainLayoutWidth);
			backgroundLayoutParams.height = OtekLib.convDpToPx(saveActivity, m_iMainLayoutHeight);
			layoutBackground.setLayoutParams(backgroundLayoutParams);
			
			layoutBackground.setBackground(Otek.getTailoredDrawable(saveActivity, R.drawable.test_bkview_background_ipad, screenSize.x, screenSize.y, 1.5f));
		}	
		else
		{
			screenSize.x = pt.x;
			// The phone frame height is what remains after the tab bar, top margin, status bar and
			// navigation bar. Width is then capped at 420 dp and height at
			// kMaxLessonIndexBackgroundViewHeight.
			screenSize.y = pt.y - XYWordUtilities.m_iTabHeightInDp - topMargin - XYWordUtilities.m_iStatusBarInDp - barHeight;
			
			LinearLayout layoutBackground = (LinearLayout)testView.findViewById(R.id.layoutBackground);
			LinearLayout.LayoutParams backgroundLayoutParams = (LinearLayout.LayoutParams)layoutBackground.getLayoutParams();
			
			if(pt.x > 420)
			{
				backgroundLayoutParams.width = OtekLib.convDpToPx(saveActivity, 420.0f);
				screenSize.x = 420;
			}
			
			if (screenSize.y > XYWordUtilities.kMaxLessonIndexBackgroundViewHeight)
			{
				backgroundLayoutParams.height = OtekLib.convDpToPx(saveActivity, XYWordUtilities.kMaxLessonIndexBackgroundViewHeight);
				screenSize.y = XYWordUtilities.kMaxLessonIndexBackgroundViewHeight;
			}
			
			layoutBackground.setLayoutParams(backgroundLayoutParams);
			
			m_iMainLayoutWidth = screenSize.x;
			if (XYWordUtilities.m_bCustomizeMainBackgroundImage)
			{
				int backgroundImage = R.drawable.lessonindex_bkground2;
				Point imgSize = Otek.getImageSize(saveActivity, backgroundImage);
				// Passes the smaller of the two image-to-frame ratios. For a 1000x1200 image in a
				// 420x600 frame, the heights give 2.0 and the widths about 2.38, so 2.0 is used.
				float viewRatio = (float)(imgSize.y)/screenSize.y;
				float bkRatio = (float)(imgSize.x)/screenSize.x;
				float ratio = viewRatio > bkRatio? bkRatio:viewRatio;
				layoutBackground.setBackground(Otek.getTailoredDrawable(saveActivity, backgroundImage, screenSize.x, screenSize.y, ratio));
			}
		}
		
		mainFrameLayout = (LinearLayout)testView.findViewById(R.id.layoutBackground);
		wordBackgroundImageLayout = (RelativeLayout)testView.findViewById(R.id.wordBackgroundImageLayout);
		// Without the picture option, the word background is sized once here: label height plus 20
		// dp, and 50 dp narrower than the frame. With the option,
		// setWordBackgroundImageLayoutSizeAndImage sizes it for each test type.
		if (!XYWordUtilities.m_bShowPictureInSentenceTest)
		{
			int height = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordLabelHeight) /scale) + 20;
			int bkHeight = Otek.getImageSize(saveActivity, R.drawable.practice_word_bkground).y;
			float ratio = (float)(bkHeight)/height;
			Drawable d = Otek.getTailoredDrawable(saveActivity, R.drawable.practice_word_bkground, screenSize.x-50, height, ratio);
			wordBackgroundImageLayout.setBackground(d);
		}

		LinearLayout practiceResultBackgroundImageLayout = (LinearLayout)testView.findViewById(R.id.practiceResultBackgroundImageLayout);
		Drawable d = Otek.getTailoredDrawable(saveActivity, R.drawable.practice_result_bkground, screenSize.x-60, 250, 2.0f);
		practiceResultBackgroundImageLayout.setBackground(d);

		settingView = (LinearLayout)testView.findViewById(R.id.settingView);
		labelTitle = (TextView)testView.findViewById(R.id.labelTitle);
		labelKnowWordInfo = (TextView)testView.findViewById(R.id.labelKnowWordInfo);
		labelPercentage = (TextView)testView.findViewById(R.id.labelPercentage);
		
		readTimesSegment = (SegmentedRadioGroup) testView.findViewById(R.id.ReadTimesSegment);
		
		readTimesSegment.setOnCheckedChangeListener(changeReadTimesValue);
		labelReponseTime = (TextView)testView.findViewById(R.id.labelReponseTime);
		responseTimeSlider = (SeekBar)testView.findViewById(R.id.responseTimeSlider);
		responseTimeSlider.setOnSeekBarChangeListener(this);
			
		testTypeSegment = (SegmentedRadioGroup) testView.findViewById(R.id.testTypeSegment);
		testTypeSegment.setOnCheckedChangeListener(changeTestType);
		testAnswerTypeSegment = (SegmentedRadioGroup) testView.findViewById(R.id.testAnswerTypeSegment);
		testAnswerTypeSegment.setOnCheckedChangeListener(changeQuestionType);
		  
		testRangeSegment = (SegmentedRadioGroup) testView.findViewById(R.id.testRangeSegment);
		testRangeSegment.setOnCheckedChangeListener(changeTestRange);
		questionCountSegment = (SegmentedRadioGroup) testView.findViewById(R.id.questionCountSegment);
		questionCountSegment.setOnCheckedChangeListener(questionCountSegmentChange);
		labelQuestionCount = (TextView)testView.findViewById(R.id.labelQuestionCount);
		labelQuestionCountPrompt = (TextView)testView.findViewById(R.id.labelQuestionCountPrompt);
		btn10 = (Button)testView.findViewById(R.id.btn10);
		btn10.setOnClickListener(this);
		btn100 = (Button)testView.findViewById(R.id.btn100);
		btn100.setOnClickListener(this);
		btnGo = (Button)testView.findViewById(R.id.btnGo);
		btnGo.setOnClickListener(this);
		
		practiceView = (LinearLayout)testView.findViewById(R.id.practiceView);
		labelCurWordCount = (TextView)testView.findViewById(R.id.labelCurWordCount);
		
		labelWord = (TextView)testView.findViewById(R.id.labelWord);
		txtOption1 = (TextView)testView.findViewById(R.id.txtOption1);
		txtOption1.setOnClickListener(this);
		txtOption2 = (TextView)testView.findViewById(R.id.txtOption2);
		txtOption2.setOnClickListener(this);
		txtOption3 = (TextView)testView.findViewById(R.id.txtOption3);
		txtOption3.setOnClickListener(this);
		txtOption4 = (TextView)testView.findViewById(R.id.txtOption4);
		txtOption4.setOnClickListener(this);
		imgOption1 = (ImageView)testView.findViewById(R.id.imgOption1);
		imgOption2 = (ImageView)testView.findViewById(R.id.imgOption2);
		imgOption3 = (ImageView)testView.findViewById(R.id.imgOption3);
		imgOption4 = (ImageView)testView.findViewById(R.id.imgOption4);
		btnEnd = (Button)testView.findViewById(R.id.BtnEnd);
		btnEnd.setOnClickListener(this);
		btnPause = (Button)testView.findViewById(R.id.BtnPause);
		btnPause.setOnClickListener(this);
		
		resultView = (LinearLayout)testView.findViewById(R.id.resultView);
		labelResultTotalQuestion = (TextView)testView.findViewById(R.id.labelResultTotalQuestion);
		labelResultKnowCount = (TextView)testView.findViewById(R.id.labelResultKnowCount);
		labelResultDontKnowCount = (TextView)testView.findViewById(R.id.labelResultDontKnowCount);
		labelResultPecentage = (TextView)testView.findViewById(R.id.labelResultPecentage);
		
		btnPracticeWrong = (Button)testView.findViewById(R.id.btnPracticeWrong);
		btnPracticeWrong.setOnClickListener(this);
		
		btnDetail = (Button)testView.findViewById(R.id.btnDetail);
		btnDetail.setOnClickListener(this);
		btnDone = (Button)testView.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);

		btnSetWrongWordToUnMemorized = (Button)testView.findViewById(R.id.btnSetWrongWordToUnMemorized);
		btnSetWrongWordToUnMemorized.setOnClickListener(this);
		btnSetCorrectWordToMemorized = (Button)testView.findViewById(R.id.btnSetCorrectWordToMemorized);
		btnSetCorrectWordToMemorized.setOnClickListener(this);
		
		layoutReadTimes = (RelativeLayout)testView.findViewById(R.id.layoutReadTimes);
		layoutQuestionType = (RelativeLayout)testView.findViewById(R.id.layoutQuestionType);
		findViews(testView);

		// The null check lets a layout that has no typing field skip the input background.
		if (layoutInputWord != null)
		{
			int backgroundImage = R.drawable.practice_edit_text_bkground;
			int bkWidth = screenSize.x - (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.WordBackgroundImageLayoutLeftMargin)/scale)*2;
			int bkHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestEditLayoutHeigt)/scale);
			float ratio = (float)(Otek.getImageSize(saveActivity, backgroundImage).y)/bkHeight;
			
			d = Otek.getTailoredDrawable(saveActivity, backgroundImage, bkWidth, bkHeight, ratio);
			layoutInputWord.setBackground(d);
		}

		
		settingView.setVisibility(View.VISIBLE);
		practiceView.setVisibility(View.GONE);
		resultView.setVisibility(View.GONE);
		
		selectQuestionCountLayout = (RelativeLayout)testView.findViewById(R.id.selectquestionCountLayout);
		
		labelTitle = (TextView) testView.findViewById(R.id.labelTitle);
		labelTitle.setText(String.format((String)saveActivity.getString(R.string.TestCourseKey), XYWordUtilities.m_curCourseData.get_sTitle()));
	
		// Defaults for missing preferences. Each string preference below falls back to the same
		// default when it cannot be parsed.
		m_bInitialized = false;
		m_iReadWordTimes = 1;   
		m_iQuestionType = 0;
		m_iAnswerTime = 6;
		m_iSelectedWordType = 1;
		m_iQuestionCountType = 0;
		m_iTestType = 1;
	
		SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
		String iContent = settings.getString("TestWordType", "");
		if (iContent.length() > 0) {
			try{
				m_iSelectedWordType = Integer.parseInt(iContent);
			}
			catch (NumberFormatException nfe){
				m_iSelectedWordType = 1;
			}
	    }
		
		iContent = settings.getString("TestReadWordTimes", "");
		if (iContent.length() > 0) {
			try{
				m_iReadWordTimes = Integer.parseInt(iContent);
			}
			catch (NumberFormatException nfe){
				m_iReadWordTimes = 1;
			}
	    }
		

		// Typing answers are offered only when m_iAddValueVersion is positive. Otherwise the
		// answer method is forced to choice and its selector is hidden.
		if (XYWordUtilities.m_iAddValueVersion > 0)
		{
			layoutAnswerMethod.setVisibility(View.VISIBLE);
			m_iAnswerMethod = settings.getInt("TestAnswerMethod", 0);
		}
		else
		{
			if (layoutAnswerMethod != null)
				layoutAnswerMethod.setVisibility(View.GONE);
			m_iAnswerMethod = 0;  // choice answer
		}
		// Choice and typing keep separate saved time limits. The stored value is clamped to 4–30
		// seconds, so a saved 2 becomes 4 and a saved 45 becomes 30.
		String answerTimeKey = "TestAnswerTime";
		if (m_iAnswerMethod == 1)
		{
			answerTimeKey = "TestAnswerTimeTyping";
		}
		m_iAnswerTime = settings.getInt(answerTimeKey, 6);
		if (m_iAnswerTime < 4)
			m_iAnswerTime = 4;
		else if (m_iAnswerTime > 30)
			m_iAnswerTime = 30;
		
		iContent = settings.getString("QuestionCountType", "");
		if (iContent.length() > 0) {
			try{
				m_iQuestionCountType = Integer.parseInt(iContent);
			}
			catch (NumberFormatException nfe){
				m_iQuestionCountType = 0;
			}
	    }
		// Rejects a saved index the segment cannot show. With four buttons, a stored 4 falls back
		// to 0.
		if (m_iQuestionCountType >= questionCountSegment.getChildCount())
		{
			m_iQuestionCountType = 0;
		}
		
		iContent = settings.getString("TestQuestionType", "");
		if (iContent.length() > 0) {
			try{
				m_iQuestionType = Integer.parseInt(iContent);
			}
			catch (NumberFormatException nfe){
				m_iQuestionType = 0;
			}
	    }
		
		m_iTestType = settings.getInt("TestType", 1);
		
		// The check() calls inside fire the radio listeners, which return at once because
		// m_bInitialized is still false.
		DisplaySettingContent();		
		updateQuestionCountInfo();
		
		//Play button
		btnGo.setEnabled(false);
		testRangeSegment.setEnabled(false);

		// Drops a preparation that may still be pending from an earlier view, so only one
		// preparation runs.
		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
			sendPostCardInfoForPrepareQuestionsHandler=null;
		}
		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);
   
		setListeners();
		
		m_bInitialized = true;
		// Result-icon flash timing: 200 ms spacing for 3 ticks when m_iAnswerFlashTime is 1,
		// otherwise 300 ms for 5 ticks.
		if (XYWordUtilities.m_iAnswerFlashTime == 1)
		{
			m_iTimeIntervalToFlashCorrectAnswer = 200;   // time in miliseconds
			m_iAnswerFlashTimes = 3;
		}
		else
		{
			m_iTimeIntervalToFlashCorrectAnswer = 300;   // time in miliseconds
			m_iAnswerFlashTimes = 5;
		}
		
		XYWordUtilities.saveCurTabIndex(saveActivity);
		// Tablets center the fixed-size frame vertically and show the title only when it fits;
		// phones skip this.
		if (XYWordUtilities.isPad)
			setMainLayoutSize();
		
		return testView;
	} 
	/**
	 * Looks up views that a layout may not contain. Callers null-check layoutAnswerMethod,
	 * layoutInputWord, imgOptionInput and btnAcceptInput before using them.
	 */
	private void findViews(View v)
	{
		layoutOptions = (LinearLayout)v.findViewById(R.id.layoutOptions);
		bottomButtonBarLayout = (RelativeLayout)v.findViewById(R.id.bottomButtonBarLayout);
		imageViewQuestion = (ImageView)v.findViewById(R.id.imageViewQuestion);
		layoutAnswerMethod = (RelativeLayout)v.findViewById(R.id.layoutAnswerMethod);
		if (layoutAnswerMethod != null)
		{
			testAnswerMethodSegment = (SegmentedRadioGroup) v.findViewById(R.id.testAnswerMethodSegment);
		}
		layoutOptions = (LinearLayout)v.findViewById(R.id.layoutOptions);
		
		layoutInputWord = (RelativeLayout)v.findViewById(R.id.layoutInputWord);
		layoutInputWordButtons = (RelativeLayout)v.findViewById(R.id.layoutInputWordButtons);
		wordBackgroundImageLayout = (RelativeLayout)v.findViewById(R.id.wordBackgroundImageLayout);
		
		inputword = (EditText)v.findViewById(R.id.inputword);
		btnAcceptInput = (Button)v.findViewById(R.id.btnAcceptInput);
		btnSeeHint = (Button)v.findViewById(R.id.btnSeeHint);
		btnAbort = (Button)v.findViewById(R.id.btnAbort);
		btnRead = (Button)v.findViewById(R.id.btnRead);
		imgOptionInput = (ImageView)v.findViewById(R.id.imgOptionInput);
		labelInputWordHint = (TextView) v.findViewById(R.id.labelInputWordHint);
	}

	/**
	 * Wires the typing buttons, the read button and the answer-method selector, and makes the
	 * question picture open a full-size dialog.
	 */
	private void setListeners()
	{
		if (btnAcceptInput != null)
		{
			btnAcceptInput.setOnClickListener(clickAcceptInput);
			btnSeeHint.setOnClickListener(clickSeeHint);
			btnAbort.setOnClickListener(clickAbort);
		}
		
		btnRead.setOnClickListener(clickRead);
		if (testAnswerMethodSegment != null)
			testAnswerMethodSegment.setOnCheckedChangeListener(changeAnswerMethod);
		
		imageViewQuestion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Opening the picture pauses a running timer. The ResultReceiver resumes the timer
				// when the dialog reports back, but only if it is still paused. In typing mode it
				// also refocuses the input and shows the keyboard again after 200 ms. Any
				// exception while showing the dialog is swallowed.
				try{
					if (answerTimeTimerHandler != null)
						clickPause();
					FragmentManager fm = ((FragmentActivity) saveActivity).getSupportFragmentManager();
		        	ShowPictureDialogFragment dFragment = ShowPictureDialogFragment.newInstance();
		        	
		        	Bundle arg = new Bundle();
		        	arg.putString("Category", m_sImageTempFile);
		        	arg.putParcelable("Receiver", new ResultReceiver(new Handler()) {
		        		@Override
		        		protected void onReceiveResult(int resultCode, Bundle resultData) 
		        		{
		        			if (answerTimeTimerHandler == null)
		        				clickPause();
		        			if (m_iAnswerMethod == 1)
		        			{
			        			inputword.requestFocus();
			        			inputword.postDelayed(new Runnable() 
			        			{
			        			    @Override
			        			    public void run() 
			        			    {
			        			        InputMethodManager imm = (InputMethodManager) saveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			        			        imm.showSoftInput(inputword, 0);
			        			        inputword.addTextChangedListener(textChangedInputWord);
			        			    }
			        			}, 200);
		        			}
		        		}
		            });
		        	dFragment.setArguments(arg);
		        	dFragment.show(fm, "dialog");
		        	
				} catch (Exception e) {
					return;
				}

			}
		}); 
		
	}

	/**
	 * Tears down everything time-based. It hides the keyboard in typing mode, pushes subgroup
	 * memorize status if it changed, cancels pending reads, timeouts, flashes and result lookups,
	 * stops audio, and tells the activity to reconfigure ads.
	 */
	@Override
	public void onStop()
	{
		if (m_iAnswerMethod == 1)
			hideSoftKeyboard();
		if (XYWordUtilities.m_bSubGroupMemorizeStatusChange)
		{
			XYWordUtilities.setMemorizeStatusToSubGroup(saveActivity);
			XYWordUtilities.m_bSubGroupMemorizeStatusChange = false;
		}

		if(mDelayedReadHandler != null)
		{
			mDelayedReadHandler.removeCallbacks(delayedRead);
			mDelayedReadHandler = null;
		}

		if(answerTimeTimerHandler!= null)
		{
			answerTimeTimerHandler.removeCallbacks(answerTimeOut);
			answerTimeTimerHandler = null;
		}
		

		if (sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler!=null){
			sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler.removeCallbacks(sendPostCardInfoForCollectingWrongWordWithMemorizedStatus);
			sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler=null;
		}
		if (sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler!=null){
			sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler.removeCallbacks(sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatus);
			sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler=null;
		}
		if (delayedStartTimerHandler != null)
		{
			delayedStartTimerHandler.removeCallbacks(delayedStart);
			delayedStartTimerHandler = null;
		}
		if (timerHint1Handler != null)
		{
			
			timerHint1Handler.removeCallbacks(handleTimerHint1);
			timerHint1Handler = null;
		}
		if (timerHint2Handler != null)
		{
			
			timerHint2Handler.removeCallbacks(handleTimerHint2);
			timerHint2Handler = null;
		}
		if (timerHint3Handler != null)
		{
			
			timerHint3Handler.removeCallbacks(handleTimerHint3);
			timerHint3Handler = null;
		}
		if (timerHint4Handler != null)
		{
			
			timerHint4Handler.removeCallbacks(handleTimerHint4);
			timerHint4Handler = null;
		}
		if (timerHintInputHandler != null)
		{
			
			timerHintInputHandler.removeCallbacks(handleTimerHintInput);
			timerHintInputHandler = null;
		}
		stopAudioFunction();
		if (!XYWordUtilities.m_bIsFullVersion && !XYWordUtilities.isPad)
			((DataPassListener)saveActivity).passData("CombinedTestFragment", "", "CONFIGURE_ADS", "", null);
		
		super.onStop();
	}
	/**
	 * Sizes the word label, the option margin, the question picture and the word background in dp
	 * for the given test type and answer method. The label, picture and background are resized
	 * only when m_bShowPictureInSentenceTest is set; the top margin is applied in every case.
	 */
	private void setWordBackgroundImageLayoutSizeAndImage(int workType, int answerMethod)
	{
		final float scale = saveActivity.getResources().getDisplayMetrics().density;
		OtekLib Otek = new OtekLib(saveActivity);
		Point pt = OtekLib.getScreenSizeInDp(saveActivity);
		int topMargin = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordBackgroundImageLayoutTopMargin) /scale);
		int imageLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestQuestionPictureHeight) /scale);
		int topMarginPoint;
		int bottomMarginPoint = 8;
		// Tablets in landscape typing mode, and phones that are small or in typing mode, use the
		// smaller 5-inch picture height with tighter margins.
		if (XYWordUtilities.isPad)
		{
			if (answerMethod == 1 && pt.x > pt.y)
			{
				imageLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestQuestionPictureHeight5Inch) /scale);
				topMarginPoint = 1;
				bottomMarginPoint = 1;
			}
			else
			{
				topMarginPoint = 6;
			}
		}
		else
		{
			if (!m_bSmallScreenPhone && answerMethod != 1)
			{
				bottomMarginPoint = 10;
				topMarginPoint = 8;
			}
			else
			{
				imageLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestQuestionPictureHeight5Inch) /scale);
				topMarginPoint = 3;
				bottomMarginPoint = 2;
			}
			if (answerMethod == 1)
				topMargin = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordBackgroundImageLayoutTopMarginWithAdmob) /scale);
		}
		int labelHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.InputWordHintLabelHeight)/scale);
		if (XYWordUtilities.m_bShowPictureInSentenceTest)
		{
			// Word test: the background height is the label height plus 20 dp, plus the hint label
			// in typing mode, and the option rows move up by the minimized margin when typing.
			if (workType == 1)
			{
				int wordLabelLayoutHeight = 0;
				if (m_bSmallScreenPhone || answerMethod == 1)
				{
					wordLabelLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordLabelHeightMinimized) /scale);
				}
				else
				{
					wordLabelLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordLabelHeight) /scale);
				}
				int topMarginOptionLayout = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestOptionsLayoutTopMargin) /scale);
				ViewGroup.LayoutParams labelWordLayoutParams = labelWord.getLayoutParams();
				int imageLayoutHeightActual = wordLabelLayoutHeight + 20; 
				
				if (answerMethod == 1)
				{
					imageLayoutHeightActual += labelHeight;
					topMarginOptionLayout = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestOptionsLayoutTopMarginMinimized) /scale);
				}
				
				labelWordLayoutParams.height = OtekLib.convDpToPx(saveActivity, wordLabelLayoutHeight);
				labelWord.setLayoutParams(labelWordLayoutParams);
				
				ViewGroup.MarginLayoutParams layoutOptionsParams = (ViewGroup.MarginLayoutParams) layoutOptions.getLayoutParams();
				layoutOptionsParams.topMargin = OtekLib.convDpToPx(saveActivity, topMarginOptionLayout);

				ViewGroup.LayoutParams d = wordBackgroundImageLayout.getLayoutParams();
				d.height = OtekLib.convDpToPx(saveActivity, imageLayoutHeightActual);	
				int bkWidth = Otek.getImageSize(saveActivity, R.drawable.practice_word_bkground).x;
				int bkHeight = Otek.getImageSize(saveActivity, R.drawable.practice_word_bkground).y;
				float viewRatio = (float)(bkHeight)/imageLayoutHeightActual;
				float bkRatio = (float)(bkWidth)/(m_iMainLayoutWidth-50);
				// As in onCreateView, the smaller of the height and width ratios is passed so the
				// image is scaled by the tighter dimension.
				float ratio = viewRatio > bkRatio? bkRatio:viewRatio;
				Drawable background = Otek.getTailoredDrawable(saveActivity, R.drawable.practice_word_bkground, m_iMainLayoutWidth - 50, imageLayoutHeightActual, ratio);
				wordBackgroundImageLayout.setBackground(background);
				ViewGroup.MarginLayoutParams questionPictureParams = (ViewGroup.MarginLayoutParams) imageViewQuestion.getLayoutParams();
				questionPictureParams.width = OtekLib.convDpToPx(saveActivity, imageLayoutHeight);
				questionPictureParams.height = OtekLib.convDpToPx(saveActivity, imageLayoutHeight);
			}
			else
			{
				int wordLabelLayoutHeight = 0;
				if ((XYWordUtilities.m_bIsFullVersion) && (!m_bSmallScreenPhone) &&  (answerMethod != 1)){
					wordLabelLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordLabelHeightMinimized) /scale);
				}
				else
					wordLabelLayoutHeight = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestWordLabelHeightMinimizedWithAdmob) /scale);
				int topMarginOptionLayout = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.TestOptionsLayoutTopMarginMinimized) /scale);
				// Sentence test: the background holds both the label and the square picture, so
				// its height is label + picture + top margin + twice the bottom margin, plus the
				// hint label when typing. For example, 40 + 100 + 6 + 16 gives 162 dp, and one
				// extra dp is added to the background.
				int imageLayoutHeightActual = wordLabelLayoutHeight + imageLayoutHeight + topMarginPoint + bottomMarginPoint*2;
				if (answerMethod == 1)
					imageLayoutHeightActual += labelHeight;
				
				ViewGroup.LayoutParams labelWordLayoutParams = labelWord.getLayoutParams();
				labelWordLayoutParams.height = OtekLib.convDpToPx(saveActivity, wordLabelLayoutHeight);
				labelWord.setLayoutParams(labelWordLayoutParams);
				
				ViewGroup.MarginLayoutParams layoutOptionsParams = (ViewGroup.MarginLayoutParams) layoutOptions.getLayoutParams();
				layoutOptionsParams.topMargin = OtekLib.convDpToPx(saveActivity, topMarginOptionLayout);

				ViewGroup.LayoutParams d = wordBackgroundImageLayout.getLayoutParams();
				d.height = OtekLib.convDpToPx(saveActivity, imageLayoutHeightActual+1);	
				int bkWidth = Otek.getImageSize(saveActivity, R.drawable.practice_word_bkground).x;
				int bkHeight = Otek.getImageSize(saveActivity, R.drawable.practice_word_bkground).y;
				float viewRatio = (float)(bkHeight)/(imageLayoutHeightActual+1);
				float bkRatio = (float)(bkWidth)/(m_iMainLayoutWidth-50);
				float ratio = viewRatio > bkRatio? bkRatio:viewRatio;
				Drawable background = Otek.getTailoredDrawable(saveActivity, R.drawable.practice_word_bkground, m_iMainLayoutWidth - 50, imageLayoutHeightActual+1, ratio);
				wordBackgroundImageLayout.setBackground(background);
				
				ViewGroup.MarginLayoutParams questionPictureParams = (ViewGroup.MarginLayoutParams) imageViewQuestion.getLayoutParams();
				questionPictureParams.width = OtekLib.convDpToPx(saveActivity, imageLayoutHeight);
				questionPictureParams.height = OtekLib.convDpToPx(saveActivity, imageLayoutHeight);
			}
		}

		ViewGroup.MarginLayoutParams wordBackgroundImageLayoutMargins = (ViewGroup.MarginLayoutParams)wordBackgroundImageLayout.getLayoutParams();
		wordBackgroundImageLayoutMargins.topMargin = OtekLib.convDpToPx(saveActivity, topMargin);
		// On a tablet in landscape typing mode, the word background's bottom margin drops to 1 dp.
		if (XYWordUtilities.isPad)
		{
			if (answerMethod ==1)
			{
				if (pt.x > pt.y)
				{
					wordBackgroundImageLayoutMargins.bottomMargin = OtekLib.convDpToPx(saveActivity, 1);
				}
			}
		}
		return;
	}
	
	/**
	 * Switches between the four option rows and the typing field and checks the matching segment.
	 * It does nothing when the layout has no answer-method selector.
	 */
	private void setAnswerMethod(int answerMethod)
	{
		final float scale = saveActivity.getResources().getDisplayMetrics().density;
		OtekLib Otek = new OtekLib(saveActivity);
		if (layoutAnswerMethod != null)
		{
			if (answerMethod == 1)
			{
				testAnswerMethodSegment.check(R.id.btnTypingAnswer);
				if (layoutQuestionType != null)
					layoutQuestionType.setVisibility(View.GONE);
				if(layoutOptions != null)
					layoutOptions.setVisibility(RelativeLayout.GONE);
				layoutInputWord.setVisibility(RelativeLayout.VISIBLE);
				layoutInputWordButtons.setVisibility(RelativeLayout.VISIBLE);
			}
			else
			{
				testAnswerMethodSegment.check(R.id.btnChoiceQuestionAnswer);
				if (layoutQuestionType != null)
					layoutQuestionType.setVisibility(View.VISIBLE);
				if(layoutOptions != null)
					layoutOptions.setVisibility(RelativeLayout.VISIBLE);
				if(layoutInputWord != null){
					layoutInputWord.setVisibility(RelativeLayout.GONE);
					layoutInputWordButtons.setVisibility(RelativeLayout.GONE);
				}
			}
		}
	}
	/**
	 * Seek-bar progress is the time minus 4, so 6 seconds sets progress 2. Setting the progress
	 * also fires onProgressChanged, which writes the value back to preferences.
	 */
	private void setResponseTimeToSeekbar(int m_iAnswerTime)
	{
		responseTimeSlider.setProgress(m_iAnswerTime-4);
		String s = String.format(getActivity().getString(R.string.TimeLimitEachQuestionKey), m_iAnswerTime);
		labelReponseTime.setText(s);
		
	}
	/**
	 * Pushes the loaded settings into the controls and sizes the word background for them. A
	 * read-times value outside 0–2 leaves that segment unchecked, and any question-count type
	 * above 2 selects the last button.
	 */
	protected void DisplaySettingContent()
	{
		if (m_iReadWordTimes == 0)
		{
			readTimesSegment.check(R.id.btnReadTimes0);
		}
		else if (m_iReadWordTimes == 1)
		{
			readTimesSegment.check(R.id.btnReadTimes1);
		}
		else if (m_iReadWordTimes == 2)
		{
			readTimesSegment.check(R.id.btnReadTimes2);
		}
		setResponseTimeToSeekbar(m_iAnswerTime);
		setAnswerMethod(m_iAnswerMethod);
		setQuestionType(m_iQuestionType);
		setTestType(m_iTestType);
		
		setWordBackgroundImageLayoutSizeAndImage(m_iTestType, m_iAnswerMethod);
		
		if (m_iTestType == 1)
			testTypeSegment.check(R.id.btnIdiomTest);
		else
			testTypeSegment.check(R.id.btnSentenceTest);
		
		
		if (m_iQuestionType == 1)
			testAnswerTypeSegment.check(R.id.btnAnswerWordType);  // Answer choice is the word
		else
			testAnswerTypeSegment.check(R.id.btnAnswerTranslationType); // Answer choice is the translation
		if (m_iQuestionType == 0)
			readTimesSegment.setEnabled(true);
		else
			readTimesSegment.setEnabled(false);
		
		
		if (m_iSelectedWordType == 1)
			testRangeSegment.check(R.id.btnAll);
		else if (m_iSelectedWordType == 2)
			testRangeSegment.check(R.id.btnRecog);
		else if (m_iSelectedWordType == 3)
			testRangeSegment.check(R.id.btnUnrecog);
		
		if (m_iQuestionCountType == 0)   // Select the segment 10/30/50/100;
			questionCountSegment.check(R.id.btn10);
		else if (m_iQuestionCountType == 1)   // Select the segment 10/30/50/100;
			questionCountSegment.check(R.id.btn30);
		else if (m_iQuestionCountType == 2)   // Select the segment 10/30/50/100;
			questionCountSegment.check(R.id.btn50);
		else
			questionCountSegment.check(R.id.btn100);
		
	}
	
	/**
	 * Reloads the known (status 2) and don't-know (status 3) totals for words or sentence
	 * practices, shows the totals and the mastered percentage, then recomputes the question-count
	 * limits. For 40 known and 10 not known, the labels show 50, 40, 10 and 80.0%.
	 */
	private void updateQuestionCountInfo()
	{
		if (m_iTestType == 1)
		{
			// Get the user data
			UserDataAccess record = new UserDataAccess(saveActivity);
			m_iKnowWordCount = record.getTotalWordNumber(2, -1);
			m_iDontKnowWordCount = record.getTotalWordNumber(3, -1);
		}
		else
		{
			// Get the user data
			IdiomUserDataAccess record = new IdiomUserDataAccess(saveActivity);
			m_iKnowWordCount = record.getTotalPracticeNumber(2, -1);
			m_iDontKnowWordCount = record.getTotalPracticeNumber(3, -1);
			
		}
		
		
		int iTotalWordCount = m_iKnowWordCount+m_iDontKnowWordCount;
		float fRightPercentage = (float)(m_iKnowWordCount * 100)/iTotalWordCount;
		String sPercentage = String.format(Locale.getDefault(), "%.1f%%", fRightPercentage);
		String s;
		
		if (m_iTestType == 1)   // Memorized word Info
			s = saveActivity.getString(R.string.WordMemorizeInfoKey);
		else
			s = saveActivity.getString(R.string.SentenceTestInfoKey);
		// The resource strings use ## as placeholders. Replacing them with %d lets the total,
		// known and don't-know counts fill them in that order.
		s = s.replace("##", "%d");
		s = String.format(s, m_iKnowWordCount+m_iDontKnowWordCount, m_iKnowWordCount,  m_iDontKnowWordCount);
		labelKnowWordInfo.setText(s);
		
		if (m_iTestType == 1)    // Mastered percentage:
			s = saveActivity.getString(R.string.PercentageInfoKey);
		else
			s = saveActivity.getString(R.string.SentenceTestPercentageInfoKey);
		s = String.format(s, sPercentage);
		
		labelPercentage.setText(s);
		
		setMinimumQuestionCount();
		
	}
	/**
	 * Derives the available and minimum question counts from the range and decides whether the
	 * count selector or a fixed count label is shown.
	 */
	private void setMinimumQuestionCount()
	{
		if (m_iSelectedWordType == 1)
		{
			m_iMinimumQuestionCount = m_iKnowWordCount+m_iDontKnowWordCount;  
			m_iAvailableQuestionCount = m_iKnowWordCount+m_iDontKnowWordCount;
		}
		else if (m_iSelectedWordType == 2)
		{
			m_iMinimumQuestionCount = m_iKnowWordCount;  
			m_iAvailableQuestionCount = m_iKnowWordCount;
		}
		else if (m_iSelectedWordType == 3)
		{
			m_iMinimumQuestionCount = m_iDontKnowWordCount;  
			m_iAvailableQuestionCount = m_iDontKnowWordCount;
		}
		// With at most 30 available, the fixed label replaces the selector and the whole pool
		// becomes the test. Above 30 the selector shows: 75 available gives btn10 "10" and btn100
		// "75", and 250 available gives "10" and "100".
		if (m_iMinimumQuestionCount > 10)
			m_iMinimumQuestionCount = 10;
		if (m_iAvailableQuestionCount <= 30)
		{
			
			String s = String.format(saveActivity.getString(R.string.TestQuestionCountKey), m_iAvailableQuestionCount);
			labelQuestionCount.setText(s);
			selectQuestionCountLayout.setVisibility(View.INVISIBLE);
			labelQuestionCount.setVisibility(View.VISIBLE);
			
		}
		else
		{
			selectQuestionCountLayout.setVisibility(View.VISIBLE);
			labelQuestionCount.setVisibility(View.INVISIBLE);
		
			m_iMaximumQuestionCount = m_iAvailableQuestionCount;
			if (m_iAvailableQuestionCount > 100)
				m_iMaximumQuestionCount = 100;
			btn10.setText(String.valueOf(m_iMinimumQuestionCount));
			btn100.setText(String.valueOf(m_iMaximumQuestionCount));
		}
		
	}
	
    /**
     * Height left for the test after the top margin, the status bar, the optional tab bar and an
     * optional 50-dp ad banner; under 610 dp counts as small. For example, 740 − 20 − 24 − 56 − 50
     * = 590, which is small.
     */
    private boolean ifSmallScreenPhone(boolean withTabBarHeight, boolean isLite) 
    {
		OtekLib Otek = new OtekLib(getActivity());
		Point screenSize = OtekLib.getScreenSizeInDp(getActivity());
		final float scale = saveActivity.getResources().getDisplayMetrics().density;
		int topMargin = (int)(saveActivity.getResources().getDimensionPixelSize(R.dimen.LessonIndexBackgroundViewTopMargin) /scale);
		int restHeight = screenSize.y - topMargin - XYWordUtilities.m_iStatusBarInDp;
		if (withTabBarHeight)
			restHeight -= XYWordUtilities.m_iTabHeightInDp;
		if (isLite)
			restHeight -= GlobalConstants.kAdBannerHeight_50;
		
		if (restHeight >= 610)
			return false;
		else
			return true;
	}
	
	/**
	 * Word tests show the read-times and question-type rows, center the prompt and show the read
	 * button. Sentence tests hide both rows, align the prompt top-left, show the picture when
	 * enabled, and hide the read button unless reading is supported.
	 */
	private void setTestType(int testType)
	{
		if (testType == 1)
		{
			layoutReadTimes.setVisibility(View.VISIBLE);
			layoutQuestionType.setVisibility(View.VISIBLE);
			
			labelWord.setTextAppearance(saveActivity,R.style.WordLabelText_WordTest);
			labelWord.setGravity(Gravity.CENTER);
			if (XYWordUtilities.m_bShowPictureInSentenceTest)
				imageViewQuestion.setVisibility(View.GONE);
			btnRead.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutReadTimes.setVisibility(View.GONE);
			layoutQuestionType.setVisibility(View.GONE);
			
			labelWord.setTextAppearance(saveActivity,R.style.WordLabelText_SentenceTest);
			labelWord.setGravity(Gravity.TOP | Gravity.LEFT);
			if (XYWordUtilities.m_bShowPictureInSentenceTest)
				imageViewQuestion.setVisibility(View.VISIBLE);
			if (!XYWordUtilities.m_bSupportReadInSentenceTest)
				btnRead.setVisibility(View.INVISIBLE); 
		}
	}
	
	/**
	 * Type 0 enables the read-times control and uses the word text size. Type 1 disables it and
	 * uses the larger translation text size.
	 */
	private void setQuestionType(int questionType)
	{
		if (questionType == 0)   // Translation test, read function enabled
		{
			readTimesSegment.setEnabled(true);
			labelWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TestWordLabelTextSize));
		}
		else   // english-word answer test, read function disabled
		{
			readTimesSegment.setEnabled(false);
			labelWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TestWordLabelTextSizeForChinese));
		}
	}
	
	/**
	 * Stores the activity before any view work, because the rest of the fragment reads
	 * saveActivity rather than calling getActivity.
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);

		saveActivity = act;
	}

	/**
	 * Compares the typed text with the expected answer after lowercasing both, without trimming.
	 * "Apple" matches "apple", but "apple " does not.
	 */
	private boolean checkInputWord()
	{
		String inputString = inputword.getText().toString().toLowerCase();
		String curString = m_sCurQuestionWord.toLowerCase();
		
		if (curString.compareTo(inputString)==0)
		{
			return true;
		}
		return false;
	}


	/**
	 * Cancels a queued repeat play before stopping audio, so a replay that finishPlaying scheduled
	 * cannot start again.
	 */
	private void stopAudioFunction()
	{
		if (mDelayedReadHandler != null)
		{
			mDelayedReadHandler.removeCallbacks(delayedRead);
			mDelayedReadHandler = null;
		}
		XYWordUtilities.stopAudio();
	}
	
	
	  /**
	   * Word tests decode the current word's sound ID. Sentence tests look up the practice's
	   * answer word and use the first record returned. finishPlaying is registered before playing
	   * so repeats are counted, and callers set m_iReadCount first.
	   */
	  private void readVoice()
	  {
		  
		  int wordEncodeType;

		  if (m_iTestType == 1)
		  {
			  WordData curWordData = m_arrayWord.get(m_iCurQuestionIndex);
			  String wordSound = curWordData.get_sWordSound();
			  wordEncodeType = curWordData.get_iEncodeType();
			  
			  readAndSetDictVoiceData(XYWordUtilities.decodeVoiceID(wordSound, wordEncodeType));
		  }
		  else
		  {
			  PracticeData practiceData = m_arrayPractice.get(m_iCurQuestionIndex);
			  ArrayList<WordData>readArray = new ArrayList<WordData>();
			  XYWordDataAccess dataAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
			  String wordNumbers = String.valueOf(practiceData.iAnswerWordNumber);
			  dataAccess.readWordsByWordNumbers(wordNumbers, readArray);
			  String wordSound = readArray.get(0).get_sWordSound();
			  wordEncodeType = readArray.get(0).get_iEncodeType();
			  readAndSetDictVoiceData(XYWordUtilities.decodeVoiceID(wordSound, wordEncodeType));

		  }
		  XYWordUtilities.setAudioCompletionListener(finishPlaying);
		  XYWordUtilities.playAudio();
	  }

	  
	 /**
	  * Builds the question at m_iCurQuestionIndex. It cancels every timer and any audio left from
	  * the previous question, resets icons and input, fills the prompt and up to four options,
	  * sets status 1, optionally plays the word, and starts the answer timer.
	  */
	 private void setQuestion()
	 {
		 // Finish the timer
		if (mDelayedReadHandler != null)
		{
			mDelayedReadHandler.removeCallbacks(delayedRead);
			mDelayedReadHandler = null;
		}
		
		if (answerTimeTimerHandler != null)
		{
			answerTimeTimerHandler.removeCallbacks(answerTimeOut);
			answerTimeTimerHandler = null;
		}
		if (timerHint1Handler != null)
		{
			
			timerHint1Handler.removeCallbacks(handleTimerHint1);
			timerHint1Handler = null;
		}
		if (timerHint2Handler != null)
		{
			
			timerHint2Handler.removeCallbacks(handleTimerHint2);
			timerHint2Handler = null;
		}
		if (timerHint3Handler != null)
		{
			
			timerHint3Handler.removeCallbacks(handleTimerHint3);
			timerHint3Handler = null;
		}
		if (timerHint4Handler != null)
		{
			
			timerHint4Handler.removeCallbacks(handleTimerHint4);
			timerHint4Handler = null;
		}
		if (timerHintInputHandler != null)
		{
			timerHintInputHandler.removeCallbacks(handleTimerHintInput);
			timerHintInputHandler = null;
		}
		stopAudioFunction();
		
		imgOption1.setVisibility(View.GONE);
		imgOption2.setVisibility(View.GONE);
		imgOption3.setVisibility(View.GONE);
		imgOption4.setVisibility(View.GONE);
		 
		txtOption1.setBackgroundResource(R.drawable.practice_option_bkground);
		txtOption2.setBackgroundResource(R.drawable.practice_option_bkground);
		txtOption3.setBackgroundResource(R.drawable.practice_option_bkground);
		txtOption4.setBackgroundResource(R.drawable.practice_option_bkground);

		if (imgOptionInput != null)
		{
			inputword.setText("");
			labelInputWordHint.setVisibility(View.GONE);
			imgOptionInput.setVisibility(View.GONE);
		}
		
		WordData wordData = null;
		PracticeData practiceData = null;
		OtekLib Otek = new OtekLib(saveActivity);


		if (m_iTestType == 1)
		{
			wordData = m_arrayWord.get(m_iCurQuestionIndex);
			String sTrans1 = wordData.get_sTranslation();
			String strTranslation = XYWordUtilities.processTranslationForTestOption(saveActivity, sTrans1);
			
			String strWord = IdiomUtilities.processParenthesisInIdiom(wordData.get_sWord(), 10);

			
			// Typing mode always shows the translation, because the word is what gets typed.
			if ((m_iQuestionType == 1) || (m_iAnswerMethod == 1))
				labelWord.setText(strTranslation);
			else
				labelWord.setText(strWord);
			
			// The expected typed word is the text before the first semicolon (when that semicolon
			// is not at position 0), passed through removeTextWithingMarks with round brackets and
			// trimmed, so "go; went" becomes "go". The hint shows its lowercase first letter and
			// length, for example "a" and 5 for "Apple".
			if(m_iAnswerMethod == 1)
			{
				
				int index = strWord.indexOf(";");
				if(index > 0){
					strWord = strWord.substring(0, index).trim();
				}
				strWord = Otek.removeTextWithingMarks(strWord, "(", ")", false);
				strWord = strWord.trim();
				m_sCurQuestionWord = strWord;
				
				String lowercaseWord = strWord.toLowerCase();
				
				labelInputWordHint.setText(String.format(getString(R.string.PracticeHintTemplateKey), lowercaseWord.substring(0,1), lowercaseWord.length()));
			}
			
		}
		else
		{
			practiceData = m_arrayPractice.get(m_iCurQuestionIndex);
			// With the picture option, the answer word's picture is written to a temporary file
			// and shown. An empty picture ID or an IOException leaves the previous image in place.
			if (XYWordUtilities.m_bShowPictureInSentenceTest)
			{

				XYWordDataAccess dataAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
				String pictureID = dataAccess.getWordPictureID(practiceData.iAnswerWordNumber);
				if (pictureID.length() > 0)
				{
					m_sImageTempFile = dataAccess.readImageToLocalTemporaryFile(pictureID, 1, XYWordUtilities.kImageFileNameExtension);
					try
					{
						File f = new File(m_sImageTempFile);
						FileInputStream fis = new FileInputStream(f);
						Drawable d;
						try
						{
							d = Drawable.createFromStream(fis, "");
						}
						finally
						{
							fis.close();
						}
						imageViewQuestion.setImageDrawable(d);
					} 
			        catch (IOException e) {
					}
				}
			}
			labelWord.setText(practiceData.sQuestion);
		}
		
		// Progress label, for example 3/10 at index 2 of ten questions.
		String sCount = (m_iCurQuestionIndex+1) + "/" + m_arrayRandomWordNumber.size();
		labelCurWordCount.setText(sCount);
		
		txtOption1.setText("");
		txtOption2.setText("");
		txtOption3.setText("");
		txtOption4.setText("");
		
		IdiomUtilities IdiomUtility;
		XYWordUtilities WordUtility = new XYWordUtilities();
		List<String>  strArrayOptions=new ArrayList<String>();

		if (m_iTestType == 1)
		{
			// The option preparers fill strArrayOptions and return the index of the correct
			// option; only the first four options are displayed.
			m_iCorrectOptionIndex = WordUtility.prepareAnswerOptions(saveActivity, wordData, XYWordUtilities.m_sAvailablePOSList, strArrayOptions, m_iQuestionType); 
		}
		else
		{
			IdiomUtility = new IdiomUtilities();
			m_iCorrectOptionIndex = IdiomUtility.prepareAnswerOptions(saveActivity, practiceData, strArrayOptions); 
			// In sentence typing mode the expected answer is the correct option's own text.
			if (m_iAnswerMethod == 1)
			{
				m_sCurQuestionWord = strArrayOptions.get(m_iCorrectOptionIndex);
				String lowercaseWord = m_sCurQuestionWord.toLowerCase();
				
				labelInputWordHint.setText(String.format(getString(R.string.PracticeHintTemplateKey), lowercaseWord.substring(0,1), lowercaseWord.length()));
			}
		}
		
		
		
		for (int i=0; i<strArrayOptions.size(); i++)
		{
			String str = strArrayOptions.get(i);
			// Sentence options get a "1."–"4." prefix; word options are shown as returned.
			if(i==0)
			{
				if (m_iTestType == 1)
					txtOption1.setText(str);
				else
					txtOption1.setText(String.format("1. %s", str));

			}
			else if(i==1)
			{
				if (m_iTestType == 1)
					txtOption2.setText(str);
				else
					txtOption2.setText(String.format("2. %s", str));
			}
			else if(i==2){
				if (m_iTestType == 1)
					txtOption3.setText(str);
				else
					txtOption3.setText(String.format("3. %s", str));
			}
			else if(i==3)
			{
				if (m_iTestType == 1)
					txtOption4.setText(str);
				else
					txtOption4.setText(String.format("4. %s", str));
				
			}
		}

		strArrayOptions.clear();

		m_iPracticeStatus = 1;  // answering
		
		if (m_iTestType == 1)
		{
			// Auto-read happens only in word tests, in choice mode, with read times above 0, and
			// restarts the repeat count at 0.
			if ((m_iAnswerMethod != 1) && (m_iReadWordTimes > 0))
			{
				m_iReadCount = 0;
				readVoice();
			}
		}
		// Starts the per-question timeout. If answerTimeOut fires while the status is still 1, the
		// question is scored as timed out.
		if(m_iAnswerTime != 0)
		{
			if (answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, m_iAnswerTime * 1000);
		}
	}
	
	// Extracts the voice data to a temporary file and sets it as the audio source; returns 1 on success, 0 otherwise
	private int readAndSetDictVoiceData(String voiceID)
	{
		XYWordDataAccess dataAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
		dataAccess.getVoiceData(voiceID, 1, "word_audio_file.mp3");
		if (XYWordUtilities.setVoiceFile(saveActivity, "word_audio_file.mp3", false))
			return 1;
		return 0;
	}
	
	/**
	 * Reloads the counts, reads a pool of entry numbers for the chosen range, samples the chosen
	 * number of questions without repeats, records memorize status for sentence practices, then
	 * loads the question data. Range 1 reads from the dictionary or practice data; ranges 2 and 3
	 * read from the user data.
	 */
	private void prepareRandomWordIndex()
	{

		int sortedWordCount = 0;
		if (m_iTestType == 1)
		{
			// Get the user data
			UserDataAccess record = new UserDataAccess(saveActivity);
			m_iKnowWordCount = record.getTotalWordNumber(2, -1);
			m_iDontKnowWordCount = record.getTotalWordNumber(3, -1);
		}
		else
		{
			// Get the user data
			IdiomUserDataAccess record = new IdiomUserDataAccess(saveActivity);
			m_iKnowWordCount = record.getTotalPracticeNumber(2, -1);
			m_iDontKnowWordCount = record.getTotalPracticeNumber(3, -1);
		}
		
		
		if (m_iSelectedWordType == 1)
			sortedWordCount = m_iKnowWordCount+m_iDontKnowWordCount;
		else if (m_iSelectedWordType == 2)
			sortedWordCount = m_iKnowWordCount;
		else if (m_iSelectedWordType == 3)
			sortedWordCount = m_iDontKnowWordCount;

		List<Integer> wordNumberList = new ArrayList<Integer>();
		XYWordDataAccess wordAccess = null;
		UserDataAccess userAccess = null;
		
		IdiomDataAccess practiceAccess = null;
		IdiomUserDataAccess userPracticeAccess = null;

		
		// A pool over 500 is read as a 500-entry window starting at a random offset, wrapping to
		// the start when fewer entries remain. With 800 entries and offset 600, it reads 200 from
		// offset 600 and then 300 from offset 0.
		if (sortedWordCount > kMaxWordCountToChooseQuestion)
		{
			Random randomGenerator = new Random();
	    	int nextInt = randomGenerator.nextInt(sortedWordCount);
	    	if (m_iTestType == 1)  // read word
	    	{
				wordAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
				userAccess = new UserDataAccess(saveActivity);
			
		    	if (sortedWordCount-nextInt >= kMaxWordCountToChooseQuestion)
				{
					if (m_iSelectedWordType == 1)
						wordAccess.readWordsAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion , nextInt, wordNumberList);
					else
						userAccess.readWordsAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion, nextInt, wordNumberList);
				}
				else
				{
					if (m_iSelectedWordType == 1)
					{
						wordAccess.readWordsAtOffset(m_iSelectedWordType, sortedWordCount-nextInt , nextInt, wordNumberList);
						wordAccess.readWordsAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion-(sortedWordCount-nextInt) , 0, wordNumberList);
					}
					else
					{
						userAccess.readWordsAtOffset(m_iSelectedWordType, sortedWordCount-nextInt , nextInt, wordNumberList);
						userAccess.readWordsAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion-(sortedWordCount-nextInt) , 0, wordNumberList);
					}
				}
	    	}
	    	else   // read practice
	    	{
	    		practiceAccess = new IdiomDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
	    		userPracticeAccess = new IdiomUserDataAccess(saveActivity);
				
	    		if (sortedWordCount-nextInt >= kMaxWordCountToChooseQuestion)
				{
					if (m_iSelectedWordType == 1)
						practiceAccess.readPracticesAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion , nextInt, wordNumberList);
					else
						userPracticeAccess.readPracticesAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion, nextInt, wordNumberList);
				}
				else
				{
					if (m_iSelectedWordType == 1)
					{
						practiceAccess.readPracticesAtOffset(m_iSelectedWordType, sortedWordCount-nextInt , nextInt, wordNumberList);
						practiceAccess.readPracticesAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion-(sortedWordCount-nextInt) , 0, wordNumberList);
					}
					else
					{
						userPracticeAccess.readPracticesAtOffset(m_iSelectedWordType, sortedWordCount-nextInt , nextInt, wordNumberList);
						userPracticeAccess.readPracticesAtOffset(m_iSelectedWordType, kMaxWordCountToChooseQuestion-(sortedWordCount-nextInt) , 0, wordNumberList);
					}
				}
	    	}
		}
		else
		{
	    	if (m_iTestType == 1)
	    	{
	    		wordAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
	    		userAccess = new UserDataAccess(saveActivity);
	    		
				if (m_iSelectedWordType == 1)
					wordAccess.readWordsAtOffset(m_iSelectedWordType, sortedWordCount, 0, wordNumberList);
				else
					userAccess.readWordsAtOffset(m_iSelectedWordType, sortedWordCount, 0, wordNumberList);
	    	}
	    	else
	    	{
	    		practiceAccess = new IdiomDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
	    		userPracticeAccess = new IdiomUserDataAccess(saveActivity);
				
	    		if (m_iSelectedWordType == 1)
					practiceAccess.readPracticesAtOffset(m_iSelectedWordType, sortedWordCount, 0, wordNumberList);
				else
					userPracticeAccess.readPracticesAtOffset(m_iSelectedWordType, sortedWordCount, 0, wordNumberList);
	    	}
		}
		
		// The question count is the whole pool when the fixed label is visible. Otherwise it
		// follows the checked segment: btn10 uses m_iMinimumQuestionCount, btn100 uses
		// m_iMaximumQuestionCount, and the others use 30 or 50.
		int currentSelectedQuestionCount = 0;
		if (labelQuestionCount.getVisibility() == View.VISIBLE)
		{
			currentSelectedQuestionCount = m_iAvailableQuestionCount;
		}
		else
		{
			int selectOption = questionCountSegment.getCheckedRadioButtonId();
			if (selectOption == R.id.btn10)   // Select the segment 10/30/50/100;
				currentSelectedQuestionCount = m_iMinimumQuestionCount;
			else if (selectOption == R.id.btn30)   // Select the segment 10/30/50/100;
				currentSelectedQuestionCount = 30;
			else if (selectOption == R.id.btn50)   // Select the segment 10/30/50/100;
				currentSelectedQuestionCount = 50;
			else
				currentSelectedQuestionCount = m_iMaximumQuestionCount;
		}
		
		int randomNumberIndex;
		int randomNumber;
		
		m_arrayRandomWordNumber.clear();
		m_arrayWord.clear();
		m_arrayPractice.clear();
		m_arrayMemorizeStatus.clear();
		
		// pick the questions at random from the sorted word list wordNumberList;
		
		if ((currentSelectedQuestionCount <= 0) || (currentSelectedQuestionCount> wordNumberList.size()))
		{
			// Reached when the count is 0 or larger than the pool. The question list stays empty,
			// so donePrepareWordsForPractice keeps Go disabled; with 40 available and 50 checked,
			// no questions are prepared.
			wordNumberList.clear();
			return;
		}
			
		Random randomGenerator = new Random();
    	
    	// Each pick removes its entry from the pool, so questions never repeat. Picking 3 from [7,
    	// 9, 12, 20] might give 12, 7, 20.
    	for (int i=0; i<currentSelectedQuestionCount; i++)
    	{
	    	randomNumberIndex = randomGenerator.nextInt(wordNumberList.size());
	    	randomNumber = wordNumberList.get(randomNumberIndex);
	    	
	    	m_arrayRandomWordNumber.add(randomNumber);
	    	wordNumberList.remove(randomNumberIndex);
    	}
		// For sentence tests, marks each chosen practice as memorized when it appears in the
		// filtered memorized list, using one linear search per question.
		if (m_iTestType != 1)
		{
			List<MemorizeWordData> wordDataArray = new ArrayList<MemorizeWordData>();
			userPracticeAccess= new IdiomUserDataAccess(saveActivity);
			userPracticeAccess.filterPracticesWithMemorizeStatus(m_arrayRandomWordNumber, 1, wordDataArray);
			for (int i=0; i < m_arrayRandomWordNumber.size(); i++)
			{
				int curPracticeNumber = m_arrayRandomWordNumber.get(i);
				int iMemorized=0;
				for (iMemorized=0; iMemorized<wordDataArray.size(); iMemorized++)
				{
					int practiceNumber = wordDataArray.get(iMemorized).get_iWordNumber();
					if (curPracticeNumber == practiceNumber)
					{
						break;
					}
				}
				if (iMemorized < wordDataArray.size())
				{
					m_arrayMemorizeStatus.add(1);
				}
				else
					m_arrayMemorizeStatus.add(0);
			}
		}

		
		// Joins the numbers with semicolons, for example 12;7;20, for the bulk lookup.
		String strWordNumberList = "";
		for(int i = 0; i < m_arrayRandomWordNumber.size(); i++){
			if (i > 0)
			{
				strWordNumberList += ";";
			}
			strWordNumberList += String.valueOf(m_arrayRandomWordNumber.get(i));
			
		}
		
		if (m_iTestType == 1)
		{
			XYWordDataAccess dataAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
			dataAccess.readWordsByWordNumbers(strWordNumberList, m_arrayWord);
		}
		else
		{
			IdiomDataAccess dataAccess = new IdiomDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
			dataAccess.readPracticesByPracticeNumbers(strWordNumberList, m_arrayPractice);
		}
		
		wordNumberList.clear();
	}
	
	/**
	 * Writes back only the practices whose result differs from their stored status, pairing
	 * m_arrayCorrectStatus, m_arrayMemorizeStatus and m_arrayPractice by index. With results
	 * [1,0,0] and stored [0,0,1], the first practice goes to the known list and the third to the
	 * don't-know list, as number^subgroup entries joined by semicolons.
	 */
	private void updateMemorizedStatusOfPractice()
	{
		String changeKnowStatusWordNumbers = "";
		String changeDontKnowStatusWordNumbers = "";
		int curStatus;
		PracticeData curRecord;
		
		for(int i =0; i<m_arrayCorrectStatus.size(); i++)
		{
			curStatus = m_arrayCorrectStatus.get(i); 
			if (curStatus != m_arrayMemorizeStatus.get(i))
			{
				if (curStatus == 1)     // click correct answer work
				{
					if (changeKnowStatusWordNumbers.length() > 0)
						changeKnowStatusWordNumbers += String.format(";");
					curRecord = m_arrayPractice.get(i);
					changeKnowStatusWordNumbers += String.format("%d^%d", curRecord.iPracticeNumber, curRecord.iSubgroup);
					
				}
				else
				{
					if (changeDontKnowStatusWordNumbers.length() > 0)
						changeDontKnowStatusWordNumbers += String.format(";");
					curRecord = m_arrayPractice.get(i);
					changeDontKnowStatusWordNumbers += String.format("%d^%d", curRecord.iPracticeNumber, curRecord.iSubgroup);
				}
			}
		}
		// write to the practice data;
		IdiomUserDataAccess practiceAccess = new IdiomUserDataAccess(saveActivity);
		
		practiceAccess.updateMemorizeStatusOfPractice(0, changeKnowStatusWordNumbers, 1);
		practiceAccess.updateMemorizeStatusOfPractice(0, changeDontKnowStatusWordNumbers, 0);
	}

	/**
	 * Also detaches the text watcher, so later edits no longer resume the timer.
	 */
	private void hideSoftKeyboard() 
	{
		InputMethodManager inputManager = (InputMethodManager)
				saveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(inputword.getWindowToken(), 0);
		if (inputword != null)
		{
			inputword.removeTextChangedListener(textChangedInputWord);
		}
		
	  
	}
	
	/**
	 * Ends the test. It stops timers and audio, collects wrong answers, updates sentence memorize
	 * status, schedules the memorize-status lookups, fills the result labels and switches to the
	 * result panel.
	 */
	private void showResult()
	{
		if (m_iAnswerMethod == 1)
			hideSoftKeyboard();
		if(mDelayedReadHandler != null)
		{
			mDelayedReadHandler.removeCallbacks(delayedRead);
			mDelayedReadHandler = null;
		}
		
		if(answerTimeTimerHandler!= null)
		{
			answerTimeTimerHandler.removeCallbacks(answerTimeOut);
			answerTimeTimerHandler = null;
		}
		
		if (timerHint1Handler != null)
		{
			
			timerHint1Handler.removeCallbacks(handleTimerHint1);
			timerHint1Handler = null;
		}
		if (timerHint2Handler != null)
		{
			
			timerHint2Handler.removeCallbacks(handleTimerHint2);
			timerHint2Handler = null;
		}
		if (timerHint3Handler != null)
		{
			
			timerHint3Handler.removeCallbacks(handleTimerHint3);
			timerHint3Handler = null;
		}
		if (timerHint4Handler != null)
		{
			
			timerHint4Handler.removeCallbacks(handleTimerHint4);
			timerHint4Handler = null;
		}
		if (timerHintInputHandler != null)
		{
			
			timerHintInputHandler.removeCallbacks(handleTimerHintInput);
			timerHintInputHandler = null;
		}
		XYWordUtilities.stopAudio();
		
		
		// Collect the wrongly answered words.
		m_arrayWrongWord.clear();
		m_arrayWrongPractice.clear();
		int notmemorizedStatus;
		// Any entry other than 1 counts as wrong. A question left unanswered when End is pressed
		// has no entry, so it is absent from the wrong lists even though the labels count it.
		for (notmemorizedStatus=0; notmemorizedStatus<m_arrayCorrectStatus.size(); notmemorizedStatus++)
		{
			if(m_arrayCorrectStatus.get(notmemorizedStatus) != 1)
			{
				PracticeData curRecord;
				int curWordNumber;
				
				if (m_iTestType == 1)
				{
					// read wrong words
					curWordNumber = m_arrayRandomWordNumber.get(notmemorizedStatus);
				}
				else
				{
					curRecord = m_arrayPractice.get(notmemorizedStatus); 
					// read wrong Practice
					curWordNumber = curRecord.iAnswerWordNumber;

					// read wrong word 
					m_arrayWrongPractice.add(curRecord.iPracticeNumber);

				}
				m_arrayWrongWord.add(curWordNumber);
			}
		}
		
		// Sentence results update the stored memorize status immediately and refresh the counts;
		// word results are changed only through the two set-status buttons.
		if (m_iTestType == 2)
		{
			updateMemorizedStatusOfPractice();
			updateQuestionCountInfo();
		}
		
		// The correct-but-unmemorized lookup runs only for word tests. Both lookups are posted 10
		// ms later and set the result buttons when they finish.
		if (m_iTestType == 1)
		{
			if (sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler!=null){
				sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler.removeCallbacks(sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatus);
				sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler=null;
			}
			sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler = new Handler();
			sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatusHandler.postDelayed(sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatus,10);
		}
		
		if (sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler!=null){
			sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler.removeCallbacks(sendPostCardInfoForCollectingWrongWordWithMemorizedStatus);
			sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler=null;
		}
		sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler = new Handler();
		sendPostCardInfoForCollectingWrongWordWithMemorizedStatusHandler.postDelayed(sendPostCardInfoForCollectingWrongWordWithMemorizedStatus,10);

		// Totals count the questions reached, index + 1. Stopping on question 5 with 3 correct
		// shows 5 total, 3 known, 2 not known and 60.0%.
		labelResultTotalQuestion.setText(String.valueOf(m_iCurQuestionIndex+1));
		float fRightPercentage = (float)(m_iAnswerCorrectCount * 100)/(m_iCurQuestionIndex+1);
		String s = String.format("%.1f%%", fRightPercentage);
		labelResultPecentage.setText(s);
		labelResultKnowCount.setText(String.valueOf(m_iAnswerCorrectCount));
		labelResultDontKnowCount.setText(String.valueOf(m_iCurQuestionIndex+1-m_iAnswerCorrectCount));
		
		// Detail starts disabled until doneGetWordsMemorizeStatus enables it. It is shown only
		// when there are wrong answers and, for sentence tests, only when
		// m_bLinkToWordDataInSentenceTest is set.
		btnDetail.setEnabled(false);
		btnGo.setEnabled(false);
		testRangeSegment.setEnabled(false);
		practiceView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
		btnDetail.setVisibility(View.INVISIBLE);
		if (m_arrayWrongWord.size() > 0)
		{
			if ((m_iTestType == 1) || (XYWordUtilities.m_bLinkToWordDataInSentenceTest))
			{
				btnDetail.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Shows the set-to-memorized button only when the lookup found correct words that are still
	 * unmemorized.
	 */
	private void doneGetWordsUnMemorizeStatus()
	{
		if (m_arrayFilteredUnmemorizedWord.size()> 0)
			btnSetCorrectWordToMemorized.setVisibility(View.VISIBLE);
		else
			btnSetCorrectWordToMemorized.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Shows the set-to-unmemorized button when wrong words are stored as memorized, enables
	 * practice-wrong when there are wrong items of the current type, and enables Detail.
	 */
	private void doneGetWordsMemorizeStatus()
	{
		if (m_arrayFilteredWord.size()> 0)
			btnSetWrongWordToUnMemorized.setVisibility(View.VISIBLE);
		else
			btnSetWrongWordToUnMemorized.setVisibility(View.INVISIBLE);
		if (m_iTestType == 1)
		{
			if (m_arrayWrongWord.size() > 0)
				btnPracticeWrong.setEnabled(true);
			else
				btnPracticeWrong.setEnabled(false);
		}
		else
		{
			if (m_arrayWrongPractice.size() > 0)
				btnPracticeWrong.setEnabled(true);
			else
				btnPracticeWrong.setEnabled(false);
		}
		
		btnDetail.setEnabled(true);
	}

	/**
	 * Runs after preparation: Go is enabled only when at least one question was prepared.
	 */
	protected void donePrepareWordsForPractice() 
	{
	
	    testRangeSegment.setEnabled(true);
	    testAnswerTypeSegment.setEnabled(true);
		m_iTotalQuestion = m_arrayRandomWordNumber.size(); 
		if (m_iTotalQuestion > 0)
			btnGo.setEnabled(true);
		else
			btnGo.setEnabled(false);
	}
	
	/**
	 * Fits the tablet frame into the screen height and splits the leftover space into top and
	 * bottom margins. Non-full builds keep an extra 100 dp free, and the title shows only when
	 * frame + tabs + 50 dp is less than the screen height.
	 */
	private void setMainLayoutSize()
	{
		Point pt = OtekLib.getScreenSizeInDp(getActivity());
		int backgroundTotalHeight = m_iMainLayoutHeight + XYWordUtilities.m_iTabHeightInDp + 50;
		if ((backgroundTotalHeight) < pt.y)
			layoutTitle.setVisibility(View.VISIBLE);
		else
			layoutTitle.setVisibility(View.GONE);
		LinearLayout.LayoutParams backgroundLayoutParams = (LinearLayout.LayoutParams)mainFrameLayout.getLayoutParams();
		backgroundLayoutParams.width = OtekLib.convDpToPx(saveActivity, m_iMainLayoutWidth);

		int offset = 0;
		if (!XYWordUtilities.m_bIsFullVersion)
			offset = 100;
		int mainLayoutHeight = m_iMainLayoutHeight;
		int totalHeight = XYWordUtilities.m_iStatusBarInDp + XYWordUtilities.m_iTabHeightInDp + kTopOffset + mainLayoutHeight;
		if (totalHeight+offset > pt.y)
			mainLayoutHeight = pt.y-XYWordUtilities.m_iStatusBarInDp-XYWordUtilities.m_iTabHeightInDp-kTopOffset-offset; 
		
		totalHeight = XYWordUtilities.m_iStatusBarInDp + XYWordUtilities.m_iTabHeightInDp + kTopOffset + mainLayoutHeight+offset;
		
		backgroundLayoutParams.height = OtekLib.convDpToPx(saveActivity, mainLayoutHeight);
		int topPercentage = 4;
		if (pt.x > pt.y)  // landscape
			if (XYWordUtilities.m_bSupportTypingAnswer)
				topPercentage = 2;
		// Leftover height is split 40% above and 60% below, or 20/80 in landscape when typing is
		// supported. A screen of 800 with a 24 status bar, 56 tabs, a 30 offset, a 560 frame and
		// no ad offset leaves 130 dp: 52 above and 78 below.
		int frameTopMargin = ((pt.y-totalHeight) * topPercentage) /10;
		backgroundLayoutParams.topMargin = OtekLib.convDpToPx(saveActivity, frameTopMargin);
		int frameBottomMargin = ((pt.y-totalHeight) * (10 - topPercentage)) /10;
		backgroundLayoutParams.bottomMargin = OtekLib.convDpToPx(saveActivity, frameBottomMargin);
		mainFrameLayout.setLayoutParams(backgroundLayoutParams);
	}
	
	/**
	 * Only tablets refit the frame on rotation; phones keep the layout from onCreateView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Checks the orientation of the screen
	    super.onConfigurationChanged(newConfig);
	    if (!XYWordUtilities.isPad)
	    	return;
	    setMainLayoutSize();
	}
	
	/**
	 * Flashes the icon at the correct answer: the typing icon in typing mode, otherwise the option
	 * at m_iCorrectOptionIndex. Status 1 shows the correct icon, 3 (typing only) the wrong icon,
	 * and anything else the hint icon.
	 */
	void setCorrectOption(int iAnswerStatus)
	{
		if (m_iAnswerMethod == 1)
			setCorrectOptionInput(iAnswerStatus);
		else
		{
			switch(m_iCorrectOptionIndex)
			{
				case 0:
					setCorrectOption1(iAnswerStatus);
					break;
				case 1:
					setCorrectOption2(iAnswerStatus);
					break;
				case 2:
					setCorrectOption3(iAnswerStatus);
					break;
				case 3:
					setCorrectOption4(iAnswerStatus);
					break;
			}
		}
	}

	void setCorrectOptionInput(int iAnswerStatus)
	{
		
		if (iAnswerStatus == 1)
		{
			imgOptionInput.setImageResource(R.drawable.correct_option);  // correct icon
		}
		else if (iAnswerStatus == 3)
		{
			imgOptionInput.setImageResource(R.drawable.wrong_option);  // wrong icon
		}
		else
		{
			imgOptionInput.setImageResource(R.drawable.hint_option);  // Hint icon
		}
		imgOptionInput.setVisibility(View.VISIBLE);
		
		
		countdownInput = m_iAnswerFlashTimes;
		if (timerHintInputHandler != null)
		{
			timerHintInputHandler.removeCallbacks(handleTimerHintInput);
			timerHintInputHandler = null;
		}
		timerHintInputHandler = new Handler();
		timerHintInputHandler.postDelayed(handleTimerHintInput, m_iTimeIntervalToFlashCorrectAnswer);
		
	}
	
	
	/**
	 * The four setCorrectOptionN methods share one pattern: set the icon, make it visible, reset
	 * its countdown to m_iAnswerFlashTimes, and restart its own flash runnable.
	 */
	void setCorrectOption1(int iAnswerStatus)
	{
		if (iAnswerStatus == 1)
		{
			imgOption1.setImageResource(R.drawable.correct_option);  // correct icon
		}
		else
			imgOption1.setImageResource(R.drawable.hint_option);  // Hint icon
		imgOption1.setVisibility(View.VISIBLE);
		
		countdown1 = m_iAnswerFlashTimes;
		if (timerHint1Handler != null)
		{
			timerHint1Handler.removeCallbacks(handleTimerHint1);
			timerHint1Handler = null;
		}
		timerHint1Handler = new Handler();
		timerHint1Handler.postDelayed(handleTimerHint1, m_iTimeIntervalToFlashCorrectAnswer);
	}

	void setCorrectOption2(int iAnswerStatus)
	{
		if (iAnswerStatus == 1)
			imgOption2.setImageResource(R.drawable.correct_option);  // correct icon
		else
			imgOption2.setImageResource(R.drawable.hint_option);  // Hint icon
		imgOption2.setVisibility(View.VISIBLE);
		
		countdown2 = m_iAnswerFlashTimes;
		if (timerHint2Handler != null)
		{
			timerHint2Handler.removeCallbacks(handleTimerHint2);
			timerHint2Handler = null;
		}
		timerHint2Handler = new Handler();
		timerHint2Handler.postDelayed(handleTimerHint2, m_iTimeIntervalToFlashCorrectAnswer);
	}

	void setCorrectOption3(int iAnswerStatus)
	{
		if (iAnswerStatus == 1)
			imgOption3.setImageResource(R.drawable.correct_option);  // correct icon
		else
			imgOption3.setImageResource(R.drawable.hint_option);  // Hint icon
		imgOption3.setVisibility(View.VISIBLE);
		
		countdown3 = m_iAnswerFlashTimes;
		if (timerHint3Handler != null)
		{
			timerHint3Handler.removeCallbacks(handleTimerHint3);
			timerHint3Handler = null;
		}
		timerHint3Handler = new Handler();
		timerHint3Handler.postDelayed(handleTimerHint3, m_iTimeIntervalToFlashCorrectAnswer);
	}
	
	void setCorrectOption4(int iAnswerStatus)
	{
		if (iAnswerStatus == 1)
			imgOption4.setImageResource(R.drawable.correct_option);  // correct icon
		else
			imgOption4.setImageResource(R.drawable.hint_option);  // Hint icon
		imgOption4.setVisibility(View.VISIBLE);
		
		countdown4 = m_iAnswerFlashTimes;
		if (timerHint4Handler != null)
		{
			timerHint4Handler.removeCallbacks(handleTimerHint4);
			timerHint4Handler = null;
		}
		timerHint4Handler = new Handler();
		timerHint4Handler.postDelayed(handleTimerHint4, m_iTimeIntervalToFlashCorrectAnswer);
	}

	/**
	 * Routes clicks from the buttons and option labels registered with this in onCreateView; ids
	 * not listed are ignored.
	 */
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.btnGo)
			clickGo();
		else if (id == R.id.txtOption1)
			labelTap1();
		else if (id == R.id.txtOption2)
			labelTap2();
		else if (id == R.id.txtOption3)
			labelTap3();
		else if (id == R.id.txtOption4)
			labelTap4();
		else if (id == R.id.BtnEnd)
			clickStop();
		else if (id == R.id.BtnPause)
			clickPause();
		else if (id == R.id.btnDone)
			clickFinish();
		else if (id == R.id.btnPracticeWrong)
			clickPracticeWrong();
		else if (id == R.id.btnDetail)
			clickDetail();
		else if (id == R.id.btnSetWrongWordToUnMemorized)
			clickSetWrongWordToUnMemorized();
		else if (id == R.id.btnSetCorrectWordToMemorized)
			clickSetCorrectWordToMemorized();
	}
	
	protected void clickGo()
	{
		StartPractice();
	}
	
	protected void clickStop()
	{
		btnPause.setText(saveActivity.getString(R.string.PauseKey));
		showResult();
	}
	
	/**
	 * Toggles the question timer. When it is running, it is cancelled and the button reads Resume.
	 * When it is paused, a new timer is posted and the button reads Pause.
	 */
	protected void clickPause()
	{
		String strPauseTitle = "";
		if(answerTimeTimerHandler != null)
		{
			answerTimeTimerHandler.removeCallbacks(answerTimeOut);
			answerTimeTimerHandler = null;
			strPauseTitle = saveActivity.getString(R.string.ResumeKey);
		}
		else
		{
			// Resuming a word-test question replays only the first voice ID from the decoded list
			// and restarts the repeat count.
			if ((m_iPracticeStatus == 1) && (m_iTestType == 1) && (m_iReadWordTimes > 0))  
			{
				WordData curWordData = m_arrayWord.get(m_iCurQuestionIndex);
				String wordSound = curWordData.get_sWordSound();
				int wordEncodeType = curWordData.get_iEncodeType();
				
				readAndSetDictVoiceData(XYWordUtilities.decodeVoiceID(wordSound, wordEncodeType).split(";")[0]);
				XYWordUtilities.setAudioCompletionListener(finishPlaying);
				m_iReadCount = 0;

				XYWordUtilities.playAudio();
			}

			float waitTime;
			// Resuming restarts the full answer time, not the remaining time. During the result
			// display (status 2 or 3) it waits 2500 ms before advancing.
			if (m_iPracticeStatus != 2 && m_iPracticeStatus != 3)
			{
				waitTime = (m_iAnswerTime*1000.0f);
				
			}
			else
			{
				waitTime = 2500;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, (long)waitTime);
			strPauseTitle = saveActivity.getString(R.string.PauseKey);
		}
		
		btnPause.setText(strPauseTitle);
	}

	/**
	 * Scores a tap on option 1. The tap is ignored while a result is showing; otherwise it resumes
	 * a paused timer, then replaces the timer with a 2500 ms result display before answerTimeOut
	 * advances. A wrong tap marks the tapped option and flashes the correct one with the correct
	 * icon.
	 */
	protected void labelTap1()
	{
		if (m_iPracticeStatus == 2  || m_iPracticeStatus == 3)
		{
			// not valid selection or answer, not allow to select answer;
			return;
		}
		
		txtOption1.setBackgroundResource(R.drawable.practice_option_bkground_selected);
		if(answerTimeTimerHandler == null)
			clickPause();
		if(m_iAnswerTime > 0)
		{
			if (answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, 2500);
		}
		m_iPracticeStatus = 2;   // change the status to pause

		if (m_iCorrectOptionIndex == 0)
		{
			m_iAnswerCorrectCount++;
			setCorrectOption1(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(1);   // (1: correct)
		}
		else
		{
			imgOption1.setImageResource(R.drawable.wrong_option);  // wrong icon
			imgOption1.setVisibility(View.VISIBLE);

			// also need to show correct answer;
			setCorrectOption(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(0);   // (0: wrong)
		}
	}
	

	/**
	 * Same flow as labelTap1, for option index 1.
	 */
	protected void labelTap2()
	{
		if (m_iPracticeStatus == 2 || m_iPracticeStatus == 3)
		{
			// not valid selection or answer, not allow to select answer;
			return;
		}
		
		txtOption2.setBackgroundResource(R.drawable.practice_option_bkground_selected);
		if(answerTimeTimerHandler == null)
			clickPause();
		if(m_iAnswerTime > 0)
		{
			if (answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, 2500);
		}
		m_iPracticeStatus = 2;   // change the status to pause
		if (m_iCorrectOptionIndex == 1)
		{
			m_iAnswerCorrectCount++;
			setCorrectOption2(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(1);   // (1: correct)
		}
		else
		{
			imgOption2.setImageResource(R.drawable.wrong_option);  // wrong icon
			imgOption2.setVisibility(View.VISIBLE);
			// also need to show correct answer;
			setCorrectOption(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(0);   // (0: wrong)
		}
	}

	/**
	 * Same flow as labelTap1, for option index 2.
	 */
	protected void labelTap3()
	{
		if (m_iPracticeStatus == 2 || m_iPracticeStatus == 3)
		{
			// not valid selection or answer, not allow to select answer;
			return;
		}
		
		txtOption3.setBackgroundResource(R.drawable.practice_option_bkground_selected);
		if(answerTimeTimerHandler == null)
			clickPause();
		if(m_iAnswerTime > 0)
		{
			if (answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, 2500);
		}
		m_iPracticeStatus = 2;   // Pause, checking answer;
		if (m_iCorrectOptionIndex == 2)
		{
			m_iAnswerCorrectCount++;
			setCorrectOption3(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(1);   // (1: correct)
		}
		else
		{
			imgOption3.setImageResource(R.drawable.wrong_option);  // wrong icon
			imgOption3.setVisibility(View.VISIBLE);
			// also need to show correct answer;
			setCorrectOption(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(0);   // (0: wrong)
		}
	}

	/**
	 * Same flow as labelTap1, for option index 3.
	 */
	protected void labelTap4()
	{
		if (m_iPracticeStatus == 2 || m_iPracticeStatus == 3)
		{
			// not valid selection or answer, not allow to select answer;
			return;
		}
		
		txtOption4.setBackgroundResource(R.drawable.practice_option_bkground_selected);
		if(answerTimeTimerHandler == null)
			clickPause();
		if(m_iAnswerTime > 0)
		{
			if (answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, 2500);
		}
		m_iPracticeStatus = 2;   // Pause, checking answer;
		if (m_iCorrectOptionIndex == 3)
		{
			m_iAnswerCorrectCount++;
			setCorrectOption4(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(1);   // (1: correct)
		}
		else
		{
			imgOption4.setImageResource(R.drawable.wrong_option);  // wrong icon
			imgOption4.setVisibility(View.VISIBLE);
			// also need to show correct answer;
			setCorrectOption(1);
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
				m_arrayCorrectStatus.add(0);   // (0: wrong)
		}
	}

	/**
	 * Returns to settings and prepares a fresh random question set for the current settings.
	 */
	protected void clickFinish() 
	{

		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
			sendPostCardInfoForPrepareQuestionsHandler=null;
		}
		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);
		
		settingView.setVisibility(View.VISIBLE);
		practiceView.setVisibility(View.GONE);
		resultView.setVisibility(View.GONE);
	}

	
	/**
	 * Retests only the wrong items in shuffled order: word numbers for word tests, practice
	 * numbers for sentence tests. If nothing loads, the result panel stays on screen.
	 */
	protected void clickPracticeWrong()
	{
		List<Integer> wordNumberList = new ArrayList<Integer>();
		
		if (m_iTestType == 1)
		{
			for (int i=0; i<m_arrayWrongWord.size(); i++)
			{
				wordNumberList.add(m_arrayWrongWord.get(i));
			}
		}
		else
		{
			for (int i=0; i<m_arrayWrongPractice.size(); i++)
			{
				wordNumberList.add(m_arrayWrongPractice.get(i));
			}
		}
		
	    m_arrayRandomWordNumber.clear();
		m_arrayWord.clear();
	    m_arrayPractice.clear();
	    int currentSelectedQuestionCount = wordNumberList.size();
	    int randomNumberIndex, randomNumber;
		Random randomGenerator = new Random();

		for (int i=0; i<currentSelectedQuestionCount; i++)
    	{
	    	randomNumberIndex = randomGenerator.nextInt(wordNumberList.size());
	    	randomNumber = wordNumberList.get(randomNumberIndex);
	    	
	    	m_arrayRandomWordNumber.add(randomNumber);
	    	wordNumberList.remove(randomNumberIndex);
    	}

		m_arrayMemorizeStatus.clear();
		if (m_iTestType != 1)
		{
			List<MemorizeWordData> wordDataArray = new ArrayList<MemorizeWordData>();
			IdiomUserDataAccess userPracticeAccess = new IdiomUserDataAccess(saveActivity);
			userPracticeAccess.filterPracticesWithMemorizeStatus(m_arrayRandomWordNumber, 1, wordDataArray);
			for (int i=0; i < m_arrayRandomWordNumber.size(); i++)
			{
				int iMemorized = 0;
				for (int j=0; j<wordDataArray.size(); j++)
				{
					if (wordDataArray.get(j).get_iWordNumber() == m_arrayRandomWordNumber.get(i))
					{
						iMemorized = 1;
						break;
					}
				}
				m_arrayMemorizeStatus.add(iMemorized);
			}
		}

		//Read Data according to index
		String strWordNumberList = "";
		for(int i = 0; i < m_arrayRandomWordNumber.size(); i++){
			if (strWordNumberList.length() > 0)
			{
				strWordNumberList += String.format(";");
			}
			strWordNumberList += String.format("%d", m_arrayRandomWordNumber.get(i));

			
		}

		if (m_iTestType == 1)
		{
			XYWordDataAccess dataAccess = new XYWordDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
			dataAccess.readWordsByWordNumbers(strWordNumberList, m_arrayWord);
			if(m_arrayWord.size() > 0)
			{
				resultView.setVisibility(View.GONE);
				StartPractice();
			}
		}
		else
		{
			IdiomDataAccess dataAccess = new IdiomDataAccess(saveActivity, XYWordUtilities.m_sWordDatabasePath);
			dataAccess.readPracticesByPracticeNumbers(strWordNumberList, m_arrayPractice);
			if (m_arrayPractice.size() > 0)
			{
				resultView.setVisibility(View.GONE);
				StartPractice();
			}
		}
	}
	
	/**
	 * Passes the wrong word numbers, joined with semicolons, to the detail dialog with DataType 1.
	 * For sentence tests these are the answer words of the wrong practices.
	 */
	protected void clickDetail()
	{
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
    	DontKnowDetailFragment dFragment = DontKnowDetailFragment.newInstance();
		String strWordNumberList = "";
		for(int i = 0; i < m_arrayWrongWord.size(); i++){
			if (strWordNumberList.length() > 0)
			{
				strWordNumberList += String.format(";");
			}
			strWordNumberList += String.format("%d", m_arrayWrongWord.get(i));
		}
		
    	Bundle arg = new Bundle();
        arg.putString("WordNumbers", strWordNumberList);  // add all the don't know word record
        arg.putInt("DataType", 1);
    	dFragment.setArguments(arg);
        dFragment.show(ft, "dialog");
	}
	
	/**
	 * Marks each filtered word as memorized and collects the distinct subgroups touched. Each
	 * subgroup's known and don't-know counts are read and written back, then the totals are
	 * refreshed and the questions re-prepared so the range counts match.
	 */
	private void clickSetCorrectWordToMemorized()
	{
		UserDataAccess record = new UserDataAccess(saveActivity);  // database object
		MemorizeWordData myWordData;
		int curSubGroup;
		boolean bfound = false;
		int index;
		List<Integer> subgroupList =new ArrayList<Integer>();  // subgroup list array

		for (int i=0; i<m_arrayFilteredUnmemorizedWord.size(); i++)
		{
			myWordData = m_arrayFilteredUnmemorizedWord.get(i);
			
			// preset all selected word status to memorized
			record.updateKnowStatusOfMemorizeWord(myWordData.get_iSubGroup(), String.format("%d", myWordData.get_iWordNumber()), 1);
			
			curSubGroup = myWordData.get_iSubGroup();
			bfound = false;
			for (index=0; index<subgroupList.size(); index++)
			{
				if (curSubGroup == subgroupList.get(index))
				{
					bfound = true;
					break;
				}
			}
				
				
			if (!bfound)
			{
				subgroupList.add(curSubGroup);  // add to list if non-existing yet
			}
			
		}
		
		int setCorrectWordToMemorizedCount = m_arrayFilteredUnmemorizedWord.size();  // save the size for the Toast.
		
		// update subgroup status because of change on memorized words
		SubGroupData curSubgroup = new SubGroupData();
		for (int j=0; j<subgroupList.size(); j++)
		{
			curSubGroup = subgroupList.get(j);
			record.getSubGroupMemorizeStatus(curSubGroup, curSubgroup);
			record.setSubGroupMemorizeStatus(curSubGroup, curSubgroup.get_iKnowCount(), curSubgroup.get_iDontKnowCount());				
		}
		

		XYWordUtilities.setMemorizeStatusToSubGroup(saveActivity);
		updateQuestionCountInfo();
		
		btnSetCorrectWordToMemorized.setVisibility(View.INVISIBLE);
		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
			sendPostCardInfoForPrepareQuestionsHandler=null;
		}
		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);

		
		
		String s = String.format(saveActivity.getString(R.string.NWordSetToMemorizedKey), setCorrectWordToMemorizedCount);
		Toast.makeText(saveActivity, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * Mirror of clickSetCorrectWordToMemorized: resets the memorized wrong words to unmemorized,
	 * rewrites the counts of the affected subgroups, refreshes the totals and re-prepares
	 * questions.
	 */
	private void clickSetWrongWordToUnMemorized()
	{
		UserDataAccess record = new UserDataAccess(saveActivity);  // database object
		MemorizeWordData myWordData;
		int curSubGroup;
		boolean bfound = false;
		int index;
		List<Integer> subgroupList =new ArrayList<Integer>();  // subgroup list array

		for (int i=0; i<m_arrayFilteredWord.size(); i++)
		{
			myWordData = m_arrayFilteredWord.get(i);
			
			// preset all selected word status to unMemorized
			record.updateKnowStatusOfMemorizeWord(myWordData.get_iSubGroup(), String.format("%d", myWordData.get_iWordNumber()), 0);
			
			curSubGroup = myWordData.get_iSubGroup();
			bfound = false;
			for (index=0; index<subgroupList.size(); index++)
			{
				if (curSubGroup == subgroupList.get(index))
				{
					bfound = true;
					break;
				}
			}
				
				
			if (!bfound)
			{
				subgroupList.add(curSubGroup);  // add to list if non-existing yet
			}
			
		}
		
		int setWordToUnMemorizedCount = m_arrayFilteredWord.size();
	
		// update subgroup status because of change on memorized words
		SubGroupData curSubgroup = new SubGroupData();
		for (int j=0; j<subgroupList.size(); j++)
		{
			curSubGroup = subgroupList.get(j);
			
			record.getSubGroupMemorizeStatus(curSubGroup, curSubgroup);
			record.setSubGroupMemorizeStatus(curSubGroup, curSubgroup.get_iKnowCount(), curSubgroup.get_iDontKnowCount());				
		}
		

		XYWordUtilities.setMemorizeStatusToSubGroup(saveActivity);
		updateQuestionCountInfo();
		
		btnSetWrongWordToUnMemorized.setVisibility(View.INVISIBLE);
		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
			sendPostCardInfoForPrepareQuestionsHandler=null;
		}
		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);

		
		
		String s = String.format(saveActivity.getString(R.string.NWordSetToUnMemorizedKey), setWordToUnMemorizedCount);
		Toast.makeText(saveActivity, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resets the score and per-question results, fixes the read times and result display time for
	 * this run, then posts delayedStart to show the first question.
	 */
	private void StartPractice()
	{

		
		if (m_iAnswerMethod == 1)
		{
			if (XYWordUtilities.m_iAnswerFlashTime == 1)
				minimumTimeToKeepAnswer = 2000;
			else
				minimumTimeToKeepAnswer = 4000;
			
		}
		else
		{
			if (XYWordUtilities.m_iAnswerFlashTime == 1)
				minimumTimeToKeepAnswer = 1000;
			else
				minimumTimeToKeepAnswer = 2500;
			
		}
		
		
		// Read times come from the segment only for question type 0. Choice tests of type 1 play
		// nothing, while typing keeps the stored value.
		if (m_iQuestionType == 0)
		{
			int optionID = readTimesSegment.getCheckedRadioButtonId();
			if (optionID == R.id.btnReadTimes0)
				m_iReadWordTimes = 0;
			else if (optionID == R.id.btnReadTimes1)
				m_iReadWordTimes = 1;
			else
				m_iReadWordTimes = 2;
		}
		else
		{
			if (m_iAnswerMethod == 0)  // Choice answer
				m_iReadWordTimes = 0;
		}
		m_arrayCorrectStatus.clear();

		btnSetCorrectWordToMemorized.setVisibility(View.INVISIBLE);
		btnSetWrongWordToUnMemorized.setVisibility(View.INVISIBLE);
		if (m_iAnswerTime > 0)
			btnPause.setVisibility(View.VISIBLE);
		else
			btnPause.setVisibility(View.INVISIBLE);

		m_iCurQuestionIndex = 0;
		m_iAnswerCorrectCount = 0;
		
		
		// Posting with a 1 ms delay shows the first question on a later pass of the main loop.
		if(delayedStartTimerHandler != null)
		{
			delayedStartTimerHandler.removeCallbacks(delayedStart);
			delayedStartTimerHandler = null;
		}
		delayedStartTimerHandler = new Handler();
		delayedStartTimerHandler.postDelayed(delayedStart, 1);
	}
	
	/**
	 * Maps progress to seconds (progress 2 becomes 6) and saves it under the key for the current
	 * answer method, so choice and typing keep separate limits.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser)
	{
		m_iAnswerTime = progressValue + 4;
		String s = String.format(saveActivity.getString(R.string.TimeLimitEachQuestionKey), m_iAnswerTime);
		labelReponseTime.setText(s);
	
		String answerTimeKey = "TestAnswerTime";
		if (m_iAnswerMethod == 1)
			answerTimeKey = "TestAnswerTimeTyping";
		SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(answerTimeKey, m_iAnswerTime);
		editor.apply();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	/**
	 * Saves the read count as a string preference; user changes after setup only.
	 */
	private RadioGroup.OnCheckedChangeListener changeReadTimesValue = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
        	if (m_bInitialized == false)
        		return;
			if (checkedId == R.id.btnReadTimes0) 
			{
				m_iReadWordTimes = 0;
			} 
			else if (checkedId == R.id.btnReadTimes1) 
			{
				m_iReadWordTimes = 1;
			}
			else if (checkedId == R.id.btnReadTimes2)
			{
				m_iReadWordTimes = 2;
			}
			
			
           
            if(m_bInitialized)
            {
            	SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putString("TestReadWordTimes", String.valueOf(m_iReadWordTimes));
        		editor.apply();
            }
        }
    };
	
	/**
	 * Saves the type, re-lays out the prompt and background, reloads the totals for words or
	 * sentences, disables Go and re-prepares questions.
	 */
	private RadioGroup.OnCheckedChangeListener changeTestType = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
			if (m_bInitialized == false)
        		return;
			if (checkedId == R.id.btnIdiomTest)
			{
				m_iTestType = 1;   // word test
			}
			else
			{
				m_iTestType = 2;  // sentence test;
			}
			SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putInt("TestType", m_iTestType);
    		editor.apply();
            setTestType(m_iTestType);
            setWordBackgroundImageLayoutSizeAndImage(m_iTestType, m_iAnswerMethod);
            
            updateQuestionCountInfo();  
            setMinimumQuestionCount();  // reset question count;
    		btnGo.setEnabled(false);
            testRangeSegment.setEnabled(false);
            
    		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
    			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
    			sendPostCardInfoForPrepareQuestionsHandler=null;
    		}
    		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
    		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);
   
        }
	};
	
	
	/**
	 * Saves the question type and sets the prompt text size, then re-prepares questions; Go stays
	 * disabled until preparation finishes.
	 */
	private RadioGroup.OnCheckedChangeListener changeQuestionType = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	if (m_bInitialized == false)
        		return;
			if (checkedId == R.id.btnAnswerTranslationType) {
				
				m_iQuestionType = 0;  // Choice for translation
			} else if (checkedId == R.id.btnAnswerWordType) {
				m_iQuestionType = 1;  // Choice for English word
			}
			SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putString("TestQuestionType", String.valueOf(m_iQuestionType));
    		editor.apply();
    		setQuestionType(m_iQuestionType);
			btnGo.setEnabled(false);
            testAnswerTypeSegment.setEnabled(false);
            
    		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
    			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
    			sendPostCardInfoForPrepareQuestionsHandler=null;
    		}
    		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
    		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);
        }
    };
	
	/**
	 * A new range keeps the totals but changes which one is available, so only the count limits
	 * are recomputed before re-preparing.
	 */
	private RadioGroup.OnCheckedChangeListener changeTestRange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	if (m_bInitialized == false)
        		return;
			if (checkedId == R.id.btnAll) {
				m_iSelectedWordType = 1;
			} else if (checkedId == R.id.btnRecog) {
				m_iSelectedWordType = 2;
			} else if (checkedId == R.id.btnUnrecog) {
				m_iSelectedWordType = 3;
			}
			SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putString("TestWordType", String.valueOf(m_iSelectedWordType));
    		editor.apply();

    		btnGo.setEnabled(false);
            testRangeSegment.setEnabled(false);
            setMinimumQuestionCount();  // reset question count;
    			
    		if(sendPostCardInfoForPrepareQuestionsHandler!=null){
    			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
    			sendPostCardInfoForPrepareQuestionsHandler=null;
    		}
    		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
    		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);
			
        }
    };
	
	/**
	 * Preparation reads the question count from the checked button, so any change must re-prepare.
	 * The final else covers btn100.
	 */
	private RadioGroup.OnCheckedChangeListener questionCountSegmentChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	if (m_bInitialized == false)
        		return;
			if (checkedId == R.id.btn10) {
				m_iQuestionCountType = 0;
			} else if (checkedId == R.id.btn30) {
				m_iQuestionCountType = 1;
			} else if (checkedId == R.id.btn50) {
				m_iQuestionCountType = 2;
			} else {   // btn100 must be checked
				m_iQuestionCountType = 3;
			}
			
			SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putString("QuestionCountType", String.valueOf(m_iQuestionCountType));
    		editor.apply();

			if(sendPostCardInfoForPrepareQuestionsHandler!=null){
    			sendPostCardInfoForPrepareQuestionsHandler.removeCallbacks(sendPostCardInfoForPrepareQuestions);
    			sendPostCardInfoForPrepareQuestionsHandler=null;
    		}
    		sendPostCardInfoForPrepareQuestionsHandler = new Handler();
    		sendPostCardInfoForPrepareQuestionsHandler.postDelayed(sendPostCardInfoForPrepareQuestions,10);
        }
    };
    
    /**
     * Switches the controls, resizes the word background and loads the time limit saved for the
     * new method. Typing defaults to 25 seconds and choice to 6, and this value is not clamped.
     */
    private RadioGroup.OnCheckedChangeListener changeAnswerMethod = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) 
        {
        	if (m_bInitialized == false)
        		return;
        	int curTestAnswerMethod = 0;
			if (checkedId == R.id.btnTypingAnswer) // Answer Method 
			{
				curTestAnswerMethod = 1;  // Enable typing answer
			}
			SharedPreferences settings = getActivity().getSharedPreferences("AppPrefsFile", 0);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putInt("TestAnswerMethod", curTestAnswerMethod);
    		editor.apply();
    		m_iAnswerMethod = curTestAnswerMethod;
    		setAnswerMethod(m_iAnswerMethod);
            setWordBackgroundImageLayoutSizeAndImage(m_iTestType, m_iAnswerMethod);
            
            String answerTimeKey = "TestAnswerTime";
            int defaultAnswerTime = 6;
            if (m_iAnswerMethod == 1)
            {
            	answerTimeKey = "TestAnswerTimeTyping";
            	defaultAnswerTime = 25;
            }
            
            m_iAnswerTime = settings.getInt(answerTimeKey, defaultAnswerTime);
            setResponseTimeToSeekbar(m_iAnswerTime);
            
        }
    };

	
	/**
	 * Any edit while paused resumes the timer. The watcher is attached after the keyboard is shown
	 * and removed in hideSoftKeyboard.
	 */
	private TextWatcher textChangedInputWord = new TextWatcher() 
	{
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) 
		{
			if(answerTimeTimerHandler==null)
			{
				clickPause();
			}
		}
    };
    
    /**
     * Scores the typed answer, only at status 1. A correct answer adds to the score; a wrong one
     * shows the expected word. Either way the result stays for minimumTimeToKeepAnswer before
     * answerTimeOut advances, replacing any timer that the resume just created.
     */
    private View.OnClickListener clickAcceptInput = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
        	if (m_iPracticeStatus != 1)
        	{
        		return;
        	}
        	if(answerTimeTimerHandler==null)
        		clickPause();
        	
        	boolean bCorrectAnswer = checkInputWord();
        	int iAnswerStatus = 1;   // answer correct
        	if (bCorrectAnswer)
			{
				m_iAnswerCorrectCount++;
				if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
					m_arrayCorrectStatus.add(1);   // (1: correct)
			}
			else
			{
				iAnswerStatus = 3;  // answer wrong
			}

			setCorrectOption(iAnswerStatus);

			if (iAnswerStatus == 3)
			{
				labelInputWordHint.setText(String.format((String)getString(R.string.CorrectWordTemplateKey), m_sCurQuestionWord));
				labelInputWordHint.setVisibility(View.VISIBLE);
			}
			

			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
			{
				if (iAnswerStatus == 1)
					m_arrayCorrectStatus.add(1);
				else
					m_arrayCorrectStatus.add(0);
			}
			
			m_iPracticeStatus = 2;   // change the status to pause

    		if(answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, minimumTimeToKeepAnswer);
        }
    };
    
    /**
     * Reveals the first-letter-and-length hint prepared in setQuestion, without touching the timer
     * or the score.
     */
    private View.OnClickListener clickSeeHint = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
        	labelInputWordHint.setVisibility(View.VISIBLE);
        }
    };
    
    /**
     * Gives up on the current typed question: it is scored wrong, the expected word is shown, and
     * the result stays for minimumTimeToKeepAnswer.
     */
    private View.OnClickListener clickAbort = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
        	if (m_iPracticeStatus != 1)
        	{
        		return;
        	}
        	if(answerTimeTimerHandler==null)
        		clickPause();
        	
        	int iAnswerStatus = 3;   // answer wrong 

        	setCorrectOption(iAnswerStatus);

			labelInputWordHint.setText(String.format((String)getString(R.string.CorrectWordTemplateKey), m_sCurQuestionWord));
			labelInputWordHint.setVisibility(View.VISIBLE);
			
			if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
			{
				m_arrayCorrectStatus.add(0);
			}
			
			m_iPracticeStatus = 2;   // change the status to pause

			
    		if(answerTimeTimerHandler != null)
			{
				answerTimeTimerHandler.removeCallbacks(answerTimeOut);
				answerTimeTimerHandler = null;
			}
			answerTimeTimerHandler = new Handler();
			answerTimeTimerHandler.postDelayed(answerTimeOut, minimumTimeToKeepAnswer);
        }
    };
    
    /**
     * Toggles audio. A pending or playing read is stopped; otherwise the word plays once, because
     * m_iReadCount starts at m_iReadWordTimes and finishPlaying's count never drops below it.
     */
    private View.OnClickListener clickRead = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
	    	boolean bCurPlaying = false;
	  	  	if(mDelayedReadHandler != null || XYWordUtilities.IsPlayingAudio())
	  	  	{
	  	  		bCurPlaying = true;
	  	  	}
	  	  	if (bCurPlaying)
	  	  	{
	  	  		stopAudioFunction();
			  	
	  	  	}
        	else
        	{
				m_iReadCount = m_iReadWordTimes;
				readVoice();
        	}
        }
    };
    
    
	/**
	 * Shows the first question, switches to the question panel and, in typing mode, focuses the
	 * input and shows the keyboard 200 ms later.
	 */
	private Runnable delayedStart = new Runnable(){
	    @Override
	    public void run(){
	    	// show the first question and its options;
	    	setQuestion();
			settingView.setVisibility(View.GONE);
			practiceView.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.GONE);
		    
	    	if(m_iAnswerMethod == 1)
	    	{
	            inputword.requestFocus();
	            inputword.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    InputMethodManager imm = (InputMethodManager) saveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.showSoftInput(inputword, 0);
	                    inputword.addTextChangedListener(textChangedInputWord);
	                }
	            }, 200);
							
	    	}
	    }
	};

	/**
	 * Prepares the questions and then enables Go, run from a posted delay rather than inline.
	 */
	private Runnable sendPostCardInfoForPrepareQuestions = new Runnable(){
	    @Override
	    public void run(){
	    	prepareRandomWordIndex();
	    	donePrepareWordsForPractice();
	    	return;
	    }
	};
	/**
	 * Drives the question sequence. At status 1 the question has timed out: typing is scored from
	 * whatever was typed, choice is scored wrong and the correct option flashes the hint icon; the
	 * status becomes 3 and the runnable runs again 2 s later. At any other status it shows the
	 * result after the last question or moves to the next one.
	 */
	private Runnable answerTimeOut= new Runnable(){
	    @Override
	    public void run(){
	    	 
	    	XYWordUtilities.stopAudio();
	    	
	    	if (m_iPracticeStatus == 1)
	    	{
	    		if(m_iAnswerMethod == 1)
	    		{
	            	boolean bCorrectAnswer = checkInputWord();
	            	int iAnswerStatus = 1;   // answer correct
	            	if (bCorrectAnswer)
					{
						m_iAnswerCorrectCount++;
						if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
							m_arrayCorrectStatus.add(1);   // (1: correct)
					}
					else
					{
						iAnswerStatus = 3;  // answer wrong
					}

					setCorrectOption(iAnswerStatus);

					if (iAnswerStatus == 3)
					{
						labelInputWordHint.setText(String.format((String)getString(R.string.CorrectWordTemplateKey), m_sCurQuestionWord));
						labelInputWordHint.setVisibility(View.VISIBLE);
					}
					

					if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
					{
						if (iAnswerStatus == 1)
							m_arrayCorrectStatus.add(1);
						else
							m_arrayCorrectStatus.add(0);
					}
	    		}
	    		else
	    		{
					if (m_arrayCorrectStatus.size() <= m_iCurQuestionIndex)
					{
						m_arrayCorrectStatus.add(0);
					}
					setCorrectOption(2);
				}
	    	}
	    	
	    	if (m_iPracticeStatus == 1)
	    	{
	    		m_iPracticeStatus = 3;   // wait for the answer pause to finish
	    		// Reposts on the same handler, which still exists because this run came from it.
	    		answerTimeTimerHandler.postDelayed(this, 2000);
	    	}
			else  // check answer status
			{
				// With 10 questions, index 9 is the last, so index ≥ 9 ends the test.
				if (m_iCurQuestionIndex >= m_arrayRandomWordNumber.size() -1)
				{
					showResult();
					return;
				}
				m_iCurQuestionIndex ++;
				setQuestion();
			}   
	    }
	};
	
	// Plays the pronunciation again
	private Runnable delayedRead = new Runnable(){
	    @Override
	    public void run(){
			XYWordUtilities.playAudio();
			
	    }
	};
	
	
    /**
     * With 2 read times, the first play ends, the count becomes 1 < 2, and a replay follows after
     * 10 ms; the second play ends at count 2 and stops. With 0 read times nothing plays
     * automatically.
     */
    private MediaPlayer.OnCompletionListener finishPlaying=new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			m_iReadCount++;
			if (m_iReadCount < m_iReadWordTimes)  
			{
				mDelayedReadHandler = new Handler();
				mDelayedReadHandler.postDelayed(delayedRead, 10);
			}
		}
	};
	
	/**
	 * Takes the numbers of correct answers from m_arrayRandomWordNumber by position and keeps
	 * those stored as unmemorized (status 0).
	 */
	private Runnable sendPostCardInfoForCollectingCorrectWordWithUnMemorizedStatus = new Runnable(){
	    @Override
	    public void run(){
	    	m_arrayFilteredUnmemorizedWord.clear();
			List<Integer> wordNumberList = new ArrayList<Integer>();
			int correctStatusNum;
	
			// Collect the correctly answered word numbers
			for (int i=0; i<m_arrayCorrectStatus.size(); i++)
			{
				correctStatusNum = m_arrayCorrectStatus.get(i);
				
				if (correctStatusNum == 0)
					continue;
				
				wordNumberList.add(m_arrayRandomWordNumber.get(i));
			}


			if(wordNumberList.size() > 0)
			{
				 UserDataAccess record = new UserDataAccess(saveActivity);  // database object
				 record.filterWordsWithMemorizeStatus(wordNumberList, 0, m_arrayFilteredUnmemorizedWord);
			}
			
			
			
			doneGetWordsUnMemorizeStatus();
	    }
	};
	
	/**
	 * Keeps the wrong words stored as memorized (status 1), then updates the result buttons.
	 */
	private Runnable sendPostCardInfoForCollectingWrongWordWithMemorizedStatus = new Runnable(){
	    @Override
	    public void run(){
	    	
			 m_arrayFilteredWord.clear();
			 
			 if(m_arrayWrongWord.size() > 0)
			 {
				 UserDataAccess record = new UserDataAccess(saveActivity);  // database object
				 record.filterWordsWithMemorizeStatus(m_arrayWrongWord, 1, m_arrayFilteredWord);
			 }
			 doneGetWordsMemorizeStatus();
	    }
	};
	
	
    /**
     * Toggles the icon each tick until the countdown reaches 0, then leaves it visible. With 3
     * ticks the icon hides, shows, then stays shown, ending after 600 ms at 200 ms spacing.
     */
    private Runnable handleTimerHintInput = new Runnable() {
		
	    @Override
	    public void run()
	    {
			countdownInput--;
			if (countdownInput<=0)
			{
				imgOptionInput.setVisibility(View.VISIBLE);
				return;
			}
			if(imgOptionInput.getVisibility() == View.VISIBLE)
				imgOptionInput.setVisibility(View.GONE);
			else
				imgOptionInput.setVisibility(View.VISIBLE);
		
			
			timerHintInputHandler.postDelayed(this, m_iTimeIntervalToFlashCorrectAnswer);
	    }
    };

    /**
     * Same flash pattern for option 1. With 5 ticks at 300 ms, the icon toggles four times and
     * settles visible after 1.5 s.
     */
    private Runnable handleTimerHint1 = new Runnable() {
		
	    @Override
	    public void run()
	    {
			countdown1--;
			if (countdown1<=0)
			{
				imgOption1.setVisibility(View.VISIBLE);
				return;
			}
			if(imgOption1.getVisibility() == View.VISIBLE)
				imgOption1.setVisibility(View.GONE);
			else
				imgOption1.setVisibility(View.VISIBLE);
			
			timerHint1Handler.postDelayed(this, m_iTimeIntervalToFlashCorrectAnswer);
	    }
    };
  
    /**
     * Same flash pattern for option 2, driven by countdown2.
     */
    private Runnable handleTimerHint2 = new Runnable() {
    	
	    @Override
	    public void run()
	    {
			countdown2--;
			if (countdown2<=0)
			{
				imgOption2.setVisibility(View.VISIBLE);
				return;
			}
	
			if(imgOption2.getVisibility() == View.VISIBLE)
				imgOption2.setVisibility(View.GONE);
			else
				imgOption2.setVisibility(View.VISIBLE);
					
			timerHint2Handler.postDelayed(this, m_iTimeIntervalToFlashCorrectAnswer);
	    }
    };
    
    /**
     * Same flash pattern for option 3, driven by countdown3.
     */
    private Runnable handleTimerHint3 = new Runnable() {
		
	    @Override
	    public void run()
	    {
			countdown3--;
			if (countdown3<=0)
			{
				imgOption3.setVisibility(View.VISIBLE);
				return;
			}
	
			if(imgOption3.getVisibility() == View.VISIBLE)
				imgOption3.setVisibility(View.GONE);
			else
				imgOption3.setVisibility(View.VISIBLE);
			
			timerHint3Handler.postDelayed(this, m_iTimeIntervalToFlashCorrectAnswer);
	    }
    };
        
    /**
     * Same flash pattern for option 4, driven by countdown4.
     */
    private Runnable handleTimerHint4 = new Runnable() {
    	
	    @Override
	    public void run()
	    {
			countdown4--;
			if (countdown4<=0)
			{
				imgOption4.setVisibility(View.VISIBLE);
				return;
			}
	
			if(imgOption4.getVisibility() == View.VISIBLE)
				imgOption4.setVisibility(View.GONE);
			else
				imgOption4.setVisibility(View.VISIBLE);
				
			timerHint4Handler.postDelayed(this, m_iTimeIntervalToFlashCorrectAnswer);
	    }
    };
    

}
