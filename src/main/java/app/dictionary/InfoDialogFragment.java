/*
 * Shows a dialog listing the entries that `UserDataAccess.getReminderSettings` puts into `items`,
 * drawn by a `ButtonRowAdapter` over a tiled background. `onAttach` must run first: it stores
 * `hostActivity`, which the sizing, resource and adapter code later reads.
 * `WordStudyHelper.shuffleEnabled` selects the path. When it is false, `onCreate` applies a
 * full-screen black theme and `onCreateView` caps the panel width and tiles a background image.
 * When it is true, fixed drawables are used and `applyDialogSize` fixes the window size on every
 * resume and configuration change. `onCreateView` fills `items` before calling `populateList`,
 * which binds that same list to the adapter.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;

import app.adapter.ButtonRowAdapter;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import com.selvilia.amcword2000tch.R;

/**
 * Info dialog. Its layout and sizing take one of two paths, depending on
 * WordStudyHelper.shuffleEnabled.
 */
public class InfoDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
	public ProgressDialog progressDialog = null;
	/**
	 * Raw list shared by reference: `populateList` hands this exact object to the adapter, so
	 * entries added later appear only after the adapter is notified.
	 */
	public final ArrayList items = new ArrayList<>();
	public ListView itemList;
	public Button okButton,closeButton;
	public TextView emptyView,titleView;
	/**
	 * Set to 420 in `onCreateView` just before `populateList` reads it as the width of the row
	 * background tile.
	 */
	public int listWidth;
	/**
	 * Filled from the `"title"` and `"description"` arguments; they stay null when the fragment
	 * was created without arguments.
	 */
	public String titleString,description;
	/**
	 * Null until `onAttach`, so any method that reads it must run after attachment.
	 */
	public Activity hostActivity=null;

	/**
	 * The OK and close listeners differ only in the index passed along with this fragment: 0 here,
	 * 1 for close.
	 */
	public final DialogClickListener okClickListener=new DialogClickListener(this,0);

	public final DialogClickListener closeClickListener=new DialogClickListener(this,1);

	@Override
    public final void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity=activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Only the non-shuffle path gets a full-screen `Theme_Black`; the shuffle path keeps the
		// default dialog style and is sized later by `applyDialogSize`.
		if(!WordStudyHelper.shuffleEnabled)
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		// `attachToRoot` is false because the dialog, not the container, becomes the parent of
		// this view.
		View vRoot = inflater.inflate(2131493038, container,false);
		// `requestApplyInsets` asks for a fresh insets pass, so the listener just installed
		// receives the current window insets.
		ViewCompat.setOnApplyWindowInsetsListener(vRoot,new DelegateBuilder(13));
		ViewCompat.requestApplyInsets(vRoot);

        // Do not display the dialog title bar
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The panel starts at the full screen size. For example, a 1080x1920 screen with
		// `recordIndex` 100 and `pageSize` 150 gives a panel height of 1670.
		Point screenSize= ReminderHelper.getScreenSize(hostActivity);
		Point panelSize=new Point();
		panelSize.x=screenSize.x;
		// Panel height is the screen height minus WordStudyHelper.recordIndex and
		// WordStudyHelper.pageSize.
		panelSize.y=screenSize.y-WordStudyHelper.recordIndex-WordStudyHelper.pageSize;
		LinearLayout frameLayout = vRoot.findViewById(2131296676);
		okButton =vRoot.findViewById(2131296405);
		closeButton = vRoot.findViewById(R.id.closeButton);
		itemList=vRoot.findViewById(R.id.itemList);
		emptyView= vRoot.findViewById(R.id.emptyText);
		titleView=vRoot.findViewById(2131296661);


		if(!WordStudyHelper.shuffleEnabled) {
            LinearLayout.LayoutParams lpara=(LinearLayout.LayoutParams)frameLayout.getLayoutParams();
            // The raw screen width is compared with 420, while the layout width is set to 420 dp
            // converted through `dpToPx`. `panelSize.x` then becomes 420 for the background
            // computation below.
            if(screenSize.x>420) {
                lpara.width=ReminderHelper.dpToPx(hostActivity,420.0f);
                panelSize.x=420;
            }
            // Reassigning the params makes the changed width take effect on the next layout.
            frameLayout.setLayoutParams(lpara);
        }

		Drawable tilerBackground=null;
		if(WordStudyHelper.shuffleEnabled) {
			tilerBackground = hostActivity.getResources().getDrawable(2131230861);
		}else{
			Point rawSize= ReminderHelper.getRawImageSize(hostActivity, 2131231046);
			// The scale is the smaller of the height and width ratios between the raw image and
			// the panel. For example, a 600x900 image on a 420x700 panel gives 900/700≈1.29 and
			// 600/420≈1.43, so 1.29 is kept.
			float aspect = ((float) rawSize.y) / panelSize.y;
			float aspects=((float)rawSize.x)/panelSize.x;
			if (aspect > aspects)
				aspect = aspects;
			tilerBackground = ReminderHelper.createTiledDrawable(hostActivity,2131231046, panelSize.x, panelSize.x, aspect);
		}
		frameLayout.setBackground(tilerBackground);

		if(WordStudyHelper.shuffleEnabled) {
			RelativeLayout buttonLayout01 = vRoot.findViewById(R.id.buttonLayout01);
			buttonLayout01.setBackground(getResources().getDrawable(2131231105));

			titleView.setTextAppearance(hostActivity, 2131886392);
		}

		// Fixed at 420 regardless of the panel width computed above.
		listWidth=420;
		Bundle bundle=getArguments();
		// `getArguments` returns null when `setArguments` was never called; the fields then keep
		// their previous values.
		if(bundle!=null){
			titleString=bundle.getString("title");
			description=bundle.getString("description");
		}

		okButton.setOnClickListener(okClickListener);
		closeButton.setOnClickListener(closeClickListener);

        // This call receives `items`, the same list `populateList` binds next, so it must come
        // before `populateList`.
        new UserDataAccess().getReminderSettings(items);
        populateList();
		return vRoot;
	}

	@Override
	public final void onResume(){
		super.onResume();
		// Re-applied on every resume, because the dialog window exists by then and may have been
		// laid out at a default size.
		applyDialogSize();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		applyDialogSize();
	}

    /**
     * Acts only in shuffle mode. The width is 420 dp, and the height is the screen height minus
     * 40, capped at 640, converted as dp. For example, a screen height of 800 gives 760, capped to
     * 640; a height of 500 gives 460.
     */
    public final void applyDialogSize(){
        if(!WordStudyHelper.shuffleEnabled) return;
        DisplayMetrics displaymetrics=new DisplayMetrics();
        Display dm=((WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dm.getMetrics(displaymetrics);
        dm.getSize(new Point());
        Window windows=getDialog().getWindow();
		// The dialog window can be null, for instance before the dialog is created, so sizing is
		// skipped then.
		if(windows != null ) {
			Point screenSize = ReminderHelper.getScreenSize(hostActivity);
            int y = screenSize.y - 40;
            if (y > 640) y = 640;
            int width=ReminderHelper.dpToPx(hostActivity, 420.0f);
            int height=ReminderHelper.dpToPx(hostActivity, y);

            windows.setLayout(width, height);
            windows.setGravity(android.view.Gravity.CENTER);
        }
    }

    public final void populateList(){
        // One string resource holds the row labels separated by `;`. Java's `split` drops trailing
        // empty strings, so a trailing `;` adds no empty label.
        String fragmentArray=getResources().getString(2131820784);
        String actionHint=getResources().getString(2131820786);
        Context cx=hostActivity;
        ArrayList effectiveList=items;
        int[] viewIds={2131296633, 2131296632};
        int width=listWidth;

		ButtonRowAdapter rowAdapter=new ButtonRowAdapter();
		rowAdapter.items=effectiveList;
		rowAdapter.context=cx;
		rowAdapter.layoutRes=2131493034;
		rowAdapter.inflater=(LayoutInflater)cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowAdapter.viewIds=new int[2];
		// Copies both view ids into a fresh two-element array owned by the adapter.
		System.arraycopy(viewIds,0,rowAdapter.viewIds,0,2);
		rowAdapter.labels=fragmentArray.split(";");
		rowAdapter.formatPattern=actionHint;

		// row background, scaled to a height of 48
		BitmapDrawable rowBack=ReminderHelper.createTiledDrawable(cx,2131230851,width,48,1.2f);
		rowAdapter.background=rowBack;
		// Rescales the tiled bitmap so its height is exactly 48. For example, a 840x96 intrinsic
		// bitmap gives scale 0.5, and `Math.round` yields 420x48. Filtering is off, so pixels are
		// sampled without smoothing.
		float scale=(float)48/rowBack.getIntrinsicHeight();
		Bitmap bitmap=Bitmap.createScaledBitmap(rowBack.getBitmap(),Math.round(rowBack.getIntrinsicWidth()*scale),
				Math.round(rowBack.getIntrinsicHeight()*scale),false);
		// Wrapping the scaled bitmap with the context's resources gives the drawable the display
		// density; this replaces the unscaled background assigned above.
		rowAdapter.background=new BitmapDrawable(cx.getResources(),bitmap);
		rowAdapter.layoutRes=2131493034;

		itemList.setAdapter(rowAdapter);
		// The empty text is toggled by hand from the list size as it stands right after binding.
		if(effectiveList.size()>0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}//populateList

	@Override
	public final void onClick(View view){
		view.getId();
	}
}
