/*
 * Adds or edits one user word. NewWord in the arguments picks the mode: 1 sets the add titles,
 * while 0 reads the given Word with UserDataAccess.readUserWordData into the four fields and locks
 * the word field. WordStudyHelper.shuffleEnabled chooses between a floating window sized by
 * adjustWindowSize on each resume and configuration change, and a full-window Theme_Black layout
 * with a status bar color and an insets listener. Cancel and Save go to two
 * WordEditorClickListener instances, which read the fields, editMode and resultCallback directly.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.model.WordItem;

import com.selvilia.xyword2000library.UserDataAccess;


public class WordEditDialog2 extends DialogFragment implements View.OnClickListener {
	public Activity activity=null;
	public EditText wordField;
	public EditText translationField;
	public EditText exampleField;
	public EditText exampleTranslationField;
	public Button cancelButton;
	public Button saveButton;
	/**
	 * Stays 1 without arguments; WordEditorClickListener inserts for 1 and updates for any other
	 * value.
	 */
	public int editMode=1;
	public TextView titleText;
	public TextView subtitleText;
	/**
	 * Optional; when it is set, Save sends it code 1 with an empty Bundle.
	 */
	public ResultReceiver resultCallback=null;
	/**
	 * cancelListener runs action 0, and saveListener runs the save branch with action 1.
	 */
	public final WordEditorClickListener cancelListener;
	public final WordEditorClickListener saveListener;

	public WordEditDialog2() {
		super();
		this.cancelListener = new WordEditorClickListener(this, 0);
		this.saveListener = new WordEditorClickListener(this, 1);
	}

	@Override
    public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!WordStudyHelper.shuffleEnabled){
			setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
		}
	}

	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if(WordStudyHelper.shuffleEnabled){
			view = inflater.inflate(
					2131492945, container, false);
		}
		else{
			view = inflater.inflate(
					2131492944, container, false);
			final DelegateBuilder insetsListener= new DelegateBuilder(9);
			ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);
			ViewCompat.requestApplyInsets(view);
		}
		final Window window=getDialog().getWindow();
		window.requestFeature(1);
		if(!WordStudyHelper.shuffleEnabled){
			final int flags= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			getDialog().getWindow().addFlags(flags);
			getDialog().getWindow().setStatusBarColor(activity.getColor(2131100308));
		}
		final Bundle j=this.getArguments();
		String word="";
		if(j!=null){
			// A missing NewWord key reads as 0 and selects edit mode.
			editMode=j.getInt("NewWord");
			if(editMode==0){
				word=j.getString("Word");
			}
			resultCallback=(ResultReceiver) j.getParcelable("Receiver");
		}
		titleText = (TextView) view.findViewById(R.id.frmTitle);
		subtitleText = (TextView) view.findViewById(R.id.frmSubTitle);
		wordField = (EditText) view.findViewById(R.id.txtWord);
		translationField = (EditText) view.findViewById(R.id.txtTranslation);
		exampleField = (EditText) view.findViewById(R.id.txtEN1);
		exampleTranslationField = (EditText) view.findViewById(R.id.txtEN2);
		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		saveButton = (Button) view.findViewById(R.id.btnSave);
		cancelButton.setOnClickListener(this.cancelListener);
		saveButton.setOnClickListener(this.saveListener);
		if(editMode == 1){
			titleText.setText(activity.getString(R.string.menu_new_idiom));
			subtitleText.setText(activity.getString(R.string.menu_new_idiom2));
		}
		else{
			titleText.setText(activity.getString(R.string.menu_edit_idiom));
			subtitleText.setText(activity.getString(R.string.menu_edit_idiom2));
			if(word.length() > 0){
				// Load the stored word and lock the word field while editing
				final WordItem iEntry2=new WordItem();
				UserDataAccess iTableDao=new UserDataAccess();
				// On -1 the fields stay empty and the word field stays editable.
				if(iTableDao.readUserWordData(word, iEntry2)!=-1){
					wordField.setText(iEntry2.word);
					wordField.setEnabled(false);
					translationField.setText(iEntry2.translation);
					exampleField.setText(iEntry2.example);
					exampleTranslationField.setText(iEntry2.exampleTranslation);
				}
			}
		}
		return view;
	}
	
	@Override
    public final void onDestroy() {
		super.onDestroy();
	}

	@Override
    public final void onResume() {
		super.onResume();
		adjustWindowSize();
	}
	
	/**
	 * Only the shuffleEnabled layout is resized. The height is the screen height less 40, capped
	 * at 640 and converted with dpToPx, and the width is 430 dp. A screen height of 800 gives 640,
	 * and one of 600 gives 560.
	 */
	public final void adjustWindowSize(){
		if(WordStudyHelper.shuffleEnabled){
			final DisplayMetrics metrics=new DisplayMetrics();
			final Display display=((WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(metrics);
			display.getSize(new Point());

			final Window window=getDialog().getWindow();
			if(window!=null){
				final Point screenSize=ReminderHelper.getScreenSize(activity);
				int windowHeight=screenSize.y-40;
				final int maxHeight=640;
				if(windowHeight>maxHeight){
					windowHeight=maxHeight;
				}
				final int width=ReminderHelper.dpToPx(activity,430.0f);
				final int height=ReminderHelper.dpToPx(activity,windowHeight);
				window.setLayout(width,height);
				window.setGravity(17);
			}
		}
	}

	@Override
    public final void onClick(View view) {
		view.getId();
	}

	@Override
    public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change can alter the screen height used for the cap, so the size is
		// computed again.
		adjustWindowSize();
	}
}
