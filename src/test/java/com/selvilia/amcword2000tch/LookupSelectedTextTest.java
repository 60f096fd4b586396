/*
 * Tests the text-selection item that MainActivity adds to the action mode. pickActionItem starts
 * an action mode on the article's WebView with a do-nothing callback, checks that exactly one item
 * was added, taps it, and checks that the selection script was evaluated. Each test then hands
 * that script's callback a JSON-quoted string, as a WebView would return it, and checks the
 * outcome: a store prompt when the translator package is absent, or an Intent to it when it is
 * installed. Setup and typing come from LookupPhoneTest's helpers.
 */
package com.selvilia.amcword2000tch;

import static com.selvilia.amcword2000tch.LookupPhoneTest.settle;
import static com.selvilia.amcword2000tch.LookupPhoneTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import app.dictionary.DictionaryFragment;
import app.dictionary.WordStudyHelper;
import app.dictionary.WordsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Selecting text starts the action mode; MainActivity adds its item, which asks the current tab
 * for the selection ("getSelectText") and hands it to the translator app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class,
        Launcher.GifImageViewShadow.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class LookupSelectedTextTest {

    /** Without the translator installed, the item offers the store page of the translator. */
    @Test
    public void selectionWithoutTranslatorOffersTheStore() throws Exception {
        // Phone layout, paid, with the "apple" article loaded, so the page has text to select.
        MainActivity activity = LookupPhoneTest.startOnWords(true);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        type(activity, words.searchInput, "apple");
        pickActionItem(activity, words.contentWebView);
        // Tapping the item ends the action mode, which leaves activity.actionMode null.
        assertNull(activity.actionMode);
        // evaluateJavascript results arrive JSON-encoded, so the string carries its own quotes.
        shadowOf(words.contentWebView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"apple\"");
        settle(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message is an app string resource, looked up by its numeric id.
        assertEquals(activity.getString(2131820664), shadowOf(prompt).getMessage().toString());
        // The positive button starts a market URI for WordStudyHelper.packageName.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + WordStudyHelper.packageName, store.getDataString());
    }

    /** With the translator installed, the selection (quotes of the script result removed) goes to it. */
    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void selectionGoesToTheTranslatorOnTheTablet() throws Exception {
        MainActivity activity = LookupPhoneTest.startOnWords(true);
        // Registers a package named WordStudyHelper.packageName with a ".Main" activity that
        // carries a MAIN/LAUNCHER filter, so the package manager reports the translator as
        // installed.
        PackageInfo translator = new PackageInfo();
        translator.packageName = WordStudyHelper.packageName;
        shadowOf(activity.getPackageManager()).installPackage(translator);
        ComponentName main = new ComponentName(WordStudyHelper.packageName, WordStudyHelper.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // On a tablet the fragment under the "Words" tag is a DictionaryFragment.
        DictionaryFragment dictionary = (DictionaryFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        type(activity, dictionary.searchField, "apple");
        pickActionItem(activity, dictionary.mainWebView);
        // The quotes from the JSON string are gone from the text extra, leaving "an apple a day".
        shadowOf(dictionary.mainWebView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"an apple a day\"");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordStudyHelper.packageName, started.getComponent().getPackageName());
        assertEquals("an apple a day", started.getStringExtra("text"));
        // The Intent also carries "translang" set to 1.
        assertEquals(1, started.getIntExtra("translang", 0));
    }

    /** Starts the action mode of a text selection in the page and taps the item MainActivity added. */
    private static void pickActionItem(MainActivity activity, WebView webView) {
        // onCreateActionMode returns true so the mode starts; the other callbacks do nothing, so
        // any item must come from MainActivity.
        ActionMode mode = webView.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        });
        // One menu item means MainActivity added exactly its own item.
        assertTrue(activity.actionMode != null && mode.getMenu().size() == 1);
        // The added item has id 0.
        mode.getMenu().performIdentifierAction(0, 0);
        assertEquals("(function(){return window.getSelection().toString()})()", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
