/*
 * Runs delayed steps of the quiz dialog, with the constructor's mode choosing the step. The steps
 * are: showing the first question, handling the answer timeout, blinking result marks, recounting
 * the word selection, resuming audio, or adjusting margins. Several modes repost this same
 * instance to their handler, so the step repeats until its counter or the phase says to stop. Mode
 * 1 drives the questions forward: it grades if still in phase 1, waits answerDelayMs in phase 3,
 * then moves to the next index or to the results. Modes 4 to 8 apply one blink pattern to
 * different views, each with its own counter and handler.
 */
package app.dictionary;

import android.view.View;
import android.widget.LinearLayout;

import app.graphics.DelayedAction;
import app.graphics.ReminderHelper;

public final class QuizRunnable implements Runnable {
    /**
     * Selects the step. Modes 0 to 8 have their own branches, and any other value runs the margin
     * adjustment.
     */
    public final int mode;
    public final QuizDialogFragment quiz;
    
    public QuizRunnable(QuizDialogFragment quiz, int mode) {
        this.mode = mode;
        this.quiz = quiz;
    }

    @Override
    public final void run() {
        switch(mode) {

            // Switch from the setup panel to the first question.
            case 0:
                // The question is filled in before the panels swap, so the test panel appears
                // already populated.
                QuizDialogFragment.showQuestion(quiz);
                quiz.mainPanel.setVisibility(View.GONE);
                quiz.testPanel.setVisibility(View.VISIBLE);
                quiz.resultPanel.setVisibility(View.GONE);
                if (quiz.answerMethod == 1) {
                    // In typing mode, the text watcher is attached and the input focused only at
                    // this point. A DelayedAction wrapping this runnable is posted on the input
                    // 200 ms later.
                    quiz.answerInput.addTextChangedListener(quiz.answerTextWatcher);
                    quiz.answerInput.requestFocus();
                    quiz.answerInput.postDelayed(new DelayedAction(25, this), 200L);
                }
                break;

            // Answer time is up: grade the question, then move on.
            case 1:
                final QuizDialogFragment fragment = quiz;
                // cancelAnswerTimer runs on every timeout, whatever the phase.
                fragment.cancelAnswerTimer();
                int mark;
                
                // The mark starts as 3, the wrong mark. Only an exact case-insensitive match
                // changes it to 1.
                mark = 3;
                if (fragment.phase == 1) {
                    // Outside typing mode, a timeout counts as wrong: 0 is recorded and mark 2 is
                    // shown, with no hint.
                    if (fragment.answerMethod != 1) {
                        if (fragment.answerResults.size() <= fragment.currentIndex) fragment.answerResults.add(0);
                        fragment.showAnswerMark(2);
                    } else {
                        if (fragment.currentWord.toLowerCase().compareTo(fragment.answerInput.getText().toString().toLowerCase()) == 0) {
                            mark = 1;
                            fragment.correctAnswers++;
                            if (fragment.answerResults.size() <= fragment.currentIndex) fragment.answerResults.add(1);
                        }
                        fragment.showAnswerMark(mark);
                        if (mark == 3) {
                            fragment.hintText.setText(String.format(fragment.getString(R.string.str421), fragment.currentWord));
                            fragment.hintText.setVisibility(View.VISIBLE);
                        }
                        // If the match above already appended 1, this size check skips, keeping
                        // one entry per question.
                        if (fragment.answerResults.size() <= fragment.currentIndex) {
                            if (mark == 1) {
                                fragment.answerResults.add(1);
                            } else {
                                fragment.answerResults.add(0);
                            }
                        }
                    }
                }
                // A graded question moves to phase 3, and this runnable is reposted on
                // answerTimeoutHandler, which must exist at this point. The next run sees phase 3
                // and advances. Phase 2, set by a click, advances on this run.
                if (fragment.phase == 1) {
                    fragment.phase = 3;
                    fragment.answerTimeoutHandler.postDelayed(this, fragment.answerDelayMs);
                } else {
                    // With 5 words the last index is 4, so reaching index 4 shows the results
                    // instead of a fifth question. An empty wordIndexes gives -1, which also goes
                    // straight to the results.
                    if (fragment.currentIndex >= fragment.wordIndexes.size() - 1) {
                        fragment.refreshResultsAndReset();
                    } else {
                        fragment.currentIndex++;
                        QuizDialogFragment.showQuestion(fragment);
                    }
                }
                break;

            // Blink the result image a few times.
            case 4:
                // Each run decrements the counter. While it stays above 0, the run flips
                // visibility and reposts after markDelay. Starting at 5, the image toggles four
                // times and is left visible on the fifth run.
                quiz.markTimeTyped--;
                if (quiz.markTimeTyped <= 0) {
                    // The blink always ends with the view visible, whatever state the last toggle
                    // left. A counter already at 0 or below shows it at once.
                    quiz.resultImage.setVisibility(View.VISIBLE);
                } else {
                    if (quiz.resultImage.getVisibility() == View.VISIBLE) {
                        quiz.resultImage.setVisibility(View.GONE);
                    } else {
                        quiz.resultImage.setVisibility(View.VISIBLE);
                    }
                    quiz.resultMarkHandler.postDelayed(this, quiz.markDelay);
                }
                break;
                
            // Same blink pattern for markOne, using markTimeOne and markOneHandler. Modes 6 to 8
            // repeat it for markTwo to markFour.
            case 5:
                quiz.markTimeOne--;
                if (quiz.markTimeOne <= 0) {
                    quiz.markOne.setVisibility(View.VISIBLE);
                } else {
                    if (quiz.markOne.getVisibility() == View.VISIBLE) {
                        quiz.markOne.setVisibility(View.GONE);
                    } else {
                        quiz.markOne.setVisibility(View.VISIBLE);
                    }
                    quiz.markOneHandler.postDelayed(this, quiz.markDelay);
                }                    
                break;
                
            case 6:
                quiz.markTimeTwo--;
                if (quiz.markTimeTwo <= 0) {
                    quiz.markTwo.setVisibility(View.VISIBLE);
                } else {
                    if (quiz.markTwo.getVisibility() == View.VISIBLE) {
                        quiz.markTwo.setVisibility(View.GONE);
                    } else {
                        quiz.markTwo.setVisibility(View.VISIBLE);
                    }
                    quiz.markTwoHandler.postDelayed(this, quiz.markDelay);
                }
                break;
                
            case 7:
                quiz.markTimeThree--;
                if (quiz.markTimeThree <= 0) {
                    quiz.markThree.setVisibility(View.VISIBLE);
                } else {
                    if (quiz.markThree.getVisibility() == View.VISIBLE) {
                        quiz.markThree.setVisibility(View.GONE);
                    } else {
                        quiz.markThree.setVisibility(View.VISIBLE);
                    }
                    quiz.markThreeHandler.postDelayed(this, quiz.markDelay);
                }
                break;

            case 8:
                quiz.markTimeFour--;
                if (quiz.markTimeFour <= 0) {
                    quiz.markFour.setVisibility(View.VISIBLE);
                } else {
                    if (quiz.markFour.getVisibility() == View.VISIBLE) {
                        quiz.markFour.setVisibility(View.GONE);
                    } else {
                        quiz.markFour.setVisibility(View.VISIBLE);
                    }
                    quiz.markFourHandler.postDelayed(this, quiz.markDelay);
                }
                break;
                
            // Pick the words for the test from the selected question count.
            case 3:
                int numberToLearn;
                // With countLabel hidden, the count comes from the checked radio button: buttonAdd
                // gives minCount, buttonCheck3 gives 30, and any other gives maxCountCapped. With
                // the label visible, maxAvailable is used.
                if (quiz.countLabel.getVisibility() != View.VISIBLE) {
                    int checkID = quiz.questionCountGroup.getCheckedRadioButtonId();
                    
                    if (checkID == R.id.buttonAdd) {
                        numberToLearn = quiz.minCount;

                    } else {

                        if (checkID == R.id.buttonCheck3) {
                            numberToLearn = 30;
                        } else {
                            numberToLearn = quiz.maxCountCapped;
                        } 
                    } 
                } else {
                    numberToLearn = quiz.maxAvailable;
                }  
                // A count above maxAvailable picks nothing and sets selectedCount to 0, which
                // disables Start. For example, asking for 30 with 20 available gives 0.
                if ((numberToLearn <= quiz.maxAvailable)) {
                    boolean corrG = WordStudyHelper.recording;
                    // The quiz's word lists are passed to pickRandomWords. selectedCount then
                    // records the requested count, not a size read back from the lists.
                    WordStudyHelper.pickRandomWords( 
                        quiz.hostActivity, quiz.wordType, quiz.learnedWords,
                        quiz.unlearnedWords, quiz.wordIndexes, quiz.wordModes,
                        quiz.contentSource, numberToLearn
                    ); 
                    quiz.selectedCount = numberToLearn;
                    
                }  else {
                    quiz.selectedCount = 0;
                }
                quiz.countLabel.setText(String.format(quiz.hostActivity.getString(R.string.str2196), quiz.selectedCount));
                // Practice and results are re-enabled whatever the count. Start depends on
                // selectedCount, and Retry on selectedWordIds being non-empty.
                quiz.practiceButton.setEnabled(true);
                quiz.resultButton.setEnabled(true);
                if (quiz.selectedCount > 0) {
                    quiz.startButton.setEnabled(true);
                } else {
                    quiz.startButton.setEnabled(false);
                }
                if (quiz.selectedWordIds.size()>0) {
                    quiz.retryButton.setEnabled(true);
                }
                else {
                    quiz.retryButton.setEnabled(false);
                }
                break;
                
            case 2:
                // The volume is raised before playback resumes.
                quiz.raiseVolume();
                WordStudyHelper.resumeAudio();
                break;
                
            // Tighten the margins when the options panel is short.
            default:
                // The measured height reads 0 before layout, which would count as short, so this
                // mode must run after the options panel has been measured.
                int optionsH = quiz.optionsPanel.getMeasuredHeight();
                int optionsHdp = (int)ReminderHelper.pxToDp(quiz.hostActivity, optionsH); 

                // Below 208 dp, the header bottom margin, options top margin and image top margin
                // become 4, 5 and 4 dp.
                if (optionsHdp < 208) {
                    LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams)quiz.headerPanel.getLayoutParams();
                    params12.bottomMargin = ReminderHelper.dpToPx(quiz.hostActivity, 4.0F); 
                    params12 = (LinearLayout.LayoutParams)quiz.optionsPanel.getLayoutParams();
                    params12.topMargin = ReminderHelper.dpToPx(quiz.hostActivity, 5.0F); 
                    params12 = (LinearLayout.LayoutParams)quiz.imagePanel.getLayoutParams();
                    params12.topMargin = ReminderHelper.dpToPx(quiz.hostActivity, 4.0F); 
                
                    // pxToDp is truncated to an int before comparing, so 8.9 dp counts as 8.
                    int paddingBottomdp = (int)ReminderHelper.pxToDp(quiz.hostActivity,
                        quiz.dialogLayout.getPaddingBottom());
                    // Bottom padding is cut to 8 dp only when it is larger, keeping the other
                    // three sides. For example, 16 dp becomes 8 dp, while 6 dp is left alone.
                    if (paddingBottomdp > 8) {
                        int dim = ReminderHelper.dpToPx(quiz.hostActivity, 8.0F);
                        int dim2 = quiz.dialogLayout.getPaddingLeft();
                        int dim3 = quiz.dialogLayout.getPaddingTop();
                        quiz.dialogLayout.setPadding(dim2, dim3, quiz.dialogLayout.getPaddingRight(), dim);
                    }
                }
                break;
        }
    }
}
