package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

/**
 * Kinds 0–4 each store one boolean in "AppPrefsFile" and mirror it into a WordStudyHelper static.
 * Any other kind requires target to be a ChipGroup.
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public SettingToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                // For kinds 0–4, target must be a SettingsDialog, or this cast throws
                // ClassCastException.
                SharedPreferences l = ((SettingsDialog) target).r().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // Each key is paired with its static only here (AutoRecyclePlay sets showHints).
                // Renaming one side does not change the other.
                e.putBoolean("AutoRecyclePlay", isChecked);
                // apply() writes in the background. The static is set right away, so the new value
                // takes effect before the write finishes.
                e.apply();
                WordStudyHelper.showHints = isChecked;
                return;
            }
            case 1: {
                SharedPreferences l = ((SettingsDialog) target).r().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("ShowCombinedWordData", isChecked);
                e.apply();
                WordStudyHelper.showOthers = isChecked;
                return;
            }
            case 2: {
                SharedPreferences l = ((SettingsDialog) target).r().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("UseBookWordOrder", isChecked);
                e.apply();
                WordStudyHelper.showSubGroup = isChecked;
                return;
            }
            case 3: {
                SharedPreferences l = ((SettingsDialog) target).r().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("AutoPlayNext", isChecked);
                e.apply();
                WordStudyHelper.wordPlaying = isChecked;
                return;
            }
            case 4: {
                SharedPreferences l = ((SettingsDialog) target).r().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("BackgroundPlay", isChecked);
                e.apply();
                WordStudyHelper.showPhonetic = isChecked;
                return;
            }
            default: { // Checked state tracking of a ChipGroup
                ChipGroup cg = (ChipGroup) target;
                // While cg.p is set, chip changes are ignored entirely.
                if (cg.p)
                    return;
                // If cg.l is set and this change would leave no chip checked, the chip is checked
                // again, so the group never ends up empty.
                if (cg.getCheckedChipIds().isEmpty() && cg.l) {
                    // Keep this chip checked
                    cg.c(buttonView.getId(), true);
                    cg.o = buttonView.getId();
                    return;
                }
                int checkedId = buttonView.getId();
                if (isChecked) {
                    // Uncheck the previously checked chip
                    if (cg.o != -1 && cg.o != checkedId && cg.k)
                        cg.c(cg.o, false);
                    ChipGroup.a(cg, checkedId);
                } else if (cg.o == checkedId)
                    ChipGroup.a(cg, -1);
                return;
            }
        }
    }
}
