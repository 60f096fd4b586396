/*
 * Writes, changes and deletes a note on the word apple through the mynote link of each page that
 * shows words: the phone word page, the tablet Course reader, the Bookmark and dictionary pages,
 * and the Words tab's page. A link is followed by calling the WebView's own client with its URL,
 * then Launcher.passTime lets the note dialog open, and openNote finds that dialog among the
 * fragments. Each result is read from the last HTML the WebView was given, by looking for the note
 * span. startWordNumber and showIdioms are statics that the tests change, so they are captured
 * when the instance is made and set back after each test.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.filter.ContentFilter;
import com.selvilia.xyword2000library.UserDataAccess;

import app.dictionary.DictionaryFragment;
import app.dictionary.DictionaryFragment2;
import app.dictionary.ReaderFragment;
import app.dictionary.WordEditDialog;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordStudyHelper;
import app.dictionary.WordsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A note on a word, written from the word page's note link, shows on that page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class NoteOnWordPageTest {
    // Captured per instance; JUnit makes a new instance for each test, so this holds the value
    // from before that test changed it.
    private final int startWordNumber = WordStudyHelper.startWordNumber;
    private final boolean paid = WordStudyHelper.showIdioms;

    /** The free range and the paid flag are statics; the next test gets it back. */
    @After
    public void restoreStatics() {
        WordStudyHelper.startWordNumber = startWordNumber;
        WordStudyHelper.showIdioms = paid;
    }

    @Test
    public void noteWrittenShowsOnThePageAndEmptyNoteDeletesIt() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        WordExplainFragment page = CourseStudyTest.openWordPage(activity, 0);
        // The page must offer the note link for word 1 before it is followed.
        assertTrue(html(page).contains("href=\"mynote:1\""));

        // The note link opens the note dialog for "apple"; the note is saved and shows on the page.
        WordEditDialog note = openNote(activity, page);
        // No note exists yet, so the edit box opens empty.
        assertEquals("", note.wordEdit.getText().toString());
        note.wordEdit.setText("red or green");
        note.saveButton.performClick();
        Launcher.passTime(activity);
        // A saved note closes the dialog.
        assertFalse(note.isAdded());
        assertTrue(html(page).contains("<span class=\"note\">red or green</span>"));

        // Opened again, the dialog holds the note; emptied and saved, it asks, then deletes it.
        note = openNote(activity, page);
        assertEquals("red or green", note.wordEdit.getText().toString());
        // Spaces only count as an empty note: saving asks for confirmation through an AlertDialog
        // instead of storing them.
        note.wordEdit.setText("  ");
        note.saveButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        // After the delete the page still has the note span, now empty.
        assertTrue(html(page).contains("<span class=\"note\"></span>"));
        ContentFilter stored = new ContentFilter();
        // Reading word 1's note from MyDatas.sqlite now gives -1.
        assertEquals(-1, new UserDataAccess(activity, "MyDatas.sqlite").readMyNoteData(1, stored));

        // An empty note on a word without one just closes the dialog.
        note = openNote(activity, page);
        // With nothing typed and no stored note, saving closes the dialog with no confirmation to
        // press.
        note.saveButton.performClick();
        Launcher.passTime(activity);
        assertFalse(note.isAdded());
    }

    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void tabletLessonPageNoteLinkSavesTheNote() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        // On a tablet the Course tag holds a ReaderFragment that shows the lesson in one WebView.
        ReaderFragment reader = (ReaderFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        String page = shadowOf(reader.dictionaryWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("href=\"mynote:1\""));
        // Called directly, so the link is handled as a tap on it would be.
        reader.dictionaryWebView.getWebViewClient().shouldOverrideUrlLoading(reader.dictionaryWebView, "mynote:1");
        Launcher.passTime(activity);
        // Found by type; if no dialog opened, note stays null and the next line throws.
        WordEditDialog note = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WordEditDialog) {
                note = (WordEditDialog) f;
            }
        }
        // Link 1 belongs to apple, the first word of lesson 1.
        assertEquals("apple", note.word);
        note.wordEdit.setText("a fruit");
        note.saveButton.performClick();
        Launcher.passTime(activity);
        assertTrue(shadowOf(reader.dictionaryWebView).getLastLoadDataWithBaseURL().data.contains("<span class=\"note\">a fruit</span>"));
    }

    @Test
    public void dictionaryPageNoteIsAFullVersionFeature() throws Exception {
        // Started without startApp, so the free range is left as startup sets it.
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        WordStudyHelper.tabHost.setCurrentTabByTag("Words");
        Launcher.passTime(activity);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        words.searchInput.setText("apple");
        // The Enter key runs the search, which loads apple into contentWebView.
        words.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Launcher.passTime(activity);
        // Unpaid, the note link only tells so.
        words.contentWebView.getWebViewClient().shouldOverrideUrlLoading(words.contentWebView, "mynote:1");
        Launcher.passTime(activity);
        // The latest toast must be the str1036 string; the test does not look for a note dialog
        // here.
        assertEquals(activity.getString(R.string.str1036), ShadowToast.getTextOfLatestToast());
        // With the full version (set as a completed purchase sets it) the note is written and shown.
        WordStudyHelper.showIdioms = true;
        // The same mynote:1 link is followed again, now with showIdioms set.
        WordEditDialog note = openNote(activity, words.contentWebView);
        note.wordEdit.setText("a fruit");
        note.saveButton.performClick();
        Launcher.passTime(activity);
        assertTrue(shadowOf(words.contentWebView).getLastLoadDataWithBaseURL().data.contains("<span class=\"note\">a fruit</span>"));
    }

    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void tabletBookmarkAndDictionaryPagesSaveNotes() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        // Set first, because the previous test shows that without it a dictionary page's note link
        // gives the toast instead of the dialog.
        WordStudyHelper.showIdioms = true;
        // Bookmarks: "apple" bookmarked from the Course page, its note written on the Bookmark page.
        ReaderFragment course = (ReaderFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        course.dictionaryWebView.getWebViewClient().shouldOverrideUrlLoading(course.dictionaryWebView, "bookmark:0");
        WordStudyHelper.tabHost.setCurrentTabByTag("Bookmark");
        Launcher.passTime(activity);
        DictionaryFragment2 bookmarks = (DictionaryFragment2) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        // The note is written from the Bookmark page; the dictionary page below must show the same
        // note for apple.
        WordEditDialog note = openNote(activity, bookmarks.contentWebView);
        note.wordEdit.setText("a fruit");
        note.saveButton.performClick();
        Launcher.passTime(activity);
        assertTrue(shadowOf(bookmarks.contentWebView).getLastLoadDataWithBaseURL().data.contains("<span class=\"note\">a fruit</span>"));

        // Dictionary: the same word looked up shows the note; changed there, the change is kept.
        WordStudyHelper.tabHost.setCurrentTabByTag("Words");
        Launcher.passTime(activity);
        DictionaryFragment dictionary = (DictionaryFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        dictionary.searchField.setText("apple");
        dictionary.searchField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Launcher.passTime(activity);
        // The note from the Bookmark page is already on the dictionary page before any dialog
        // opens there.
        assertTrue(shadowOf(dictionary.mainWebView).getLastLoadDataWithBaseURL().data.contains("<span class=\"note\">a fruit</span>"));
        note = openNote(activity, dictionary.mainWebView);
        // The dialog opens holding the stored note.
        assertEquals("a fruit", note.wordEdit.getText().toString());
        note.wordEdit.setText("red");
        note.saveButton.performClick();
        Launcher.passTime(activity);
        assertTrue(shadowOf(dictionary.mainWebView).getLastLoadDataWithBaseURL().data.contains("<span class=\"note\">red</span>"));
    }

    // Reads the HTML most recently passed to loadDataWithBaseURL, which the Robolectric shadow
    // records.
    static String html(WordExplainFragment page) {
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    static WordEditDialog openNote(MainActivity activity, WordExplainFragment page) {
        return openNote(activity, page.webView);
    }

    // Follows the note link by calling the WebView's client directly, then looks for the dialog
    // among the fragments by type. It throws AssertionError when none opened, as happens when the
    // unpaid toast is shown instead.
    static WordEditDialog openNote(MainActivity activity, WebView page) {
        page.getWebViewClient().shouldOverrideUrlLoading(page, "mynote:1");
        Launcher.passTime(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WordEditDialog) {
                return (WordEditDialog) f;
            }
        }
        throw new AssertionError("no note dialog");
    }
}
