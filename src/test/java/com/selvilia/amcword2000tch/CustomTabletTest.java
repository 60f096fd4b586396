/*
 * Runs the phone test's add, search, show, edit and delete steps on a tablet layout, where the
 * Custom tab holds a DictionaryFragment3. The test drives the activity inline with Launcher's
 * start, show and passTime. The tap helper clicks a list row and returns the HTML the web view was
 * last given.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import app.dictionary.DictionaryFragment3;
import app.dictionary.WordEditDialog2;
import app.dictionary.WordStudyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Custom tab on a tablet: list and word page side by side; add, find, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.TABLET, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class CustomTabletTest {
    @Test
    public void aWordIsAddedFoundShownEditedAndDeleted() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        WordStudyHelper.tabHost.setCurrentTabByTag("Custom");
        Launcher.passTime(activity);
        // On a tablet the fragment under the "Custom" tag is a DictionaryFragment3, whose field
        // names differ from those of the phone fragment.
        DictionaryFragment3 custom = (DictionaryFragment3) activity.getSupportFragmentManager().findFragmentByTag("Custom");
        assertEquals(View.VISIBLE, custom.emptyView.getVisibility());

        // Here memorizeButton opens the word edit dialog for a new word.
        custom.memorizeButton.performClick();
        Launcher.passTime(activity);
        WordEditDialog2 add = (WordEditDialog2) custom.getParentFragmentManager().findFragmentByTag("dialog");
        add.wordField.setText("kite");
        add.translationField.setText("n. a toy that flies");
        add.exampleField.setText("The kite is high.");
        add.exampleTranslationField.setText("kite example");
        add.saveButton.performClick();
        Launcher.passTime(activity);
        assertEquals(1, custom.wordList.getCount());
        custom.searchBox.setText("ki");
        Launcher.passTime(activity);
        assertEquals(1, custom.wordList.getCount());
        // A single "x" matches no word, so the filtered list is empty.
        custom.searchBox.setText("x");
        Launcher.passTime(activity);
        assertEquals(0, custom.wordList.getCount());
        custom.searchBox.setText("");
        Launcher.passTime(activity);

        String html = tap(activity, custom, 0);
        assertTrue(html.contains("<span class=\"W1\">kite</span>"));
        assertTrue(html.contains("n. a toy that flies"));
        // The tablet check looks only for the example text, not for the span around it.
        assertTrue(html.contains("The kite is high."));
        assertTrue(html.contains("kite example"));

        custom.webView.getWebViewClient().shouldOverrideUrlLoading(custom.webView, "go:edit");
        Launcher.passTime(activity);
        WordEditDialog2 edit = (WordEditDialog2) custom.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals("n. a toy that flies", edit.translationField.getText().toString());
        // The dialog holds the stored translation and keeps the word field disabled.
        assertFalse(edit.wordField.isEnabled());
        edit.translationField.setText("v. to fly high");
        edit.saveButton.performClick();
        Launcher.passTime(activity);
        // The delete below then empties the list, which shows that this edit replaced the one
        // entry.
        assertTrue(tap(activity, custom, 0).contains("v. to fly high"));

        custom.webView.getWebViewClient().shouldOverrideUrlLoading(custom.webView, "go:delete");
        // The confirmation dialog is taken right after the link call, and its positive button
        // deletes.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        assertEquals(0, custom.wordList.getCount());
        assertEquals(View.VISIBLE, custom.emptyView.getVisibility());
    }

    // Measures and lays out the list at 600 by 700 pixels so that its rows exist as child views.
    // It then clicks the row with its adapter id, lets time pass, and returns the HTML the web
    // view last got.
    static String tap(MainActivity activity, DictionaryFragment3 custom, int row) {
        ListView list = custom.wordList;
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 700);
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        Launcher.passTime(activity);
        return shadowOf(custom.webView).getLastLoadDataWithBaseURL().data;
    }
}
