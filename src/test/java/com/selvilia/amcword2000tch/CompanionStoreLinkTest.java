package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import app.dictionary.DictionaryFragment2;
import app.dictionary.ReaderFragment;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordStudyHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Looking up a selected word on the word page without the companion dictionary app installed
 * offers that app's store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class CompanionStoreLinkTest {
    private final int startWordNumber = WordStudyHelper.startWordNumber;

    /** The free range is a static; the next test gets it back. */
    @After
    public void restoreStatics() {
        WordStudyHelper.startWordNumber = startWordNumber;
    }

    @Test
    public void lookupWithoutTheCompanionAppOpensItsStorePage() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        WordExplainFragment page = CourseStudyTest.openWordPage(activity, 0);
        // The page's dialog adds its look-up item to the selection's action mode.
        selectAndLookUp(page.webView);
        assertNotNull(page.actionMode);
        page.actionMode.getMenu().performIdentifierAction(0, 0);
        offerAccepted(activity, page.webView);
    }

    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void tabletBookmarkPageLookupOpensTheStorePage() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        ReaderFragment course = (ReaderFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        course.dictionaryWebView.getWebViewClient().shouldOverrideUrlLoading(course.dictionaryWebView, "bookmark:0");
        WordStudyHelper.tabHost.setCurrentTabByTag("Bookmark");
        Launcher.passTime(activity);
        DictionaryFragment2 bookmarks = (DictionaryFragment2) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        // Here the activity adds the look-up item and hands it to the tab's screen.
        selectAndLookUp(bookmarks.contentWebView);
        activity.actionMode.getMenu().performIdentifierAction(0, 0);
        offerAccepted(activity, bookmarks.contentWebView);
    }

    /** A long press on the page's text starts the selection's action mode. */
    static void selectAndLookUp(WebView webView) {
        webView.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        }, ActionMode.TYPE_FLOATING);
    }

    /** The page answers the selection script with "apple"; the offer's positive button opens the store. */
    static void offerAccepted(MainActivity activity, WebView webView) {
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"apple\"");
        Launcher.passTime(activity);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + WordStudyHelper.packageName), store.getData());
    }
}
