/*
 * Checks on a phone the rules the Course tab follows; each test starts through
 * CourseStudyTest.startOnCourse, which sets the static free range. The locked-lesson test drives
 * the buy prompt, then sets WordStudyHelper.showIdioms itself to open lesson 2. The progress test
 * writes know status straight through UserDataAccess and switches tabs so the Course list rereads
 * it, then checks rows, statistics arguments, the lesson counter and clearing. The playback test
 * calls PlayMusicService.startPlayback directly and samples the service's state by stepping the
 * main looper.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dictionary.CommandListener;
import app.dictionary.StatisticsDialogFragment;
import app.dictionary.TranslationFragment;
import app.dictionary.WordGroupFragment;
import app.dictionary.WordStudyHelper;

import com.selvilia.xyword2000library.PlayMusicService;
import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rules the Course tab rests on: the locked range, progress counts, reading order and repeats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class CourseRulesTest {
    @Test
    public void aLessonBeyondTheFreeRangeAsksToBuyWhileUnpaid() throws Exception {
        MainActivity activity = CourseStudyTest.startOnCourse();
        WordGroupFragment course = (WordGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        // Position 1 is lesson 2, which lies beyond the free range, so no lesson fragment opens.
        CourseStudyTest.clickLesson(activity, course, 1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt's message must equal the string resource with that id.
        assertEquals(activity.getString(2131820662), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Buying goes to the billing, which answers unpaid: the lesson stays locked.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        // The billing answered unpaid, so the flag stays false and the next click is refused
        // again.
        assertFalse(WordStudyHelper.showIdioms);
        CourseStudyTest.clickLesson(activity, course, 1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment"));

        // Paid (set by the test alone), the same lesson opens.
        WordStudyHelper.showIdioms = true;
        CourseStudyTest.clickLesson(activity, course, 1);
        TranslationFragment lesson = (TranslationFragment) activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment");
        assertEquals("2. Lesson 2", lesson.titleView.getText().toString());
        // Lesson 2's words come from the shipped data: happy, quickly and water.
        assertEquals(Arrays.asList("happy", "quickly", "water"), CourseStudyTest.texts(lesson.wordList, new ArrayList<>()));
    }

    @Test
    public void progressCountsStatisticsAndClearingThem() throws Exception {
        MainActivity activity = CourseStudyTest.startOnCourse();
        // Two of lesson 1's three words are known, as the memorize dialog records them (a new user
        // starts with every word unknown, so the third stays unknown).
        UserDataAccess userData = new UserDataAccess();
        // Words 1 and 2 (apple and book) are marked known in one call, passed as a
        // semicolon-separated list.
        userData.updateKnowStatusOfMemorizeWord(1, "1;2", 1);
        userData.setSubGroupMemorizeStatus(1, 2, 1);
        userData.setSubGroupMemorizeStatus(2, 1, 2);
        // Leaving the tab and coming back makes the Course list rebuild its rows from the
        // database.
        WordStudyHelper.tabHost.setCurrentTabByTag("Test");
        Launcher.passTime(activity);
        WordStudyHelper.tabHost.setCurrentTabByTag("Course");
        Launcher.passTime(activity);
        WordGroupFragment course = (WordGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        List<String> rows = CourseStudyTest.texts(course.listView, new ArrayList<>());
        // 2 known of 3 is 66.666…%, shown with one decimal as 66.7%.
        assertTrue(rows.toString(), rows.contains("2/3, 66.7%"));
        // Lesson 2 lies beyond the free range and shows 0% whatever its results.
        assertEquals("1/3, 0.0%", course.childItems.get(1).subtitle);

        // The statistics dialog gets the counts of the whole course.
        course.getView().findViewById(R.id.reviewButton).performClick();
        Launcher.passTime(activity);
        StatisticsDialogFragment statistics = (StatisticsDialogFragment) course.getParentFragmentManager().findFragmentByTag("dialog");
        Bundle args = statistics.getArguments();
        // Whole course: 2 lessons, 6 words, and 6 - 2 known = 4 unmemorized; 2 of 6 is the 33.3%
        // the page shows.
        assertEquals(2, args.getInt("iTotalSubGroup"));
        assertEquals(6, args.getInt("iTotalWord"));
        assertEquals(4, args.getInt("iUnMemorizedWordCount"));
        String page = shadowOf(statistics.statsWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("33.3%"));
        statistics.dismiss();
        Launcher.passTime(activity);

        // The lesson's counter: known and remaining.
        CourseStudyTest.clickLesson(activity, course, 0);
        TranslationFragment lesson = (TranslationFragment) activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment");
        // The counter is formatted with 2 known, 1 remaining and 200/3 ≈ 66.67 percent.
        assertEquals(String.format(activity.getString(R.string.word_counter), 2, 1, 200f / 3), lesson.countView.getText().toString());
        activity.onBackPressed();
        Launcher.passTime(activity);

        // Clear all: nothing changes until the confirm, then every lesson starts again.
        course.getView().findViewById(R.id.clearAllButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the row still reads 2/3 afterwards.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(CourseStudyTest.texts(course.listView, new ArrayList<>()).contains("2/3, 66.7%"));
        course.getView().findViewById(R.id.clearAllButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        rows = CourseStudyTest.texts(course.listView, new ArrayList<>());
        // After the positive button no word is known: both lessons read 0/3.
        assertTrue(rows.toString(), rows.contains("0/3, 0.0%"));
        assertEquals("0/3, 0.0%", course.childItems.get(1).subtitle);
    }

    /** Reading order and repeats of PlayMusicService: entries in order, each read, the list read UnitReadingTimes times. */
    @Test
    public void theServiceReadsTheListInOrderAsOftenAsSet() throws Exception {
        CourseStudyTest.startOnCourse();
        PlayMusicService service = WordStudyHelper.musicService;
        WordStudyHelper.recordMode = 1;
        // With playCount 2 the service reads the whole list twice, which the trace below shows as
        // two passes over indexes 0 and 1.
        WordStudyHelper.playCount = 2;
        List<String> events = new ArrayList<>();
        // Each event is recorded as its name plus the bundle's TableID, or the bare name when the
        // bundle is null.
        CommandListener listener = (bundle, event, data) -> events.add(event + (bundle == null ? "" : " " + bundle.getString("TableID")));
        List<String> trace = new ArrayList<>();
        // Each entry has the form "number;;table id"; the list is copied into a mutable ArrayList
        // before it is handed over.
        service.startPlayback(new ArrayList<>(Arrays.asList("1;;table1", "1-1;;apple-table-1")), 0, 0, false, false, listener);
        // 80 steps of 250 ms give 20 seconds of simulated time.
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            String state = service.pendingTicks + "/" + service.currentIndex;
            // A state is added only while audio plays and only when it differs from the last one
            // recorded, so each reading appears once.
            if (service.isAudioPlaying() && (trace.isEmpty() || !trace.get(trace.size() - 1).equals(state))) {
                trace.add(state);
            }
        }
        // The first number counts completed passes (0, then 1) and the second is the entry index
        // within each pass.
        assertEquals(Arrays.asList("0/0", "0/1", "1/0", "1/1"), trace);
        // The final OnCompletionListener event has a null bundle and comes after the second pass,
        // when playback stops.
        assertEquals(Arrays.asList("HighlighAndScrollToTable apple-table-1", "HighlighAndScrollToTable table1",
                "HighlighAndScrollToTable apple-table-1", "OnCompletionListener null"), events);
        assertFalse(service.isAudioPlaying());
    }
}
