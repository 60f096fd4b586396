package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary.TranslationFragment;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordGroupFragment;
import app.dictionary.WordStudyHelper;

import com.selvilia.xyword2000library.PlayMusicService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Course tab on a phone: lesson list, a lesson's words, word pages and lesson playback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class CourseStudyTest {
    @Test
    public void lessonListToLessonToWordPage() throws Exception {
        MainActivity activity = startOnCourse();
        WordGroupFragment course = (WordGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        clickLesson(activity, course, 0);
        Fragment sub = activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment");
        assertTrue(String.valueOf(sub), sub instanceof TranslationFragment);
        TranslationFragment lesson = (TranslationFragment) sub;
        assertEquals("1. Lesson 1", lesson.titleView.getText().toString());
        List<String> rows = texts(lesson.wordList, new ArrayList<>());
        assertEquals(String.format(activity.getString(R.string.word_counter), 0, 3, 0f), lesson.countView.getText().toString());
        assertTrue(rows.toString(), rows.contains("apple") && rows.contains("book") && rows.contains("run"));

        // A word row opens its word page.
        lesson.wordList.performItemClick(lesson.wordList.getChildAt(0), 0, 0);
        Launcher.passTime(activity);
        WordExplainFragment page = (WordExplainFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(page);
        assertEquals("1/3", page.pageIndicatorView.getText().toString());
        String html = pageHtml(page);
        // Every value of the word from the shipped data: word, phonetic, meaning, example and its
        // translation, plural, idiom and proverb.
        for (String value : new String[] {"apple", "[ˋæpḷ]", "n.", "蘋果", "I eat an apple every day.", "我每天吃一個蘋果。",
                "apples", "the apple of one's eye", "掌上明珠", "An apple a day keeps the doctor away.", "一天一蘋果，醫生遠離我。"}) {
            assertTrue(value, html.contains(value));
        }
        // No template placeholder is left, but those the code fills only in some cases: a section
        // header's icon (only for root analysis) and an idiom's table and voice ids (only with a voice).
        String rest = html.replace("url('%image')", "").replace("%tableid", "").replace("voice:%vid", "");
        assertFalse(rest, rest.matches("(?s).*%[a-z_]+.*"));

        // Next and previous by the buttons, then by swiping the page.
        page.nextButton.performClick();
        Launcher.passTime(activity);
        assertEquals("2/3", page.pageIndicatorView.getText().toString());
        assertTrue(pageHtml(page).contains("This book is mine."));
        swipe(page, -1);
        assertEquals("3/3", page.pageIndicatorView.getText().toString());
        assertTrue(pageHtml(page).contains("I run every morning."));
        assertFalse(page.nextButton.isEnabled());
        // A swipe past the last word stays there.
        swipe(page, -1);
        assertEquals("3/3", page.pageIndicatorView.getText().toString());
        swipe(page, 1);
        assertEquals("2/3", page.pageIndicatorView.getText().toString());
        page.prevButton.performClick();
        Launcher.passTime(activity);
        assertEquals("1/3", page.pageIndicatorView.getText().toString());
        assertFalse(page.prevButton.isEnabled());

        // Closing the page returns to the lesson, back to the lesson list.
        page.getDialog().dismiss();
        Launcher.passTime(activity);
        assertSame(lesson, activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment"));
        activity.onBackPressed();
        Launcher.passTime(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment"));
        assertSame(course, activity.getSupportFragmentManager().findFragmentById(R.id.tab_fragment_container));
        assertTrue(course.isVisible());
    }

    @Test
    public void lessonPlayback() throws Exception {
        // Reading settings: background play, each word and sentence read twice.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefsFile", 0).edit()
                .putBoolean("BackgroundPlay", true).putInt("WordSentReadingTimes", 2).commit();
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        WordStudyHelper.startWordNumber = 2;
        MainActivity activity = controller.get();
        WordExplainFragment page = openWordPage(activity, 0);
        PlayMusicService service = WordStudyHelper.musicService;
        assertNotNull(service);
        // The page's reading list: the word's voice, then its sentence's.
        assertEquals(Arrays.asList("1;;table1", "1-1;;apple-table-1"), page.pendingWords);

        // Play the lesson from its first word; the activity goes to the background meanwhile.
        page.audioButton.performClick();
        List<String> trace = new ArrayList<>();
        for (int i = 0; i < 160; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            if (i == 4) {
                controller.pause();
            }
            String state = page.currentIndex + "/" + service.currentIndex + "/" + service.elapsedTicks;
            if (service.isAudioPlaying() && (trace.isEmpty() || !trace.get(trace.size() - 1).equals(state))) {
                trace.add(state);
            }
        }
        // Word page / playlist entry (the word, then its sentence) / reading: each read twice, word
        // after word; after the lesson's last word the next lesson is locked, so playback ends.
        assertEquals(Arrays.asList("0/0/0", "0/0/1", "0/1/0", "0/1/1", "1/0/0", "1/0/1", "1/1/0", "1/1/1",
                "2/0/0", "2/0/1", "2/1/0", "2/1/1"), trace);
        assertEquals(Arrays.asList("3;;table3", "3-1;;run-table-1"), service.playlist);
        assertFalse(service.isAudioPlaying());
        controller.resume();

        // Stop: the same button stops the playing lesson, and nothing plays on.
        page.prevButton.performClick();
        page.audioButton.performClick();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(service.isAudioPlaying());
        page.audioButton.performClick();
        assertFalse(service.isAudioPlaying());
        assertEquals(-1, service.currentIndex);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(service.isAudioPlaying());
        assertEquals("2/3", page.pageIndicatorView.getText().toString());

        // A sentence's voice link plays its audio, from the database, through WordStudyHelper's player.
        page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView, "voice:2-1");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(WordStudyHelper.player.isPlaying());
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("basedir", "."), "data/media/2-1.mp3").toPath()),
                Files.readAllBytes(new File(WordStudyHelper.baseDir, "word_audio_file.mp3").toPath()));
    }

    @Test
    public void readingCarriesOnIntoTheNextLessonWithEachWordsOwnPageAndAudio() throws Exception {
        // Background play: the music service reads the page's list.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefsFile", 0).edit().putBoolean("BackgroundPlay", true).commit();
        MainActivity activity = startOnCourse();
        // Paid (set by the test alone): the next lesson is open.
        WordStudyHelper.showIdioms = true;
        WordExplainFragment page = openWordPage(activity, 2);
        PlayMusicService service = WordStudyHelper.musicService;
        page.audioButton.performClick();
        List<String> trace = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            if (service.isAudioPlaying() && !trace.contains(page.wordEntry.word + " " + service.playlist.get(0))) {
                trace.add(page.wordEntry.word + " " + service.playlist.get(0));
            }
        }
        // Past "run", the last word of lesson 1, lesson 2's pages: each shows and plays its own word.
        assertEquals(Arrays.asList("run 3;;table3", "happy 4;;table4", "quickly 6;;table6", "water 5;;table5"), trace);
    }

    @Test
    public void theWordsVoiceLinkReadsEachPageItTurnsTo() throws Exception {
        MainActivity activity = startOnCourse();
        WordExplainFragment page = openWordPage(activity, 0);
        page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView, "voice:1");
        List<String> trace = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            String state = page.pageIndicatorView.getText() + " " + page.wordEntry.word;
            if (WordStudyHelper.player.isPlaying() && !trace.contains(state)) {
                trace.add(state);
            }
        }
        // The tapped word is read, then each page that reading turns to; the next lesson is locked.
        assertEquals(Arrays.asList("1/3 apple", "2/3 book", "3/3 run"), trace);
        assertFalse(WordStudyHelper.player.isPlaying());
    }

    static WordExplainFragment openWordPage(MainActivity activity, int row) {
        WordGroupFragment course = (WordGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        clickLesson(activity, course, 0);
        TranslationFragment lesson = (TranslationFragment) activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment");
        lesson.wordList.performItemClick(lesson.wordList.getChildAt(row), row, 0);
        Launcher.passTime(activity);
        return (WordExplainFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static String pageHtml(WordExplainFragment page) {
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    /** A fling across the word page: direction -1 to the left, 1 to the right. */
    static void swipe(WordExplainFragment page, int direction) {
        float from = direction < 0 ? 600 : 100;
        float to = direction < 0 ? 100 : 600;
        long t = SystemClock.uptimeMillis();
        page.webView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        page.webView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        page.webView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
        Launcher.passTime((MainActivity) page.getActivity());
    }

    static MainActivity startOnCourse() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        // The free range: lessons below id 2 are free while unpaid (a test-only threshold).
        WordStudyHelper.startWordNumber = 2;
        MainActivity activity = controller.get();
        assertEquals("Course", WordStudyHelper.tabHost.getCurrentTabTag());
        return activity;
    }

    static void clickLesson(MainActivity activity, WordGroupFragment course, int position) {
        ListView list = course.listView.getWrappedList();
        // The row is scrolled into view first, as a user would.
        list.setSelection(position);
        Launcher.passTime(activity);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Launcher.passTime(activity);
    }

    static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
