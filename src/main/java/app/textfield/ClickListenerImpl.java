package app.textfield;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Close-button listener of three dialogs: 6 WebHelpDialogFragment's button, 7 a tap on
 * ImageDialog's image, 8 StatisticsDialogFragment's close button. Each closes its dialog.
 */
public final class ClickListenerImpl implements View.OnClickListener {
    public final int mode;
    public final Object host;

    public ClickListenerImpl(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 6:
            case 7:
            case 8:
            default:
                ((DialogFragment) this.host).dismiss();
                return;
        }
    }
}
