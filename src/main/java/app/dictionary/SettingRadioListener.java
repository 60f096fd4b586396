/*
 * Saves radio choices from the settings dialog, with kind choosing the setting: play sound speed,
 * answer flash time, font size, or lesson index style for any other kind. Each branch maps the
 * checked id to a small int, writes it with putInt into the private "AppPrefsFile" preferences,
 * and copies it into a WordStudyHelper static so the running app uses it without rereading
 * preferences. Nothing happens unless settings.fromReceiver is true.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

public final class SettingRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final SettingsDialog settings;

    public SettingRadioListener(SettingsDialog settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0: { // play sound speed
                int id = checkedId;
                // Speed changes also need firstPanel to be visible; checks while it is hidden
                // change nothing.
                if ((!settings.fromReceiver) || (settings.firstPanel.getVisibility() != View.VISIBLE))
                    return;
                // option7 gives 4, option11 gives 3, option12 gives 2 and option10 gives 0; any
                // other id, including -1 after clearCheck, gives 1.
                int idx = id == R.id.option7 ? 4 : id == R.id.option11 ? 3 : id == R.id.option12 ? 2 : id == R.id.option10 ? 0 : 1;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putInt("PlaySoundSpeed", idx);
                e.apply();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the stored value and the static agree straight away.
                WordStudyHelper.playMode = idx;
                return;
            }
            case 1: { // answerFlashTime
                int id = checkedId;
                if (!settings.fromReceiver) return;
                // Only segment_option_4 gives 1; every other id gives 0.
                int v = id == R.id.segment_option_4 ? 1 : 0;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putInt("AnswerFlashTime", v);
                e.apply();
                WordStudyHelper.answerFlashTime = v;
                return;
            }
            case 2: { // font size
                int id = checkedId;
                if (!settings.fromReceiver) return;
                // option_shuffle gives 2, option_follow_text gives 1, and any other id gives 0.
                int fontSize = id == R.id.option_shuffle ? 2 : id == R.id.option_follow_text ? 1 : 0;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putInt("FontSize", fontSize);
                e.apply();
                WordStudyHelper.selectedIndex = fontSize;
                return;
            }
            default: { // lesson index style
                int id = checkedId;
                if (!settings.fromReceiver) return;
                // Only option13 selects 1; all other ids, -1 included, give 0, which is stored
                // under LessonIndexStyle and copied into zoomLevel.
                int idx = id == R.id.option13 ? 1 : 0;
                SharedPreferences l = settings.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = l.edit();
                e.putInt("LessonIndexStyle", idx);
                e.apply();
                WordStudyHelper.zoomLevel = idx;
                return;
            }
        }
    }
}
