/*
 * Builds a settings dialog whose widgets mirror the static study settings in WordStudyHelper.
 * onAttach must store the activity first, since onCreateView and adjustDialogSize reach screen
 * size, resources and system services through it. onCreateView does several things in turn: it
 * fits the content and each panel's tiled background to the screen, binds every switch, spinner,
 * segment group and option button to an indexed listener, loads the current settings into the
 * widgets, hides the panels the settings turn off, and posts four delayed SelectionSyncTask runs.
 * The window is resized on each resume and configuration change, and a ResultReceiver from the
 * arguments is signalled each time the fragment stops.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import app.dialog.ActionClickListener;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvilia.xyword2000library.segmented.OriginalSegmentedRadioGroup;

import java.util.ArrayList;

public class SettingsDialog extends androidx.fragment.app.DialogFragment 
    implements View.OnClickListener {

    /**
     * Taken from the "Receiver" argument; with no arguments it keeps its initial null, and then
     * onStop sends nothing.
     */
    public ResultReceiver resultReceiver;

    /**
     * segmentGroupD may be absent from the inflated layout, so its listener is attached only when
     * it is found.
     */
    public OriginalSegmentedRadioGroup segmentGroupA, segmentGroupC, segmentGroupD, modeGroup;
    public SwitchCompat switchOne, switchTwo, switchThree, switchFour, switchFive;
    /**
     * Reset to false every time onCreateView runs; nothing else in this class sets it.
     */
    public boolean fromReceiver;

    // Fields for panels
    public RelativeLayout firstPanel, secondPanel, thirdPanel, fourthPanel, fifthPanel;
    // Widgets
    public Button firstButton, secondButton, thirdButton, fourthButton, fifthButton, sixthButton;
    /**
     * spinnerFour, spinnerOne and spinnerTwo list the strings "1" to "10". spinnerThree lists
     * "0.5" and then "1" to "10", so index i there means i seconds, except index 0, which is half
     * a second.
     */
    public Spinner spinnerFour, spinnerOne, spinnerTwo, spinnerThree;

    /**
     * Set in onAttach and read before any layout or sizing work, so those methods assume the
     * fragment is already attached.
     */
    public Activity activity = null;
    /**
     * Width basis for the panel backgrounds: the screen width from ReminderHelper.getScreenSize,
     * or the clamped maximum in dp when the screen is wider than that.
     */
    public int contentWidth = 0;

    // Tasks posted with a delay once the view is created
    public final SelectionSyncTask onDelayFirst = new SelectionSyncTask(this, 0);
    /**
     * onDelaySecond, onDelayThird and onDelayFourth are posted 300 ms after the view is built and
     * onDelayFirst 600 ms after, so the first task runs after the other three; the integer passed
     * along with the dialog is what tells the tasks apart.
     */
    public final SelectionSyncTask onDelaySecond = new SelectionSyncTask(this, 1);
    public final SelectionSyncTask onDelayThird = new SelectionSyncTask(this, 2);
    public final SelectionSyncTask onDelayFourth = new SelectionSyncTask(this, 3);
    {
        // Created but never posted
        new SelectionSyncTask(this, 4);
    }
    /**
     * The integer handed to each listener selects its behavior, not the field name. onCreateView
     * binds them crosswise: switchFour gets switchOneListener (index 1), switchFive index 2,
     * switchTwo index 3, switchThree index 4 and switchOne switchFiveListener (index 0). Follow
     * the index when tracing a widget.
     */
    public final SettingToggleListener switchOneListener = new SettingToggleListener(1, this);
    public final SettingToggleListener switchTwoListener = new SettingToggleListener(2, this);
    public final SettingToggleListener switchThreeListener = new SettingToggleListener(3, this);
    public final SettingToggleListener switchFourListener = new SettingToggleListener(4, this);
    public final SettingToggleListener switchFiveListener = new SettingToggleListener(0, this);
    /**
     * Spinner wiring: spinnerFour goes to index 0, spinnerOne to 1, spinnerTwo to 2 and
     * spinnerThree to 3.
     */
    public final SettingSpinnerListener spinnerOneListener = new SettingSpinnerListener(this, 0);
    public final SettingSpinnerListener spinnerTwoListener = new SettingSpinnerListener(this, 1);
    public final SettingSpinnerListener spinnerThreeListener = new SettingSpinnerListener(this, 2);
    public final SettingSpinnerListener spinnerFourListener = new SettingSpinnerListener(this, 3);
    /**
     * Radio wiring: segmentGroupA uses index 0, segmentGroupC index 1, modeGroup index 2 and
     * segmentGroupD index 3.
     */
    public final SettingRadioListener groupAListener = new SettingRadioListener(this, 0);
    public final SettingRadioListener groupBListener = new SettingRadioListener(this, 1);
    public final SettingRadioListener groupCListener = new SettingRadioListener(this, 2);
    public final SettingRadioListener groupDListener = new SettingRadioListener(this, 3);
    /**
     * Option button wiring: firstButton uses index 0, secondButton 1, thirdButton 2, fifthButton
     * 3, sixthButton 4 and fourthButton 5.
     */
    public final OptionClickListener firstClickListener = new OptionClickListener(this, 0);
    public final OptionClickListener secondClickListener = new OptionClickListener(this, 1);
    public final OptionClickListener thirdClickListener = new OptionClickListener(this, 2);
    public final OptionClickListener fourthClickListener = new OptionClickListener(this, 3);
    public final OptionClickListener fifthClickListener = new OptionClickListener(this, 4);
    public final OptionClickListener sixthClickListener = new OptionClickListener(this, 5);

    // Sets activity when fragment added
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When shuffleEnabled is off, the dialog takes the framework's black theme; otherwise it
        // keeps the default dialog style. setStyle only takes effect if it runs here, before the
        // dialog itself is created.
        if (!WordStudyHelper.shuffleEnabled) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Inflate ui layout
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Listen for window insets on the root view
        DelegateBuilder insetsListener = new DelegateBuilder(14);
        // The root view gets a DelegateBuilder inset listener built with 14. requestApplyInsets
        // asks for insets to be dispatched again, so the listener is called for this freshly
        // inflated view.
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);
        ViewCompat.requestApplyInsets(view);
        // Hide title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Get arguments
        Bundle args = this.getArguments();
        // Without arguments, resultReceiver keeps whatever it already holds, which starts as null.
        if (args != null) {
            resultReceiver = (ResultReceiver)args.getParcelable("Receiver");
        }
        fromReceiver = false;

        // The x value from ReminderHelper.getScreenSize is compared below against a maximum
        // expressed in dp.
        Point size = ReminderHelper.getScreenSize(activity);

        Resources res = activity.getResources();
        float dpScale = res.getDisplayMetrics().density;

        // Adjust width according to screen size
        contentWidth = size.x;
        // content_max_width is read in pixels and divided by density to get dp, then 40 is taken
        // off. For example, 1200 px at density 2.0 gives 600, and then 560.
        int maxWidth = (int)(res.getDimensionPixelSize(R.dimen.content_max_width) 
                             / dpScale);
        // If maximum width is larger than phone or small tablet
        maxWidth -= 40;
        LinearLayout eraseContentView = (LinearLayout) view.findViewById(R.id.settings_content);
        LinearLayout.LayoutParams contentViewParams = (LinearLayout.LayoutParams)eraseContentView.getLayoutParams();
        // Only screens wider than that limit get an explicit width, converted back with dpToPx,
        // and contentWidth becomes the limit in dp. On narrower screens the layout's own width
        // stays and contentWidth remains the raw screen width.
        if (size.x > maxWidth) {
            // Set to maximum width
            contentViewParams.width = ReminderHelper.dpToPx(activity, maxWidth);
            contentWidth = maxWidth;
        }
        // Set the layout parameters to content view
        eraseContentView.setLayoutParams(contentViewParams);

        // The spacing is likewise turned from pixels into dp so it can be subtracted from
        // contentWidth.
        int panelSpacing = (int)(res.getDimensionPixelSize(R.dimen.panel_spacing) / dpScale);

        RelativeLayout eraseQuestionnairePanel = (RelativeLayout) view.findViewById(R.id.questionnaire_panel);
        // A copy of the panel's params is made only to read its width and height; the panel's own
        // params are never replaced.
        RelativeLayout.LayoutParams eraseQuestionnaireParams = new RelativeLayout.LayoutParams(
            eraseQuestionnairePanel.getLayoutParams());
        // Convert into dp Unit
        int eraseQuestionnaireWidth = (int)(eraseQuestionnaireParams.width / dpScale);
        // match_parent and wrap_content widths are negative, and a small negative divided by
        // density truncates to 0 or below, so this test catches both. It falls back to the content
        // width minus the spacing on each side, e.g. 560 - 2 * 10 = 540.
        if (eraseQuestionnaireWidth <= 0) {
            // Convert into dp Unit
            eraseQuestionnaireWidth = contentWidth - panelSpacing * 2;
        }
        // Heights get no fallback and are passed in dp, together with the round_listpanel drawable
        // and 2f, to createTiledDrawable.
        int eraseQuestionnaireHeight = (int)(eraseQuestionnaireParams.height 
                                             / dpScale);
        // Set tiled background resource
        eraseQuestionnairePanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseQuestionnaireWidth, eraseQuestionnaireHeight, 2f));

        RelativeLayout eraseTrainingPanel = (RelativeLayout) view.findViewById(R.id.training_panel);
        RelativeLayout.LayoutParams eraseTrainingParams = new RelativeLayout.LayoutParams(
            eraseTrainingPanel.getLayoutParams());
        // Convert into dp Unit
        int eraseTrainingWidth = (int)(eraseTrainingParams.width / dpScale);
        // Same fallback as the questionnaire panel; this width is then reused by every panel below
        // it.
        if (eraseTrainingWidth <= 0) {
            // Convert into dp Unit
            eraseTrainingWidth = contentWidth - panelSpacing * 2;
        }
        int eraseTrainingHeight = (int)(eraseTrainingParams.height / dpScale);
        // Set tiled background resource
        eraseTrainingPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, eraseTrainingHeight, 2f));

        RelativeLayout eraseTensePanel = (RelativeLayout) view.findViewById(R.id.tense_panel);
        RelativeLayout.LayoutParams eraseTenseParams = new RelativeLayout.LayoutParams(
            eraseTensePanel.getLayoutParams());
        // This panel and each one after it contribute only their own height; the width always
        // comes from eraseTrainingWidth.
        eraseTensePanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseTenseParams.height / dpScale), 2f));

        RelativeLayout eraseClausePanel = (RelativeLayout) view.findViewById(R.id.clause_panel);
        RelativeLayout.LayoutParams eraseClauseParams = new RelativeLayout.LayoutParams(
            eraseClausePanel.getLayoutParams());
        eraseClausePanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseClauseParams.height / dpScale), 2f));

        RelativeLayout eraseFunctionalPanel = (RelativeLayout) view.findViewById(R.id.functional_panel);
        RelativeLayout.LayoutParams eraseFunctionalParams = new RelativeLayout.LayoutParams(
            eraseFunctionalPanel.getLayoutParams());
        BitmapDrawable layoutDrawable = ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseFunctionalParams.height / dpScale), 2f);
        // The same BitmapDrawable object goes to the functional panel and its four sub-panels, so
        // all five share one instance sized by the functional panel's height.
        eraseFunctionalPanel.setBackground(layoutDrawable);

        ((RelativeLayout) view.findViewById(R.id.functional_panel_one)).setBackground(layoutDrawable);
        ((RelativeLayout) view.findViewById(R.id.functional_panel_two)).setBackground(layoutDrawable);
        ((RelativeLayout) view.findViewById(R.id.functional_panel_three)).setBackground(layoutDrawable);
        ((RelativeLayout) view.findViewById(R.id.functional_panel_four)).setBackground(layoutDrawable);

        RelativeLayout eraseConjunctionPanel = (RelativeLayout) view.findViewById(R.id.conjunction_panel);
        RelativeLayout.LayoutParams eraseConjunctionParams = new RelativeLayout.LayoutParams(
            eraseConjunctionPanel.getLayoutParams());
        eraseConjunctionPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseConjunctionParams.height / dpScale), 2f));

        RelativeLayout eraseRepeatPanel = (RelativeLayout) view.findViewById(R.id.repeat_panel);
        RelativeLayout.LayoutParams eraseRepeatParams = new RelativeLayout.LayoutParams(
            eraseRepeatPanel.getLayoutParams());
        eraseRepeatPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseRepeatParams.height / dpScale), 2f));

        RelativeLayout eraseRecordPanel = (RelativeLayout) view.findViewById(R.id.record_panel);
        RelativeLayout.LayoutParams eraseRecordParams = new RelativeLayout.LayoutParams(
            eraseRecordPanel.getLayoutParams());
        eraseRecordPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseRecordParams.height / dpScale), 2f));

        RelativeLayout eraseCountPanel = (RelativeLayout) view.findViewById(R.id.count_panel);
        RelativeLayout.LayoutParams eraseCountParams = new RelativeLayout.LayoutParams(
            eraseCountPanel.getLayoutParams());
        eraseCountPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseCountParams.height / dpScale), 2f));

        RelativeLayout eraseDelayPanel = (RelativeLayout) view.findViewById(R.id.delay_panel);
        RelativeLayout.LayoutParams eraseDelayParams = new RelativeLayout.LayoutParams(
           eraseDelayPanel.getLayoutParams());
        eraseDelayPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseDelayParams.height / dpScale), 2f));

        RelativeLayout eraseWordPlayPanel = (RelativeLayout) view.findViewById(R.id.playnext_panel);
        RelativeLayout.LayoutParams eraseWordPlayParams = new RelativeLayout.LayoutParams(
            eraseWordPlayPanel.getLayoutParams());
        eraseWordPlayPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseWordPlayParams.height / dpScale), 2f));

        RelativeLayout eraseWowIdiomPanel = (RelativeLayout) view.findViewById(R.id.wow_idiom_panel);
        RelativeLayout.LayoutParams eraseWowIdiomParams = new RelativeLayout.LayoutParams(
            eraseWowIdiomPanel.getLayoutParams());
        eraseWowIdiomPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
            eraseTrainingWidth, (int)(eraseWowIdiomParams.height / dpScale), 2f));

        RelativeLayout eraseShuffleIdiomPanel = (RelativeLayout) view.findViewById(R.id.shuffle_panel);
        // These four idiom panels are optional in the layout; findViewById returns null when an id
        // is not in the inflated hierarchy, so each one is guarded.
        if (eraseShuffleIdiomPanel != null) {
            RelativeLayout.LayoutParams eraseShuffleIdiomParams = new RelativeLayout.LayoutParams(
                eraseShuffleIdiomPanel.getLayoutParams());
            eraseShuffleIdiomPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
                eraseTrainingWidth, (int)(eraseShuffleIdiomParams.height / dpScale), 2f));
        }

        RelativeLayout eraseTtsIdiomPanel = (RelativeLayout) view.findViewById(R.id.tts_idiom_panel);
        if (eraseTtsIdiomPanel != null) {
            RelativeLayout.LayoutParams eraseTtsIdiomParams = new RelativeLayout.LayoutParams(
                eraseTtsIdiomPanel.getLayoutParams());
            eraseTtsIdiomPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
                eraseTrainingWidth, (int)(eraseTtsIdiomParams.height / dpScale), 2f));
        }

        RelativeLayout eraseRepIdiomPanel = (RelativeLayout) view.findViewById(R.id.rep_idiom_panel);
        if (eraseRepIdiomPanel != null) {
            RelativeLayout.LayoutParams eraseRepIdiomParams = new RelativeLayout.LayoutParams(
                eraseRepIdiomPanel.getLayoutParams());
            eraseRepIdiomPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
                eraseTrainingWidth, (int)(eraseRepIdiomParams.height / dpScale), 2f));
        }

        RelativeLayout eraseDelayIdiomPanel = (RelativeLayout) view.findViewById(R.id.delay_idiom_panel);
        if (eraseDelayIdiomPanel != null) {
            RelativeLayout.LayoutParams eraseDelayIdiomParams = new RelativeLayout.LayoutParams(
                eraseDelayIdiomPanel.getLayoutParams());
            eraseDelayIdiomPanel.setBackground(ReminderHelper.createTiledDrawable(activity, R.drawable.round_listpanel,
                eraseTrainingWidth, (int)(eraseDelayIdiomParams.height / dpScale), 2f));
        }

        // Get button
        Button button = (Button)view.findViewById(R.id.btn_help);
        // Set listener
        button.setOnClickListener(this);

        // Get button
        button = (Button)view.findViewById(R.id.btn_close);
        // Set listener
        button.setOnClickListener(this);

        // The favorites button shares onClick with help and close, and onClick tells them apart by
        // view id.
        button = (Button)view.findViewById(R.id.btn_favorites);
        button.setOnClickListener(this);

        // Get widgets
        firstButton = (Button)view.findViewById(R.id.btn_translation);
        secondButton = (Button)view.findViewById(R.id.btn_tense);
        thirdButton = (Button)view.findViewById(R.id.btn_idioms);
        fourthButton = (Button)view.findViewById(R.id.btn_proverbs);
        fifthButton = (Button)view.findViewById(R.id.btn_conjunction);
        sixthButton = (Button)view.findViewById(R.id.btn_clause);
        spinnerFour = (Spinner)view.findViewById(R.id.plays_spinner);
        spinnerOne = (Spinner)view.findViewById(R.id.delay_spinner);
        spinnerTwo = (Spinner)view.findViewById(R.id.rec_spinner);
        spinnerThree = (Spinner)view.findViewById(R.id.play_spinner);
        segmentGroupA = (OriginalSegmentedRadioGroup)view.findViewById(R.id.segment_one);
        modeGroup = (OriginalSegmentedRadioGroup)view.findViewById(R.id.width_segment_one);
        segmentGroupC = (OriginalSegmentedRadioGroup)view.findViewById(R.id.width_segment_two);
        segmentGroupD = (OriginalSegmentedRadioGroup)view.findViewById(R.id.segment_three);
        switchTwo = (SwitchCompat)view.findViewById(R.id.word_play_switch);
        switchOne = (SwitchCompat)view.findViewById(R.id.hints_switch);
        switchThree = (SwitchCompat)view.findViewById(R.id.phonetic_switch);
        switchFour = (SwitchCompat)view.findViewById(R.id.others_switch);
        switchFive = (SwitchCompat)view.findViewById(R.id.idioms_switch);
        // Get panels
        firstPanel = (RelativeLayout)view.findViewById(R.id.questionnaire_panel);
        secondPanel = (RelativeLayout)view.findViewById(R.id.count_panel);
        thirdPanel = (RelativeLayout)view.findViewById(R.id.delay_panel);
        fourthPanel = (RelativeLayout)view.findViewById(R.id.playnext_panel);
        fifthPanel = (RelativeLayout)view.findViewById(R.id.tts_idiom_panel);
        RelativeLayout sixthPanel = (RelativeLayout)view.findViewById(R.id.rep_idiom_panel);
        RelativeLayout seventhPanel = (RelativeLayout)view.findViewById(R.id.delay_idiom_panel);
        RelativeLayout eighthPanel = (RelativeLayout)view.findViewById(R.id.shuffle_panel);

        // Set a click listener for the options button
        firstButton.setOnClickListener(firstClickListener);
        // fourthButton and fifthButton may be missing from the layout; sixthButton is wired only
        // inside the fifthButton check.
        if (fourthButton != null) {
          fourthButton.setOnClickListener(sixthClickListener);
        }
        if (fifthButton != null) {
            fifthButton.setOnClickListener(fourthClickListener);
            sixthButton.setOnClickListener(fifthClickListener);
        }
        firstButton.setOnClickListener(firstClickListener);
        secondButton.setOnClickListener(secondClickListener);
        thirdButton.setOnClickListener(thirdClickListener);

        // Sets a checked change listener
        switchFour.setOnCheckedChangeListener(switchOneListener);
        switchFive.setOnCheckedChangeListener(switchTwoListener);
        switchTwo.setOnCheckedChangeListener(switchThreeListener);
        switchThree.setOnCheckedChangeListener(switchFourListener);
        switchOne.setOnCheckedChangeListener(switchFiveListener);
        spinnerFour.setOnItemSelectedListener(spinnerOneListener);
        spinnerOne.setOnItemSelectedListener(spinnerTwoListener);
        spinnerTwo.setOnItemSelectedListener(spinnerThreeListener);
        spinnerThree.setOnItemSelectedListener(spinnerFourListener);
        segmentGroupA.setOnCheckedChangeListener(groupAListener);
        modeGroup.setOnCheckedChangeListener(groupCListener);
        segmentGroupC.setOnCheckedChangeListener(groupBListener);
        if (segmentGroupD != null) {
            segmentGroupD.setOnCheckedChangeListener(groupDListener);
        }

        // Fill in repeat times numbers
        ArrayList<String> numberList = new ArrayList<String>();
        // Ten entries, "1" to "10", feed three adapters, so a selection index is the stored count
        // minus one.
        for (int i=1; i<=10; i++) {
            numberList.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterFour = new ArrayAdapter<String>(getActivity(),
                    R.layout.spinner,
                    numberList);
        spinnerFour.setAdapter(adapterFour);
        ArrayAdapter<String> adapterOne = new ArrayAdapter<String>(getActivity(),
                    R.layout.spinner,
                    numberList);
        spinnerOne.setAdapter(adapterOne);
        ArrayAdapter<String> adapterTwo = new ArrayAdapter<String>(getActivity(),
                   R.layout.spinner,
                   numberList);
        spinnerTwo.setAdapter(adapterTwo);

        // Fill in number data
        ArrayList<String> delayNumberList = new ArrayList<String>();
        // "0.5" sits at index 0, matching the whole-second index used later in this method: any
        // stored delay under 1000 ms lands on index 0.
        delayNumberList.add("0.5");
        for (int i=1; i<=10; i++) {
            delayNumberList.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterThree = new ArrayAdapter<String>(getActivity(),
            R.layout.spinner,
            delayNumberList);
        spinnerThree.setAdapter(adapterThree);

        // Set values
        switchTwo.setChecked(WordStudyHelper.wordPlaying);
        // The switch listeners are already attached, so any stored value that differs from a
        // switch's initial state reaches its listener as a change.
        switchOne.setChecked(WordStudyHelper.showHints);
        switchThree.setChecked(WordStudyHelper.showPhonetic);
        switchFour.setChecked(WordStudyHelper.showOthers);
        switchFive.setChecked(WordStudyHelper.showSubGroup);
        // Check last selection option
        if (WordStudyHelper.selectedIndex == 2) {
            // selectedIndex 2 checks shuffle and 1 checks follow-text; any other value, including
            // 0 or a negative, falls through to word order.
            modeGroup.check(R.id.option_shuffle);
        }
        else if 
          (WordStudyHelper.selectedIndex == 1) {
            modeGroup.check(R.id.option_follow_text);
        }
        else {
            modeGroup.check(R.id.option_word_order);
        }

        // Read the stored functional index; the value is not used
        SharedPreferences preferences = getActivity().getSharedPreferences(
            "AppPrefsFile", 0);
        preferences.getInt("LastFuncIndex", 0);
        // When showIdioms is set, the count and delay panels are hidden. Otherwise, when showTense
        // is off, secondButton is relabelled with the idioms string and only the delay panel is
        // hidden.
        if (WordStudyHelper.showIdioms) {
            secondPanel.setVisibility(View.GONE);
            thirdPanel.setVisibility(View.GONE);
        }
        else
        if (!WordStudyHelper.showTense) {
            // Set the button name as idioms
            secondButton.setText(getString(R.string.idioms));
            thirdPanel.setVisibility(View.GONE);
        }
        // The play-next panel is hidden whatever the settings are.
        fourthPanel.setVisibility(View.GONE);
        // Check whether shows proverbs
        if (!WordStudyHelper.showProverbs) {
            // Hide the panel
            eraseRecordPanel.setVisibility(View.GONE);
        }
        if (!WordStudyHelper.showNotes) {
            firstPanel.setVisibility(View.GONE);
        }

        // The TTS idiom panel is hidden whenever the layout contains it.
        if (fifthPanel != null) {
            fifthPanel.setVisibility(View.GONE);
        }

        // Stored counts are 1-based and the lists 0-based, so repeatCount 3 selects "3" at index
        // 2; values outside 1..10 have no matching entry. spinnerThree takes pauseDelayMs divided
        // by 1000 with truncation: 500 ms gives index 0 ("0.5") and 3000 ms gives index 3 ("3").
        spinnerFour.setSelection(WordStudyHelper.repeatCount-1);
        // Set record mode
        spinnerOne.setSelection(WordStudyHelper.recordMode-1);
        // Set play count selection
        spinnerTwo.setSelection(WordStudyHelper.playCount-1);
        // Set selected pause delay in seconds
        spinnerThree.setSelection
        ((int)(WordStudyHelper.pauseDelayMs / 1000));

        // Add delay to update the data
        new Handler().postDelayed(onDelaySecond, 300);
        // Each new Handler binds to the looper of the calling thread, here the main thread, so the
        // tasks run there once the widgets, adapters and selections above are in place.
        new Handler().postDelayed(onDelayThird, 300);
        new Handler().postDelayed(onDelayFourth, 300);
        // Add delay to update the data
        new Handler().postDelayed(onDelayFirst, 600);
        // Return the created view
        return view;
    }

    @Override
    public final void onResume() {
        // The dialog window exists by the time onResume runs, so adjustDialogSize can lay it out
        // here.
        super.onResume();
        // Set dialog size
        adjustDialogSize();
    }

    @Override
    public final void onStop() {
        // If result receiver specified
        if (resultReceiver != null) {
            // This runs on every stop, including when the app goes to the background, so the
            // receiver can get code 1 more than once per dialog; the bundle carries no data.
            Bundle resultData = new Bundle();
            resultReceiver.send(1, resultData);
        }
        super.onStop();
    }

    /**
     * Sizes the window from the current screen. Height is the screen height from getScreenSize
     * minus 40, capped at 680 and converted with dpToPx; width is content_max_width in pixels,
     * used as is. For example, y 900 gives 860, which is capped to 680, while y 600 gives 560.
     */
    public final void adjustDialogSize() {
        // Get metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Access the system's display
        WindowManager windowManager = (WindowManager)activity.getSystemService(
            Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Get display metrics according to current display
        display.getMetrics(displayMetrics);
        // Get default system size
        Point size = new Point();
        display.getSize(size);

        int width = 0;
        int height = 0;

        Window window = getDialog().getWindow();
        // If the fragment is displayed on dialog
        if (window != null) {
            Resources res = activity.getResources();

            // Set desired dialog height
            int desiredHeight = 680;
            // Compute actual height
            int displayHeight = ReminderHelper.getScreenSize(activity).y;
            height = displayHeight - 40;

            if (height > desiredHeight) {
                height = desiredHeight;
            }
            // Set dialog size
            width = res.getDimensionPixelSize(R.dimen.content_max_width); 
            window.setLayout(width, ReminderHelper.dpToPx(activity, height));
            // Center the dialog
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Close and help both only dismiss the dialog; favorites checks the calendar permission before
     * doing anything else.
     */
    @Override
    public final void onClick(View v) {
        // Get id of view
        int id = v.getId();
        // If close button is clicked
        if (id == R.id.btn_close) {
            getDialog().dismiss();
        }
        else
        if (id == R.id.btn_help) {
            getDialog().dismiss();
        }
        else
        if (id == R.id.btn_favorites) {
          // Check permissions
          int permissionCheck = ContextCompat.checkSelfPermission(activity,
            Manifest.permission.WRITE_CALENDAR);
          // Check if permission denied
          if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true after an earlier denial without "don't
            // ask again", and then the system request is made again with code 444, whose answer
            // goes to the activity's onRequestPermissionsResult. On a first request, or after a
            // permanent denial, it is false and the alert branch runs instead.
            boolean bPermission = ActivityCompat.shouldShowRequestPermissionRationale(
              activity, Manifest.permission.WRITE_CALENDAR);
            if (bPermission) {
                // Request permission
                String [] permissions = new String [] {
                    Manifest.permission.WRITE_CALENDAR
                };
                ActivityCompat.requestPermissions(activity, permissions, 444);
            }
            else {
              // Get message
              String message = getString(R.string.message_microphone_permission);
              // Create alert dialog
              AlertDialog.Builder dialogBuilder = 
                  new AlertDialog.Builder(activity, R.style.SpecialAlertDialogTheme)
                  .setMessage(message)
                  .setPositiveButton(R.string.btn_allow,
                      new ActionClickListener(7, this))
                  .setNegativeButton(R.string.btn_cancel,
                      new NoOpDialogListener(8))
                  .setCancelable(false);

              // The alert is not cancelable, so it closes only through its buttons: allow goes to
              // an ActionClickListener built with 7 and this dialog, and cancel goes to a
              // NoOpDialogListener built with 8.
              AlertDialog alert = dialogBuilder.create();
              alert.show();  
            }
          }
          else {
            // With the permission granted, an InfoDialogFragment is shown through the parent
            // fragment manager under the tag "dialog"; show(transaction, tag) adds the fragment
            // and commits the transaction itself.
            androidx.fragment.app.FragmentManager manager = this.getParentFragmentManager();
            // Start a transaction
            androidx.fragment.app.FragmentTransaction transaction = 
                manager.beginTransaction();

            // Create an instance of dialog
            InfoDialogFragment messageDialog = new InfoDialogFragment();
            // Set arguments
            Bundle args = new Bundle();
            // The "title" and "description" keys pass it the favorites label and the favorites
            // message strings.
            args.putString("title", getResources().getString(R.string.btn_favorites));
            args.putString("description", getResources().getString(R.string.favorites_message));
            messageDialog.setArguments(args);
            // Show the message window
            messageDialog.show(transaction, "dialog");
        }
      }
    }

    // Update dialog size on configuration changes
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // A rotation or size change can alter the screen height, so the window is resized; the
        // content width and panel backgrounds set in onCreateView are not recomputed here.
        super.onConfigurationChanged(newConfig);
        adjustDialogSize();
    }
}
