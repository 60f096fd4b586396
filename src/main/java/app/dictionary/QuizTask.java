/*
 * Runs quiz jobs posted to handlers or views, with kind choosing the job: showing the quiz screen,
 * drawing a random word set, handling the end of answer time, resuming audio, building the
 * post-test word lists, tightening the layout, and blinking feedback icons. Every job reads and
 * writes fields of the shared QuizFragment instead of keeping its own state. The timeout job
 * depends on answerState: on its first run it moves the state from 1 to 3 and reposts itself, and
 * on the next run it advances currentIndex or calls finishTest. The blink jobs repost themselves
 * on their own handler until their tick counter reaches zero.
 */
package app.dictionary;

import android.view.View;
import android.widget.LinearLayout;

import app.graphics.DelayedAction;
import app.graphics.ReminderHelper;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class QuizTask implements Runnable {
    public final int kind;
    public final QuizFragment quiz;

    public QuizTask(QuizFragment quiz, int kind) {
        this.kind = kind;
        this.quiz = quiz;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: // Show the quiz screen with the current question
                // showQuestion runs before the menu and results are hidden, so the first question
                // is already filled in when the quiz layout appears.
                QuizFragment.showQuestion(quiz);
                quiz.menuLayout.setVisibility(View.GONE);
                quiz.quizLayout.setVisibility(View.VISIBLE);
                quiz.resultsLayout.setVisibility(View.GONE);
                // Only typing mode (1) attaches textWatcher and focuses answerEdit, followed by a
                // DelayedAction carrying this task 200 ms later.
                if (quiz.answerMethod == 1) {
                    quiz.answerEdit.addTextChangedListener(quiz.textWatcher);
                    quiz.answerEdit.requestFocus();
                    quiz.answerEdit.postDelayed(new DelayedAction(26, this), 200);
                }
                return;
            case 1: // Pick a random set of words for the test
                // Known (2) and unknown (3) totals are read fresh on each run and also kept in
                // quiz.
                UserDataAccess dL0 = new UserDataAccess();
                quiz.knownCount = dL0.getTotalWordNumber(2, 0);
                quiz.unknownCount = dL0.getTotalWordNumber(3, 0);
                int totalCount = 0;
                // A wordType outside 1 to 3 leaves totalCount at 0, so the pool request asks for
                // no words.
                switch (quiz.wordType) {
                    case 1:
                        totalCount = quiz.knownCount + quiz.unknownCount;
                        break;
                    case 2:
                        totalCount = quiz.knownCount;
                        break;
                    case 3:
                        totalCount = quiz.unknownCount;
                        break;
                }
                List<Integer> sourceNumbers = new ArrayList<>();
                WordRepository repo = new WordRepository(quiz.activity, WordStudyHelper.imagePath);
                // Only pools larger than DELAY_MS are windowed, with DELAY_MS as the window size;
                // smaller pools are requested whole from offset 0.
                if (totalCount > quiz.DELAY_MS) {
                    // Load a window of words starting at a random position
                    Random rnd = new Random();
                    int startNumber = rnd.nextInt(totalCount);
                    // wordType 1 loads through WordRepository and the other types through
                    // UserDataAccess, in both window branches.
                    if (totalCount - startNumber >= quiz.DELAY_MS)
                        if (quiz.wordType == 1)
                            repo.loadWordNumbers(quiz.wordType, quiz.DELAY_MS, startNumber, sourceNumbers);
                        else
                            dL0.readWordsAtOffset(quiz.wordType, quiz.DELAY_MS, startNumber, sourceNumbers);
                    else {
                        // Not enough words after the start position: take the rest from the beginning
                        if (quiz.wordType == 1) {
                            // For example, with totalCount 100, DELAY_MS 40 and startNumber 80,
                            // the first call reads 20 from offset 80 and the second reads 40 - 20
                            // = 20 from offset 0.
                            repo.loadWordNumbers(quiz.wordType, totalCount - startNumber, startNumber, sourceNumbers);
                            repo.loadWordNumbers(quiz.wordType, quiz.DELAY_MS - (totalCount - startNumber), 0, sourceNumbers);
                        } else {
                            dL0.readWordsAtOffset(quiz.wordType, totalCount - startNumber, startNumber, sourceNumbers);
                            dL0.readWordsAtOffset(quiz.wordType, quiz.DELAY_MS - (totalCount - startNumber), 0, sourceNumbers);
                        }
                    }
                } else {
                    if (quiz.wordType == 1)
                        repo.loadWordNumbers(quiz.wordType, totalCount, 0, sourceNumbers);
                    else
                        dL0.readWordsAtOffset(quiz.wordType, totalCount, 0, sourceNumbers);
                }
                // Determine target question count
                int targetCount;
                // With rangeText hidden, the radio choice sets the count: minRangeText gives
                // cappedCount, quarterCountButton gives 30, halfCountButton gives 50, and anything else gives
                // limitedCount. With rangeText shown, totalSetSize is used.
                if (quiz.rangeText.getVisibility() != View.VISIBLE) {
                    switch (quiz.questionCountGroup.getCheckedRadioButtonId()) {
                        case R.id.minRangeText:
                            targetCount = quiz.cappedCount;
                            break;
                        case R.id.quarterCountButton:
                            targetCount = 30;
                            break;
                        case R.id.halfCountButton:
                            targetCount = 50;
                            break;
                        default:
                            targetCount = quiz.limitedCount;
                            break;
                    }
                } else
                    targetCount = quiz.totalSetSize;
                // Both lists are cleared before selection, so a failed selection leaves the quiz
                // with no questions rather than the previous set.
                quiz.wordNumbersList.clear();
                quiz.questionList.clear();
                // Selection needs a positive target no larger than the pool; e.g. a target of 50
                // from a pool of 40 selects nothing, and start is then disabled.
                if ((targetCount > 0) && (targetCount <= sourceNumbers.size())) {
                    // Randomly select targetCount items from sourceNumbers
                    Random rnd = new Random();
                    for (int idx = 0; idx < targetCount; idx++) {
                        // Each pick removes its number from sourceNumbers, so no word is chosen
                        // twice and later picks draw from what remains.
                        int pos = rnd.nextInt(sourceNumbers.size());
                        quiz.wordNumbersList.add(sourceNumbers.get(pos));
                        sourceNumbers.remove(pos);
                    }
                    // The chosen numbers are joined with ";" in pick order, e.g. "12;7;30", and
                    // passed to loadWordsByNumbers to fill questionList.
                    StringBuilder sb = new StringBuilder("");
                    for (int ii = 0; ii < quiz.wordNumbersList.size(); ii++) {
                        if (ii > 0)
                            sb.append(";");
                        sb.append(String.valueOf(quiz.wordNumbersList.get(ii)));
                    }
                    repo.loadWordsByNumbers(sb.toString(), quiz.questionList);
                }
                sourceNumbers.clear();
                // choiceCountGroup, which is disabled when the word type changes, is enabled here
                // whatever the outcome.
                quiz.choiceCountGroup.setEnabled(true);
                if (quiz.wordNumbersList.size() <= 0) {
                    quiz.startTestButton.setEnabled(false);
                } else {
                    quiz.startTestButton.setEnabled(true);
                }
                return;
            case 2: // Answer time is over
                // Audio is stopped on every run, both when time runs out and when the task moves
                // on.
                WordStudyHelper.stopAudio();
                boolean correct = false;
                if (quiz.answerState == 1) {
                    // Typing mode still grades whatever was typed when time ran out, using the
                    // same case-insensitive exact match as a manual check.
                    if (quiz.answerMethod == 1)
                    // typing mode: check what has been typed
                    {
                        String ev = quiz.answerEdit.getText().toString().toLowerCase();
                        if (quiz.currentWord.toLowerCase().compareTo(ev) == 0) {
                            correct = true;
                            quiz.correctAnswerCount++;
                            // A match appends 1 here, so the size check that follows skips and the
                            // question keeps a single entry.
                            if (quiz.answersList.size() <= quiz.currentIndex)
                                quiz.answersList.add(1);
                        }
                        quiz.showFeedback(correct ? 1 : 3);
                        if (!correct) {
                            quiz.hintText.setText(String.format(quiz.getString(R.string.hint), quiz.currentWord));
                            quiz.hintText.setVisibility(View.VISIBLE);
                        }
                        if (quiz.answersList.size() <= quiz.currentIndex)
                            quiz.answersList.add(correct ? 1 : 0);
                    } else {
                        // In other answer methods a timeout always counts as wrong (0) and shows
                        // feedback code 2.
                        if (quiz.answersList.size() <= quiz.currentIndex)
                            quiz.answersList.add(0);
                        quiz.showFeedback(2);
                    }
                }
                // The first run at state 1 switches to 3 and reposts this task after
                // feedbackDelayMs, so the feedback stays on screen before the next question;
                // questionTimerHandler must be non-null here.
                if (quiz.answerState == 1) {
                    quiz.answerState = 3;
                    quiz.questionTimerHandler.postDelayed(this, quiz.feedbackDelayMs);
                } else {
                    // Any other state moves on: at the last index, e.g. currentIndex 9 with 10
                    // words, the test finishes; otherwise the next question is shown.
                    if (quiz.currentIndex >= quiz.wordNumbersList.size() - 1) {
                        quiz.finishTest();
                    } else {
                        quiz.currentIndex++;
                        QuizFragment.showQuestion(quiz);
                    }
                }
                return;
            case 3:
                quiz.boostVolume();
                WordStudyHelper.resumeAudio();
                return;
            case 4: // Collect the correctly answered words
                quiz.flaggedWordsList.clear();
                List<Integer> corrNum = new ArrayList<>();
                // Index i of answersList is the result for word i of wordNumbersList, so only
                // answered questions are visited.
                for (int i = 0; i < quiz.answersList.size(); i++) {
                    // Any non-zero result counts as correct; filterWordsWithMemorizeStatus with
                    // status 0 then narrows these into flaggedWordsList.
                    if ((Integer) quiz.answersList.get(i) != 0) {
                        Integer v1 = (Integer) quiz.wordNumbersList.get(i);
                        corrNum.add(v1);
                    }
                }
                // The database is queried only when at least one answer was correct.
                if (corrNum.size() > 0) {
                    UserDataAccess dL1 = new UserDataAccess();
                    dL1.filterWordsWithMemorizeStatus(corrNum, 0, quiz.flaggedWordsList);
                }
                // INVISIBLE rather than GONE keeps the button's space in the results layout.
                if (quiz.flaggedWordsList.size() > 0)
                    quiz.flaggedWordsButton.setVisibility(View.VISIBLE);
                else
                    quiz.flaggedWordsButton.setVisibility(View.INVISIBLE);
                return;
            case 5: // Collect the words that were not answered correctly
                quiz.wrongWordsList.clear();
                // Every result other than 1 is collected into skippedList, which this loop appends
                // to without clearing it first.
                for (int i = 0; i < quiz.answersList.size(); i++)
                    if ((Integer) quiz.answersList.get(i) != 1) {
                        Integer v2 = (Integer) quiz.wordNumbersList.get(i);
                        quiz.skippedList.add(v2);
                    }
                if (quiz.skippedList.size() > 0) {
                    UserDataAccess dL2 = new UserDataAccess();
                    dL2.filterWordsWithMemorizeStatus(quiz.skippedList, 1, quiz.wrongWordsList);
                }
                if (quiz.wrongWordsList.size() > 0)
                    quiz.wrongWordsButton.setVisibility(View.VISIBLE);
                else
                    quiz.wrongWordsButton.setVisibility(View.INVISIBLE);
                if (quiz.wrongList.size() > 0)
                    quiz.shuffleButton.setEnabled(true);
                else
                    quiz.shuffleButton.setEnabled(false);
                quiz.reviewButton.setEnabled(true);
                return;
            case 6: // Blink the typing icon
                // The counter is decremented before the test: starting from 4, three runs toggle
                // the icon and the fourth leaves it visible and stops reposting.
                quiz.typingFeedbackTicks--;
                // Ending on VISIBLE means the icon is always shown once blinking stops, whatever
                // the number of toggles.
                if (quiz.typingFeedbackTicks <= 0)
                    quiz.typingIcon.setVisibility(View.VISIBLE);
                else {
                    if (quiz.typingIcon.getVisibility() == View.VISIBLE)
                        quiz.typingIcon.setVisibility(View.GONE);
                    else
                        quiz.typingIcon.setVisibility(View.VISIBLE);
                    quiz.hideHandler.postDelayed(this, quiz.feedbackDelayMs);
                }
                return;
            case 7: // Tighten the layout on short screens
                // getMeasuredHeight is 0 until the view has been measured, so this job must run
                // after a layout pass.
                int answerHeight = quiz.answerLayout.getMeasuredHeight();
                int heightDp3 = (int) ReminderHelper.pxToDp(quiz.activity, answerHeight);
                // A height below 208 dp (88 + 120) shrinks the bottom bar, answer and image
                // margins to 4 or 5 dp.
                if (heightDp3 < 88 + 120) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) quiz.bottomBarLayout.getLayoutParams();
                    lp.bottomMargin = ReminderHelper.dpToPx(quiz.activity, 4);
                    lp = (LinearLayout.LayoutParams) quiz.answerLayout.getLayoutParams();
                    lp.topMargin = ReminderHelper.dpToPx(quiz.activity, 5);
                    lp = (LinearLayout.LayoutParams) quiz.questionImageLayout.getLayoutParams();
                    lp.topMargin = ReminderHelper.dpToPx(quiz.activity, 4);
                    // The ad container's bottom padding is capped at 8 dp; e.g. 16 dp becomes 8
                    // dp, while 6 dp is left as is.
                    int bottomPadding = quiz.adContainer.getPaddingBottom();
                    int heightDp = (int) ReminderHelper.pxToDp(quiz.activity, bottomPadding);
                    if (heightDp > 8) {
                        bottomPadding = ReminderHelper.dpToPx(quiz.activity, 8);
                        quiz.setBottomPadding(bottomPadding);
                    }
                }
                return;
            case 8: // Blink the top icon
                // Same countdown as the typing icon, but each icon has its own tick counter and
                // handler, so several blinks can run at once.
                quiz.topFeedbackTicks--;
                if (quiz.topFeedbackTicks <= 0)
                    quiz.topIcon.setVisibility(View.VISIBLE);
                else {
                    if (quiz.topIcon.getVisibility() == View.VISIBLE)
                        quiz.topIcon.setVisibility(View.GONE);
                    else
                        quiz.topIcon.setVisibility(View.VISIBLE);
                    quiz.topFeedbackHandler.postDelayed(this, quiz.feedbackDelayMs);
                }
                return;
            case 9: // Blink the second icon
                quiz.secondFeedbackTicks--;
                if (quiz.secondFeedbackTicks <= 0)
                    quiz.secondIcon.setVisibility(View.VISIBLE);
                else {
                    if (quiz.secondIcon.getVisibility() == View.VISIBLE)
                        quiz.secondIcon.setVisibility(View.GONE);
                    else
                        quiz.secondIcon.setVisibility(View.VISIBLE);
                    quiz.secondFeedbackHandler.postDelayed(this, quiz.feedbackDelayMs);
                }
                return;
            case 10: // Blink the third icon
                quiz.thirdFeedbackTicks--;
                if (quiz.thirdFeedbackTicks <= 0)
                    quiz.thirdIcon.setVisibility(View.VISIBLE);
                else {
                    if (quiz.thirdIcon.getVisibility() == View.VISIBLE)
                        quiz.thirdIcon.setVisibility(View.GONE);
                    else
                        quiz.thirdIcon.setVisibility(View.VISIBLE);
                    quiz.thirdFeedbackHandler.postDelayed(this, quiz.feedbackDelayMs);
                }
                return;
            default: // Blink the fourth icon
                // Any kind above 10 lands here and blinks fourthIcon with fourthFeedbackTicks.
                quiz.fourthFeedbackTicks--;
                if (quiz.fourthFeedbackTicks <= 0)
                    quiz.fourthIcon.setVisibility(View.VISIBLE);
                else {
                    if (quiz.fourthIcon.getVisibility() == View.VISIBLE)
                        quiz.fourthIcon.setVisibility(View.GONE);
                    else
                        quiz.fourthIcon.setVisibility(View.VISIBLE);
                    quiz.fourthFeedbackHandler.postDelayed(this, quiz.feedbackDelayMs);
                }
                return;
        }
    }
}
