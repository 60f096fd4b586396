/*
 * Drives one tablet session end to end, where each step depends on the state the previous one
 * left. Three bookmarks are stored first, from the Course tab's reader links and the Words tab's
 * search page, and only then is the Bookmark tab opened. Its fragment is then checked for its
 * list, loaded page, row taps, deletion, a not-memorized move and a new folder. The deletion
 * leaves the two rows the move step needs, and the move ends select mode before folders are used.
 * The tap helper lays the list out at a fixed size so its rows exist as child views before one is
 * clicked.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.dictionary.DictionaryFragment;
import app.dictionary.DictionaryFragment2;
import app.dictionary.ReaderFragment;
import app.dictionary.WordListDialogFragment;
import app.dictionary.WordStudyHelper;
import app.model.WordEntry;

import com.selvilia.xyword2000library.UserDataAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Bookmark tab on a tablet: words bookmarked in a lesson are listed beside their pages; remove; folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.TABLET, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class BookmarkTabletTest {
    @Test
    public void wordsBookmarkedInALessonAreListedRemovedAndFoldersSwitch() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        // Course tab, lesson 1 (apple, book, run): the bookmark links of its first two words.
        ReaderFragment course = (ReaderFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        // The links go straight to the WebViewClient, without a page click, so lesson 1's first
        // two words are stored before any tab switch.
        course.dictionaryWebView.getWebViewClient().shouldOverrideUrlLoading(course.dictionaryWebView, "bookmark:0");
        course.dictionaryWebView.getWebViewClient().shouldOverrideUrlLoading(course.dictionaryWebView, "bookmark:1");
        // The Words tab's article of "water": its bookmark link stores the word with its meaning.
        WordStudyHelper.tabHost.setCurrentTabByTag("Words");
        // Lets the tab switch's posted work run, so the fragment exists when it is looked up by
        // tag.
        Launcher.passTime(activity);
        DictionaryFragment dictionary = (DictionaryFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        LookupPhoneTest.type(activity, dictionary.searchField, "water");
        LookupPhoneTest.click(activity, dictionary.mainWebView, "bookmark:0");

        WordStudyHelper.tabHost.setCurrentTabByTag("Bookmark");
        Launcher.passTime(activity);
        DictionaryFragment2 bookmarks = (DictionaryFragment2) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        assertEquals("Dictionary - Favorites", bookmarks.titleView.getText().toString());
        // Three rows: two lesson words from the Course tab plus "water" from the Words tab.
        assertEquals(3, bookmarks.wordListView.getCount());
        // The page is the data of the WebView's last loadDataWithBaseURL call.
        String page = shadowOf(bookmarks.contentWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("apple") && page.contains("book"));
        // get() throws if no entry is "water", which fails the test.
        WordEntry water = bookmarks.wordEntries.stream().filter(entry -> entry.word.equals("water")).findFirst().get();
        assertTrue(water.translation, water.translation.startsWith("n.^^水^^"));

        // A tap on a row scrolls the page to that word's table ("table" + its word number, 1, 2 or 5).
        tap(bookmarks.wordListView, 1);
        assertEquals(1, bookmarks.selectedIndex);
        String table = "table" + bookmarks.wordEntries.get(1).wordNumber;
        // The regex accepts any of the three word numbers, so the check does not depend on the
        // list's order.
        assertTrue(table, table.matches("table[125]"));
        assertEquals("javascript:scrollToTable(\"" + table + "\", \"" + table + "\", 0)", shadowOf(bookmarks.contentWebView).getLastLoadedUrl());

        // Multi-select, tick one row, Delete (1), confirm.
        bookmarks.multiSelectButton.performClick();
        // In multi-select mode a tap ticks the row instead of scrolling, and the count button then
        // reads "Delete (1)".
        tap(bookmarks.wordListView, 0);
        assertEquals("Delete (1)", bookmarks.countButton.getText().toString());
        assertTrue(bookmarks.countButton.isEnabled());
        bookmarks.countButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        // After the confirm and the refresh, 3 - 1 = 2 rows remain.
        assertEquals(2, bookmarks.wordListView.getCount());

        // Not memorized (still in select mode): a known word, ticked, moves to DontKnowWord on Yes; select mode ends.
        int moved = bookmarks.wordEntries.get(1).wordNumber;
        // The word is recorded as known first, so the move below has a KnowWord row to take away.
        new UserDataAccess().updateKnowStatusOfMemorizeWord(0, String.valueOf(moved), 1);
        // Select mode is still on after the delete, so this tap ticks row 1 rather than scrolling
        // to it.
        tap(bookmarks.wordListView, 1);
        bookmarks.selectButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        String userdata = WordStudyHelper.userDataDir + "/userdata.db";
        // Counts rows with SQL run directly on the user database file.
        assertEquals(1, StatisticsDialogTest.count(userdata, "select count(*) from DontKnowWord where WORD_NUMBER = " + moved));
        assertEquals(0, StatisticsDialogTest.count(userdata, "select count(*) from KnowWord where WORD_NUMBER = " + moved));
        assertEquals(View.GONE, bookmarks.selectBar.getVisibility());

        // Folders: a new one becomes current and the list is empty there.
        bookmarks.prevButton.performClick();
        Launcher.passTime(activity);
        // The folder dialog is added to the parent fragment manager under the tag "dialog".
        WordListDialogFragment folders = (WordListDialogFragment) bookmarks.getParentFragmentManager().findFragmentByTag("dialog");
        folders.editButton.performClick();
        Launcher.passTime(activity);
        // This prompt is an androidx AlertDialog, unlike the framework dialogs above, so the cast
        // must match.
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edit_name)).setText("Verbs");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        folders.addButton.performClick();
        Launcher.passTime(activity);
        // The title follows the current folder, so it changes to the new name.
        assertEquals("Dictionary - Verbs", bookmarks.titleView.getText().toString());
        assertEquals(0, bookmarks.wordListView.getCount());
    }

    static void tap(ListView list, int row) {
        // Exact 400x700 measure and layout make the ListView create child views. getChildAt(row)
        // matches the position only while the first visible row is row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 700);
        // performItemClick calls the list's OnItemClickListener with the given view, position and
        // id.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
    }
}
