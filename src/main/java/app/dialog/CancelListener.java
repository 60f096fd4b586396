/*
 * Handles dialog cancellation by type. Type 0 closes the owning GestureDialog. Any other type
 * forwards the cancel to the owning DialogFragment's onCancel with its current dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class CancelListener implements DialogInterface.OnCancelListener {
    /**
     * Type 0 expects a GestureDialog owner. Every other value expects a DialogFragment.
     */
    public final int type;
    public final Object owner;

    public CancelListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                ((GestureDialog) this.owner).close();
                return;
            default: {
                DialogFragment dialogFragment = (DialogFragment) this.owner;
                Dialog dialog = dialogFragment.mDialog;
                // Nothing is forwarded while the fragment holds no dialog.
                if (dialog != null) {
                    dialogFragment.onCancel(dialog);
                    return;
                }
                return;
            }
        }
    }
}
