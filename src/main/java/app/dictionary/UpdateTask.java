/*
 * Runs one step of MemorizeDialog's flow, chosen by the mode fixed at construction, working
 * directly on the owner's fields. Mode 0 shows the current question and switches to the setup
 * layout. Mode 1 records the outcome for the current word, updates the counters, and then either
 * advances to the next word or finishes the round. Mode 2 raises the volume and resumes audio. Any
 * other mode works out how many words to study, picks them at random, and enables or disables the
 * dialog's buttons to match.
 */
package app.dictionary;

import android.view.View;

public final class UpdateTask implements Runnable {
    public final MemorizeDialog owner;
    public final int mode;

    public UpdateTask(MemorizeDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MemorizeDialog.showQuestion(this.owner);
                this.owner.mainLayout.setVisibility(View.GONE);
                this.owner.setupLayout.setVisibility(View.VISIBLE);
                this.owner.resultLayout.setVisibility(View.GONE);
                return;
            case 1:
                WordStudyHelper.stopAudio();
                // Phase 1 counts the word as skipped with state 0, and phase 2 counts it as done
                // with state 1. Any other phase records nothing, but the word still advances
                // below.
                if (this.owner.answerPhase == 1) {
                    // A state is appended only while the list is no longer than currentIndex, so
                    // running again for a word that already has a state adds nothing.
                    if (this.owner.currentStates.size() <= this.owner.currentIndex) {
                        this.owner.currentStates.add(Integer.valueOf(0));
                    }
                    // The counter is pre-incremented, so the label shows the new total.
                    this.owner.skippedText.setText(String.format("%d", ++this.owner.skippedCount));
                }
                else if (this.owner.answerPhase == 2) {
                    if (this.owner.currentStates.size() <= this.owner.currentIndex) {
                        this.owner.currentStates.add(Integer.valueOf(1));
                    }
                    this.owner.doneText.setText(String.format("%d", ++this.owner.doneCount));
                }

                // The last valid index is size - 1. With 10 positions, reaching index 9 finishes
                // the round. With no positions the bound is -1, so the round finishes at once.
                if (this.owner.currentIndex >= this.owner.wordPositions.size() - 1) {
                    MemorizeDialog.finishRound(this.owner);
                }
                else {
                    this.owner.currentIndex += 1;
                    MemorizeDialog.showQuestion(this.owner);
                }
                return;
            case 2:
                this.owner.boostVolume();
                WordStudyHelper.resumeAudio();
                return;
            default:
                int nCount = 0;

                // While countText is hidden, the checked radio button sets the count: low uses
                // maxWordCount, central a fixed 30, and anything else highCount, including -1 when
                // nothing is checked. While countText is visible, limitCount is used as is.
                if (this.owner.countText.getVisibility() != View.VISIBLE) {
                    int checkedRadioId = this.owner.questionCountGroup.getCheckedRadioButtonId();
                    if (checkedRadioId == R.id.lowCountButton) {
                        nCount = this.owner.maxWordCount;
                    } else if (checkedRadioId == R.id.centralCountButton) {
                        nCount = 30;
                    } else {
                        nCount = this.owner.highCount;
                    }
                }
                else
                    nCount = this.owner.limitCount;

                // A request above limitCount picks nothing and sets activeCount to 0. For example,
                // central's 30 with a limitCount of 25 gives 0, which leaves start disabled.
                if (nCount <= this.owner.limitCount) {
                    WordStudyHelper.pickRandomWords(this.owner.hostActivity, this.owner.wordType, this.owner.knownWordList, this.owner.unknownWordList, this.owner.wordPositions, this.owner.originalStates, this.owner.contentSource, nCount);
                    this.owner.activeCount = nCount;
                }
                else {
                    this.owner.activeCount = 0;
                }

                String msg = String.format(this.owner.hostActivity.getString(R.string.wordsnumbercount), Integer.valueOf(this.owner.activeCount));

                this.owner.countText.setText(msg);
                // Reset and finish are always enabled here. Start depends on activeCount and
                // review on wrongIndexes being non-empty.
                this.owner.resetButton.setEnabled(true);
                this.owner.finishButton.setEnabled(true);
                if (this.owner.activeCount > 0)
                    this.owner.startButton.setEnabled(true);
                else
                    this.owner.startButton.setEnabled(false);

                if (this.owner.wrongIndexes.size() > 0)
                    this.owner.reviewButton.setEnabled(true);
                else
                    this.owner.reviewButton.setEnabled(false);

                return;
        }
    }
}
