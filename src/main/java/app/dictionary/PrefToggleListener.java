/*
 * Saves an options checkbox to the app preferences and mirrors it in WordStudyHelper, with the
 * mode fixed at construction choosing which one. Modes 0 to 3 each map to one preference key and
 * one static field, and every other mode maps to "AutoPlayNext".
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

// Saves an options checkbox to the app preferences and mirrors it in WordStudyHelper.
public final class PrefToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final OptionsFragment owner;
    public final int mode;

    public PrefToggleListener(OptionsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each case writes a single boolean to the private "AppPrefsFile" through apply(). That
        // updates the in-memory preferences at once and writes to disk in the background. Each
        // case then copies the value into a static field, so other code can read the setting
        // without opening preferences.
        switch(mode) {
            case 0: {
                SharedPreferences.Editor editor = owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putBoolean("BackgroundPlay", isChecked);
                editor.apply();
                WordStudyHelper.showPhonetic = isChecked;
                break;
            }
            case 1: {
                SharedPreferences.Editor editor = owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putBoolean("AutoRecyclePlay", isChecked);
                editor.apply();
                WordStudyHelper.showHints = isChecked;
                break;
            }
            case 2: {
                SharedPreferences.Editor editor = owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putBoolean("ShowCombinedWordData", isChecked);
                editor.apply();
                WordStudyHelper.showOthers = isChecked;
                break;
            }
            case 3: {
                SharedPreferences.Editor editor = owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putBoolean("UseBookWordOrder", isChecked);
                editor.apply();
                WordStudyHelper.showSubGroup = isChecked;
                break;
            }
            // Mode 4 and any other value land here, so an unexpected mode still saves
            // "AutoPlayNext".
            default: { // any other mode → AutoPlayNext
                SharedPreferences.Editor editor = owner.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putBoolean("AutoPlayNext", isChecked);
                editor.apply();
                WordStudyHelper.wordPlaying = isChecked;
                break;
            }
        }
    }
}
