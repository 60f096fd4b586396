/*
 * Robolectric tests open the statistics dialog from the course list, the Bookmark tab and the
 * Custom tab, and compare the HTML in its WebView with counts read straight from the SQLite
 * databases. App start, lesson opening and card answering reuse the MemorizeDialogTest helpers.
 * count runs one scalar query read-only. page reads a dialog's HTML, then dismisses it so the next
 * lookup under the shared tag "dialog" finds a new one. assertWords checks the word rows of a
 * page.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;

import app.dictionary.MemorizeDialog;
import app.dictionary.StatisticsDialogFragment;
import app.dictionary.TranslationFragment;
import app.dictionary.WordGroupFragment;
import app.dictionary.WordListFragment;
import app.dictionary.WordListFragment4;
import app.dictionary.WordStudyHelper;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** StatisticsDialogFragment of the course: every value of the page and the pie chart, matching the database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class StatisticsDialogTest {
    @Test
    public void courseStatisticsAfterMemorizingALessonMatchTheDatabase() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        TranslationFragment lesson = MemorizeDialogTest.openLesson(activity, 0);
        MemorizeDialog memorize = MemorizeDialogTest.openMemorize(activity, lesson);
        // Answers one round of the first lesson's cards. The databases below must then show lesson
        // 1 as finished.
        MemorizeDialogTest.answerRound(memorize, new File(WordStudyHelper.baseDir + "word_audio_file.mp3"), true);
        memorize.dismiss();
        Launcher.passTime(activity);
        lesson.getView().findViewById(R.id.btnBack).performClick();
        Launcher.passTime(activity);

        WordGroupFragment course = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WordGroupFragment) course = (WordGroupFragment) f;   // back puts the lesson list back untagged
        }
        // Opens the course statistics, which the parent fragment manager holds under the tag
        // "dialog".
        course.getView().findViewById(R.id.reviewButton).performClick();
        Launcher.passTime(activity);
        StatisticsDialogFragment stats = (StatisticsDialogFragment) course.getParentFragmentManager().findFragmentByTag("dialog");
        String html = shadowOf(stats.statsWebView).getLastLoadDataWithBaseURL().data;

        // What the databases hold: lessons and words of the course, unmemorized words, finished lessons.
        int lessons = count(WordStudyHelper.imagePath, "select count(*) from (select distinct SUBGROUP from WordData)");
        int words = count(WordStudyHelper.imagePath, "select count(*) from WordData");
        String userdata = WordStudyHelper.userDataDir + "/userdata.db";
        int unmemorized = count(userdata, "select count(*) from DontKnowWord");
        int finished = count(userdata, "select count(*) from SubGroupMemorizeStatus where DONTKNOW = 0");
        assertEquals(2, lessons);
        assertEquals(6, words);
        assertEquals(1, finished);   // lesson 1: all of its words known
        // Words still listed in DontKnowWord count as not memorized. For example, 6 words with 3
        // listed give 3 memorized.
        int memorized = words - unmemorized;
        // A "%" followed by a lowercase letter would be a format placeholder that was never filled
        // in.
        assertFalse(html, Pattern.compile("%[a-z]").matcher(html).find());
        String[][] rows = {{"Lessons", "" + lessons}, {"Lessons finished", "" + finished}, {"Lessons not finished", "" + (lessons - finished)},
                {"Words", "" + words}, {"Memorized", "" + memorized}, {"Not memorized", "" + unmemorized},
                {"Memorized share", String.format("%.1f%%", memorized * 100f / words)}};
        for (String[] row : rows) {
            // Each row must appear as a label cell directly followed by a value cell of class
            // "value".
            String cell = "<td>" + row[0] + "</td><td class=\"value\">" + row[1] + "</td>";
            assertTrue(cell + " in " + html, html.contains(cell));
        }

        // When the page has loaded (as a device's WebView reports it), the pie chart gets the
        // memorized and unmemorized words.
        shadowOf(stats.statsWebView).getWebViewClient().onPageFinished(stats.statsWebView, "file:///android_asset/");
        // The chart is drawn by a javascript: URL loaded after the page finishes, so it is the
        // last URL the WebView loaded.
        String chart = shadowOf(stats.statsWebView).getLastLoadedUrl();
        assertNotNull(chart);
        assertTrue(chart, chart.startsWith("javascript:"));
        // The order matters: memorized first, then not memorized.
        assertTrue(chart, chart.contains("var values = [" + memorized + ", " + unmemorized + "];"));
        assertTrue(chart, chart.contains(String.format("Memorized: %.1f%%", memorized * 100f / words)));
    }

    /**
     * The bookmark and the custom-words pages: a word bookmarked from a memorize card and known
     * there counts memorized among the bookmarks; the custom words of a fresh user are none.
     */
    @Test
    public void bookmarkAndCustomWordPagesMatchTheirWords() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        TranslationFragment lesson = MemorizeDialogTest.openLesson(activity, 0);
        MemorizeDialog memorize = MemorizeDialogTest.openMemorize(activity, lesson);
        memorize.startButton.performClick();
        MemorizeDialogTest.step();
        memorize.favoriteButton.performClick();   // bookmark the first card's word
        assertTrue(memorize.isFavorite);
        for (int i = 0; i < 3; i++) {             // all three known
            memorize.nextButton.performClick();
            MemorizeDialogTest.step();
            memorize.repeatButton.performClick();
            MemorizeDialogTest.step();
        }
        memorize.dismiss();
        Launcher.passTime(activity);
        // Exactly one row in the bookmark table shows the favorite click was stored for the first
        // card's word only.
        assertEquals(1, count(WordStudyHelper.userDataDir + "/userdata.db",
                "select count(*) from " + WordStudyHelper.bookmarkList.tableName));

        WordStudyHelper.tabHost.setCurrentTabByTag("Bookmark");
        Launcher.passTime(activity);
        WordListFragment bookmarks = (WordListFragment) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        bookmarks.btnPlayRecording.performClick();   // the statistics button
        Launcher.passTime(activity);
        String html = page(bookmarks);
        assertFalse(html, Pattern.compile("%[a-z]").matcher(html).find());
        // The one bookmarked word was known, so 1 word, 1 memorized, "100.0%".
        assertWords(html, 1, 1, "100.0%");

        WordStudyHelper.tabHost.setCurrentTabByTag("Custom");
        Launcher.passTime(activity);
        WordListFragment4 custom = (WordListFragment4) activity.getSupportFragmentManager().findFragmentByTag("Custom");
        custom.addWordButton.performClick();   // the statistics button
        Launcher.passTime(activity);
        html = page(custom);
        assertFalse(html, Pattern.compile("%[a-z]").matcher(html).find());
        // A fresh user has no custom words, and with zero words the expected share is the literal
        // "0.0%".
        assertWords(html, 0, 0, "0.0%");
    }

    // The "Not memorized" value is derived as words minus memorized. For example, (1, 1) expects
    // 0.
    static void assertWords(String html, int words, int memorized, String share) {
        String[][] rows = {{"Words", "" + words}, {"Memorized", "" + memorized}, {"Not memorized", "" + (words - memorized)}, {"Memorized share", share}};
        for (String[] row : rows) {
            String cell = "<td>" + row[0] + "</td><td class=\"value\">" + row[1] + "</td>";
            assertTrue(cell + " in " + html, html.contains(cell));
        }
    }

    // Reads the HTML before dismissing. Idling the main looper lets the dismissal finish, so a
    // later lookup under the same "dialog" tag does not find this dialog again.
    static String page(Fragment host) {
        StatisticsDialogFragment stats = (StatisticsDialogFragment) host.getParentFragmentManager().findFragmentByTag("dialog");
        String html = shadowOf(stats.statsWebView).getLastLoadDataWithBaseURL().data;
        stats.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return html;
    }

    // Opens read-only and reads column 0 of the first row, which suits single-value queries such
    // as count(*), since they always return one row. The cursor closes through try-with-resources,
    // and the database closes in finally even if the query throws.
    static int count(String database, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
