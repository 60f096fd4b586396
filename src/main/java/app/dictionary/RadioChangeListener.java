/*
 * Each mode turns the checked view id into a small integer and saves it under its own preference
 * key with apply. It then sets the matching WordStudyHelper field, which DeferredUiUpdate reads to
 * check buttons the other way round. Nothing is written until OptionsFragment.sizeAdjusted is
 * true, so checks made while the screen is being filled in are not saved back.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

/**
 * Saves a radio-group choice to "AppPrefsFile" and WordStudyHelper; mode selects the setting.
 */
public final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 stores PlaySoundSpeed, 1 stores AnswerFlashTime, 2 stores FontSize, and any other value
     * stores LessonIndexStyle.
     */
    public final int mode;
    public final OptionsFragment host;

    public RadioChangeListener(OptionsFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedIndex;
        SharedPreferences.Editor editor;
        switch (this.mode) {
            case 0:
                OptionsFragment optionsFragment = this.host;
                // Mode 0 also requires headerLayout to be VISIBLE (0). While it is invisible or
                // gone, the change is dropped.
                if (optionsFragment.sizeAdjusted && optionsFragment.headerLayout.getVisibility() == 0) {
                    // Four known ids map to 4, 3, 2 and 0. Any other id is stored as 1, including
                    // -1, which a group reports when its check is cleared. For example, checkedId
                    // 2131296391 gives 2.
                    if (checkedId == 2131296389) {
                        selectedIndex = 4;
                    } else if (checkedId == 2131296390) {
                        selectedIndex = 3;
                    } else if (checkedId == 2131296391) {
                        selectedIndex = 2;
                    } else if (checkedId == 2131296394) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = 1;
                    }
                    editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                    editor.putInt("PlaySoundSpeed", selectedIndex);
                    // apply writes to disk in the background. The static field is set right away,
                    // so code in this process sees the new value without reading preferences.
                    editor.apply();
                    WordStudyHelper.playMode = selectedIndex;
                    return;
                }
                return;
            case 1:
                OptionsFragment optionsFragment2 = this.host;
                if (optionsFragment2.sizeAdjusted) {
                    // Only this one id maps to 1; every other id, including -1, stores 0.
                    if (checkedId == 2131296471) {
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                    editor.putInt("AnswerFlashTime", selectedIndex);
                    editor.apply();
                    WordStudyHelper.answerFlashTime = selectedIndex;
                    return;
                }
                return;
            case 2:
                OptionsFragment optionsFragment3 = this.host;
                if (optionsFragment3.sizeAdjusted) {
                    // Two ids map to 2 and 1, and every other id stores 0. That matches
                    // DeferredUiUpdate mode 3, which treats any value except 1 and 2 the same way.
                    if (checkedId == 2131296589) {
                        selectedIndex = 2;
                    } else if (checkedId == 2131296588) {
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                    editor.putInt("FontSize", selectedIndex);
                    editor.apply();
                    WordStudyHelper.selectedIndex = selectedIndex;
                    return;
                }
                return;
            default:
                OptionsFragment optionsFragment4 = this.host;
                // The default branch covers every mode above 2 and any negative mode.
                if (optionsFragment4.sizeAdjusted) {
                    if (checkedId == 2131296446) {
                        selectedIndex = 1;
                    } else {
                        selectedIndex = 0;
                    }
                    editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                    editor.putInt("LessonIndexStyle", selectedIndex);
                    editor.apply();
                    WordStudyHelper.zoomLevel = selectedIndex;
                    return;
                }
                return;
        }
    }
}
