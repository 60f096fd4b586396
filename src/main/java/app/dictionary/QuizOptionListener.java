/*
 * Reacts to radio-group changes in the quiz setup panel, with the constructor's mode choosing
 * which setting the group controls: question type, word type, question count, read-aloud repeats,
 * or answer method. Every branch does nothing until quiz.ready is true, so changes made before
 * then are neither saved nor acted on. Each accepted choice is written under its own key in the
 * private "AppPrefsFile" preferences and copied into the matching quiz field. Word type and
 * question count then re-arm addRemoveHandler so that addRemoveTask runs after 10 ms.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RadioGroup;

public final class QuizOptionListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Selects the setting this listener controls. Values other than 0 to 3 select the answer
     * method.
     */
    public final int mode;
    public final QuizDialogFragment quiz;
    
    public QuizOptionListener(QuizDialogFragment quiz, int mode) {
        this.mode = mode;
        this.quiz = quiz;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        switch(mode) {

            // Question type
            case 0:
                if(quiz.ready) {
                    // An id matching neither button leaves questionType unchanged, but that value
                    // is still saved and applied.
                    if(id == R.id.labelMilestone2) {
                        quiz.questionType = 0;
                    } else if(id == R.id.labelMilestone) {
                        quiz.questionType = 1;
                    }
                    SharedPreferences prefs = quiz.requireContext().
                        getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    // The number is saved as a string, for example "1". The answer method below is
                    // the only setting saved as an int.
                    prefsEditor.putString("TestQuestionType", 
                        String.valueOf(quiz.questionType));
                    // apply() writes without blocking. The quiz field already holds the new value,
                    // so nothing waits on storage.
                    prefsEditor.apply();
                    quiz.setQuestionType(quiz.questionType);
                }
                break;

            // Word type
            case 1:
                if(quiz.ready) {
                    if(id == R.id.labelFlash) {
                        quiz.wordType = 1;
                    } else if(id == R.id.labelPlaintext3a) {
                        quiz.wordType = 2;
                    } else if(id == R.id.labelPlaintext4a) {
                        quiz.wordType = 3;
                    }  
                    SharedPreferences prefs = quiz.requireContext().
                        getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("UnitTestWordType", String.valueOf(quiz.wordType));
                    prefsEditor.apply();
                    // Start is disabled before the counts are recomputed, so the previous
                    // selection cannot be started meanwhile.
                    quiz.startButton.setEnabled(false);
                    quiz.updateCounts();
                    // Removing the queued task before posting means several quick changes lead to
                    // one run, 10 ms after the last change.
                    if(quiz.addRemoveHandler != null) {
                        quiz.addRemoveHandler.removeCallbacks(quiz.addRemoveTask);
                        quiz.addRemoveHandler = null;
                    }
                    quiz.addRemoveHandler = new Handler();
                    quiz.addRemoveHandler.postDelayed(quiz.addRemoveTask, 10L);
                }
                break;

            // Question count
            case 2:
                if(quiz.ready) {      
                    // Any id other than the three listed gives setting 3, which is saved like the
                    // others.
                    if (id == R.id.buttonAdd) {
                        quiz.questionCountSetting = 0;
                    } else if (id == R.id.buttonCheck3) {
                        quiz.questionCountSetting = 1;
                    } else if(id == R.id.buttonCancel) {
                        quiz.questionCountSetting = 2;
                    } else { 
                        quiz.questionCountSetting = 3;
                    }
                    
            	    // The key is "UnitTestQuestionCount", stored as a string just like the word
            	    // type.
            	    SharedPreferences unittestPrefs = quiz.requireContext().
            		    getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            	    SharedPreferences.Editor unittestPrefsEditor = unittestPrefs.edit();
                	unittestPrefsEditor.putString("UnitTestQuestionCount", String.valueOf(quiz.questionCountSetting));
                	unittestPrefsEditor.apply(); 
            	
                	// Same cancel-then-repost pattern as the word type, so only the latest change
                	// triggers addRemoveTask.
                	if(quiz.addRemoveHandler != null) {
                	    quiz.addRemoveHandler.removeCallbacks(quiz.addRemoveTask);
                	    quiz.addRemoveHandler = null;
                	} 
                	quiz.addRemoveHandler = new Handler();
                	quiz.addRemoveHandler.postDelayed(quiz.addRemoveTask, 10L);
                }
                break;
                
            // How many times the word is read aloud
            case 3:
                boolean ready = quiz.ready;
                if(ready) {
                    // Each button maps to a repeatCount of 0, 1 or 2. Any other id keeps the
                    // previous value, which is still saved.
                    if(id == R.id.labelPlaintext2) {
                        quiz.repeatCount = 0;
                    } else if(id == R.id.labelPlaintext2a) {
                        quiz.repeatCount = 1;
                    } else if(id == R.id.labelPlaintext2b) {
                        quiz.repeatCount = 2;
                    }
                    if(ready) {
                        SharedPreferences prefs = quiz.requireContext().
                            getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString("TestReadWordTimes", String.valueOf(quiz.repeatCount));
                        prefsEditor.apply();
                    }
                }
                break;

            // Answer method
            default:
                if(quiz.ready) {
                    int answerMethod;
                    // Only labelSide2 selects method 1. Every other id gives method 0.
                    if (id == R.id.labelSide2) {
                        answerMethod = 1;
                    } else { 
                        answerMethod = 0;
                    } 
                    SharedPreferences prefs = quiz.requireContext().
                        getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putInt("TestAnswerMethod", answerMethod);
                    prefsEditor.apply();
                    quiz.answerMethod = answerMethod;
                    // The layout is switched before the time is loaded. Each method keeps its own
                    // saved time, defaulting to 25 for method 1 and 6 for method 0.
                    quiz.applyLayoutMode(answerMethod);
                    if(quiz.answerMethod == 1) {
                        quiz.answerTimeSeconds = prefs.getInt("TestAnswerTimeTyping", 25);
                    } else {
                        quiz.answerTimeSeconds = prefs.getInt("TestAnswerTime", 6);
                    }
                    // setAnswerTime receives the value just read, so switching methods restores
                    // that method's last saved time.
                    quiz.setAnswerTime(quiz.answerTimeSeconds);
                }
                break;
        }
    }
}
