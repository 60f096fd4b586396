/*
 * Handles clicks inside InfoDialogFragment. Mode 0 closes the dialog. Any other mode opens a
 * TimePickerFragment, and its answer comes back through a ResultReceiverHelper in mode 0, which
 * schedules the reminder and records it.
 */
package app.dictionary;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;


public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final InfoDialogFragment host;

    public DialogClickListener(InfoDialogFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.host.getDialog().dismiss();
                return;
            default:
                androidx.fragment.app.FragmentManager v = this.host.getParentFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = v.beginTransaction();
                TimePickerFragment timePicker = new TimePickerFragment();
                Bundle bundle = new Bundle();
                // The picker always starts at day 0, hour 0 and minute 0.
                bundle.putInt("initialDay", 0);
                bundle.putInt("initialHour", 0);
                bundle.putInt("initialMinute", 0);
                // The receiver keeps this listener as its host so it can reach the
                // InfoDialogFragment later. The new Handler ties result delivery to the current
                // thread's looper.
                bundle.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 0));
                timePicker.setArguments(bundle);
                timePicker.show(transaction, "dialog");
                return;
        }
    }
}
