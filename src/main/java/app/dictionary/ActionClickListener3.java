/*
 * Handles the memorize dialog's button clicks through one listener class, where the action code
 * given at construction picks the branch in onClick. Each branch reads and writes MemorizeDialog's
 * fields directly: the counters, currentIndex, the per-word state lists, the answer Handler and
 * the visible layouts. It then calls the dialog's static helpers such as showQuestion,
 * showMeaning, finishRound and resetRound. A round walks wordPositions by currentIndex. Reveal
 * branches show the meaning. Verdict branches record a state, raise a counter and then either move
 * to the next word or end the round after the last one.
 */
package app.dictionary;

import app.util.UiUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.model.WordItem;
import app.text.StringUtils;
import app.text.HtmlUtils;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;

public final class ActionClickListener3 implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 to 11 have their own cases, and any other value opens the
     * list of wrongly answered words.
     */
    public final int action;
    public final MemorizeDialog dialog;

    public ActionClickListener3(MemorizeDialog memorizeDialog, int action) {
        this.action = action;
        dialog = memorizeDialog;
    }

    @Override
    public void onClick(View view) {
        WordItem word;
        UserDataAccess db;
        int resId;
        int picked;
        Object[] formatArgs;
        switch (action) {
            case 0:
                dialog.getDialog().dismiss();
                return;
            case 1:
                dialog.resultReady = false;
                MemorizeDialog.resetRound(dialog);
                return;
            case 2:
                // The timer button goes back to its click-to-start label before finishRound runs,
                // so the next round opens with that label.
                dialog.timerToggleButton.setText(dialog.hostActivity.getString(R.string.LabelClickToStartAnswerTimer));
                MemorizeDialog.finishRound(dialog);
                return;
            case 3:
                MemorizeDialog.toggleAnswerTimer(dialog);
                return;
            case 4:
                // toggleAnswerTimer is called only while no answer Handler exists, so a Handler
                // already in place is not toggled again here.
                if (dialog.answerHandler == null) {
                    MemorizeDialog.toggleAnswerTimer(dialog);
                }
                // With answerSeconds above 0, a pending answerTask is cancelled and a fresh
                // Handler posts it again, so it fires 2500 ms after this reveal and an earlier
                // post does not also run.
                if (dialog.answerSeconds > 0) {
                    if (dialog.answerHandler != null) {
                        dialog.answerHandler.removeCallbacks(dialog.answerTask);
                        dialog.answerHandler = null;
                    }
                    dialog.answerHandler = new Handler();
                    dialog.answerHandler.postDelayed(dialog.answerTask, 2500);
                }
                dialog.nextButton.setVisibility(View.INVISIBLE);
                dialog.showAnswerButton.setVisibility(View.INVISIBLE);
                dialog.repeatButton.setVisibility(View.VISIBLE);
                dialog.hintButton.setVisibility(View.VISIBLE);
                dialog.promptText.setText(dialog.hostActivity.getString(R.string.LabelClickToSeeMeaning));
                dialog.hintText.setText(dialog.hostActivity.getString(R.string.LabelClickToHearAgain));
                MemorizeDialog.showMeaning(dialog);
                // answerPhase 2 marks that the meaning is on screen, with the repeat and hint
                // buttons offered.
                dialog.answerPhase = 2;
                return;
            case 5:
                if (dialog.answerHandler == null) {
                    MemorizeDialog.toggleAnswerTimer(dialog);
                }
                // A state is appended only when this position has none yet, so an earlier value
                // wins. For example, if case 7 appended 0 for index 4, a later case 5 on index 4
                // leaves the 0 in place.
                if (dialog.currentStates.size() <= dialog.currentIndex) {
                    dialog.currentStates.add(1);
                }
                // doneCount grows by one and the text shows the new value: from 2 it becomes 3 and
                // "3" is displayed.
                picked = dialog.doneCount;
                dialog.doneCount = picked + 1;
                formatArgs = new Object[] { picked + 1 };
                dialog.doneText.setText(String.format("%d", formatArgs));
                // With five words (last index 4), a click at index 4 ends the round through
                // finishRound. At index 3 it moves to index 4 and showQuestion draws that word.
                if (dialog.currentIndex >= dialog.wordPositions.size() - 1) {
                    MemorizeDialog.finishRound(dialog);
                    return;
                } else {
                    dialog.currentIndex++;
                    MemorizeDialog.showQuestion(dialog);
                    return;
                }
            case 6:
                if (dialog.answerHandler == null) {
                    MemorizeDialog.toggleAnswerTimer(dialog);
                }
                // Mirrors case 5 but records 0 and counts into skippedCount.
                if (dialog.currentStates.size() <= dialog.currentIndex) {
                    dialog.currentStates.add(0);
                }
                picked = dialog.skippedCount;
                dialog.skippedCount = picked + 1;
                formatArgs = new Object[] { picked + 1 };
                dialog.skippedText.setText(String.format("%d", formatArgs));
                if (dialog.currentIndex >= dialog.wordPositions.size() - 1) {
                    MemorizeDialog.finishRound(dialog);
                    return;
                } else {
                    dialog.currentIndex++;
                    MemorizeDialog.showQuestion(dialog);
                    return;
                }
            case 7:
                if (dialog.answerHandler == null) {
                    MemorizeDialog.toggleAnswerTimer(dialog);
                }
                // Same answerTask restart as case 4.
                if (dialog.answerSeconds > 0) {
                    if (dialog.answerHandler != null) {
                        dialog.answerHandler.removeCallbacks(dialog.answerTask);
                        dialog.answerHandler = null;
                    }
                    dialog.answerHandler = new Handler();
                    dialog.answerHandler.postDelayed(dialog.answerTask, 2500);
                }
                // The word is recorded as 0 when no state exists yet, and skippedCount is raised
                // below, so revealing the answer this way counts as a skip.
                if (dialog.currentStates.size() <= dialog.currentIndex) {
                    dialog.currentStates.add(0);
                }
                // Every other answer button is hidden and skipAnswerButton is shown, leaving it as
                // the way forward from this phase.
                dialog.nextButton.setVisibility(View.INVISIBLE);
                dialog.showAnswerButton.setVisibility(View.INVISIBLE);
                dialog.repeatButton.setVisibility(View.INVISIBLE);
                dialog.hintButton.setVisibility(View.INVISIBLE);
                dialog.skipAnswerButton.setVisibility(View.VISIBLE);
                dialog.promptText.setText("");
                dialog.hintText.setText(dialog.hostActivity.getString(R.string.LabelClickToMovePronunciation));
                MemorizeDialog.showMeaning(dialog);
                picked = dialog.skippedCount;
                dialog.skippedCount = picked + 1;
                formatArgs = new Object[] { picked + 1 };
                dialog.skippedText.setText(String.format("%d", formatArgs));
                // answerPhase 3 marks an answer revealed through this skip path.
                dialog.answerPhase = 3;
                return;
            case 8:
                if (dialog.answerHandler == null) {
                    MemorizeDialog.toggleAnswerTimer(dialog);
                }
                // Advances like cases 5 and 6, but records no state and changes no counter.
                if (dialog.currentIndex >= dialog.wordPositions.size() - 1) {
                    MemorizeDialog.finishRound(dialog);
                    return;
                } else {
                    dialog.currentIndex++;
                    MemorizeDialog.showQuestion(dialog);
                    return;
                }
            case 9:
                // The wordPositions entry indexes knownWordList when this word's originalStates
                // entry is nonzero, else unknownWordList. isFavorite then decides whether the word
                // is removed from or added to the bookmark table, and the button icon is switched
                // to match.
                resId = (Integer) dialog.wordPositions.get(dialog.currentIndex);
                if ((Integer) dialog.originalStates.get(dialog.currentIndex) != 0) {
                    word = (WordItem) dialog.knownWordList.get(resId);
                } else {
                    word = (WordItem) dialog.unknownWordList.get(resId);
                }
                db = new UserDataAccess();
                if (dialog.isFavorite) {
                    picked = R.drawable.lock_shape;
                    db.removeItemFromBookmark(WordStudyHelper.bookmarkList.tableName, word.word, word.wordNumber);
                    dialog.isFavorite = false;
                } else {
                    picked = R.drawable.lock;
                    // Only the add path strips brackets from the translation before storing it;
                    // removal goes by word and word number alone.
                    String strippedMeaning = WordStudyHelper.stripBrackets(12, dialog.hostActivity, word.translation);
                    db.addItemToBookmark(WordStudyHelper.bookmarkList.tableName, word.word, strippedMeaning, word.wordNumber);
                    dialog.isFavorite = true;
                }
                UiUtils.setButtonIcon(dialog.hostActivity, picked, dialog.favoriteButton);
                return;
            case 10:
                // Words reload only while resultReady is set; case 11 sets it and case 1 clears
                // it. updateStats runs every time.
                if (dialog.resultReady) {
                    dialog.refreshWords();
                }
                dialog.updateStats();
                dialog.mainLayout.setVisibility(View.VISIBLE);
                dialog.setupLayout.setVisibility(View.GONE);
                dialog.resultLayout.setVisibility(View.GONE);
                return;
            case 11:
                // Joins wrongIndexes with semicolons, e.g. [12, 40, 7] gives "12;40;7".
                String b = "";
                for (int i = 0; i < dialog.wrongIndexes.size(); i++) {
                    if (b.length() > 0) {
                        b = b.concat(";");
                    }
                    b = StringUtils.concat(b, String.format("%d",
                        new Object[] { Integer.valueOf(((Integer) dialog.wrongIndexes.get(i)).intValue()) }));
                }

                // contentSource 3 loads these numbers through UserDataAccess; any other source
                // goes through WordRepository with the image path. Either way the results land in
                // unknownWordList.
                if (dialog.contentSource == 3) {
                    new UserDataAccess().readUserWordsByWordNumbers(b, dialog.unknownWordList);
                } else {
                    WordRepository wordRepository = new WordRepository(dialog.hostActivity, WordStudyHelper.imagePath);
                    wordRepository.loadWordsByNumbers(b, dialog.unknownWordList);
                }
                boolean recording = WordStudyHelper.recording;
                // maxCount is read after loading, so pickRandomWords is given the loaded word
                // count, and activeCount is set to that same number.
                int maxCount = dialog.unknownWordList.size();
                WordStudyHelper.pickRandomWords(dialog.hostActivity, 3, dialog.knownWordList, dialog.unknownWordList, dialog.wordPositions, dialog.originalStates, dialog.contentSource, maxCount);
                dialog.activeCount = maxCount;
                // When nothing was picked, the result layout stays visible and resultReady keeps
                // its earlier value.
                if (dialog.wordPositions.size() > 0) {
                    dialog.resultReady = true;
                    dialog.resultLayout.setVisibility(View.GONE);
                    MemorizeDialog.resetRound(dialog);
                }
                return;
            default:
                // Builds the same semicolon-joined list as case 11 and opens WordListFragment2
                // with it under WordNumbers, with DataType 1.
                FragmentTransaction fragmentTransaction = dialog.getParentFragmentManager().beginTransaction();
                WordListFragment2 dialogFragment = new WordListFragment2();

                String w = "";
                for (picked = 0; picked < dialog.wrongIndexes.size(); picked++) {
                    if (w.length() > 0) {
                        w = w.concat(";");
                    }
                    w = HtmlUtils.builderOf(w).append(String.format("%d", new Object[] { dialog.wrongIndexes.get(picked) })).toString();
                }

                Bundle params = new Bundle();
                params.putString("WordNumbers", w);
                params.putInt("DataType", 1);
                dialogFragment.setArguments(params);
                dialogFragment.show(fragmentTransaction, "dialog");
                return;
        }
    }
}
