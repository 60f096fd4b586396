/*
 * Robolectric tests that open the About tab through the real tab host and check which help HTML
 * the WebView last loaded. They cover a phone, a tablet in portrait and a tablet in landscape.
 * openAbout starts the activity, switches tabs and advances time, and page reads the HTML from the
 * WebView's shadow. Two tests end the first activity through lastController and start a second one
 * to check that the last page chosen is shown again.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import app.dictionary.WordStudyHelper;
import app.help.HelpFragment;
import app.help.HelpTopicsFragment;
import app.help.HelpTopicsFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The About tab: the help pages the app ships, on a phone (two tabs) and on a tablet (topics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class AboutHelpTest {
    @Test
    public void phoneShowsTheHelpPagesByItsTwoTabs() throws Exception {
        MainActivity activity = openAbout();
        // The About tab's fragment is looked up by the tab's tag.
        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentByTag("About");
        // A first visit shows the second tab (help2.htm); the progress view hides once it has loaded.
        assertTrue(help.tabTwoButton.isSelected());
        assertTrue(page(help.webView).contains("<h1>About this app</h1>"));
        // The loaded HTML must no longer contain the %webwidth placeholder.
        assertFalse(page(help.webView).contains("%webwidth"));
        assertEquals(View.GONE, help.contentLayout.getVisibility());
        help.tabOneButton.performClick();
        // Time is advanced so the click's work takes effect before the checks.
        Launcher.passTime(activity);
        assertTrue(help.tabOneButton.isSelected() && !help.tabTwoButton.isSelected());
        assertTrue(page(help.webView).contains("<h1>User guide</h1>"));

        // The tab shown last is shown again at the next start.
        lastController.pause().stop().destroy();
        help = (HelpFragment) openAbout().getSupportFragmentManager().findFragmentByTag("About");
        assertTrue(help.tabOneButton.isSelected());
        assertTrue(page(help.webView).contains("<h1>User guide</h1>"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-mdpi")
    public void tabletPicksATopicFromTheTopicDialog() throws Exception {
        MainActivity activity = openAbout();
        HelpTopicsFragment topics = (HelpTopicsFragment) activity.getSupportFragmentManager().findFragmentByTag("About");
        assertEquals("User guide", topics.titleView.getText().toString());
        assertTrue(page(topics.webView).contains("<h1>User guide</h1>"));
        // In portrait the topics open as a dialog; its second row loads help2.htm.
        topics.selectTopicButton.performClick();
        Launcher.passTime(activity);
        HelpTopicsFragment2 dialog = topics.topicDialog;
        assertTrue(dialog.isAdded());
        ListView rows = dialog.listView;
        // Position 1 picks the second row; the view passed is the list's child at that position.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Launcher.passTime(activity);
        assertEquals("About this app", topics.titleView.getText().toString());
        assertTrue(page(topics.webView).contains("<h1>About this app</h1>"));
        // The choice is saved as a zero-based index, so the second topic stores 1. A default of -1
        // makes a missing key fail the check.
        assertEquals(1, activity.getSharedPreferences("TranswhizPrefsFile", 0).getInt("LastHelpTopicIndex", -1));
        // Picking a topic closes the dialog.
        assertFalse(dialog.isAdded());
        // The third topic ("Help") opens the app's store page.
        topics.selectTopicButton.performClick();
        Launcher.passTime(activity);
        rows = topics.topicDialog.listView;
        // The third row (position 2) starts another activity instead of loading a page.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The intent's data is the store URI built from the app's package name.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
    }

    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void tabletInLandscapeListsTheTopicsBesideThePage() throws Exception {
        MainActivity activity = openAbout();
        HelpTopicsFragment topics = (HelpTopicsFragment) activity.getSupportFragmentManager().findFragmentByTag("About");
        // In landscape the topic list is shown inside the fragment, so no dialog is needed.
        assertEquals(View.VISIBLE, topics.listContainer.getVisibility());
        topics.topicList.performItemClick(topics.topicList.getChildAt(1), 1, 1);
        Launcher.passTime(activity);
        assertTrue(page(topics.webView).contains("<h1>About this app</h1>"));

        // The next start shows that topic again, its row highlighted once the list is laid out.
        lastController.pause().stop().destroy();
        topics = (HelpTopicsFragment) openAbout().getSupportFragmentManager().findFragmentByTag("About");
        assertEquals("About this app", topics.titleView.getText().toString());
        assertTrue(page(topics.webView).contains("<h1>About this app</h1>"));
        // After the restart, the row at the saved index is selected.
        assertTrue(topics.topicList.getChildAt(1).isSelected());
    }

    // Holds the controller of the activity openAbout started last, so a test can end it before
    // starting another. It is static and overwritten by each call.
    private static ActivityController<MainActivity> lastController;

    static MainActivity openAbout() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        lastController = controller;
        Launcher.show(controller);
        MainActivity activity = controller.get();
        // Switching by the tag "About" shows that tab's fragment.
        WordStudyHelper.tabHost.setCurrentTabByTag("About");
        Launcher.passTime(activity);
        return activity;
    }

    static String page(WebView webView) {
        // Returns the data of the last loadDataWithBaseURL call only, so HTML loaded any other way
        // is not seen.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
