/*
 * Checks the Setting tab's buy and restore buttons and the ad paths without a purchase being made.
 * After each step Launcher.passTime runs the posted work, and the result is read back from
 * purchaseMode, purchaseChecked, the app's log lines, the dialogs shown and the AppPrefsFile
 * preferences. assertUnpaid is the shared end state: showIdioms false, no OrderMode saved and the
 * ad container's first child still a P0.f. The interstitial test sets up the due check by writing
 * AppInstalledTime and LastSIATime before dispatching SHOW_INTERSTITIAL_AD, then reads LastSIATime
 * to tell whether a request was made. A paid start is made by writing OrderMode before the
 * activity starts.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dictionary.OptionsFragment;
import app.dictionary.WordStudyHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * "Buy full version" and "Restore purchase" on the Setting tab run against the billing stand-ins
 * and leave the app unpaid; the banner and interstitial ad paths run against the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class PurchaseAndAdsTest {
    // Unlike MemorizeDialogTest.startApp, this leaves the free range as startup sets it.
    static MainActivity started() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        return controller.get();
    }

    static void assertUnpaid(MainActivity activity) {
        assertFalse(WordStudyHelper.showIdioms);
        // The empty default means a missing OrderMode and an empty one both pass as unpaid.
        assertEquals("", activity.getSharedPreferences("AppPrefsFile", 0).getString("OrderMode", ""));
        assertTrue("the banner stays", activity.adContainer.getChildAt(0) instanceof P0.f);
    }

    // Matches whole messages under the app's package tag, so each expected message must be exact,
    // trailing space included.
    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.selvilia.amcword2000tch")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buyFullVersionFindsNoProductAndLeavesTheAppUnpaid() throws Exception {
        MainActivity activity = started();
        OptionsFragment settings = SettingsTabTest.settingTab(activity);
        assertEquals(View.VISIBLE, settings.footerLayout.getVisibility());
        // Counted before the click, so the later comparison sees only dialogs the purchase attempt
        // added.
        int dialogs = ShadowDialog.getShownDialogs().size();
        settings.secondaryButton.performClick();
        Launcher.passTime(activity);
        // The buy button sets purchaseMode to 1; the restore button below sets it to 2.
        assertEquals(1, activity.purchaseMode);
        // Billing setup finished with response code 0, the success code, so the attempt stops at
        // the product query that follows.
        assertTrue(logged("onBillingSetupFinished: 0 "));
        assertTrue("the store lists no product, so no purchase flow starts", logged("onProductDetailsResponse: No products"));
        // purchaseChecked is still false after the empty product reply.
        assertFalse(activity.purchaseChecked);
        assertEquals("nothing is shown", dialogs, ShadowDialog.getShownDialogs().size());
        assertUnpaid(activity);
    }

    @Test
    public void restorePurchaseFindsNoPurchaseTellsTheUserAndLeavesTheAppUnpaid() throws Exception {
        MainActivity activity = started();
        OptionsFragment settings = SettingsTabTest.settingTab(activity);
        settings.tertiaryButton.performClick();
        Launcher.passTime(activity);
        assertEquals(2, activity.purchaseMode);
        // The latest dialog is the reply to restore; its message must be the already_purchased
        // string.
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told instanceof AlertDialog && told.isShowing());
        assertEquals(activity.getString(R.string.already_purchased), ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) told).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        assertFalse(told.isShowing());
        assertUnpaid(activity);
    }

    @Test
    public void bannerAndInterstitialRunWithoutAnAdAndOnlyWhenDue() throws Exception {
        MainActivity activity = started();
        assertNotNull(activity.adView);
        // On an unpaid start the ad view is created and placed as the container's first child.
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
        SharedPreferences prefs = activity.getSharedPreferences("AppPrefsFile", 0);
        // Times are written with this pattern, and the LastSIATime the app writes must also parse
        // with it below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        // Due (installed long ago, last interstitial 4 hours ago): requested, and no ad comes.
        Calendar fourHoursAgo = Calendar.getInstance();
        fourHoursAgo.add(Calendar.HOUR, -4);
        // An install time long past and a last interstitial 4 hours back make the next one due.
        prefs.edit().putString("AppInstalledTime", "2000/01/01 00:00:00").putString("LastSIATime", format.format(fourHoursAgo.getTime())).commit();
        activity.dispatch(null, "SHOW_INTERSTITIAL_AD", "1");
        Launcher.passTime(activity);
        String requested = prefs.getString("LastSIATime", "");
        // A request rewrites LastSIATime with the current time. The check needs the new time to be
        // more than an hour after the old one: with the old time at 08:00 and the request at
        // 12:00, 12:00 is later than 09:00, which the unchanged old value would fail.
        assertTrue(requested, format.parse(requested).getTime() > fourHoursAgo.getTimeInMillis() + 3600000L);

        // Not due: an hour after the last one, or within a day of installing.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR, -1);
        prefs.edit().putString("LastSIATime", format.format(hourAgo.getTime())).commit();
        activity.dispatch(null, "SHOW_INTERSTITIAL_AD", "1");
        // One hour since the last one is not due, so LastSIATime keeps its value.
        assertEquals(format.format(hourAgo.getTime()), prefs.getString("LastSIATime", ""));
        // Installed now with no last time: within the first day nothing is requested and
        // LastSIATime stays empty.
        prefs.edit().putString("AppInstalledTime", format.format(Calendar.getInstance().getTime())).putString("LastSIATime", "").commit();
        activity.dispatch(null, "SHOW_INTERSTITIAL_AD", "1");
        assertEquals("", prefs.getString("LastSIATime", ""));
        assertUnpaid(activity);
    }

    @Test
    public void aPaidStartShowsNoAdsAndNoPurchaseButtons() throws Exception {
        // Paid as only a completed purchase leaves it (MainActivity.setDescendMode's OrderMode), set here by the test.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefsFile", 0).edit().putString("OrderMode", "descend").commit();
        // OrderMode is written before the start, so the activity reads it during startup.
        MainActivity activity = started();
        assertTrue(WordStudyHelper.showIdioms);
        // Paid, the ad container gets no child at all.
        assertEquals(0, activity.adContainer.getChildCount());
        OptionsFragment settings = SettingsTabTest.settingTab(activity);
        // Both the body and the footer of the Setting tab are hidden when paid.
        assertEquals(View.GONE, settings.bodyLayout.getVisibility());
        assertEquals(View.GONE, settings.footerLayout.getVisibility());
        activity.dispatch(null, "SHOW_INTERSTITIAL_AD", "1");
        // No interstitial is requested when paid, so LastSIATime stays empty.
        assertEquals("", activity.getSharedPreferences("AppPrefsFile", 0).getString("LastSIATime", ""));
    }
}
