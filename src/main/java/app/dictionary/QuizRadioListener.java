/*
 * Reacts to the quiz menu's radio groups, with kind choosing which setting a group controls: read
 * repeat count, question type, word type, question count type, or the answer method for any other
 * kind. Each branch returns at once until quiz.viewCreated is true. After that it maps the checked
 * id to a number, stores it in quiz and in the private "AppPrefsFile" preferences, and refreshes
 * dependent UI. Changes to question type, word type and count type also cancel any pending
 * resetRunnable on loadHandler and post it again after 10 ms, so a quick series of changes leaves
 * only one run queued. apply() updates the in-memory preferences at once and writes to disk in the
 * background.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RadioGroup;

public final class QuizRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final QuizFragment quiz;

    public QuizRadioListener(QuizFragment quiz, int kind) {
        this.kind = kind;
        this.quiz = quiz;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0: { // readRepeatCount
                int id = checkedId;
                // Checks made before viewCreated is true change nothing, neither quiz fields nor
                // preferences.
                if (!quiz.viewCreated) return;
                // An id outside the three read buttons leaves readRepeatCount as it was, but the
                // current value is still saved.
                if (id == R.id.readNoneButton)
                    quiz.readRepeatCount = 0;
                else if (id == R.id.readOnceButton)
                    quiz.readRepeatCount = 1;
                else if (id == R.id.readTwiceButton)
                    quiz.readRepeatCount = 2;
                if (quiz.viewCreated) {
                    SharedPreferences l = quiz.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = l.edit();
                    // The count is stored as a string, e.g. "2", under TestReadWordTimes, so
                    // anything reading this key must parse it.
                    e.putString("TestReadWordTimes", String.valueOf(quiz.readRepeatCount));
                    e.apply();
                }
                return;
            }
            case 1: { // questionType
                int id = checkedId;
                if (!quiz.viewCreated) return;
                // Other ids leave questionType unchanged; it is still saved and the reset is still
                // scheduled.
                if (id == R.id.multipleChoiceButton)
                    quiz.questionType = 0;
                else if (id == R.id.fillInBlankButton)
                    quiz.questionType = 1;
                SharedPreferences l = quiz.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putString("TestQuestionType", String.valueOf(quiz.questionType));
                e.apply();
                quiz.updateTestTypeState(quiz.questionType);
                // Start stays disabled until the posted resetRunnable rebuilds the question set.
                quiz.startTestButton.setEnabled(false);
                quiz.questionTypeGroup.setEnabled(false);
                // Removing the pending resetRunnable before posting a new one keeps at most one
                // queued run from this listener.
                if (quiz.loadHandler != null) {
                    quiz.loadHandler.removeCallbacks(quiz.resetRunnable);
                    quiz.loadHandler = null;
                }
                quiz.loadHandler = new Handler();
                quiz.loadHandler.postDelayed(quiz.resetRunnable, 10);
                return;
            }
            case 2: { // choice1Text (word type)
                int id = checkedId;
                if (!quiz.viewCreated) return;
                // smartChoiceButton maps to 1, knownChoiceButton to 2 and unknownChoiceButton to
                // 3, and other ids keep the previous wordType; QuizTask kind 1 counts known plus
                // unknown words for type 1.
                if (id == R.id.smartChoiceButton)
                    quiz.wordType = 1;
                else if (id == R.id.knownChoiceButton)
                    quiz.wordType = 2;
                else if (id == R.id.unknownChoiceButton)
                    quiz.wordType = 3;
                SharedPreferences l = quiz.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putString("TestWordType", String.valueOf(quiz.wordType));
                e.apply();
                quiz.startTestButton.setEnabled(false);
                // choiceCountGroup stays disabled until QuizTask kind 1 enables it again at the
                // end of its word selection.
                quiz.choiceCountGroup.setEnabled(false);
                quiz.updateScore();
                if (quiz.loadHandler != null) {
                    quiz.loadHandler.removeCallbacks(quiz.resetRunnable);
                    quiz.loadHandler = null;
                }
                quiz.loadHandler = new Handler();
                quiz.loadHandler.postDelayed(quiz.resetRunnable, 10);
                return;
            }
            case 3: { // questionCountType
                int id = checkedId;
                if (!quiz.viewCreated) return;
                // Any id other than minRangeText, quarterCountButton or halfCountButton maps to 3.
                if (id == R.id.minRangeText)
                    quiz.questionCountType = 0;
                else if (id == R.id.quarterCountButton)
                    quiz.questionCountType = 1;
                else if (id == R.id.halfCountButton)
                    quiz.questionCountType = 2;
                else
                    quiz.questionCountType = 3;
                SharedPreferences l = quiz.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putString("QuestionCountType", String.valueOf(quiz.questionCountType));
                e.apply();
                if (quiz.loadHandler != null) {
                    quiz.loadHandler.removeCallbacks(quiz.resetRunnable);
                    quiz.loadHandler = null;
                }
                quiz.loadHandler = new Handler();
                quiz.loadHandler.postDelayed(quiz.resetRunnable, 10);
                return;
            }
            default: { // answerMethod
                int id = checkedId;
                if (!quiz.viewCreated) return;
                // Only speechButton selects typing (1); every other id gives 0.
                int method = id == R.id.speechButton ? 1 : 0;
                SharedPreferences l = quiz.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // Unlike the other branches, the method is stored as an int, so it must be read
                // back with getInt.
                e.putInt("TestAnswerMethod", method);
                e.apply();
                // answerMethod is updated before applyLayoutMode and the time lookup below, which
                // both use the new value.
                quiz.answerMethod = method;
                quiz.applyLayoutMode(quiz.answerMethod);
                String key;
                int defaultVal;
                // Each answer method keeps its own time: TestAnswerTimeTyping defaults to 25
                // seconds for method 1 and TestAnswerTime to 6 for method 0, read from the same
                // preferences just written.
                if (quiz.answerMethod == 1) {
                    key = "TestAnswerTimeTyping";
                    defaultVal = 25;
                } else {
                    key = "TestAnswerTime";
                    defaultVal = 6;
                }
                int secs = l.getInt(key, defaultVal);
                quiz.answerTimeSeconds = secs;
                quiz.updateAnswerTime(secs);
                return;
            }
        }
    }
}
