/*
 * Drives MainActivity under Robolectric on tablet screens and checks the Course tab's
 * ReaderFragment. It covers picking lessons and words, reopening the last lesson after a restart,
 * the upright lesson panel, locked lessons and the purchase prompt, the translation toggle, the
 * three audio modes and the dialogs behind the lesson buttons. Every test begins with open, which
 * writes the free-lesson boundary into WordStudyHelper before Launcher.start. The boundary
 * therefore has to be in place before the activity exists. restoreStatics afterwards puts back the
 * boundary, the paid flag and the orientation, because later tests in the same JVM read those same
 * statics. The static helpers lay lists out, click rows, gather visible row texts and read the
 * WebView's last loaded page through the shadows.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary.MemorizeDialog;
import app.dictionary.QuizDialogFragment;
import app.dictionary.ReaderFragment;
import app.dictionary.SettingsDialog;
import app.dictionary.StatisticsDialogFragment;
import app.dictionary.WordListFragment3;
import app.dictionary.WordStudyHelper;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Course on a tablet (ReaderFragment), from a clean start of MainActivity: the shipped course has
 * one unit with "Lesson 1" (apple, book, run) and "Lesson 2" (happy, water, quickly).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.TABLET, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class ReaderTabletTest {
    /** The tablet turned upright: same size, portrait, so the lesson list is a panel opened by a button. */
    static final String TABLET_PORTRAIT = "w800dp-h1280dp-port-mdpi";

    // JUnit builds a new instance for each test method, so these fields hold the values from just
    // before that test ran, and restoreStatics returns exactly those.
    private final int startWordNumber = WordStudyHelper.startWordNumber;
    private final boolean paid = WordStudyHelper.showIdioms;
    private final boolean landscape = WordStudyHelper.isLandscape;

    /** The free range, the paid flag and the orientation are statics; the next test gets them back. */
    @After
    public void restoreStatics() {
        WordStudyHelper.startWordNumber = startWordNumber;
        WordStudyHelper.showIdioms = paid;
        WordStudyHelper.isLandscape = landscape;
    }

    // Static so that a test can pause, stop and destroy the activity open created, then call open
    // again for a fresh start within the same test.
    private static ActivityController<MainActivity> lastController;

    /** Starts the app with the lessons below firstLockedLesson free and returns the Course tab's screen. */
    static ReaderFragment open(int firstLockedLesson) throws Exception {
        // The argument goes straight into startWordNumber. With 3 both lessons are free; with 2
        // only Lesson 1 is, which the locked-lesson tests rely on.
        WordStudyHelper.startWordNumber = firstLockedLesson;
        lastController = Launcher.start();
        Launcher.show(lastController);
        // The Course tab's fragment is looked up by its tab tag. The assertion message prints the
        // fragment, or "null", so a failure shows what held the tag.
        Fragment course = lastController.get().getSupportFragmentManager().findFragmentByTag("Course");
        assertTrue(String.valueOf(course), course instanceof ReaderFragment);
        return (ReaderFragment) course;
    }

    @Test
    public void selectingALessonAndAWordShowsItsTablesAndWordPage() throws Exception {
        ReaderFragment reader = open(3);
        MainActivity activity = (MainActivity) reader.getActivity();
        // Landscape: the lesson list stands beside the tables and the word page.
        assertEquals(View.VISIBLE, reader.listPanel.getVisibility());
        assertEquals(View.VISIBLE, reader.translationPanel.getVisibility());
        // Nonzero widths show the panels were laid out. Each right edge being at most the next
        // panel's left edge shows the three sit left to right without overlapping.
        assertTrue(reader.listPanel.getWidth() > 0 && reader.listPanel.getRight() <= reader.sidePanel.getLeft());
        assertTrue(reader.sidePanel.getWidth() > 0 && reader.sidePanel.getRight() <= reader.translationPanel.getLeft());
        assertEquals("1. Lesson 1", reader.headerText.getText().toString());
        assertEquals(List.of("apple", "book", "run"), texts(reader.tableListView));
        assertTrue(page(reader).contains("apple"));

        // Row 1 of the lesson list is Lesson 2, counted from zero. passTime lets the posted work
        // that reloads the header, tables and page run before the checks.
        clickRow(reader.wordListView.getWrappedList(), 1);
        Launcher.passTime(activity);
        assertEquals("2. Lesson 2", reader.headerText.getText().toString());
        // Lesson ids count from one, so clicking row 1 gives id 2.
        assertEquals(2, reader.currentLessonId);
        // containsAll checks only that the three words appear, not their order and not whether
        // other rows are present.
        assertTrue(texts(reader.tableListView).containsAll(List.of("happy", "water", "quickly")));
        assertTrue(page(reader).contains("happy"));
        assertFalse(page(reader).contains("apple"));

        // A word (table) row selects it and scrolls the page to its table.
        int water = texts(reader.tableListView).indexOf("water");
        clickRow(reader.tableListView, water);
        Launcher.passTime(activity);
        assertEquals(water, reader.selectedTableIndex);
        // The shadow keeps only the last URL loaded, so this checks the scroll call made for the
        // clicked row, and any later load would replace it.
        assertEquals("javascript:scrollToTable(\"table5\", \"table5\", 0)", shadowOf(reader.dictionaryWebView).getLastLoadedUrl());
    }

    @Test
    public void aRestartReopensTheLastLessonAndShowsTheLessonsMemorizeCounts() throws Exception {
        ReaderFragment reader = open(3);
        clickRow(reader.wordListView.getWrappedList(), 1);
        // What the memorize dialog saves for lesson 1: 2 words known, 1 not yet.
        new UserDataAccess().setSubGroupMemorizeStatus(1, 2, 1);
        // The whole lifecycle is torn down, so the next open builds a new activity that has to
        // rebuild its state from what was saved.
        lastController.pause().stop().destroy();

        reader = open(3);
        assertEquals("2. Lesson 2", reader.headerText.getText().toString());
        // globalWordIndex 1 matches the lesson row index 1 that was clicked before the restart.
        assertEquals(1, reader.globalWordIndex);
        ListView lessons = reader.wordListView.getWrappedList();
        // An unmeasured list has no child views. Laying it out makes getChildAt(0) the Lesson 1
        // row.
        layOut(lessons);
        List<String> lesson1 = new ArrayList<>();
        collect(lessons.getChildAt(0), lesson1);
        // 2 known words out of the lesson's 3 gives 2/3 = 0.6667, shown as 66.7%.
        assertTrue(lesson1.toString(), lesson1.contains("2/3, 66.7%"));
    }

    @Test
    @Config(qualifiers = TABLET_PORTRAIT)
    public void upright_theLessonListPanelSelectsALesson() throws Exception {
        // As in a process started upright (MainActivity only ever sets the flag for landscape).
        WordStudyHelper.isLandscape = false;
        ReaderFragment reader = open(3);
        MainActivity activity = (MainActivity) reader.getActivity();
        // Upright, the list panel is gone. In this layout prevWordButton is the control that opens
        // the lesson list, which then shows as the "dialog"-tagged WordListFragment3.
        assertEquals(View.GONE, reader.listPanel.getVisibility());
        reader.prevWordButton.performClick();
        Launcher.passTime(activity);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(dialog), dialog instanceof WordListFragment3);
        WordListFragment3 panel = (WordListFragment3) dialog;
        // The reader keeps the open panel in fragmentHost. The assertNull after the click checks
        // the panel has left the fragment manager once a lesson is picked.
        assertSame(panel, reader.fragmentHost);
        ListView lessons = panel.listView.getWrappedList();
        layOut(lessons);
        assertEquals(List.of("1. Lesson 1", "2. Lesson 2"), rowTitles(lessons));

        clickRow(lessons, 1);
        Launcher.passTime(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("2. Lesson 2", reader.headerText.getText().toString());
        assertEquals(1, reader.globalWordIndex);
        assertTrue(page(reader).contains("happy"));
    }

    @Test
    public void aLockedLessonLeadsToTheStoreUnlessPaid() throws Exception {
        // open(2) leaves only Lesson 1 free, so clicking Lesson 2 shows a prompt instead, and the
        // header stays on Lesson 1.
        ReaderFragment reader = open(2);
        MainActivity activity = (MainActivity) reader.getActivity();
        clickRow(reader.wordListView.getWrappedList(), 1);
        Launcher.passTime(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(activity.getString(R.string.string_7f110076), shadowOf(prompt).getMessage().toString());
        assertEquals("1. Lesson 1", reader.headerText.getText().toString());
        // The positive button starts the purchase path, and idleMainLooper runs the work it posts.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The full version is offered for purchase; the billing stand-in answers unpaid.
        assertEquals(1, activity.purchaseMode);
        assertEquals("com.selvilia.amcword2000tch.fullversion", activity.productId);
        assertFalse(WordStudyHelper.showIdioms);
        assertEquals("1. Lesson 1", reader.headerText.getText().toString());

        // Paid, the same row opens the lesson.
        WordStudyHelper.showIdioms = true;
        clickRow(reader.wordListView.getWrappedList(), 1);
        Launcher.passTime(activity);
        assertEquals("2. Lesson 2", reader.headerText.getText().toString());
    }

    @Test
    public void translationToggleHidesAndShowsTheWordPageAndIsRemembered() throws Exception {
        ReaderFragment reader = open(3);
        // The toggle acts at once, without passTime. The getBoolean default of true means the
        // assertion only passes if false was actually written.
        reader.translationButton.performClick();
        assertEquals(View.GONE, reader.translationPanel.getVisibility());
        assertFalse(reader.getActivity().getSharedPreferences("AppPrefsFile", 0).getBoolean("SubgroupShowTranslation", true));
        // A table row brings the page back.
        clickRow(reader.tableListView, 1);
        assertEquals(View.VISIBLE, reader.translationPanel.getVisibility());
        // The default here is false, so the assertion only passes if true was written back.
        assertTrue(reader.getActivity().getSharedPreferences("AppPrefsFile", 0).getBoolean("SubgroupShowTranslation", false));
    }

    @Test
    public void wordAudioLessonPlaybackAndTableReviewPlayTheShippedSounds() throws Exception {
        ReaderFragment reader = open(3);
        // Word audio (1): the selected word's sound plays, and a second press stops it.
        reader.playButton.performClick();
        // The timer button is disabled while word audio plays. The 600 ms idle lets the delayed
        // start of the sound run.
        assertFalse(reader.timerButton.isEnabled());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(WordStudyHelper.isAudioPlaying());
        reader.playButton.performClick();
        assertFalse(WordStudyHelper.isAudioPlaying());
        assertTrue(reader.timerButton.isEnabled());

        // Lesson playback (2): from the first table on, each sound in turn (1 s each, 0.5 s apart),
        // and on to the next table, which is selected and scrolled to.
        reader.pauseButton.performClick();
        // Lesson playback begins at index 0, the first table.
        assertEquals(0, reader.currentPlayIndex);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(WordStudyHelper.isAudioPlaying());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Each sound plus its gap takes 1.5 s. The 0.6 s and 3 s idles together cover 3.6 s, which
        // fits two full cycles, so the index has advanced twice to 2 and the second table (index
        // 1) is selected.
        assertEquals(2, reader.currentPlayIndex);
        assertEquals(1, reader.selectedTableIndex);
        assertEquals("javascript:scrollToTable(\"table2\", \"table2\", 0)", shadowOf(reader.dictionaryWebView).getLastLoadedUrl());

        // Table review (3): the selected word's sound plays; stopping enables the review button
        // again.
        reader.stopPlayback(true);
        reader.stopButton.performClick();
        assertFalse(reader.stopButton.isEnabled());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(WordStudyHelper.isAudioPlaying());
        reader.playButton.performClick();
        assertFalse(WordStudyHelper.isAudioPlaying());
        assertTrue(reader.stopButton.isEnabled());
    }

    @Test
    public void lessonPlaybackGoesOnToTheNextLessonOnlyWhenItIsFree() throws Exception {
        ReaderFragment reader = open(2);
        // wordPlaying is already true straight after open, before any playback button is pressed.
        assertTrue(WordStudyHelper.wordPlaying);
        reader.pauseButton.performClick();
        // Twelve seconds is well past lesson 1's three words at 1.5 s each. Because Lesson 2 is
        // locked, the reader stays on Lesson 1, stops being busy and enables its start button
        // again.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        // Lesson 2 is locked: playback ends with lesson 1.
        assertEquals("1. Lesson 1", reader.headerText.getText().toString());
        assertFalse(ReaderFragment.isBusy(reader));
        assertTrue(reader.pauseButton.isEnabled());

        // Only the static is raised, with no restart. The test expects the reader to read
        // startWordNumber when playback reaches the end of a lesson.
        WordStudyHelper.startWordNumber = 3;
        reader.pauseButton.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("2. Lesson 2", reader.headerText.getText().toString());
        assertEquals(1, reader.globalWordIndex);
        // Playback has moved on into Lesson 2 and is still running, so the reader reports busy.
        assertTrue(ReaderFragment.isBusy(reader));
    }

    @Test
    public void lessonButtonsOpenMemorizeQuizSettingsAndStatistics() throws Exception {
        ReaderFragment reader = open(3);
        MainActivity activity = (MainActivity) reader.getActivity();
        // previousTableButton opens the memorize dialog for the current lesson, whose argument
        // iSubGroup is 1.
        reader.previousTableButton.performClick();
        Fragment memorize = shown(activity);
        assertTrue(String.valueOf(memorize), memorize instanceof MemorizeDialog);
        assertEquals(1, memorize.getArguments().getInt("iSubGroup"));
        ((MemorizeDialog) memorize).dismiss();

        reader.nextTableButton.performClick();
        Fragment quiz = shown(activity);
        assertTrue(String.valueOf(quiz), quiz instanceof QuizDialogFragment);
        assertEquals(1, quiz.getArguments().getInt("iSubGroup"));
        ((QuizDialogFragment) quiz).dismiss();

        reader.nextWordButton.performClick();
        Fragment settings = shown(activity);
        assertTrue(String.valueOf(settings), settings instanceof SettingsDialog);
        ((SettingsDialog) settings).dismiss();

        reader.speakButton.performClick();
        Fragment statistics = shown(activity);
        assertTrue(String.valueOf(statistics), statistics instanceof StatisticsDialogFragment);
        // Two lessons with 3 + 3 words give totals of 2 and 6.
        assertEquals(2, statistics.getArguments().getInt("iTotalSubGroup"));
        assertEquals(6, statistics.getArguments().getInt("iTotalWord"));
        // The statistics page is filled in, in its pad layout.
        String html = shadowOf(((StatisticsDialogFragment) statistics).statsWebView).getLastLoadDataWithBaseURL().data;
        // (?s) lets "." match line breaks. A leftover percent sign followed by a letter, such as
        // %s, would be a placeholder left unfilled in the page template.
        assertFalse(html, html.matches("(?s).*%[a-z].*"));
        // The _ipad background image marks the pad layout of the statistics page.
        assertTrue(html, html.contains("statistics_web_bkground_ipad.png"));
    }

    // Idles the looper so a pending fragment transaction commits, then looks the dialog up by its
    // "dialog" tag. Returns null if none is showing.
    private static Fragment shown(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static void clickRow(ListView list, int position) {
        // getChildAt counts only the views on screen, so the adapter position is shifted by
        // getFirstVisiblePosition. The list must already be laid out, or the view passed in is
        // null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
    }

    static String page(ReaderFragment reader) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(reader.dictionaryWebView).getLastLoadDataWithBaseURL();
        // Returns an empty string when nothing has been loaded, so contains checks fail rather
        // than throw.
        return load == null ? "" : load.data;
    }

    /** The first text of each row the list shows. */
    static List<String> texts(ListView list) {
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> found = new ArrayList<>();
            collect(list.getChildAt(i), found);
            // A row with no visible text still yields "", which keeps one entry per row so indexOf
            // matches list positions.
            rows.add(found.isEmpty() ? "" : found.get(0));
        }
        return rows;
    }

    /** Lays a list out at 800x800 px, so it holds a view for each of its few rows. */
    static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Exact 800x800 specs give the list a fixed size, so layout creates child views without
        // needing a parent.
        list.layout(0, 0, 800, 800);
    }

    /** Lesson rows: their title (the text holding "Lesson"). */
    static List<String> rowTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> found = new ArrayList<>();
            collect(list.getChildAt(i), found);
            // Rows with no text containing "Lesson" are skipped, so the result can be shorter than
            // the number of rows.
            found.stream().filter(t -> t.contains("Lesson")).findFirst().ifPresent(titles::add);
        }
        return titles;
    }

    static void collect(View view, List<String> texts) {
        // Visibility is checked on each TextView itself, not on its parents. Buttons are TextViews
        // too, so their labels are collected as well.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The view's own text is added before its children's, so the texts come depth-first in
        // child order, and a row's first entry is its first visible text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
