/*
 * Drives MemorizeDialog from a lesson page of the running app. startApp brings MainActivity past
 * extraction and lowers the free range, openLesson opens a Course lesson, and openMemorize taps
 * the lesson's cover button and fetches the dialog by its "dialog" tag. Each test clicks the
 * dialog's buttons and advances the main looper with step or Launcher.passTime, so posted work has
 * run before the next assertion. Results are checked in three places: the dialog's text views, the
 * memorize table read through UserDataAccess, and the lesson entry and rows after the dialog
 * closes. startApp is also called from the note and picture tests.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dictionary.MemorizeDialog;
import app.dictionary.QuizDialogFragment;
import app.dictionary.TranslationFragment;
import app.dictionary.WordGroupFragment;
import app.dictionary.WordListFragment2;
import app.dictionary.WordListFragment4;
import app.dictionary.WordStudyHelper;
import app.model.WordEntry2;
import app.model.WordItem;

import com.selvilia.xyword2000library.UserDataAccess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** MemorizeDialog from a lesson: flash cards, known/unknown marks, the memorize status, the wrong-word list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class MemorizeDialogTest {
    @Test
    public void memorizeALessonMarksWordsAndUpdatesTheLesson() throws Exception {
        MainActivity activity = startApp();
        TranslationFragment lesson = openLesson(activity, 0);
        // Kept before the dialog opens because the memorize table is read back per sub-group
        // below.
        int subGroup = lesson.currentEntry.subGroup;
        MemorizeDialog dialog = openMemorize(activity, lesson);
        assertEquals("Words, Lesson 1", dialog.titleText.getText().toString());
        // Lesson 1 has three words and none are known on a fresh start, so the stats begin at 3
        // total, 0 known, 3 unknown.
        assertEquals("Total 3, known 0, unknown 3", dialog.statsText.getText().toString());

        dialog.startButton.performClick();
        step();
        assertEquals(View.VISIBLE, dialog.setupLayout.getVisibility());
        List<String> shown = new ArrayList<>();
        // One pass per card of the three-word lesson; the order of the cards is not asserted, so
        // shown records it for lookups of the third card later.
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + "/3", dialog.progressText.getText().toString());
            shown.add(dialog.wordText.getText().toString());
            dialog.nextButton.performClick();           // shows the meaning
            step();
            // The meaning text must differ from the hint string, proving the click revealed the
            // answer rather than moving on.
            assertNotEquals(activity.getString(R.string.hint), dialog.meaningText.getText().toString());
            (i < 2 ? dialog.repeatButton : dialog.hintButton).performClick();  // known, known, unknown
            step();
        }
        // containsAll rather than equality because the card order is not fixed; the message prints
        // the actual list on failure.
        assertTrue(shown.toString(), shown.containsAll(List.of("apple", "book", "run")));
        assertEquals(View.VISIBLE, dialog.resultLayout.getVisibility());
        assertEquals("3", dialog.totalCountText.getText().toString());
        assertEquals("2", dialog.correctCountText.getText().toString());
        assertEquals("1", dialog.wrongCountText.getText().toString());
        // Two of three known: 2 / 3 = 0.6667, shown to one decimal as 66.7%.
        assertEquals("66.7%", dialog.percentText.getText().toString());

        // The marks are in the user data: two words known, the third not.
        UserDataAccess data = new UserDataAccess();
        List<Integer> known = new ArrayList<>();
        // Status 1 reads the known word numbers of this sub-group into known; the two cards
        // answered with repeat are there.
        data.readWordsFromMemorizeTable(subGroup, 1, known);
        assertEquals(2, known.size());
        // shown.get(2) is the third card, the one answered with hint; wordNumber turns its text
        // into a WORD_NUMBER to compare with the stored numbers.
        assertFalse(known.contains(wordNumber(shown.get(2))));

        // The wrong-word list shows the unknown word.
        dialog.finishButton.performClick();
        // passTime lets the finish click close and the wrong-word list open; the list is then
        // found among the parent manager's fragments by type.
        Launcher.passTime(activity);
        WordListFragment2 wrong = null;
        for (Fragment f : dialog.getParentFragmentManager().getFragments()) {
            if (f instanceof WordListFragment2) wrong = (WordListFragment2) f;
        }
        assertNotNull("wrong-word list opens", wrong);
        String wrongWord = shown.get(2);
        // texts collects the strings shown in the list's view; the same call builds the failure
        // message.
        assertTrue(CourseStudyTest.texts(wrong.getView(), new ArrayList<>()).toString(),
                CourseStudyTest.texts(wrong.getView(), new ArrayList<>()).contains(wrongWord));
        wrong.dismiss();
        Launcher.passTime(activity);

        // Review goes through the missed word again.
        dialog.reviewButton.performClick();
        step();
        // The round restarts with only the missed word, so progress reads 1/1 and the card is the
        // third word.
        assertEquals("1/1", dialog.progressText.getText().toString());
        assertEquals(wrongWord, dialog.wordText.getText().toString());

        // Closing the dialog refreshes the lesson: its count and the known marks of its rows.
        dialog.dismiss();
        Launcher.passTime(activity);
        // getCurrentEntry is the entry the lesson shows; closing the dialog must update its
        // knowCount to the two marks.
        WordEntry2 entry = WordStudyHelper.getCurrentEntry();
        assertEquals(2, entry.knowCount);
        // Only the leading number of the count text is checked.
        assertTrue(lesson.countView.getText().toString(), lesson.countView.getText().toString().startsWith("2"));
        int marked = 0;
        // Summing the known field over the lesson's rows must give 2, the number of words marked
        // known.
        for (Object word : lesson.words) marked += ((WordItem) word).known;
        assertEquals(2, marked);
    }

    /**
     * A later memorize session on the same lesson: the words known since the first one load their
     * own recordings, and known words marked unknown move to the forgotten table and the lesson's
     * saved counts.
     */
    @Test
    public void knownWordsMarkedUnknownAreForgottenAndKeepTheirRecording() throws Exception {
        MainActivity activity = startApp();
        TranslationFragment lesson = openLesson(activity, 0);
        int subGroup = lesson.currentEntry.subGroup;
        // Each card writes its recording to this file under baseDir; answerRound deletes it before
        // every card, so an existing file proves that card wrote it.
        File audio = new File(WordStudyHelper.baseDir + "word_audio_file.mp3");
        MemorizeDialog dialog = openMemorize(activity, lesson);
        answerRound(dialog, audio, true);
        assertEquals("3", dialog.correctCountText.getText().toString());
        // The stats line updates while the dialog is still open, here to three known.
        assertEquals("Total 3, known 3, unknown 0", dialog.statsText.getText().toString());
        dialog.dismiss();
        Launcher.passTime(activity);
        assertEquals(3, WordStudyHelper.getCurrentEntry().knowCount);

        // A second dialog on the same lesson starts from the saved marks: known 3.
        dialog = openMemorize(activity, lesson);
        assertEquals("Total 3, known 3, unknown 0", dialog.statsText.getText().toString());
        answerRound(dialog, audio, false);
        assertEquals("0", dialog.correctCountText.getText().toString());
        // Zero of three known gives 0.0%, the same one-decimal format as 66.7% in the first test.
        assertEquals("0.0%", dialog.percentText.getText().toString());
        assertEquals("Total 3, known 0, unknown 3", dialog.statsText.getText().toString());
        UserDataAccess data = new UserDataAccess();
        List<Integer> words = new ArrayList<>();
        // The return values are the counts read: none of the sub-group's words remain at status 1
        // and all three are now at status 0; the contents of words are not checked.
        assertEquals(0, data.readWordsFromMemorizeTable(subGroup, 1, words));
        assertEquals(3, data.readWordsFromMemorizeTable(subGroup, 0, words));
        dialog.dismiss();
        Launcher.passTime(activity);
        assertEquals(0, WordStudyHelper.getCurrentEntry().knowCount);
        // dontKnowCount rises to the three words marked unknown, while knowCount drops from 3 to
        // 0.
        assertEquals(3, WordStudyHelper.getCurrentEntry().dontKnowCount);
    }

    // The book cover button on the lesson page opens the dialog; passTime lets the fragment
    // transaction run so findFragmentByTag can see it. The cast throws if another fragment type
    // holds the "dialog" tag.
    static MemorizeDialog openMemorize(MainActivity activity, TranslationFragment lesson) {
        lesson.getView().findViewById(R.id.btnBookCover).performClick();
        Launcher.passTime(activity);
        return (MemorizeDialog) lesson.getParentFragmentManager().findFragmentByTag("dialog");
    }

    /** Answers every card of a round: known (repeat) or unknown (hint); each card writes its recording. */
    static void answerRound(MemorizeDialog dialog, File audio, boolean known) {
        // Deleting first means the check on card 0 passes only if starting the round wrote the
        // file again.
        audio.delete();
        dialog.startButton.performClick();
        step();
        // Three cards are assumed, the word count of lesson 1.
        for (int i = 0; i < 3; i++) {
            assertTrue("card " + i + " " + dialog.wordText.getText() + " loads its recording", audio.exists());
            audio.delete();
            dialog.nextButton.performClick();
            step();
            (known ? dialog.repeatButton : dialog.hintButton).performClick();
            step();
        }
        // After the third answer the round must be over with the result layout showing.
        assertEquals(View.VISIBLE, dialog.resultLayout.getVisibility());
    }

    /**
     * The play settings: "read twice" plays each card's recording two times, and the answer timer
     * moves on by itself: a card left unanswered counts unknown, a card whose meaning was shown
     * counts known 2.5 s later.
     */
    @Test
    public void theCardsFollowTheReadingAndTimerSettings() throws Exception {
        MainActivity activity = startApp();
        TranslationFragment lesson = openLesson(activity, 0);
        MemorizeDialog dialog = openMemorize(activity, lesson);
        // Read twice is picked before the round starts; readTimes is checked as 2 below.
        dialog.readTimesGroup.check(R.id.toggleReadTwice);
        // Progress 0, the bar's lowest setting, gives an answer time of 4 seconds.
        dialog.answerTimeBar.setProgress(0);
        assertEquals(4, dialog.answerSeconds);
        dialog.startButton.performClick();
        step();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));   // two readings of 1 s
        // After the 100 ms step and 2.5 s, both readings of the first card have played: readTimes
        // and repeatIndex are 2 and the card is still 1/3.
        assertEquals(2, dialog.readTimes);
        assertEquals(2, dialog.repeatIndex);
        assertEquals("1/3", dialog.progressText.getText().toString());
        // 2.5 + 1.6 s after the first readings began is past the 4 s limit, so the unanswered
        // first card counts as skipped and the second card shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));   // 4 s without an answer
        assertEquals("2/3", dialog.progressText.getText().toString());
        assertEquals("1", dialog.skippedText.getText().toString());

        dialog.nextButton.performClick();   // the meaning
        // 2.6 s after the meaning shows, just past 2.5 s, the second card counts as done and the
        // third card shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("3/3", dialog.progressText.getText().toString());
        assertEquals("1", dialog.doneText.getText().toString());
        // 4.1 s without any click passes the third card too, ending the round with 1 known and 2
        // unknown, the first and third cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(View.VISIBLE, dialog.resultLayout.getVisibility());
        assertEquals("1", dialog.correctCountText.getText().toString());
        assertEquals("2", dialog.wrongCountText.getText().toString());
        // The settings are kept for the next time.
        dialog.dismiss();
        Launcher.passTime(activity);
        // Reopening the dialog reads the saved settings back: read twice is still checked and
        // answerSeconds is still 4.
        dialog = openMemorize(activity, lesson);
        assertEquals(R.id.toggleReadTwice, dialog.readTimesGroup.getCheckedRadioButtonId());
        assertEquals(4, dialog.answerSeconds);
    }

    /** The word choice: "remembered" asks only the known words, "forgotten" only the others. */
    @Test
    public void theWordChoicePicksTheCardsFromKnownOrUnknownWords() throws Exception {
        MainActivity activity = startApp();
        // Written before the lesson opens, so the dialog's first stats already count two known
        // words.
        new UserDataAccess().updateKnowStatusOfMemorizeWord(1, "1;2", 1);   // apple, book known before
        TranslationFragment lesson = openLesson(activity, 0);
        MemorizeDialog dialog = openMemorize(activity, lesson);
        assertEquals("Total 3, known 2, unknown 1", dialog.statsText.getText().toString());

        // Choosing remembered words narrows the round to the two known; step lets the count text
        // refresh.
        dialog.wordTypeGroup.check(R.id.toggleRemembered);
        step();
        assertEquals("2 words", dialog.countText.getText().toString());
        // cards answers every card as known, so the known marks are unchanged for the
        // forgotten-words check that follows.
        assertEquals(List.of("apple", "book"), cards(dialog));
        // Reset puts the dialog back to its setup before the next choice.
        dialog.resetButton.performClick();
        step();

        dialog.wordTypeGroup.check(R.id.toggleForgotten);
        step();
        // The count text reads "1 words" as it stands.
        assertEquals("1 words", dialog.countText.getText().toString());
        assertEquals(List.of("run"), cards(dialog));
    }

    /** Goes through a round answering "known" (which keeps known words known) and returns its words, sorted. */
    static List<String> cards(MemorizeDialog dialog) {
        // Loops until the result layout shows rather than a fixed count, so rounds of any size
        // work; sorting makes the comparison independent of card order.
        dialog.startButton.performClick();
        step();
        List<String> words = new ArrayList<>();
        while (dialog.resultLayout.getVisibility() != View.VISIBLE) {
            words.add(dialog.wordText.getText().toString());
            dialog.nextButton.performClick();
            step();
            dialog.repeatButton.performClick();
            step();
        }
        java.util.Collections.sort(words);
        return words;
    }

    /** A harmless mistake: memorize and quiz over the custom words of a fresh user, who has none. */
    @Test
    public void memorizeAndQuizOverNoWordsCannotStart() throws Exception {
        MainActivity activity = startApp();
        // A fresh user has no custom words, so both dialogs opened from this tab have nothing to
        // ask.
        WordStudyHelper.tabHost.setCurrentTabByTag("Custom");
        Launcher.passTime(activity);
        WordListFragment4 custom = (WordListFragment4) activity.getSupportFragmentManager().findFragmentByTag("Custom");
        custom.wordTypeButton.performClick();   // memorize
        Launcher.passTime(activity);
        MemorizeDialog memorize = (MemorizeDialog) custom.getParentFragmentManager().findFragmentByTag("dialog");
        assertEquals("Total 0, known 0, unknown 0", memorize.statsText.getText().toString());
        // With zero words the start button is disabled, so no round can begin.
        assertFalse(memorize.startButton.isEnabled());
        memorize.dismiss();
        Launcher.passTime(activity);

        custom.quizButton.performClick();
        Launcher.passTime(activity);
        QuizDialogFragment quiz = (QuizDialogFragment) custom.getParentFragmentManager().findFragmentByTag("dialog");
        // Only the start of the summary is checked: "Total 0".
        assertTrue(quiz.summaryText.getText().toString(), quiz.summaryText.getText().toString().startsWith("Total 0"));
        assertFalse(quiz.startButton.isEnabled());
        quiz.dismiss();
        Launcher.passTime(activity);
        // After passTime the quiz dialog is no longer added, showing the dismiss went through.
        assertFalse(quiz.isAdded());
    }

    // Looks up the word's WORD_NUMBER in the WordData table of the database at imagePath through
    // StatisticsDialogTest.count.
    static int wordNumber(String word) {
        return StatisticsDialogTest.count(WordStudyHelper.imagePath, "select WORD_NUMBER from WordData where WORD = '" + word + "'");
    }

    // Advances the main looper's clock by 100 ms, running what the last click posted in that time.
    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static MainActivity startApp() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        // A static that outlives this test; NoteOnWordPageTest and PictureOnWordPageTest save it
        // and put it back after each test.
        WordStudyHelper.startWordNumber = 2; // the free range, a test-only threshold: lessons below id 2 open unpaid
        return controller.get();
    }

    // position is the row in the Course list. clickLesson opens that row, and the lesson page is
    // found by its "subCourseFragment" tag; if it is not a TranslationFragment, the assertion
    // prints what was found.
    static TranslationFragment openLesson(MainActivity activity, int position) {
        WordGroupFragment course = (WordGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("Course");
        CourseStudyTest.clickLesson(activity, course, position);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("subCourseFragment");
        assertTrue(String.valueOf(f), f instanceof TranslationFragment);
        return (TranslationFragment) f;
    }
}
