/*
 * Settings screen: `onCreateView` builds the view, tiles a background onto each row panel and
 * wires every control to a listener that carries a fixed index. It fills the spinners with
 * `"1"`–`"10"`, or `"0.5"` then `"1"`–`"10"`, seeds switch and spinner states from static
 * `WordStudyHelper` fields, and hides sections according to other flags. It reads the last tab
 * index from shared preferences and posts the deferred update tasks. `onClick` either returns
 * `WordStudyHelper.tabHost` to that saved tab or runs a calendar-permission flow that ends in an
 * `InfoDialogFragment`. `dispatch` re-applies the section hiding for `"REFRESH_VIEW"`. `onAttach`
 * must precede `onCreateView`, since `hostActivity` is read throughout.
 */
package app.dictionary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvilia.xyword2000library.segmented.OriginalSegmentedRadioGroup;

import java.util.ArrayList;

import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;
import com.selvilia.amcword2000tch.R;

/**
 * Settings screen. Switches, spinners and segmented groups start from WordStudyHelper, and each
 * control gets a listener built with a fixed index.
 */
public class OptionsFragment extends androidx.fragment.app.Fragment implements
        View.OnClickListener,
        CommandListener{
    /**
     * Loaded from the `"LastFuncIndex"` preference, default 0, and used by `onClick` to select a
     * tab.
     */
    public int tabIndex=0;
    /**
     * The display width, replaced by 420 when the display is wider. It is the fallback width for
     * the tiled panel backgrounds.
     */
    public int screenWidth=0;
    /**
     * Reset to false on every `onCreateView`.
     */
    public boolean sizeAdjusted;

    public Activity hostActivity=null;

    public Button primaryButton, actionButton, cancelButton, quaternaryButton;
    public Button secondaryButton, tertiaryButton;

    public SwitchCompat vibrationSwitch, soundSwitch, notificationSwitch, autoSyncSwitch, darkModeSwitch;

    public Spinner fontSizeSpinner, themeSpinner, reminderSpinner, dayCountSpinner;
    public OriginalSegmentedRadioGroup sortGroup, viewModeGroup, layoutGroup, alignGroup;

    public RelativeLayout headerLayout, bodyLayout, footerLayout, sidebarLayout, extraLayout, bannerLayout;


    /**
     * Tasks A to D are posted from onCreateView() once the view exists. Task index 4 is created here but
     * never kept or posted.
     */
    public final DeferredUiUpdate delayedTaskA =new DeferredUiUpdate(this,0),
            delayedTaskB =new DeferredUiUpdate(this,1),
            delayedTaskC=new DeferredUiUpdate(this,2),
            delayedTaskD=new DeferredUiUpdate(this,3);

    {
        new DeferredUiUpdate(this,4);
    }

    /**
     * Indices do not follow the order of the names: `notificationSwitch` gets 0, `soundSwitch` 1,
     * `autoSyncSwitch` 2, `darkModeSwitch` 3 and `vibrationSwitch` 4.
     */
    public final PrefToggleListener onEntryChanged =new PrefToggleListener(this,2),
            onWrapChanged =new PrefToggleListener(this,3),
            onFlagChanged =new PrefToggleListener(this,4),
            onDarkChanged =new PrefToggleListener(this,0),
            onSoundChanged =new PrefToggleListener(this,1);

    /**
     * Spinner indices by control: `dayCountSpinner` 0, `fontSizeSpinner` 1, `themeSpinner` 2,
     * `reminderSpinner` 3.
     */
    public final SpinnerSelectListener onFontSelected =new SpinnerSelectListener(this,0),
            onThemeSelected =new SpinnerSelectListener(this,1),
            onReminderSelected =new SpinnerSelectListener(this,2),
            onDaySelected =new SpinnerSelectListener(this,3);

    /**
     * Radio indices: `sortGroup` 0, `layoutGroup` 1, `viewModeGroup` 2, `alignGroup` 3.
     */
    public final RadioChangeListener onSortChecked =new RadioChangeListener(this,0),
            onLayoutChecked =new RadioChangeListener(this,1),
            onViewChecked =new RadioChangeListener(this,2),
            onAlignChecked =new RadioChangeListener(this,3);

    /**
     * Button indices: primary 0, secondary 1, tertiary 2, action 3, cancel 4, quaternary 5.
     */
    public final ActionClickListener onPrimaryClick =new ActionClickListener(this,0),
    onSecondaryClick=new ActionClickListener(this,1),
    onTertiaryClick =new ActionClickListener(this,2),
    onActionClick =new ActionClickListener(this,3),
    onCancelClick =new ActionClickListener(this,4),
    onQuaternaryClick=new ActionClickListener(this,5);


	@Override
	public final void onAttach(Activity activity){
		super.onAttach(activity);
		hostActivity=activity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View v=inflater.inflate(2131493040,container,false);
        // A view receives key events only while it has focus, so the root is made focusable in
        // touch mode and takes focus for the `KeyPressListener`.
        v.setFocusableInTouchMode( true );
        v.requestFocus();
		v.setOnKeyListener(new KeyPressListener(4,this));

        // The status bar color set next is drawn only when the window carries
        // `FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS`.
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        hostActivity.getWindow().setStatusBarColor(hostActivity.getColor(2131100308));

        sizeAdjusted=false;
        Point displaySize= ReminderHelper.getScreenSize(hostActivity);
        // Density turns layout pixel sizes into the dp-like numbers passed to
        // `createTiledDrawable`.
        float screenDensity=hostActivity.getResources().getDisplayMetrics().density;
        screenWidth=displaySize.x;

        LinearLayout fpanel= v.findViewById(2131296676);
        LinearLayout.LayoutParams lpara=(LinearLayout.LayoutParams)fpanel.getLayoutParams();
        // The panel is capped at 420 dp on wider displays, the same rule `InfoDialogFragment`
        // uses.
        if(displaySize.x>420) {
            lpara.width=ReminderHelper.dpToPx(hostActivity,420.0f);
            screenWidth=420;
        }
        fpanel.setLayoutParams(lpara);

        //瓷砖边
        int space=(int)(hostActivity.getResources().getDimensionPixelSize(2131165871)/screenDensity);
        // `space` is a dimension in pixels divided by density. The `LayoutParams` copy exposes the
        // panel's declared width and height, which are negative for `match_parent` or
        // `wrap_content`. Any width at or below 0 falls back to `screenWidth` minus two spaces;
        // for example, 420 and 16 give 388.
        RelativeLayout arl=v.findViewById(2131296696);
        RelativeLayout.LayoutParams rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        int width=(int)(rep.width/screenDensity);
        if(width<=0)width=screenWidth-space*2;
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        // Recomputes `width` for this panel; the value left here is reused by every panel below.
        arl=v.findViewById(2131296671);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        width=(int)(rep.width/screenDensity);
        if(width<=0)width=screenWidth-space*2;
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        // one background shared by the following panels
        arl=v.findViewById(2131296674);
        // Only the height comes from this panel; the width is still the value from the previous
        // panel.
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        BitmapDrawable btnBack=ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f);
        arl.setBackground(btnBack);

        arl=v.findViewById(2131296675);
        arl.setBackground(btnBack);

        arl=v.findViewById(2131296712);
        arl.setBackground(btnBack);

        arl=v.findViewById(2131296722);
        arl.setBackground(btnBack);

        arl=v.findViewById(2131296714);
        arl.setBackground(btnBack);

        arl=v.findViewById(2131296703);
        arl.setBackground(btnBack);

        // From here each panel gets its own drawable, built from the carried-over width and its
        // own height.
        arl=(RelativeLayout) v.findViewById(2131296677);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=v.findViewById(2131296682);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=(RelativeLayout) v.findViewById(2131296705);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        RelativeLayout proLayout=v.findViewById(R.id.proLayout);
        rep=new RelativeLayout.LayoutParams(proLayout.getLayoutParams());
        proLayout.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=v.findViewById(R.id.bodyLayout);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=v.findViewById(R.id.footerLayout);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=v.findViewById(R.id.sidebarLayout);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=v.findViewById(R.id.extraLayout);
        rep=new RelativeLayout.LayoutParams(arl.getLayoutParams());
        arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity,2131231292,width,(int)(rep.height/screenDensity),2.0f));

        arl=(RelativeLayout) v.findViewById(R.id.optionLayout);
        // These panels are null-checked, so the layout may omit them without a crash here.
        if(arl!=null) {
            rep = new RelativeLayout.LayoutParams(arl.getLayoutParams());
            arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity, 2131231292, width, (int) (rep.height / screenDensity), 2.0f));
        }

        arl=(RelativeLayout) v.findViewById(R.id.bannerLayout);
        if(arl!=null) {
            rep = new RelativeLayout.LayoutParams(arl.getLayoutParams());
            arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity, 2131231292, width, (int) (rep.height / screenDensity), 2.0f));
        }

        arl=(RelativeLayout) v.findViewById(R.id.listLayout);
        if(arl!=null) {
            rep = new RelativeLayout.LayoutParams(arl.getLayoutParams());
            arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity, 2131231292, width, (int) (rep.height / screenDensity), 2.0f));
        }

        arl=(RelativeLayout) v.findViewById(R.id.notifyLayout);
        if(arl!=null) {
            rep = new RelativeLayout.LayoutParams(arl.getLayoutParams());
            arl.setBackground(ReminderHelper.createTiledDrawable(hostActivity, 2131231292, width, (int) (rep.height / screenDensity), 2.0f));
        }

        // These three buttons go to this fragment's `onClick`, which tells them apart by id.
        Button btn=(Button)v.findViewById(2131296423);
        btn.setOnClickListener(this);
        btn=(Button)v.findViewById(2131296409);
        btn.setOnClickListener(this);
        btn=(Button)v.findViewById(2131296468);
        btn.setOnClickListener(this);

        primaryButton=v.findViewById(R.id.primaryButton);
        quaternaryButton=v.findViewById(R.id.quaternaryButton);

        actionButton=v.findViewById(R.id.actionButton);
        cancelButton=v.findViewById(2131296463);

        secondaryButton=v.findViewById(R.id.secondaryButton);

        tertiaryButton=v.findViewById(R.id.tertiaryButton);
        dayCountSpinner=v.findViewById(R.id.dayCountSpinner);

        fontSizeSpinner=v.findViewById(R.id.fontSizeSpinner);
        themeSpinner=v.findViewById(R.id.themeSpinner);
        reminderSpinner=v.findViewById(R.id.reminderSpinner);

        sortGroup=v.findViewById(R.id.sortGroup);
        viewModeGroup=v.findViewById(R.id.viewModeGroup);
        layoutGroup=v.findViewById(R.id.layoutGroup);

        alignGroup=v.findViewById(R.id.alignGroup);
        vibrationSwitch=v.findViewById(R.id.vibrationSwitch);
        soundSwitch=v.findViewById(R.id.soundSwitch);
        notificationSwitch=v.findViewById(R.id.notificationSwitch);

        autoSyncSwitch=v.findViewById(R.id.autoSyncSwitch);
        darkModeSwitch=v.findViewById(R.id.darkModeSwitch);

        headerLayout=v.findViewById(2131296696);
        bodyLayout=v.findViewById(R.id.bodyLayout);
        footerLayout=v.findViewById(R.id.footerLayout);
        sidebarLayout=v.findViewById(R.id.sidebarLayout);

        extraLayout=v.findViewById(R.id.extraLayout);
        bannerLayout=v.findViewById(R.id.bannerLayout);

        RelativeLayout listLayout=v.findViewById(R.id.listLayout);
        RelativeLayout notifyLayout=v.findViewById(R.id.notifyLayout);
        RelativeLayout optionLayout=v.findViewById(R.id.optionLayout);


        primaryButton.setOnClickListener(onPrimaryClick);
        if(quaternaryButton!=null)quaternaryButton.setOnClickListener(onQuaternaryClick);
        // `cancelButton` is wired only when `actionButton` exists, so the two are expected
        // together.
        if(actionButton!=null) {
            actionButton.setOnClickListener(onActionClick);
            cancelButton.setOnClickListener(onCancelClick);
        }

        secondaryButton.setOnClickListener(onSecondaryClick);
        tertiaryButton.setOnClickListener(onTertiaryClick);

        autoSyncSwitch.setOnCheckedChangeListener(onEntryChanged);
        darkModeSwitch.setOnCheckedChangeListener(onWrapChanged);
        vibrationSwitch.setOnCheckedChangeListener(onFlagChanged);
        notificationSwitch.setOnCheckedChangeListener(onDarkChanged);
        soundSwitch.setOnCheckedChangeListener(onSoundChanged);

        dayCountSpinner.setOnItemSelectedListener(onFontSelected);
        fontSizeSpinner.setOnItemSelectedListener(onThemeSelected);
        themeSpinner.setOnItemSelectedListener(onReminderSelected);
        reminderSpinner.setOnItemSelectedListener(onDaySelected);

        sortGroup.setOnCheckedChangeListener(onSortChecked);
        viewModeGroup.setOnCheckedChangeListener(onViewChecked);
        layoutGroup.setOnCheckedChangeListener(onLayoutChecked);
        if(alignGroup!=null){
            alignGroup.setOnCheckedChangeListener(onAlignChecked);
        }

        // Spinner position equals value minus 1. The three adapters share this list object;
        // reassigning `values` below leaves them untouched.
        ArrayList<String> values=new ArrayList<String>();
        for(int xi=1;xi<=10;xi++)
            values.add(String.valueOf(xi));

        ArrayAdapter<String> dayAdapter=new ArrayAdapter<String>(getActivity(),2131493044,values);
        dayCountSpinner.setAdapter(dayAdapter);

        ArrayAdapter<String> fontSizeAdapter=new ArrayAdapter<String>(getActivity(),2131493044,values);
        fontSizeSpinner.setAdapter(fontSizeAdapter);

        ArrayAdapter<String> themeAdapter=new ArrayAdapter<String>(getActivity(),2131493044,values);
        themeSpinner.setAdapter(themeAdapter);

        // The reminder list starts at `"0.5"`, so position n ≥ 1 shows n and position 0 shows 0.5.
        values=new ArrayList<String>();values.add("0.5");
        for(int xi=1;xi<=10;xi++)
            values.add(String.valueOf(xi));
        ArrayAdapter<String> reminderAdapter=new ArrayAdapter<String>(getActivity(),2131493044,values);
        reminderSpinner.setAdapter(reminderAdapter);


        // The switch listeners are attached earlier, so any switch whose state changes here fires
        // its `PrefToggleListener`.
        vibrationSwitch.setChecked(WordStudyHelper.wordPlaying);
        soundSwitch.setChecked(WordStudyHelper.showHints);
        notificationSwitch.setChecked(WordStudyHelper.showPhonetic);
        autoSyncSwitch.setChecked(WordStudyHelper.showOthers);
        darkModeSwitch.setChecked(WordStudyHelper.showSubGroup);

        SharedPreferences sp=getActivity().getSharedPreferences("AppPrefsFile",Activity.MODE_PRIVATE);
        // Private preferences file; a missing key yields tab 0.
        tabIndex=sp.getInt("LastFuncIndex",0);

        // `showIdioms` hides both body and footer and takes priority. Otherwise, a false
        // `showTense` relabels the secondary button and hides only the footer.
        if(WordStudyHelper.showIdioms) {
            bodyLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }else if(!WordStudyHelper.showTense){
            secondaryButton.setText(getString(2131820576));
            footerLayout.setVisibility(View.GONE);
        }

        if(!WordStudyHelper.showProverbs)
            proLayout.setVisibility(View.GONE);

        // The sidebar, and the extra panel when present, are always hidden.
        sidebarLayout.setVisibility(View.GONE);
        if(extraLayout!=null)extraLayout.setVisibility(View.GONE);

        if(!WordStudyHelper.showNotes)
            headerLayout.setVisibility(View.GONE);

        if(bannerLayout!=null)bannerLayout.setVisibility(View.GONE);

        // Stored counts start at 1, so for example `repeatCount` 3 selects position 2, which shows
        // `"3"`.
        dayCountSpinner.setSelection((WordStudyHelper.repeatCount-1));
        fontSizeSpinner.setSelection((WordStudyHelper.recordMode-1));
        themeSpinner.setSelection((WordStudyHelper.playCount-1));

        // Integer division truncates milliseconds to whole seconds. 3000 ms selects `"3"`, 500 ms
        // selects position 0 (`"0.5"`), and 1500 ms selects `"1"`.
        reminderSpinner.setSelection((int)(WordStudyHelper.pauseDelayMs/1000L));

        // The no-argument Handler posts to the looper of the thread running onCreateView(). B, C and D run
        // after 300 ms, and A runs last, after 600 ms.
        new Handler().postDelayed(delayedTaskB,300);
        new Handler().postDelayed(delayedTaskC,300);
        new Handler().postDelayed(delayedTaskD,300);
        new Handler().postDelayed(delayedTaskA,600);
        return v;
	}

	@Override
	public final void dispatch(Bundle data,String action,String message){
		// Only `"REFRESH_VIEW"` is handled, and `action` must be non-null. The refresh only hides
		// sections; it never shows them again.
		if(action.equals("REFRESH_VIEW")){
			if(WordStudyHelper.showIdioms) {
				bodyLayout.setVisibility(View.GONE);
				footerLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onClick(View view){
		switch(view.getId()){
		// Both ids restore the saved tab, which requires `WordStudyHelper.tabHost` to be set.
		case 2131296423:{
			TabHost tabHost=WordStudyHelper.tabHost;
			tabHost.setCurrentTab(tabIndex);
            break;
		}case 2131296409:{
            TabHost tabHost=WordStudyHelper.tabHost;
            tabHost.setCurrentTab(tabIndex);
            break;
        }case 2131296468:{
			// `shouldShowRequestPermissionRationale` is false both before the first request and
			// after a permanent denial. In those cases a non-cancelable custom alert appears
			// instead of the system prompt. Otherwise read and write calendar permissions are
			// requested with code 444, and the result is delivered to the host activity.
			if(ContextCompat.checkSelfPermission(hostActivity,Manifest.permission.READ_CALENDAR)!= PackageManager.PERMISSION_GRANTED) {
				if(!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.READ_CALENDAR)) {
					String alertBody=getString(2131820707);
					AlertDialog alertDialog=new AlertDialog.Builder(hostActivity,2131886385)
							.setMessage(alertBody)
							.setPositiveButton(2131820722, new app.dialog.ActionClickListener(25,this))
							.setNegativeButton(2131820581, new NoOpDialogListener(24))
							.setCancelable(false)
							.create();
					alertDialog.show();
				}else{
					ActivityCompat.requestPermissions(hostActivity,
							new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
							444);
				}
			}else{
				// With permission granted, the dialog is added through the parent fragment
				// manager, and `show` commits the transaction under the tag `"dialog"`.
				androidx.fragment.app.FragmentManager fm=this.getParentFragmentManager();
				androidx.fragment.app.FragmentTransaction ft= fm.beginTransaction();
				// Create and show the dialog.
				InfoDialogFragment infoFragment = new InfoDialogFragment();
				Bundle args = new Bundle();
				String title =getResources().getString(2131820607);
				String description =getResources().getString(2131820782);
				args.putString("title", title);
				args.putString("description", description);
				infoFragment.setArguments(args);
				infoFragment.show(ft, "dialog");
			}
			break;
		}
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
}
