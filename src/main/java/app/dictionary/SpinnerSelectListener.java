/*
 * The first three modes store a count of pos + 1, so position 0 means 1. The default mode stores a
 * delay in milliseconds as a long. Each write uses apply, and the static field is updated right
 * away.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Saves a spinner choice to "AppPrefsFile" and mirrors it into WordStudyHelper; mode selects which
 * setting is written.
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * 0 sets repeatCount, 1 sets recordMode, 2 sets playCount, and any other value sets
     * pauseDelayMs.
     */
    public final int mode;
    public final OptionsFragment host;

    public SpinnerSelectListener(OptionsFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        int selectedValue;
        SharedPreferences.Editor editor;
        switch (this.mode) {
            case 0:
                // For example, the third item (pos 2) stores 3.
                selectedValue = pos + 1;
                editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putInt("SingleWordSentReadingTimes", selectedValue);
                editor.apply();
                WordStudyHelper.repeatCount = selectedValue;
                return;
            case 1:
                selectedValue = pos + 1;
                editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putInt("WordSentReadingTimes", selectedValue);
                editor.apply();
                WordStudyHelper.recordMode = selectedValue;
                return;
            case 2:
                selectedValue = pos + 1;
                editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putInt("UnitReadingTimes", selectedValue);
                editor.apply();
                WordStudyHelper.playCount = selectedValue;
                return;
            default:
                long selectedValue2;
                // Position 0 means 500 ms and any other position n means n seconds; for example,
                // pos 3 gives 3000. pos is cast to long before the multiply, so the product is a
                // long.
                if (pos == 0) {
                    selectedValue2 = 500;
                } else {
                    selectedValue2 = ((long) pos) * 1000;
                }
                editor = this.host.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
                editor.putLong("ReadAllTimeDelay", selectedValue2);
                editor.apply();
                WordStudyHelper.pauseDelayMs = selectedValue2;
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
