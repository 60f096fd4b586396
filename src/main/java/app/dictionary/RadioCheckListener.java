/*
 * Handles changes in three radio groups of MemorizeDialog: how many times a word is read, which
 * word type to study, and how many questions to ask. The mode chosen at construction picks the
 * group. Each branch first checks the owner's viewReady flag and ignores changes made before it is
 * set. Each then maps the checked id to a small integer on the owner and saves it as a string in
 * the "AppPrefsFile" preferences with apply(), which writes asynchronously. The word-type and
 * count branches then schedule the owner's enableTask 10 ms later, cancelling any run still
 * pending, so a burst of changes leaves only one pending run.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final MemorizeDialog owner;
    public final int mode;

    public RadioCheckListener(MemorizeDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int index) {
        // Mode 0 handles read times, mode 1 handles word type, and every other mode handles the
        // question count.
        switch (this.mode) {
            case 0:
                // readWordTimes
                if (this.owner.viewReady) {
                    // toggleReadOff stores 0, toggleReadOnce 1 and toggleReadTwice 2. An unmatched
                    // id keeps the old value but still saves it.
                    if( index == R.id.toggleReadOff ) {
                        this.owner.readTimes = 0;
                    } else if( index == R.id.toggleReadOnce ) {
                        this.owner.readTimes = 1;
                    } else if( index == R.id.toggleReadTwice ) {
                        this.owner.readTimes = 2;
                    }

                    SharedPreferences mySharedPreferences = this.owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("MemorizeReadWordTimes", String.valueOf(this.owner.readTimes));
                    editor.apply();
                }
                return;
            case 1:
                {  // Limit counts by word type everytime when word type selection is changed
                    if (!this.owner.viewReady) {
                        return;
                    }

                    if( index == R.id.toggleNew ){
                        this.owner.wordType = 1;  // unmemorized
                    } else if( index == R.id.toggleRemembered ) {
                        this.owner.wordType = 2;   // wrong
                    } else if( index == R.id.toggleForgotten ) {
                        this.owner.wordType = 3;   // all
                    }

                    SharedPreferences mySharedPreferences = this.owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("MemorizeWordType", String.valueOf(this.owner.wordType));
                    editor.apply();

                    // The start button is turned off before updateLimits recomputes the limits for
                    // the new word type.
                    this.owner.startButton.setEnabled(false);
                    this.owner.updateLimits();

                    // Removing the pending callback before replacing the handler ensures an
                    // earlier change's task cannot run after this one.
                    if (this.owner.enableHandler != null) {
                        this.owner.enableHandler.removeCallbacks(this.owner.enableTask);
                        this.owner.enableHandler = null;
                    }
                    // new Handler() binds to the looper of the thread running this callback.
                    this.owner.enableHandler = new Handler();
                    this.owner.enableHandler.postDelayed(this.owner.enableTask, 10);
                }
                return;
            default:
                {
                    if (!this.owner.viewReady) {
                        return;
                    }

                    // Unlike the other two groups, an unmatched id is not ignored: it stores 3.
                    if (index == R.id.lowCountButton) {
                        this.owner.questionCount = 0;
                    } else if (index == R.id.centralCountButton) {
                        this.owner.questionCount = 1;
                    } else if (index == R.id.highCountButton) {
                        this.owner.questionCount = 2;
                    } else {
                        this.owner.questionCount = 3;
                    }

                    // For example, checking highCountButton saves the string "2".
                    SharedPreferences mySharedPreferences = this.owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("MemorizeWordQuestionCount", String.valueOf(this.owner.questionCount));
                    editor.apply();

                    if (this.owner.enableHandler != null) {
                        this.owner.enableHandler.removeCallbacks(this.owner.enableTask);
                        this.owner.enableHandler = null;
                    }
                    this.owner.enableHandler = new Handler();
                    this.owner.enableHandler.postDelayed(this.owner.enableTask, 10);
                }
        }
    }
}
