/*
 * Robolectric tests of the Bookmark tab on a phone. They drive its buttons and list rows, then
 * check the views and the user database through UserDataAccess and raw SQL. Helpers at the end
 * open the tab and the folder dialog, and confirm the latest AlertDialog. They also force a
 * ListView through measure and layout so its rows exist as children before a tap or a text read.
 * The comments beside button clicks give each button's effect in these tests.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.dictionary.MemorizeDialog;
import app.dictionary.QuizDialogFragment;
import app.dictionary.StatisticsDialogFragment;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordListDialogFragment;
import app.dictionary.WordListFragment;
import app.dictionary.WordStudyHelper;
import app.model.BookmarkList;
import app.model.WordEntry;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Bookmark tab on a phone: a word bookmarked on its page is listed, opened and removed; folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class BookmarkPhoneTest {
    // Captured when the test instance is created, before the test body runs, so the value can be
    // put back afterwards.
    private final int startWordNumber = WordStudyHelper.startWordNumber;

    /** The free range is a static; the next test gets it back. */
    @After
    public void restoreStatics() {
        // An @After method runs after each test even when the test fails.
        WordStudyHelper.startWordNumber = startWordNumber;
    }

    @Test
    public void aWordBookmarkedOnItsPageIsListedOpenedAndRemoved() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        // Course tab: the first lesson, its first word ("apple"); the page's bookmark link.
        WordExplainFragment page = CourseStudyTest.openWordPage(activity, 0);
        // Calling the page's WebView client with the link bookmark:0 acts as a tap on the page's
        // bookmark link.
        page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView, "bookmark:0");
        // Dismissing the page and advancing time returns to the tab screen before the Bookmark tab
        // opens.
        page.dismiss();
        Launcher.passTime(activity);

        WordListFragment bookmarks = openBookmarkTab(activity);
        // The title joins the tab name and the current folder's name.
        assertEquals("Bookmarks - Favorites", bookmarks.titleText.getText().toString());
        assertEquals(View.GONE, bookmarks.emptyText.getVisibility());
        assertEquals(1, bookmarks.wordListView.getCount());
        assertTrue(rowTexts(bookmarks.wordListView, 0).contains("apple"));

        // A tap opens the word's page, which shows the word as bookmarked.
        tapRow(bookmarks.wordListView, 0);
        Launcher.passTime(activity);
        // The word page opens in the tab fragment's parent manager under the tag "dialog".
        WordExplainFragment opened = (WordExplainFragment) bookmarks.getParentFragmentManager().findFragmentByTag("dialog");
        String html = shadowOf(opened.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<span class=\"W1\">apple"));
        // The bookmark link of a bookmarked word carries class s2.
        assertTrue(html.contains("href='bookmark:0' class='s2'"));
        opened.dismiss();
        Launcher.passTime(activity);

        // Edit, tick the row, Delete (1), confirm: the list is empty and so is the folder.
        bookmarks.btnPlayAudio.performClick();
        // Edit mode is now on, so the next row tap ticks the row instead of opening it.
        assertTrue(bookmarks.inSelectMode);
        tapRow(bookmarks.wordListView, 0);
        // The delete button counts ticked rows, so one tick reads "Delete (1)".
        assertEquals("Delete (1)", bookmarks.btnUnmemorized.getText().toString());
        assertTrue(bookmarks.btnUnmemorized.isEnabled());
        bookmarks.btnUnmemorized.performClick();
        confirm(activity);
        assertEquals(0, bookmarks.wordListView.getCount());
        assertEquals(View.VISIBLE, bookmarks.emptyText.getVisibility());
        assertFalse(bookmarks.inSelectMode);
        // A result of 0 means the word is no longer in the current folder's table in storage.
        assertEquals(0, new UserDataAccess().ifItemInBookmark(WordStudyHelper.bookmarkList.tableName, "apple", 1));
    }

    @Test
    public void aFolderIsCreatedSwitchedToAndDeleted() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        WordListFragment bookmarks = openBookmarkTab(activity);
        WordListDialogFragment folders = openFolders(activity, bookmarks);
        // A fresh start has a single folder, the default one.
        assertEquals(1, folders.listView.getCount());

        // New folder "Verbs": it becomes the current one; closing the dialog retitles the tab.
        androidx.appcompat.app.AlertDialog prompt = newFolderPrompt(activity, folders);
        ((EditText) prompt.findViewById(R.id.edit_name)).setText("Verbs");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        // A valid name closes the prompt.
        assertFalse(prompt.isShowing());
        assertEquals(2, folders.listView.getCount());
        // addButton closes the folder dialog here.
        folders.addButton.performClick();
        Launcher.passTime(activity);
        assertEquals("Bookmarks - Verbs", bookmarks.titleText.getText().toString());
        assertEquals(View.VISIBLE, bookmarks.emptyText.getVisibility());

        // Switch back by tapping "Favorites", then delete "Verbs" in edit mode.
        folders = openFolders(activity, bookmarks);
        // Tapping the first row makes Favorites the current folder at once, while the dialog stays
        // open.
        tapRow(folders.listView, 0);
        assertEquals("Favorites", WordStudyHelper.bookmarkList.name);
        // toggleButton puts the dialog into edit mode, where the rows show delete buttons.
        folders.toggleButton.performClick();
        deleteFolderRow(activity, folders, 1);
        assertEquals(1, folders.listView.getCount());
        List<BookmarkList> stored = new ArrayList<>();
        // Reading the stored folders checks that the folder is gone from the database, not only
        // from the list.
        new UserDataAccess().readBookmarks(stored);
        assertEquals(1, stored.size());
        assertEquals("Favorites", stored.get(0).name);
        folders.addButton.performClick();   // leaves edit mode
        folders.addButton.performClick();   // closes
        Launcher.passTime(activity);
        assertEquals("Bookmarks - Favorites", bookmarks.titleText.getText().toString());
    }

    @Test
    public void folderMistakesChangeNothingAndTheDefaultFolderStays() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        WordListFragment bookmarks = openBookmarkTab(activity);
        WordListDialogFragment folders = openFolders(activity, bookmarks);

        // An empty name: the prompt stays open and nothing is made.
        androidx.appcompat.app.AlertDialog prompt = newFolderPrompt(activity, folders);
        ((EditText) prompt.findViewById(R.id.edit_name)).setText("   ");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A name of only spaces counts as empty, so the prompt stays open.
        assertTrue(prompt.isShowing());
        // A name that exists: a message, the prompt stays open, still one folder.
        ((EditText) prompt.findViewById(R.id.edit_name)).setText("Favorites");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(prompt.isShowing());
        // Reads the latest toast, so this check must come before any other toast is shown.
        assertEquals("A list with this name already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folders.listView.getCount());
        prompt.dismiss();

        // The default folder refuses deletion.
        folders.toggleButton.performClick();
        deleteFolderRow(activity, folders, 0);
        // The refusal is a toast with the string leccmd_31; the list and the current folder are
        // unchanged.
        assertEquals(activity.getString(R.string.leccmd_31), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folders.listView.getCount());
        assertEquals("Favorites", WordStudyHelper.bookmarkList.name);
    }

    @Test
    public void checkAllRemovesEveryWordAndTheFolderOpensMemorizeQuizAndStatistics() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        UserDataAccess data = new UserDataAccess();
        String table = WordStudyHelper.bookmarkList.tableName;
        // Two words go straight into the current folder's table before the tab opens, so the list
        // loads both.
        data.addItemToBookmark(table, "apple", "n. apple", 1);
        data.addItemToBookmark(table, "book", "n. book", 2);
        WordListFragment bookmarks = openBookmarkTab(activity);
        assertEquals(2, bookmarks.wordListView.getCount());

        bookmarks.btnNext.performClick();
        Launcher.passTime(activity);
        MemorizeDialog memorize = (MemorizeDialog) bookmarks.getParentFragmentManager().findFragmentByTag("dialog");
        // Memorize and quiz both get ContentSource 2 here, and the statistics dialog gets the
        // folder's total of 2 words.
        assertEquals(2, memorize.getArguments().getInt("ContentSource"));
        // Neither word is known yet, so both count as unknown.
        assertEquals("Total 2, known 0, unknown 2", memorize.statsText.getText().toString());
        memorize.dismiss();
        Launcher.passTime(activity);
        bookmarks.btnRecord.performClick();
        Launcher.passTime(activity);
        QuizDialogFragment quiz = (QuizDialogFragment) bookmarks.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals(2, quiz.getArguments().getInt("ContentSource"));
        quiz.dismiss();
        Launcher.passTime(activity);
        bookmarks.btnPlayRecording.performClick();
        Launcher.passTime(activity);
        StatisticsDialogFragment statistics = (StatisticsDialogFragment) bookmarks.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals(2, statistics.getArguments().getInt("iTotalWord"));
        statistics.dismiss();
        Launcher.passTime(activity);

        bookmarks.btnPlayAudio.performClick();
        bookmarks.btnQuizSetup.performClick();      // check all
        assertTrue(bookmarks.btnUnmemorized.isEnabled());
        bookmarks.btnUnmemorized.performClick();
        confirm(activity);
        assertEquals(0, bookmarks.wordListView.getCount());
        // The list stays empty after a REFRESH_VIEW dispatch as well.
        bookmarks.dispatch(null, "REFRESH_VIEW", "");
        assertEquals(0, bookmarks.wordListView.getCount());
    }

    @Test
    public void theListIsNewestFirstWithMemorizedMarksMovesTickedWordsToNotMemorizedAndSortsByWord() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        String table = WordStudyHelper.bookmarkList.tableName;
        // Rows are inserted with SQL so that CREATE_TIME can be set. The list then shows book,
        // created a month later, above apple.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(WordStudyHelper.userDataDir + "/userdata.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO " + table + " (WORD, TRANSLATION, CREATE_TIME, WORD_NUMBER) VALUES (?,?,?,?)", new Object[] {"apple", "n. apple", "2024/01/01 10:00:00", 1});
        db.execSQL("INSERT INTO " + table + " (WORD, TRANSLATION, CREATE_TIME, WORD_NUMBER) VALUES (?,?,?,?)", new Object[] {"book", "n. book", "2024/02/01 10:00:00", 2});
        db.close();
        new UserDataAccess().updateKnowStatusOfMemorizeWord(1, "1", 1);   // apple is memorized
        WordListFragment bookmarks = openBookmarkTab(activity);

        // Newest first: book, dated February, is row 0 and apple, dated January, is row 1.
        assertTrue(rowTexts(bookmarks.wordListView, 0).contains("book"));
        assertTrue(rowTexts(bookmarks.wordListView, 1).contains("apple"));
        // status is 1 only for the memorized word.
        assertEquals(0, ((WordEntry) bookmarks.wordListView.getAdapter().getItem(0)).status);
        assertEquals(1, ((WordEntry) bookmarks.wordListView.getAdapter().getItem(1)).status);

        // Edit, tick the memorized row, Not memorized, confirm: apple moves to DontKnowWord; select mode ends.
        bookmarks.btnPlayAudio.performClick();
        tapRow(bookmarks.wordListView, 1);
        // btnWordList is the "Not memorized" action here.
        bookmarks.btnWordList.performClick();
        confirm(activity);
        String userdata = WordStudyHelper.userDataDir + "/userdata.db";
        // The word is moved: one row in DontKnowWord and none left in KnowWord.
        assertEquals(1, StatisticsDialogTest.count(userdata, "select count(*) from DontKnowWord where WORD_NUMBER = 1"));
        assertEquals(0, StatisticsDialogTest.count(userdata, "select count(*) from KnowWord where WORD_NUMBER = 1"));
        assertFalse(bookmarks.inSelectMode);
        // The row's status drops to 0 in the shown list without reopening the tab.
        assertEquals(0, ((WordEntry) bookmarks.wordListView.getAdapter().getItem(1)).status);
        bookmarks.btnReset.performClick();      // sort
        // Sorting by word puts apple before book, reversing the date order.
        assertTrue(rowTexts(bookmarks.wordListView, 0).contains("apple"));
        assertTrue(rowTexts(bookmarks.wordListView, 1).contains("book"));
    }

    // Returns null if no fragment is attached under the Bookmark tag.
    static WordListFragment openBookmarkTab(MainActivity activity) {
        WordStudyHelper.tabHost.setCurrentTabByTag("Bookmark");
        Launcher.passTime(activity);
        return (WordListFragment) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
    }

    // The folder dialog is looked up in the tab fragment's parent manager under the tag "dialog".
    static WordListDialogFragment openFolders(MainActivity activity, WordListFragment bookmarks) {
        bookmarks.btnStats.performClick();
        Launcher.passTime(activity);
        return (WordListDialogFragment) bookmarks.getParentFragmentManager().findFragmentByTag("dialog");
    }

    // Takes the latest dialog of any kind, so it must be called right after the prompt opens. This
    // is the AndroidX AlertDialog, unlike the framework one that confirm casts to.
    static androidx.appcompat.app.AlertDialog newFolderPrompt(MainActivity activity, WordListDialogFragment folders) {
        folders.editButton.performClick();
        Launcher.passTime(activity);
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** In edit mode each folder row shows a delete button; it asks first. */
    static void deleteFolderRow(MainActivity activity, WordListDialogFragment folders, int row) {
        // Laying out first creates the row views, so getChildAt finds the row.
        layOut(folders.listView);
        folders.listView.getChildAt(row).findViewById(R.id.word_found).performClick();
        confirm(activity);
    }

    // Presses the positive button of the latest dialog; a dialog of another class fails the cast.
    static void confirm(MainActivity activity) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
    }

    static void tapRow(ListView list, int row) {
        layOut(list);
        // Position and id come from the adapter, so item listeners get the same values as a real
        // tap.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
    }

    static void layOut(ListView list) {
        // The list gets a fixed 720 by 1000 pixel size; a row below that height gets no child
        // view, and getChildAt returns null for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
    }

    // Joins the row's texts into one list string such as "[a, b]" for contains checks.
    static String rowTexts(ListView list, int row) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        collect(list.getChildAt(row), texts);
        return texts.toString();
    }

    static void collect(View view, List<String> texts) {
        // Depth first: a view's own text is added before the texts of its children.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
