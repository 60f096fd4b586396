/*
 * Saves spinner selections from the settings dialog, with kind choosing the setting: one of three
 * reading repeat counts, or the delay between readings for any other kind. Each selection is
 * written to the private "AppPrefsFile" preferences and copied into a WordStudyHelper static that
 * holds the live value.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public final class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final SettingsDialog settings;

    public SettingSpinnerListener(SettingsDialog settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                // single word sentence reading times
                int idx = position;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // Spinner positions start at 0 while counts start at 1, so position 0 is stored as
                // 1 and position 2 as 3.
                e.putInt("SingleWordSentReadingTimes", idx + 1);
                e.apply();
                WordStudyHelper.repeatCount = idx + 1;
                return;
            }
            case 1: {
                // word sentence reading times
                int idx = position;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // Same position + 1 mapping, with the live value kept in
                // WordStudyHelper.recordMode.
                e.putInt("WordSentReadingTimes", idx + 1);
                e.apply();
                WordStudyHelper.recordMode = idx + 1;
                return;
            }
            case 2: {
                // unit reading times
                int idx = position;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                // Same mapping again, kept in WordStudyHelper.playCount.
                e.putInt("UnitReadingTimes", idx + 1);
                e.apply();
                WordStudyHelper.playCount = idx + 1;
                return;
            }
            default: { // delay between readings
                // Position 0 means half a second and later positions are whole seconds, e.g.
                // position 3 gives 3000 ms; it is stored with putLong, so it must be read back as
                // a long.
                long delay = position == 0 ? 500 : position * 1000L;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putLong("ReadAllTimeDelay", delay);
                e.apply();
                WordStudyHelper.pauseDelayMs = delay;
                return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection leaves every stored setting as it was.
        int idx = kind;
    }
}
