package app.listener;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selvilia.amcword2000tch.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts on a MainActivity according to the dialog action. Action 0 opens the store details page for
 * this package through a market URI and records "AlreadyGiveRating" only if an activity was
 * started. Action 1 stamps "AppInstalledTime" and "LastSIATime" with the current time, dismisses
 * the dialog and finishes the activity. Action 2 requests WRITE_EXTERNAL_STORAGE.
 */
public final class RatingExitDialogListener implements DialogInterface.OnClickListener{
	public final MainActivity activity;
	public final int action;
	
	public RatingExitDialogListener(MainActivity _activity,int _action) {
		super();
		action = _action;
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		switch(action) {
			case 0:
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no app can open the market URI, nothing is recorded, so the rating flag
                    // stays unset.
                    return;
                }
                SharedPreferences settings1 = activity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings1.edit();
                editor.putBoolean("AlreadyGiveRating", true);
                // commit stores the flag synchronously before the handler returns.
                editor.commit();
                return;
			case 1:
                SharedPreferences settings = activity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                SharedPreferences.Editor editor1 = settings.edit();
                Calendar c = Calendar.getInstance();
                // One formatted string is written to both keys, so they hold the identical
                // timestamp.
                String systemTime = dateFormat.format(c.getTime());
                editor1.putString("AppInstalledTime", systemTime);
                editor1.putString("LastSIATime", systemTime);
                editor1.commit();
                dialog.dismiss();
                activity.finish();
                return;
			case 2:
				String[] permissions = {
	                      Manifest.permission.WRITE_EXTERNAL_STORAGE
	            };
	            // Request code 1 identifies this request in the activity's permission result
	            // callback. The activity is not finished here.
	            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
		}
		// Every case returns early, so only actions other than 0, 1 and 2 reach this line.
		activity.finish();
	}
}
