/*
 * Robolectric tests that drive the quiz dialog opened from the first lesson, clicking its options
 * and advancing the main looper's virtual clock so that the dialog's timed steps run. Each test
 * starts the app fresh and opens the quiz through openQuiz. It then answers through option and
 * wrongOption, which take answerMode as the index of the right option, and calls step after each
 * action. Results are checked in three places: the dialog's text views, the user data read back
 * through UserDataAccess, and the current entry in WordStudyHelper after the dialog closes.
 * Answers only count after startButton is clicked, and each answer needs about two seconds of
 * clock before the next question shows.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary.QuizDialogFragment;
import app.dictionary.TranslationFragment;
import app.dictionary.WordListFragment2;
import app.dictionary.WordStudyHelper;

import com.selvilia.xyword2000library.UserDataAccess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** QuizDialogFragment from a lesson: choice questions, score, results that move words, the wrong-word list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class QuizDialogTest {
    @Test
    public void quizALessonScoresAndMovesTheRightAnswersToKnown() throws Exception {
        // A new app per test means the lesson starts with all three words unknown, so the summary
        // below reads known 0.
        MainActivity activity = MemorizeDialogTest.startApp();
        TranslationFragment lesson = MemorizeDialogTest.openLesson(activity, 0);
        int subGroup = lesson.currentEntry.subGroup;
        QuizDialogFragment quiz = openQuiz(activity, lesson);
        assertEquals("Study, Lesson 1", quiz.modeText.getText().toString());
        assertEquals("Total 3, known 0, unknown 3", quiz.summaryText.getText().toString());

        // The 100 ms step lets the posted work that shows the test panel and the first question
        // run.
        quiz.startButton.performClick();
        step(100);
        assertEquals(View.VISIBLE, quiz.testPanel.getVisibility());
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + "/3", quiz.progressText.getText().toString());
            // Questions are remembered so the third, missed one can be found in the wrong-word
            // list and in the retry.
            asked.add(quiz.questionText.getText().toString());
            (i < 2 ? option(quiz, quiz.answerMode) : wrongOption(quiz)).performClick();  // right, right, wrong
            // 2100 ms covers the pause after an answer before the next question, or the result
            // panel after the last one.
            step(2100);
        }
        assertEquals(View.VISIBLE, quiz.resultPanel.getVisibility());
        assertEquals("3", quiz.totalText.getText().toString());
        assertEquals("2", quiz.correctText.getText().toString());
        assertEquals("1", quiz.wrongText.getText().toString());
        // Two right out of three is 66.67 percent, shown rounded to one decimal place.
        assertEquals("66.7%", quiz.percentText.getText().toString());

        // The wrong-word list shows the missed word.
        step(100);
        quiz.practiceButton.performClick();
        Launcher.passTime(activity);
        WordListFragment2 wrong = null;
        // The loop keeps the last WordListFragment2 in the list, so a stray earlier one does not
        // hide the new list.
        for (Fragment f : quiz.getParentFragmentManager().getFragments()) {
            if (f instanceof WordListFragment2) wrong = (WordListFragment2) f;
        }
        assertNotNull("wrong-word list opens", wrong);
        List<String> rows = CourseStudyTest.texts(wrong.getView(), new ArrayList<>());
        assertTrue(rows + " has " + asked.get(2), rows.contains(asked.get(2)));
        wrong.dismiss();
        Launcher.passTime(activity);

        // The right answers move to the known words.
        assertEquals(View.VISIBLE, quiz.removeButton.getVisibility());
        quiz.removeButton.performClick();
        step(100);
        List<Integer> known = new ArrayList<>();
        // Status 1 counts the known rows in this lesson's subgroup: only the two words answered
        // right were moved.
        assertEquals(2, new UserDataAccess().readWordsFromMemorizeTable(subGroup, 1, known));
        assertEquals("Total 3, known 2, unknown 1", quiz.summaryText.getText().toString());

        // A retry tests the missed word alone.
        quiz.retryButton.performClick();
        step(100);
        // The retry holds only the missed word, so progress reads 1/1 and the question is the
        // third word asked.
        assertEquals("1/1", quiz.progressText.getText().toString());
        assertEquals(asked.get(2), quiz.questionText.getText().toString());

        quiz.dismiss();
        Launcher.passTime(activity);
        // Closing the dialog makes the lesson reread its counts, so both the shared entry and the
        // lesson's count view show two known words.
        assertEquals(2, WordStudyHelper.getCurrentEntry().knowCount);
        assertTrue(lesson.countView.getText().toString(), lesson.countView.getText().toString().startsWith("2"));
    }

    /**
     * A second test over words now known: a wrong answer and a question left to time out both
     * count wrong, and the wrong known words go back to the unknown words (here and in the user data).
     */
    @Test
    public void timedOutAndWrongAnswersOnKnownWordsMoveThemBackToUnknown() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        TranslationFragment lesson = MemorizeDialogTest.openLesson(activity, 0);
        int subGroup = lesson.currentEntry.subGroup;
        QuizDialogFragment quiz = openQuiz(activity, lesson);
        quiz.startButton.performClick();
        step(100);
        for (int i = 0; i < 3; i++) {
            option(quiz, quiz.answerMode).performClick();
            step(2100);
        }
        // All three answers are right, so "remove" moves every word to known and the second run
        // tests known words only.
        quiz.removeButton.performClick();   // all three right: known now
        step(100);
        assertEquals("Total 3, known 3, unknown 0", quiz.summaryText.getText().toString());
        quiz.resultButton.performClick();   // back to the settings
        step(100);
        assertTrue(quiz.startButton.isEnabled());

        quiz.startButton.performClick();
        step(100);
        wrongOption(quiz).performClick();   // wrong
        step(2100);
        assertEquals("2/3", quiz.progressText.getText().toString());
        // Waiting the full answer time plus 100 ms lets the question time out. Progress still
        // reads 2/3 because a timeout is followed by the same pause as an answer.
        step(quiz.answerTimeSeconds * 1000L + 100);                 // no answer: time runs out
        assertEquals("2/3", quiz.progressText.getText().toString());
        step(2100);
        assertEquals("3/3", quiz.progressText.getText().toString());
        option(quiz, quiz.answerMode).performClick();               // right
        step(2100);
        assertEquals("3", quiz.totalText.getText().toString());
        assertEquals("1", quiz.correctText.getText().toString());
        assertEquals("2", quiz.wrongText.getText().toString());
        // One right out of three is 33.33 percent, shown as 33.3%.
        assertEquals("33.3%", quiz.percentText.getText().toString());
        assertEquals(View.VISIBLE, quiz.addButton.getVisibility());
        // With no right answer on an unknown word here, only "add" is offered, and it sends the
        // two wrong known words back to unknown.
        assertEquals(View.INVISIBLE, quiz.removeButton.getVisibility());

        quiz.addButton.performClick();
        step(100);
        assertEquals("Total 3, known 1, unknown 2", quiz.summaryText.getText().toString());
        UserDataAccess data = new UserDataAccess();
        List<Integer> words = new ArrayList<>();
        // Status 1 reads the known rows and status 0 the unknown rows. One word stays known and
        // two go back.
        assertEquals(1, data.readWordsFromMemorizeTable(subGroup, 1, words));
        assertEquals(2, data.readWordsFromMemorizeTable(subGroup, 0, words));
        quiz.dismiss();
        Launcher.passTime(activity);
        assertEquals(1, WordStudyHelper.getCurrentEntry().knowCount);
        assertEquals(2, WordStudyHelper.getCurrentEntry().dontKnowCount);
    }

    /**
     * Typing answers (an add-on; the test gives it the way a purchase does): the meaning is asked,
     * the right word typed ends the question at once and scores; a wrong word times out wrong.
     */
    @Test
    public void typedAnswersScoreWhenTheWordIsTypedAndTimeOutOtherwise() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        WordStudyHelper.scrollY = 1;   // the add-on value a purchase stores (test only)
        TranslationFragment lesson = MemorizeDialogTest.openLesson(activity, 0);
        QuizDialogFragment quiz = openQuiz(activity, lesson);
        assertEquals(View.VISIBLE, quiz.answerModePanel.getVisibility());
        quiz.answerModeGroup.check(R.id.labelSide2);
        // Checking the labelSide2 radio button sets answerMethod to 1, and the answer time becomes
        // 25 seconds for typing.
        assertEquals(1, quiz.answerMethod);
        assertEquals(25, quiz.answerTimeSeconds);
        quiz.startButton.performClick();
        step(300);
        String word = quiz.currentWord;
        assertNotEquals(word, quiz.questionText.getText().toString());     // the meaning is shown
        // The hint must contain the word's length, for example 5 for a five-letter word.
        assertTrue(quiz.hintText.getText().toString(), quiz.hintText.getText().toString().contains(String.valueOf(word.length())));
        quiz.answerInput.setText(word);
        // The right word is scored as soon as the text changes, before any clock step.
        assertEquals(1, quiz.correctAnswers);
        step(4100);
        assertEquals("2/3", quiz.progressText.getText().toString());
        quiz.answerInput.setText("xyz");
        // 25100 ms is the 25-second answer time plus 100 ms. The wrong typed text does not match,
        // so the question ends as a timeout, recorded as 0.
        step(25100);
        assertEquals(2, quiz.answerResults.size());
        assertEquals(Integer.valueOf(0), quiz.answerResults.get(1));
        assertEquals(View.VISIBLE, quiz.hintText.getVisibility());
        // After a typed answer fails, the hint reveals the word that was asked.
        assertTrue(quiz.hintText.getText().toString(), quiz.hintText.getText().toString().contains(quiz.currentWord));
    }

    static QuizDialogFragment openQuiz(MainActivity activity, TranslationFragment lesson) {
        // Clicking this button on the lesson screen opens the quiz, and passTime lets the fragment
        // transaction finish.
        lesson.getView().findViewById(R.id.btnAudioCover).performClick();
        Launcher.passTime(activity);
        // The quiz dialog is registered under the tag "dialog" in the lesson's parent fragment
        // manager.
        return (QuizDialogFragment) lesson.getParentFragmentManager().findFragmentByTag("dialog");
    }

    static TextView option(QuizDialogFragment quiz, int index) {
        // Indexes 0 to 2 pick the first three options, and any other index falls through to the
        // fourth.
        return index == 0 ? quiz.optionOneText : index == 1 ? quiz.optionTwoText : index == 2 ? quiz.optionThreeText : quiz.optionFourText;
    }

    /** An option shown on the screen that is not the right one. */
    static TextView wrongOption(QuizDialogFragment quiz) {
        // Starting one past the right index, wrapping mod 4, picks an option other than the right
        // one. For example, answerMode 3 starts at 0.
        int i = (quiz.answerMode + 1) % 4;
        while (option(quiz, i).getText().length() == 0) i = (i + 1) % 4;
        // Blank options are skipped above, so the returned option is one actually shown.
        return option(quiz, i);
    }

    static void step(long ms) {
        // Robolectric's paused main looper runs only the tasks due within this much virtual time,
        // so the dialog's delayed steps fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
