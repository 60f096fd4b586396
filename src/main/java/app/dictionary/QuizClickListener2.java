/*
 * Handles clicks in the quiz dialog, with the mode passed to the constructor choosing the
 * behavior: mode 0 reveals the hint, mode 1 gives up on the question, mode 2 replays the word or
 * calls cancelAnswerTimer, and any other mode grades the typed answer. The two grading paths act
 * only while quiz.phase is 1. They record at most one entry per question in answerResults, set
 * phase to 2, and re-arm answerTimeoutHandler so that answerTimeoutTask runs after answerDelayMs.
 */
package app.dictionary;

import android.os.Handler;
import android.view.View;

public final class QuizClickListener2 implements View.OnClickListener {
    /**
     * Selects which branch of onClick runs. Values other than 0, 1 and 2 all select answer
     * checking.
     */
    public final int mode;
    public final QuizDialogFragment quiz;
    
    public QuizClickListener2(QuizDialogFragment quiz, int mode) {
        this.mode = mode;
        this.quiz = quiz;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {

            // Makes hintText visible without changing the text it already holds.
            case 0:
                quiz.hintText.setVisibility(View.VISIBLE);
                break;

            // Give up on the current question: mark it wrong and show the answer.
            case 1:
                if (quiz.phase == 1) {
                    // toggleAnswerTimer is called only when no timer handler exists yet. The
                    // handler is then replaced below either way.
                    if (quiz.answerTimeoutHandler == null) {
                        quiz.toggleAnswerTimer();
                    }
                    quiz.showAnswerMark(3);
                    quiz.hintText.setText(String.format(quiz.getString(R.string.str421), quiz.currentWord));
                    quiz.hintText.setVisibility(View.VISIBLE);
                    // The size check keeps answerResults at one entry per question. With
                    // currentIndex 2 and size 2, a 0 is appended; if an entry for that index
                    // already exists, nothing is added.
                    if (quiz.answerResults.size() <= quiz.currentIndex) quiz.answerResults.add(0);
                    // Phase 2 keeps later grading clicks out of this branch.
                    quiz.phase = 2;
                    // Any pending timeout is removed before a new Handler is created, so only one
                    // answerTimeoutTask stays queued.
                    if (quiz.answerTimeoutHandler != null) {
                        quiz.answerTimeoutHandler.removeCallbacks(quiz.answerTimeoutTask);
                        quiz.answerTimeoutHandler = null;
                    }
                    quiz.answerTimeoutHandler = new Handler();
                    quiz.answerTimeoutHandler.postDelayed(quiz.answerTimeoutTask, quiz.answerDelayMs);
                }
                break;

            case 2:
                if (quiz.repeatHandler != null) {
                    quiz.cancelAnswerTimer();
                } else {
                    // With no repeat pending and audio idle, playback restarts from repeatCount.
                    // If audio is already playing, the timer is cancelled instead.
                    if (!WordStudyHelper.isAudioPlaying()) {
                        quiz.audioPosition = quiz.repeatCount;
                        quiz.playCurrentWord();
                    } else {
                        quiz.cancelAnswerTimer();
                    }
                }
                break;

            // Check the typed answer against the current word.
            default:
                if (quiz.phase == 1) {
                    if (quiz.answerTimeoutHandler == null) {
                        quiz.toggleAnswerTimer();
                    }
                    int newMark;
                    // Both sides are lowercased before comparing, so typing "apple" for "Apple"
                    // counts as correct. Surrounding spaces are not trimmed.
                    if (quiz.currentWord.toLowerCase().compareTo(quiz.answerInput.getText().toString().toLowerCase()) == 0) {
                        newMark = 1;
                        quiz.correctAnswers++;
                        // Appending 1 here makes the size check below find an existing entry, so
                        // it skips rather than adding a second one.
                        if (quiz.answerResults.size() <= quiz.currentIndex) quiz.answerResults.add(1);
                    } else {
                        newMark = 3;
                    }
                    quiz.showAnswerMark(newMark);
                    if (newMark == 3) {
                        quiz.hintText.setText(String.format(quiz.getString(R.string.str421), quiz.currentWord));
                        quiz.hintText.setVisibility(View.VISIBLE);
                    }
                    if (quiz.answerResults.size() <= quiz.currentIndex) {
                        if (newMark == 1) {
                            quiz.answerResults.add(1);
                        } else {
                            quiz.answerResults.add(0);
                        }
                    }
                    quiz.phase = 2;
                    if (quiz.answerTimeoutHandler != null) {
                        quiz.answerTimeoutHandler.removeCallbacks(quiz.answerTimeoutTask);
                        quiz.answerTimeoutHandler = null;
                    }
                    quiz.answerTimeoutHandler = new Handler();
                    quiz.answerTimeoutHandler.postDelayed(quiz.answerTimeoutTask, quiz.answerDelayMs);
                }
                break;
            }
        }
}
