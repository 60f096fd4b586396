/*
 * Drives the Custom tab of MainActivity on a phone layout through its views, as a user would, and
 * checks what the word list, the word page and the dialogs show. Each test starts the activity
 * through Launcher and switches to the Custom tab. It then acts through the static helpers at the
 * end, which click a view, let time pass with Launcher.passTime, and read back either the fragment
 * tagged "dialog" or the HTML the web view was last given. Clicks and messages take effect only
 * once the main looper has run, so every action is followed by passTime.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import app.dictionary.MemorizeDialog;
import app.dictionary.QuizDialogFragment;
import app.dictionary.StatisticsDialogFragment;
import app.dictionary.WordEditDialog2;
import app.dictionary.WordListFragment4;
import app.dictionary.WordStudyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Custom tab on a phone: the user's own words are added, found, shown, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class CustomPhoneTest {
    @Test
    public void aWordIsAddedFoundShownEditedAndDeleted() throws Exception {
        MainActivity activity = start();
        WordListFragment4 custom = openCustomTab(activity);
        // The tab starts with no words of its own, so the list is empty and its empty view is
        // visible.
        assertEquals(0, custom.wordListView.getCount());
        assertEquals(View.VISIBLE, custom.emptyView.getVisibility());

        add(activity, custom, "kite", "n. a toy that flies", "The kite is high.", "kite example");
        assertEquals(1, custom.wordListView.getCount());
        // Search text filters the list: "ki" keeps kite and "zz" matches nothing, and each change
        // needs passTime before the count is read.
        custom.searchEditText.setText("ki");
        Launcher.passTime(activity);
        assertEquals(1, custom.wordListView.getCount());
        custom.searchEditText.setText("zz");
        Launcher.passTime(activity);
        assertEquals(0, custom.wordListView.getCount());
        // Clearing the search brings the full list back, so row 0 below is kite.
        custom.searchEditText.setText("");
        Launcher.passTime(activity);

        // Its page shows every value entered.
        String html = openWord(activity, custom, 0);
        assertTrue(html.contains("<span class=\"W1\">kite</span>"));
        assertTrue(html.contains("n. a toy that flies"));
        assertTrue(html.contains("<span class=\"eng_example\">The kite is high.</span>"));
        assertTrue(html.contains("kite example"));
        // None of these keys may be left in the page; each key is also the assertion message, so a
        // failure names the one that remained.
        for (String key : new String[] {"%word", "%translation", "%example", "%ex_translation", "%edit", "%delete"}) {
            assertFalse(key, html.contains(key));
        }

        // The page's edit link: the dialog holds the values, the word itself is fixed.
        custom.webView.getWebViewClient().shouldOverrideUrlLoading(custom.webView, "go:edit");
        Launcher.passTime(activity);
        WordEditDialog2 edit = (WordEditDialog2) custom.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals("kite", edit.wordField.getText().toString());
        assertFalse(edit.wordField.isEnabled());
        assertEquals("n. a toy that flies", edit.translationField.getText().toString());
        assertEquals("The kite is high.", edit.exampleField.getText().toString());
        assertEquals("kite example", edit.exampleTranslationField.getText().toString());
        edit.translationField.setText("v. to fly high");
        edit.saveButton.performClick();
        Launcher.passTime(activity);
        // The delete below then leaves an empty list, which shows that this save replaced the one
        // entry rather than adding a second.
        assertTrue(openWord(activity, custom, 0).contains("v. to fly high"));

        // The page's delete link asks first.
        custom.webView.getWebViewClient().shouldOverrideUrlLoading(custom.webView, "go:delete");
        // The confirmation is read right after the link call, with no time let pass, and its
        // positive button carries out the delete.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        // Deleting the only word empties the list and brings the empty view back.
        assertEquals(0, custom.wordListView.getCount());
        assertEquals(View.VISIBLE, custom.emptyView.getVisibility());
    }

    @Test
    public void savingWithoutAWordOrTranslationOnlyTellsWhy() throws Exception {
        MainActivity activity = start();
        WordListFragment4 custom = openCustomTab(activity);
        WordEditDialog2 dialog = openAddDialog(activity, custom);
        // A word of only spaces counts as missing, so this save shows its toast and stores
        // nothing.
        dialog.wordField.setText("  ");
        dialog.translationField.setText("n. something");
        dialog.saveButton.performClick();
        assertEquals(activity.getString(R.string.string_7f11009a), ShadowToast.getTextOfLatestToast());
        dialog.wordField.setText("kite");
        // With a word but an empty translation, the save shows the toast from a second string
        // resource.
        dialog.translationField.setText("");
        dialog.saveButton.performClick();
        assertEquals(activity.getString(R.string.string_7f110099), ShadowToast.getTextOfLatestToast());
        Launcher.passTime(activity);
        // After both refusals the dialog is still added and the list still empty, so a refused
        // save neither closes the dialog nor stores a word.
        assertTrue(dialog.isAdded());
        assertEquals(0, custom.wordListView.getCount());
    }

    @Test
    public void swipesStepThroughTheWordsAndTheirStudyDialogsOpenOnThem() throws Exception {
        MainActivity activity = start();
        WordListFragment4 custom = openCustomTab(activity);
        add(activity, custom, "kite", "n. a toy", "", "");
        add(activity, custom, "lamp", "n. a light", "", "");
        openWord(activity, custom, 0);
        // The counter reads position over count, counting from 1: kite is word 1 of 2.
        assertEquals("1/2", custom.counterView.getText().toString());
        swipe(activity, custom, 1);
        assertEquals("2/2", custom.counterView.getText().toString());
        assertTrue(shadowOf(custom.webView).getLastLoadDataWithBaseURL().data.contains(">lamp<"));
        // A next swipe on the last word leaves the counter at 2/2; the position does not wrap
        // round to the first word.
        swipe(activity, custom, 1);
        assertEquals("2/2", custom.counterView.getText().toString());
        // Direction 2 steps back from lamp to kite.
        swipe(activity, custom, 2);
        assertEquals("1/2", custom.counterView.getText().toString());
        assertTrue(shadowOf(custom.webView).getLastLoadDataWithBaseURL().data.contains(">kite<"));

        // The fragment's addWordButton opens the statistics dialog, whose arguments carry content
        // source 3 and the counts for the two words, neither of them memorized yet.
        custom.addWordButton.performClick();
        Launcher.passTime(activity);
        StatisticsDialogFragment statistics = (StatisticsDialogFragment) custom.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals(3, statistics.getArguments().getInt("iContentSource"));
        assertEquals(2, statistics.getArguments().getInt("iTotalWord"));
        assertEquals(2, statistics.getArguments().getInt("iUnMemorizedWordCount"));
        // Each dialog is dismissed and time let pass before the next click, so the lookup by the
        // shared "dialog" tag finds the new dialog.
        statistics.dismiss();
        Launcher.passTime(activity);
        custom.wordTypeButton.performClick();
        Launcher.passTime(activity);
        MemorizeDialog memorize = (MemorizeDialog) custom.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals("Total 2, known 0, unknown 2", memorize.statsText.getText().toString());
        memorize.dismiss();
        Launcher.passTime(activity);
        custom.quizButton.performClick();
        Launcher.passTime(activity);
        QuizDialogFragment quiz = (QuizDialogFragment) custom.getParentFragmentManager().findFragmentByTag("dialog");
        // The quiz gets the same content source, but under the key ContentSource.
        assertEquals(3, quiz.getArguments().getInt("ContentSource"));
    }

    // Starts MainActivity through Launcher up to onResume, then lets any first-start extraction
    // finish and the main looper run, so the tabs exist when it returns.
    static MainActivity start() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        return controller.get();
    }

    // Selects the tab by its tag and looks up its fragment under the same tag; on the phone layout
    // that fragment is a WordListFragment4.
    static WordListFragment4 openCustomTab(MainActivity activity) {
        WordStudyHelper.tabHost.setCurrentTabByTag("Custom");
        Launcher.passTime(activity);
        return (WordListFragment4) activity.getSupportFragmentManager().findFragmentByTag("Custom");
    }

    // The fragment's deleteButton opens the word edit dialog for a new word, found by its tag once
    // time has passed.
    static WordEditDialog2 openAddDialog(MainActivity activity, WordListFragment4 custom) {
        custom.deleteButton.performClick();
        Launcher.passTime(activity);
        return (WordEditDialog2) custom.getParentFragmentManager().findFragmentByTag("dialog");
    }

    // Fills all four fields and saves, checking nothing itself, so a refused save shows up only in
    // the caller's later counts; empty example fields still save.
    static void add(MainActivity activity, WordListFragment4 custom, String word, String translation, String example, String exampleTranslation) {
        WordEditDialog2 dialog = openAddDialog(activity, custom);
        dialog.wordField.setText(word);
        dialog.translationField.setText(translation);
        dialog.exampleField.setText(example);
        dialog.exampleTranslationField.setText(exampleTranslation);
        dialog.saveButton.performClick();
        Launcher.passTime(activity);
    }

    // A ListView has no child views to click until it is laid out, so the list is measured and
    // laid out at a fixed size first; row must be one of the rows that fit in those 1000 pixels.
    // Returns the HTML the click loaded into the word page.
    static String openWord(MainActivity activity, WordListFragment4 custom, int row) {
        ListView list = custom.wordListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        Launcher.passTime(activity);
        return shadowOf(custom.webView).getLastLoadDataWithBaseURL().data;
    }

    /** What the web view's swipe detector sends: arg1 1 for a swipe to the left (next), 2 to the right. */
    static void swipe(MainActivity activity, WordListFragment4 custom, int direction) {
        Message message = Message.obtain();
        message.arg1 = direction;
        // The handler's work runs only when passTime idles the main looper.
        custom.webView.swipeHandler.sendMessage(message);
        Launcher.passTime(activity);
    }
}
