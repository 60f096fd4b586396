/*
 * Button handler for TimePickerFragment. Kind 0 reads the chosen day position, hour and minute
 * and, if a ResultReceiver was supplied, sends them under DayIndex, Hour and Minute with result
 * code 1. Any other kind only closes the dialog.
 */
package app.dictionary;

import android.os.Bundle;
import android.view.View;

public final class TimePickerClickListener implements View.OnClickListener {

    public final int kind;
    public final TimePickerFragment owner;

    public TimePickerClickListener(TimePickerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                TimePickerFragment f = owner;
                int dayIndex = f.daySpinner.getSelectedItemPosition();
                int hour = f.timePicker.getHour();
                int minute = f.timePicker.getMinute();
                if (f.resultReceiver != null) {
                    Bundle args = new Bundle();
                    args.putInt("DayIndex",  dayIndex);
                    args.putInt("Hour", hour);
                    args.putInt("Minute", minute);
                    f.resultReceiver.send(1, args);
                }
                // The dialog is dismissed whether or not a receiver exists, so OK always closes
                // the picker.
                f.getDialog().dismiss();
                return;
            }
            default: {
                owner.getDialog().dismiss();
                return;
            }
        }
    }
}
