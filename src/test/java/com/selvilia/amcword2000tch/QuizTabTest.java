package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dictionary.QuizFragment;
import app.dictionary.WordListFragment2;
import app.dictionary.WordStudyHelper;

import com.selvilia.xyword2000library.UserDataAccess;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Test tab (QuizFragment) run the way a user runs it: set the test, start it, answer, read the
 * results and the wrong-word list. A fresh user knows none of the words yet, so each test first marks some
 * words known through the app's own write path (UserDataAccess, as the memorize dialog does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class QuizTabTest {
    @Test
    public void aTestRunScoresARightAndAWrongAnswerAndListsTheMissedWord() throws Exception {
        MainActivity activity = startApp();
        new UserDataAccess().updateKnowStatusOfMemorizeWord(2, "3^1;4;5;6", 1); // all known but apple, book
        QuizFragment quiz = openTestTab(activity);
        assertEquals("Total 6, known 4, unknown 2", quiz.summaryText.getText().toString());
        quiz.choiceCountGroup.check(R.id.unknownChoiceButton);
        idle(100);
        assertEquals("2 questions", quiz.rangeText.getText().toString());
        assertTrue(quiz.startTestButton.isEnabled());

        quiz.startTestButton.performClick();
        idle(100);
        assertEquals(View.VISIBLE, quiz.quizLayout.getVisibility());
        assertEquals("1/2", quiz.questionNumberText.getText().toString());
        String first = quiz.questionText.getText().toString();
        assertTrue(first, first.equals("apple") || first.equals("book"));
        // the right translation is among the choices, at correctChoiceIndex
        assertEquals(first.equals("apple") ? "蘋果" : "書", choiceText(quiz, quiz.correctChoiceIndex));
        // "read once" is the default: the word's sound plays
        assertTrue(WordStudyHelper.player.isPlaying());

        choice(quiz, quiz.correctChoiceIndex).performClick();
        idle(3000); // the pause after an answer, then the next question
        assertEquals("2/2", quiz.questionNumberText.getText().toString());
        String second = quiz.questionText.getText().toString();
        assertFalse(second.equals(first));
        choice(quiz, quiz.correctChoiceIndex == 0 ? 1 : 0).performClick();
        idle(3000);

        assertEquals(View.VISIBLE, quiz.resultsLayout.getVisibility());
        assertEquals("2", quiz.answeredCountText.getText().toString());
        assertEquals("1", quiz.correctCountText.getText().toString());
        assertEquals("1", quiz.wrongCountText.getText().toString());
        assertEquals("50.0%", quiz.accuracyText.getText().toString());

        // the wrong-word list shows the missed word; its row button bookmarks it, "remove" unbookmarks
        quiz.reviewButton.performClick();
        idle(100);
        WordListFragment2 list = (WordListFragment2) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(1, list.rowData.size());
        assertEquals(second, ((Map) list.rowData.get(0)).get("Title"));
        int secondNumber = second.equals("apple") ? 1 : 2;
        String table = WordStudyHelper.bookmarkList.tableName;
        assertEquals(0, new UserDataAccess().ifItemInBookmark(table, second, secondNumber));
        ListView rows = list.listView;
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.fullTextButton).performClick();
        assertTrue(new UserDataAccess().ifItemInBookmark(table, second, secondNumber) > 0);
        list.thirdButton.performClick();
        assertEquals(0, new UserDataAccess().ifItemInBookmark(table, second, secondNumber));
        assertEquals(0, ((Map) list.rowData.get(0)).get("btnBookmark"));
        list.secondButton.performClick();
        assertTrue(new UserDataAccess().ifItemInBookmark(table, second, secondNumber) > 0);
        list.firstButton.performClick();
        idle(100);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        // the word answered right was a "don't know" word: the results offer to mark it known
        assertEquals(View.VISIBLE, quiz.flaggedWordsButton.getVisibility());
        quiz.flaggedWordsButton.performClick();
        idle(100);
        assertEquals("Total 6, known 5, unknown 1", quiz.summaryText.getText().toString());
    }

    /** A fresh user knows no word yet: the known pool is empty and the test cannot start over it. */
    @Test
    public void aFreshUserHasNoQuestionsInTheKnownPool() throws Exception {
        QuizFragment quiz = openTestTab(startApp());
        assertEquals("Total 6, known 0, unknown 6", quiz.summaryText.getText().toString());
        assertEquals("6 questions", quiz.rangeText.getText().toString());
        assertTrue(quiz.startTestButton.isEnabled());
        quiz.choiceCountGroup.check(R.id.knownChoiceButton);
        idle(100);
        assertEquals("0 questions", quiz.rangeText.getText().toString());
        assertFalse(quiz.startTestButton.isEnabled());
    }

    /** The known and the unknown pool draw their questions from their own words only. */
    @Test
    public void eachPoolDrawsFromItsOwnWords() throws Exception {
        MainActivity activity = startApp();
        new UserDataAccess().updateKnowStatusOfMemorizeWord(1, "1;2", 1);
        QuizFragment quiz = openTestTab(activity);
        assertEquals("Total 6, known 2, unknown 4", quiz.summaryText.getText().toString());
        assertEquals("6 questions", quiz.rangeText.getText().toString());
        assertEquals(6, quiz.questionList.size());
        quiz.choiceCountGroup.check(R.id.knownChoiceButton);
        idle(100);
        assertEquals("2 questions", quiz.rangeText.getText().toString());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(quiz.wordNumbersList));
        assertEquals(2, quiz.questionList.size());
        quiz.choiceCountGroup.check(R.id.unknownChoiceButton);
        idle(100);
        assertEquals("4 questions", quiz.rangeText.getText().toString());
        assertEquals(new HashSet<>(Arrays.asList(3, 4, 5, 6)), new HashSet<>(quiz.wordNumbersList));
        assertTrue(quiz.startTestButton.isEnabled());
        // the choice is kept for the next visit
        assertEquals("3", activity.getSharedPreferences("AppPrefsFile", 0).getString("TestWordType", ""));
    }

    /**
     * Over 30 words a pool offers a question count: 10, 30, 50 or all (at most 100); a count the pool
     * cannot fill draws nothing. The shipped dictionary has six words, so the pool is one word marked
     * known 40 times (each mark adds a row).
     */
    @Test
    public void aQuestionCountThePoolCannotFillDrawsNothing() throws Exception {
        MainActivity activity = startApp();
        StringBuilder marks = new StringBuilder("1");
        for (int i = 1; i < 40; i++) {
            marks.append(";1");
        }
        new UserDataAccess().updateKnowStatusOfMemorizeWord(1, marks.toString(), 1);
        QuizFragment quiz = openTestTab(activity);
        quiz.choiceCountGroup.check(R.id.knownChoiceButton);
        idle(100);
        assertEquals(View.VISIBLE, quiz.countChoiceLayout.getVisibility());
        assertEquals("10", quiz.minRangeText.getText().toString());
        assertEquals("40", quiz.maxRangeText.getText().toString());
        assertEquals(10, quiz.wordNumbersList.size());
        quiz.questionCountGroup.check(R.id.quarterCountButton);
        idle(100);
        assertEquals(30, quiz.wordNumbersList.size());
        assertEquals(30, quiz.questionList.size());
        quiz.questionCountGroup.check(R.id.halfCountButton);
        idle(100);
        assertEquals(0, quiz.wordNumbersList.size());
        assertFalse(quiz.startTestButton.isEnabled());
        quiz.questionCountGroup.check(R.id.maxRangeText);
        idle(100);
        assertEquals(40, quiz.wordNumbersList.size());
        assertTrue(quiz.startTestButton.isEnabled());
    }

    /**
     * The answer time is set on the seek bar; a second click on an answered question counts nothing,
     * an unanswered question is wrong when its time runs out, the play button holds the clock, and
     * ending the test early counts the question on screen. The missed words can be tested again.
     */
    @Test
    public void theClockAndTheEndOfATestScoreAsTheRulesSay() throws Exception {
        MainActivity activity = startApp();
        new UserDataAccess().updateKnowStatusOfMemorizeWord(2, "4;5;6", 1); // unknown: lesson 1's three words
        QuizFragment quiz = openTestTab(activity);
        quiz.choiceCountGroup.check(R.id.unknownChoiceButton);
        idle(100);
        quiz.readTimesGroup.check(R.id.readNoneButton);
        quiz.answerTimeSeekBar.setProgress(0);
        assertEquals("4 seconds", quiz.answerTimeText.getText().toString());
        quiz.startTestButton.performClick();
        idle(100);
        assertFalse(WordStudyHelper.player != null && WordStudyHelper.player.isPlaying());

        int right = quiz.correctChoiceIndex;
        choice(quiz, right).performClick();
        choice(quiz, right == 0 ? 1 : 0).performClick();
        idle(3000);
        assertEquals("2/3", quiz.questionNumberText.getText().toString());
        String timedOut = quiz.questionText.getText().toString();
        idle(3400); // the question came 2.5 s after the answer; its 4 s run out 0.5 s from now
        assertEquals("2/3", quiz.questionNumberText.getText().toString());
        idle(200);
        assertEquals(View.VISIBLE, icon(quiz, quiz.correctChoiceIndex).getVisibility());
        idle(1000);
        assertEquals("3/3", quiz.questionNumberText.getText().toString());

        quiz.playButton.performClick();
        idle(10000);
        assertEquals("3/3", quiz.questionNumberText.getText().toString());
        activity.findViewById(R.id.questionMarkButton).performClick();
        idle(100);
        assertEquals(View.VISIBLE, quiz.resultsLayout.getVisibility());
        assertEquals("3", quiz.answeredCountText.getText().toString());
        assertEquals("1", quiz.correctCountText.getText().toString());
        assertEquals("2", quiz.wrongCountText.getText().toString());
        assertEquals("33.3%", quiz.accuracyText.getText().toString());

        assertTrue(quiz.shuffleButton.isEnabled());
        quiz.shuffleButton.performClick();
        idle(100);
        assertEquals(View.VISIBLE, quiz.quizLayout.getVisibility());
        assertEquals("1/1", quiz.questionNumberText.getText().toString());
        assertEquals(timedOut, quiz.questionText.getText().toString());
    }

    /**
     * With the add-on that offers typed answers (a test-only setting here: the add-on's preference),
     * the word is typed: the right word is taken as soon as it is typed, a wrong one when "check" is
     * pressed, which shows the answer. A known word answered wrong can be marked "don't know" again.
     */
    @Test
    public void typedAnswersAreCheckedAndTheTestMovesOn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefsFile", 0).edit().putInt("OrderByWord", 3).commit();
        MainActivity activity = startApp();
        new UserDataAccess().updateKnowStatusOfMemorizeWord(1, "1;2", 1); // apple, book: known
        QuizFragment quiz = openTestTab(activity);
        quiz.choiceCountGroup.check(R.id.knownChoiceButton);
        idle(100);
        assertEquals(View.VISIBLE, quiz.choiceExtraLayout.getVisibility());
        quiz.typingGroup.check(R.id.speechButton);
        assertEquals("25 seconds", quiz.answerTimeText.getText().toString());
        quiz.startTestButton.performClick();
        idle(500);
        String first = quiz.currentWord;
        assertEquals(first.equals("apple") ? "蘋果" : "書", quiz.questionText.getText().toString());
        assertEquals(first.equals("apple") ? "Starts with a, 5 letters" : "Starts with b, 4 letters", quiz.hintText.getText().toString());
        quiz.answerEdit.setText(first);
        idle(400);
        assertEquals("2/2", quiz.questionNumberText.getText().toString());
        quiz.answerEdit.setText("zzz");
        quiz.optionOneButton.performClick();
        assertEquals("Recall the answer", quiz.hintText.getText().toString());
        idle(4100);
        assertEquals(View.VISIBLE, quiz.resultsLayout.getVisibility());
        assertEquals("1", quiz.correctCountText.getText().toString());
        assertEquals("1", quiz.wrongCountText.getText().toString());
        assertEquals(View.VISIBLE, quiz.wrongWordsButton.getVisibility());
        quiz.wrongWordsButton.performClick();
        idle(100);
        assertEquals("Total 6, known 1, unknown 5", quiz.summaryText.getText().toString());
    }

    static View icon(QuizFragment quiz, int i) {
        return new View[]{quiz.topIcon, quiz.secondIcon, quiz.thirdIcon, quiz.fourthIcon}[i];
    }

    static MainActivity startApp() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        return controller.get();
    }

    static QuizFragment openTestTab(MainActivity activity) {
        WordStudyHelper.tabHost.setCurrentTabByTag("Test");
        idle(100);
        return (QuizFragment) activity.getSupportFragmentManager().findFragmentByTag("Test");
    }

    static TextView choice(QuizFragment quiz, int i) {
        return new TextView[]{quiz.choice1View, quiz.choice2View, quiz.choice3View, quiz.choice4View}[i];
    }

    /** The choice's text without its "1. " number and part-of-speech prefix. */
    static String choiceText(QuizFragment quiz, int i) {
        String text = choice(quiz, i).getText().toString();
        return text.substring(3);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
