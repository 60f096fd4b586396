/*
 * Syncs one settings control on a SettingsDialog as a deferred task, with the mode fixed at
 * construction choosing the control. Mode 0 only sets the dialog's fromReceiver flag and touches
 * no view. Modes 1 to 3 and the default case check the button that matches the static value of
 * playMode, answerFlashTime, selectedIndex or zoomLevel in WordStudyHelper. Each run updates a
 * single group and returns.
 */
package app.dictionary;

import android.widget.RadioButton;

public final class SelectionSyncTask implements Runnable {

    public final int mode;
    public final SettingsDialog fragment;

    public SelectionSyncTask(SettingsDialog fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (this.mode) {

            case 0: {

                // No control is changed in this mode. The flag is left for the dialog's own code
                // to read.
                this.fragment.fromReceiver = true;

                return;
            }

            case 1: {

                // The casts require segmentGroupA to hold at least five children that are
                // RadioButtons at indexes 0 to 4.
                SettingsDialog settingsDialog = this.fragment;

                // playMode 0, 2, 3 or 4 checks the child at that same index. Any other value,
                // including 1 and values out of range, checks child 1, so a playMode of 7 checks
                // the second button.
                if (WordStudyHelper.playMode == 4) {

                    ((RadioButton) settingsDialog.segmentGroupA.getChildAt(4)).setChecked(true);
                    return;
                }

                if (WordStudyHelper.playMode == 3) {

                    ((RadioButton) settingsDialog.segmentGroupA.getChildAt(3)).setChecked(true);
                    return;
                }

                if (WordStudyHelper.playMode == 2) {

                    ((RadioButton) settingsDialog.segmentGroupA.getChildAt(2)).setChecked(true);
                    return;

                } else if (WordStudyHelper.playMode == 0) {

                    ((RadioButton) settingsDialog.segmentGroupA.getChildAt(0)).setChecked(true);
                    return;

                } else {

                    ((RadioButton) settingsDialog.segmentGroupA.getChildAt(1)).setChecked(true);
                    return;

                }
            }

            case 2: {

                // answerFlashTime 0 maps to segment_option_3, and every other value to segment_option_4.
                if (WordStudyHelper.answerFlashTime == 0) {

                    // Only this branch and the next touch segmentGroupC, and each checks exactly
                    // one of its two options.
                    this.fragment.segmentGroupC.check(R.id.segment_option_3);

                    return;

                } else {

                    this.fragment.segmentGroupC.check(R.id.segment_option_4);

                    return;
                }
            }

            case 3: {

                // selectedIndex (the font size that modeGroup's listener stores) 2 checks
                // option_shuffle and 1 option_follow_text. Anything else, including 0, checks
                // option_word_order.
                if (WordStudyHelper.selectedIndex == 2) {

                    // For a selectedIndex of 5 the final branch runs and option_word_order is
                    // checked.
                    this.fragment.modeGroup.check(R.id.option_shuffle);

                    return;

                } else if (WordStudyHelper.selectedIndex == 1) {

                    this.fragment.modeGroup.check(R.id.option_follow_text);

                    return;

                } else {

                    this.fragment.modeGroup.check(R.id.option_word_order);

                    return;
                }

            }

            // Reached for any mode other than 0 to 3, negative values included. zoomLevel (the
            // lesson index style that segmentGroupD's listener stores) 1 checks option13, and
            // every other value zoom_button_3.
            default: {

                // Only the value 1 selects option13, so 0 and negative values also check
                // zoom_button_3.
                if (WordStudyHelper.zoomLevel == 1) {

                    this.fragment.segmentGroupD.check(R.id.option13);

                    return;

                } else {

                    this.fragment.segmentGroupD.check(R.id.zoom_button_3);

                    return;

                }

            }
        }
    }
}
