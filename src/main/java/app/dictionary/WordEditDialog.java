/*
 * Lets the user edit the note stored for one word. It reads a word number, a word and an optional
 * ResultReceiver from its arguments, loads any existing note into the edit box, and keeps that
 * text as originalWord. Its three buttons are wired to InputDialogClickListener instances, which
 * do the closing, saving and clearing. WordStudyHelper.shuffleEnabled picks one of two
 * presentations: when set, a different layout in a floating window that is resized on each resume
 * and configuration change; otherwise a full-screen theme with inset handling and a colored status
 * bar.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvilia.xyword2000library.UserDataAccess;


import app.filter.ContentFilter;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;

public class WordEditDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
    public Button cancelButton;
    public Button saveButton;
    public Button clearButton;
    public EditText wordEdit;

    public Activity activity = null;
    public int wordNumber = 0;
    public String word = "";
    public String originalWord = "";
    public ResultReceiver resultReceiver = null;
    public final InputDialogClickListener cancelListener = new InputDialogClickListener(this, 0);
    public final InputDialogClickListener saveListener = new InputDialogClickListener(this, 1);
    public final InputDialogClickListener clearListener = new InputDialogClickListener(this, 2);

    /**
     * This is called statically by the listeners. The keyboard is hidden only when the edit field
     * has focus, using the field's window token. It needs activity to have been set by onAttach.
     */
    public static void hideKeyboard(final WordEditDialog wordEditDialog) {
        final InputMethodManager inputMethodManager = (InputMethodManager) wordEditDialog.activity.getSystemService("input_method");
        if (wordEditDialog.wordEdit.isFocused()) {
            inputMethodManager.hideSoftInputFromWindow(wordEditDialog.wordEdit.getWindowToken(), 0);
        }
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Kept because hideKeyboard, the status bar color and the window sizing all read this
        // field.
        this.activity = activity;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The style has to be set here in onCreate, before the dialog is built, or it has no
        // effect.
        if (!WordStudyHelper.shuffleEnabled) {
            this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate;
        if (WordStudyHelper.shuffleEnabled) {
            inflate = layoutInflater.inflate(2131492943, viewGroup, false);
        }
        else {
            inflate = layoutInflater.inflate(2131492942, viewGroup, false);
            // The inset listener is attached only for this layout; requestApplyInsets asks for an
            // inset pass so the listener gets called.
            final DelegateBuilder insetsHandler = new DelegateBuilder(8);
            ViewCompat.setOnApplyWindowInsetsListener(inflate, insetsHandler);
            ViewCompat.requestApplyInsets(inflate);
        }
        // A window feature has to be requested before the window's content is set, which is why
        // this happens inside onCreateView.
        this.getDialog().getWindow().requestFeature(1);

        if (!WordStudyHelper.shuffleEnabled) {
            this.getDialog().getWindow().addFlags(Integer.MIN_VALUE);
            this.getDialog().getWindow().setStatusBarColor(this.activity.getColor(2131100308));
        }

        final Bundle arguments = this.getArguments();
        // Without arguments the defaults remain: word number 0, an empty word and no receiver, so
        // a save still happens but nobody is told.
        if (arguments != null) {
            this.wordNumber = arguments.getInt("WordNumber");
            this.word = arguments.getString("Word");
            this.resultReceiver = (ResultReceiver) arguments.getParcelable("Receiver");
        }
        final TextView textView = (TextView) inflate.findViewById(R.id.titleTextView);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.subtitleTextView);
        this.wordEdit = (EditText) inflate.findViewById(R.id.wordEdit);
        this.cancelButton = (Button) inflate.findViewById(R.id.cancelButton);
        this.saveButton = (Button) inflate.findViewById(R.id.saveButton);
        this.clearButton = (Button) inflate.findViewById(R.id.clearButton);
        this.cancelButton.setOnClickListener(this.cancelListener);
        this.saveButton.setOnClickListener(this.saveListener);
        this.clearButton.setOnClickListener(this.clearListener);
        final ContentFilter contentFilter = new ContentFilter();
        // A result of -1 means no note is stored; the box then starts empty and originalWord stays
        // "", so saving an empty box just closes the dialog instead of asking to delete.
        if (new UserDataAccess(getActivity(), "MyDatas.sqlite").readMyNoteData(this.wordNumber, contentFilter) != -1) {
            this.wordEdit.setText(contentFilter.text);
            this.originalWord = contentFilter.text;
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The window layout is applied again on every resume, because the dialog window exists by
        // then.
        this.updateWindowSize();
    }

    // Sizes the dialog window to a fixed width, capped in height by the screen.
    public final void updateWindowSize() {
        if (WordStudyHelper.shuffleEnabled) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            final Display defaultDisplay = ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay();
            defaultDisplay.getMetrics(displayMetrics);
            defaultDisplay.getSize(new Point());
            final Window window = this.getDialog().getWindow();
            if (window != null) {
                // The screen height less 40, capped at 640, is converted by dpToPx: a height of
                // 900 gives 640 and 600 gives 560. The width is fixed at 610.
                final int available = ReminderHelper.getScreenSize(this.activity).y - 40;
                final int y = available > 640 ? 640 : available;
                window.setLayout(ReminderHelper.dpToPx(this.activity, 610), ReminderHelper.dpToPx(this.activity, y));
                window.setGravity(17);
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        view.getId();
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Resizes after a rotation, since the screen height used for the cap changes.
        this.updateWindowSize();
    }
}
