/*
 * Handles taps on the quiz screen, with the kind given at construction choosing the action: kind 0
 * gives up on the current question, kind 1 stops or replays the spoken word, kind 2 checks the
 * typed answer, and any other kind only shows the hint. Kinds 0 and 2 act only while
 * quiz.answerState is 1. They record one result per question in answersList, show feedback and the
 * correct word, and set answerState to 2. They then restart questionTimerHandler so timerRunnable
 * fires after answerTimeoutMs. All state lives in the shared QuizFragment; the listener keeps none
 * of its own.
 */
package app.dictionary;

import android.os.Handler;
import android.view.View;

public final class QuizClickListener implements View.OnClickListener {
    public final int kind;
    public final QuizFragment quiz;

    public QuizClickListener(QuizFragment quiz, int kind) {
        this.kind = kind;
        this.quiz = quiz;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: // Reveal the answer and count the question as wrong
                // The answerState == 1 guard makes repeated taps harmless: once the answer is
                // shown, answerState is 2 and the tap falls through to return.
                if (quiz.answerState == 1) {
                    if (quiz.questionTimerHandler == null) quiz.toggleTimer();
                    quiz.showFeedback(3);
                    quiz.hintText.setText(String.format(quiz.getString(R.string.hint), quiz.currentWord));
                    quiz.hintText.setVisibility(View.VISIBLE);
                    // answersList holds one entry per answered question, so a size no larger than
                    // currentIndex means this question has no result yet; e.g. currentIndex 3 with
                    // size 3 appends a 0 at index 3, while size 4 keeps the earlier result.
                    if (quiz.answersList.size() <= quiz.currentIndex)
                        quiz.answersList.add(0);
                    quiz.answerState = 2;
                    // The question timer is cancelled and timerRunnable posted again, so the next
                    // question comes after the post-answer wait answerTimeoutMs.
                    if (quiz.questionTimerHandler != null) {
                        quiz.questionTimerHandler.removeCallbacks(quiz.timerRunnable);
                        quiz.questionTimerHandler = null;
                    }
                    quiz.questionTimerHandler = new Handler();
                    quiz.questionTimerHandler.postDelayed(quiz.timerRunnable, quiz.answerTimeoutMs);
                }
                return;
            case 1: // Stop reading, or read the current word again
                // A pending hideRunnable or playing audio means reading is under way, so the tap
                // cancels both; otherwise the word is read again.
                if ((quiz.timerHandler != null) || (WordStudyHelper.isAudioPlaying())) {
                    if (quiz.timerHandler != null) {
                        quiz.timerHandler.removeCallbacks(quiz.hideRunnable);
                        quiz.timerHandler = null;
                    }
                    WordStudyHelper.stopAudio();
                } else {
                    quiz.repeatIndex = quiz.readRepeatCount;
                    quiz.speakCurrentWord();
                }
                return;
            case 2: // Check the typed answer
                if (quiz.answerState == 1) {
                    boolean correct;
                    if (quiz.questionTimerHandler == null) quiz.toggleTimer();
                    // Both sides are lower-cased, so the match ignores case but nothing else:
                    // "Apple" matches a typed "apple" but not "apple ".
                    String txtStr = quiz.answerEdit.getText().toString().toLowerCase();
                    if (quiz.currentWord.toLowerCase().compareTo(txtStr) == 0) {
                        correct = true;
                        quiz.correctAnswerCount++;
                        // On a match the 1 is appended here, which makes the later size check
                        // skip, so the question still gets exactly one entry.
                        if (quiz.answersList.size() <= quiz.currentIndex)
                            quiz.answersList.add(1);
                    } else
                        correct = false;
                    // showFeedback gets 1 for a correct answer and 3 for a wrong one, the same
                    // code kind 0 uses for a reveal.
                    quiz.showFeedback(correct ? 1 : 3);
                    if (!correct) {
                        quiz.hintText.setText(String.format(quiz.getString(R.string.hint), quiz.currentWord));
                        quiz.hintText.setVisibility(View.VISIBLE);
                    }
                    if (quiz.answersList.size() <= quiz.currentIndex)
                        quiz.answersList.add(correct ? 1 : 0);
                    quiz.answerState = 2;
                    if (quiz.questionTimerHandler != null) {
                        quiz.questionTimerHandler.removeCallbacks(quiz.timerRunnable);
                        quiz.questionTimerHandler = null;
                    }
                    quiz.questionTimerHandler = new Handler();
                    quiz.questionTimerHandler.postDelayed(quiz.timerRunnable, quiz.answerTimeoutMs);
                }
                return;
            default:
                // Any kind other than 0, 1 or 2 only makes hintText visible, with whatever text it
                // already holds.
                quiz.hintText.setVisibility(View.VISIBLE);
                return;
        }
    }
}
