/*
 * Saves switch states from the settings dialog as preferences. The constructor takes the dialog as
 * a plain Object, and each handled kind casts it back to SettingsDialog to reach its activity. A
 * target of another type therefore throws ClassCastException the first time a switch of kind 0 to
 * 4 changes.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Kinds 0–4 each store one boolean in "AppPrefsFile" and mirror it into a WordStudyHelper static.
 * Any other kind does nothing.
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    /**
     * target must be a SettingsDialog whose getActivity() returns non-null whenever a switch of
     * kind 0 to 4 changes.
     */
    public SettingToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the stored value and the static agree immediately.
                SharedPreferences l = ((SettingsDialog) target).getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("AutoRecyclePlay", isChecked);
                e.apply();
                WordStudyHelper.showHints = isChecked;
                return;
            }
            case 1: {
                SharedPreferences l = ((SettingsDialog) target).getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("ShowCombinedWordData", isChecked);
                e.apply();
                // Each kind pairs its own key with its own static, and their names differ, e.g.
                // ShowCombinedWordData drives showOthers, so match them by kind when adding a
                // switch.
                WordStudyHelper.showOthers = isChecked;
                return;
            }
            case 2: {
                SharedPreferences l = ((SettingsDialog) target).getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putBoolean("UseBookWordOrder", isChecked);
                e.apply();
                WordStudyHelper.showSubGroup = isChecked;
                return;
            }
            case 3: {
                SharedPreferences l = ((SettingsDialog) target).getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // AutoPlayNext is copied into WordStudyHelper.wordPlaying.
                e.putBoolean("AutoPlayNext", isChecked);
                e.apply();
                WordStudyHelper.wordPlaying = isChecked;
                return;
            }
            case 4: {
                SharedPreferences l = ((SettingsDialog) target).getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // BackgroundPlay is copied into WordStudyHelper.showPhonetic.
                e.putBoolean("BackgroundPlay", isChecked);
                e.apply();
                WordStudyHelper.showPhonetic = isChecked;
                return;
            }
        }
    }
}
