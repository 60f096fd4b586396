/*
 * Turns the gesture dialog's confirm click into a setting. It reads the choice from the shared
 * AtomicInteger, passes Rj.SHAKE, Rj.FLICK or Rj.NONE with true to the dialog's settings.j, and
 * then closes the dialog. The which argument is not used.
 */
package app.dialog;

import android.content.DialogInterface;

import com.google.android.gms.internal.ads.Rj;
import com.google.android.gms.internal.ads.Uj;

import java.util.concurrent.atomic.AtomicInteger;

public final class GestureChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Held by reference, so the value is read at click time, not at construction.
     */
    public final AtomicInteger choice;
    public final int flickValue;
    public final GestureDialog owner;
    public final int shakeValue;
    public final int noneValue;

    /**
     * The three ints are compared with the choice. For example, with noneValue 0, shakeValue 1 and
     * flickValue 2, a choice of 2 selects Rj.FLICK.
     */
    public GestureChoiceListener(GestureDialog gestureDialog, AtomicInteger atomicInteger, int noneValue, int shakeValue, int flickValue) {
        this.owner = gestureDialog;
        this.choice = atomicInteger;
        this.noneValue = noneValue;
        this.shakeValue = shakeValue;
        this.flickValue = flickValue;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GestureDialog gestureDialog = this.owner;
        AtomicInteger selection = this.choice;
        // Choosing the "none" value saves NONE. Any value other than shake or
        // flick is saved as NONE.
        if (selection.get() != this.noneValue) {
            int selected = selection.get();
            int shake = this.shakeValue;
            Uj settings = gestureDialog.settings;
            if (selected == shake) {
                settings.j(Rj.SHAKE, true);
            } else if (selection.get() == this.flickValue) {
                settings.j(Rj.FLICK, true);
            } else {
                settings.j(Rj.NONE, true);
            }
        } else {
            gestureDialog.settings.j(Rj.NONE, true);
        }
        // The dialog closes after every click, whatever was chosen.
        gestureDialog.close();
    }
}
