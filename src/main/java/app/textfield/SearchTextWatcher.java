/*
 * Reacts only once an edit has finished: afterTextChanged reads the whole field text and, by mode,
 * either grades a typed answer or passes the text to the host screen's filter or search. The quiz
 * branches call the screen's own timeout Runnable, so a correct answer runs the same step the
 * timer would, only earlier. The other two TextWatcher callbacks are left empty.
 */
package app.textfield;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import app.dictionary.DictionaryFragment;
import app.dictionary.DictionaryFragment3;
import app.dictionary.QuizDialogFragment;
import app.dictionary.QuizFragment;
import app.dictionary.WordListFragment4;
import app.dictionary.WordsFragment;

/**
 * Text watcher of the typed-answer fields (2 QuizDialogFragment, 5 QuizFragment: a typed answer
 * that matches the word is graded at once instead of waiting for the answer time) and of the
 * search fields (3 WordListFragment4 and 4 DictionaryFragment3 filter their word list, 6
 * WordsFragment and 7 DictionaryFragment search as the user types, unless the screen set the text
 * itself).
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final Object host;

    public SearchTextWatcher(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        switch (this.mode) {
            case 2: {
                QuizDialogFragment quiz = (QuizDialogFragment) this.host;
                // The match is checked only in phase 1. Both sides are lowercased, so "Apple"
                // typed for "apple" matches, but the text is not trimmed, so "apple " does not.
                if (quiz.phase == 1 && quiz.currentWord.toLowerCase().compareTo(text.toLowerCase()) == 0) {
                    // The pending timeout is removed before the task runs now, so it does not fire
                    // a second time. When no handler exists yet, one is created and stored before
                    // the task runs.
                    if (quiz.answerTimeoutHandler != null) {
                        quiz.answerTimeoutHandler.removeCallbacks(quiz.answerTimeoutTask);
                    } else {
                        quiz.answerTimeoutHandler = new Handler();
                    }
                    quiz.answerTimeoutTask.run();
                }
                return;
            }
            case 5: {
                QuizFragment quiz = (QuizFragment) this.host;
                // Same matching rule as the dialog quiz, gated on answerState 1 instead of phase.
                if (quiz.answerState == 1 && quiz.currentWord.toLowerCase().compareTo(text.toLowerCase()) == 0) {
                    if (quiz.questionTimerHandler != null) {
                        quiz.questionTimerHandler.removeCallbacks(quiz.timerRunnable);
                    } else {
                        quiz.questionTimerHandler = new Handler();
                    }
                    quiz.timerRunnable.run();
                }
                return;
            }
            // The filtering screens get the text trimmed, so " ap " filters as "ap".
            case 3:
                ((WordListFragment4) this.host).filterWords(text.trim());
                return;
            case 4:
                ((DictionaryFragment3) this.host).refreshList(text.trim());
                return;
            case 6: {
                WordsFragment fragment = (WordsFragment) this.host;
                // No search while fromHistory is set or the text is blank; "   " trims to length 0
                // and stops here. The lookup itself gets the untrimmed text.
                if (fragment.fromHistory || text.trim().length() <= 0) {
                    return;
                }
                // A nonzero showingLookup brings the lookup panel up before the lookup runs.
                if (fragment.showingLookup != 0) {
                    fragment.showLookupPanel();
                }
                fragment.lookUpText(text);
                return;
            }
            default: {
                DictionaryFragment fragment = (DictionaryFragment) this.host;
                // A set hasQuery, or blank text, skips the search.
                if (fragment.hasQuery || text.trim().length() <= 0) {
                    return;
                }
                fragment.searchAndShow(text);
                return;
            }
        }
    }
}
