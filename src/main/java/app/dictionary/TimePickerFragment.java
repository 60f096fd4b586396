/*
 * A dialog fragment for picking a day from a string-array spinner plus an hour and minute. The
 * starting values and a ResultReceiver come from the fragment arguments. The OK and Cancel buttons
 * are wired to TimePickerClickListener kinds 0 and 1, which report the picked values and dismiss.
 * The window is set to fixed dp dimensions and centered on resume and after configuration changes.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;

import java.util.ArrayList;
import com.selvilia.amcword2000tch.R;

public class TimePickerFragment extends DialogFragment implements View.OnClickListener {

    public Button okButton;
    public Button cancelButton;
    public Spinner daySpinner;
    public TimePicker timePicker;
    /**
     * Null unless the arguments carry one under "Receiver"; with no receiver, OK just closes
     * without reporting.
     */
    public ResultReceiver resultReceiver = null;
    /**
     * Set in onAttach; updateWindowSize reads it, so sizing depends on the fragment being
     * attached.
     */
    public Activity activity = null;
    /**
     * Kind 0 reports and closes; kind 1 only closes.
     */
    public final TimePickerClickListener okListener = new TimePickerClickListener(this, 0);
    public final TimePickerClickListener cancelListener = new TimePickerClickListener(this, 1);

    @Override
    public final void onAttach(Activity activity2) {
        super.onAttach(activity2);
        this.activity = activity2;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493033, container, false);
        DelegateBuilder builder = new DelegateBuilder(6);
        ViewCompat.setOnApplyWindowInsetsListener(view, builder);
        ViewCompat.requestApplyInsets(view);
        // The feature is requested while the view is being built, before the dialog shows its
        // content, which Window.requestFeature requires.
        getDialog().getWindow().requestFeature(1);
        this.okButton = (Button)view.findViewById(R.id.okButton);
        this.cancelButton = (Button)view.findViewById(2131296416);
        this.daySpinner = (Spinner)view.findViewById(R.id.daySpinner);
        this.timePicker = (TimePicker)view.findViewById(R.id.timePicker);
        String[] dayOptions = getResources().getStringArray(2130903058);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 2131493045, dayOptions);
        this.daySpinner.setAdapter(adapter);
        Bundle args = this.getArguments();
        // Missing keys read as 0 through getInt, so a Bundle without initialDay, initialHour or
        // initialMinute selects the first spinner item and 00:00. With no arguments at all, the
        // picker keeps its defaults and has no receiver.
        if (args != null) {
            int savedDay = args.getInt("initialDay");
            int savedHour = args.getInt("initialHour");
            int savedMinute = args.getInt("initialMinute");
            this.daySpinner.setSelection(savedDay);
            this.timePicker.setHour(savedHour);
            this.timePicker.setMinute(savedMinute);
            this.resultReceiver = (ResultReceiver)args.getParcelable("Receiver");
        }
        this.okButton.setOnClickListener(okListener);
        this.cancelButton.setOnClickListener(cancelListener);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateWindowSize();
    }

    /**
     * Sets the dialog window to 380 by 480 dp, converted by ReminderHelper.dpToPx, with gravity 17
     * (Gravity.CENTER).
     */
    public final void updateWindowSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        Point screenSize = new Point();
        display.getSize(screenSize);
        Window window = getDialog().getWindow();
        // getWindow can return null, and then the layout is left alone.
        if (window != null) {
            ReminderHelper.getScreenSize(activity);
            window.setLayout(ReminderHelper.dpToPx(activity, 380), ReminderHelper.dpToPx(activity, 480));
            window.setGravity(17);
        }
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public TimePickerFragment() {
        super();
        new ArrayList<>();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fixed size is applied again after rotation or other configuration changes.
        updateWindowSize();
    }
}
