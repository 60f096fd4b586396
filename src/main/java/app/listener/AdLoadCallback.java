/*
 * When c receives the loaded object, it registers a com.google.ads.mediation.d_2 that wraps this
 * callback with the object's client, passes the activity to the object's b method, and then saves
 * the current time under "LastSIATime" in the private "AppPrefsFile" preferences. The error
 * override b has an empty body, so it writes no timestamp.
 */
package app.listener;

import V0.J_2;
import V0.s_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.H9;
import com.google.android.gms.internal.ads.m8;
import com.selvilia.amcword2000tch.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AdLoadCallback extends Y0.b_2{
	public final MainActivity activity;
	
	public AdLoadCallback(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void b(P0.i_2 adError) {
	}

	@Override
	public final void c(Object interstitialAd2) {
		final Y0.a_2 interstitialAd = (Y0.a_2) interstitialAd2;
		com.google.ads.mediation.d_2 contentCallback = new com.google.ads.mediation.d_2(this);
		m8 ad = (m8) interstitialAd;
		try {
			J_2 client = ad.c;
			// A null client skips the registration, but the call to b and the timestamp still run.
			if (client != null) {
				client.P0(new s_2(contentCallback));
			}
		} catch (RemoteException e) {
			// A RemoteException is only logged, so execution continues with the steps below.
			H9.v("#007 Could not call remote method.", e);
		}
		interstitialAd.b(activity);
        SharedPreferences settings = activity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        // The 24-hour pattern uses the default locale and time zone. commit writes synchronously
        // and returns only after the value is stored.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SharedPreferences.Editor editor = settings.edit();
        Calendar c = Calendar.getInstance();
        editor.putString("LastSIATime", dateFormat.format(c.getTime()));
        editor.commit();
	}

}
