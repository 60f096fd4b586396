package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt: every 30th launch up to 150 asks; "later" asks again, "rate" opens the store once for all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class RatingPromptTest {
    @Test
    public void everyThirtiethLaunchAsksUntilRated() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        SharedPreferences prefs = activity.getSharedPreferences("AppPrefsFile", 0);

        // The 30th launch asks; "later" closes the prompt, and the 31st launch does not ask.
        prefs.edit().putInt("AppActiveCount", 30).commit();
        AlertDialog ask = relaunch(controller);
        assertEquals(31, prefs.getInt("AppActiveCount", 0));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.passTime(activity);
        assertFalse(ask.isShowing());
        assertFalse(prefs.getBoolean("AlreadyGiveRating", false));
        assertNull(relaunch(controller));
        assertEquals(32, prefs.getInt("AppActiveCount", 0));

        // The 60th asks again; "rate" opens the app's store page and no launch asks any more.
        prefs.edit().putInt("AppActiveCount", 60).commit();
        ask = relaunch(controller);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
        assertTrue(prefs.getBoolean("AlreadyGiveRating", false));
        prefs.edit().putInt("AppActiveCount", 90).commit();
        assertNull(relaunch(controller));
        assertEquals(90, prefs.getInt("AppActiveCount", 0));

        // Past 150 launches it neither asks nor counts.
        prefs.edit().putBoolean("AlreadyGiveRating", false).putInt("AppActiveCount", 151).commit();
        assertNull(relaunch(controller));
        assertEquals(151, prefs.getInt("AppActiveCount", 0));
    }

    /** The app comes to the front again; returns the rating prompt it shows, or null. */
    static AlertDialog relaunch(ActivityController<MainActivity> controller) {
        Object before = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        Launcher.passTime(controller.get());
        Object latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof AlertDialog && ((AlertDialog) latest).isShowing() ? (AlertDialog) latest : null;
    }
}
