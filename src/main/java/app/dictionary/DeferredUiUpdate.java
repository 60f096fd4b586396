/*
 * Per mode, either marks OptionsFragment as ready or checks the radio button that matches a
 * setting held in WordStudyHelper. RadioChangeListener saves a change only once sizeAdjusted is
 * true. So a check that runs before mode 0 sets the flag fills in the screen without writing the
 * preference back.
 */
package app.dictionary;

import android.widget.RadioButton;

public final class DeferredUiUpdate implements Runnable {
    public final int mode;
    public final OptionsFragment host;

    public DeferredUiUpdate(OptionsFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // From here on, RadioChangeListener saves the selections the user makes.
                this.host.sizeAdjusted = true;
                return;
            case 1:
                OptionsFragment optionsFragment = this.host;
                int playMode = WordStudyHelper.playMode;
                // Values 0, 2, 3 and 4 check the child at that same position. Every other value, 1
                // included, checks child 1. These are the same 0 to 4 numbers that
                // RadioChangeListener mode 0 stores.
                if (playMode == 4) {
                    ((RadioButton) optionsFragment.sortGroup.getChildAt(4)).setChecked(true);
                } else if (playMode == 3) {
                    ((RadioButton) optionsFragment.sortGroup.getChildAt(3)).setChecked(true);
                } else if (playMode == 2) {
                    ((RadioButton) optionsFragment.sortGroup.getChildAt(2)).setChecked(true);
                } else if (playMode == 0) {
                    ((RadioButton) optionsFragment.sortGroup.getChildAt(0)).setChecked(true);
                } else {
                    ((RadioButton) optionsFragment.sortGroup.getChildAt(1)).setChecked(true);
                }
                return;
            case 2:
                // 0 checks one id. Any other value checks the id that RadioChangeListener mode 1
                // saves as 1.
                if (WordStudyHelper.answerFlashTime == 0) {
                    this.host.layoutGroup.check(2131296439);
                } else {
                    this.host.layoutGroup.check(2131296471);
                }
                return;
            case 3:
                // 2 and 1 each have their own id. Every other value, 0 included, checks the third
                // id, which RadioChangeListener mode 2 stores as 0.
                int selectedIndex = WordStudyHelper.selectedIndex;
                if (selectedIndex == 2) {
                    this.host.viewModeGroup.check(2131296589);
                } else if (selectedIndex == 1) {
                    this.host.viewModeGroup.check(2131296588);
                } else {
                    this.host.viewModeGroup.check(2131296590);
                }
                return;
            default:
                // Only 1 checks the id that RadioChangeListener's default mode stores as 1. Every
                // other value checks the other id.
                if (WordStudyHelper.zoomLevel == 1) {
                    this.host.alignGroup.check(2131296446);
                } else {
                    this.host.alignGroup.check(2131296473);
                }
                return;
        }
    }
}
