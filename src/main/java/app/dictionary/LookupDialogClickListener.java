/*
 * Click listener whose fixed mode picks one of three reactions on an InfoDialogFragment2 screen.
 * Modes 0 and 1 each build and show a confirmation AlertDialog whose positive button hands off to
 * an ActionClickListener, and any other mode closes the fragment's dialog.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.view.View;

import app.dialog.ActionClickListener;

/**
 * Buttons of InfoDialogFragment2. 0, the first button: asks before buying the add-on
 * (ActionClickListener 8). 1, the "more" link: asks before sending a backup of the study data by
 * mail (ActionClickListener 9). 2, the second button: closes the dialog.
 */
public final class LookupDialogClickListener implements View.OnClickListener {
    public final InfoDialogFragment2 fragment;
    /**
     * Set once at construction; 0 and 1 open a confirmation, and every other value, not only 2,
     * falls to the dismiss branch.
     */
    public final int mode;

    public LookupDialogClickListener(InfoDialogFragment2 fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        InfoDialogFragment2 fragment = this.fragment;
        switch (this.mode) {
            case 0: {
                // The confirmation uses the fragment's activity as its context, so that field must
                // already be set when a click arrives.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setMessage(fragment.getString(R.string.purchase));
                builder.setPositiveButton(fragment.getString(2131820577), new ActionClickListener(8, fragment));
                builder.setNegativeButton(fragment.getString(2131820595), null);
                builder.show();
                return;
            }
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setTitle(fragment.getString(R.string.lecmsg_3));
                builder.setMessage(fragment.getString(R.string.lecmsg_1));
                // Here the positive action gets this listener as its target rather than the
                // fragment. The negative button has a null listener, so it only closes the
                // confirmation and leaves the underlying dialog open.
                builder.setPositiveButton(fragment.getString(2131820577), new ActionClickListener(9, this));
                builder.setNegativeButton(fragment.getString(2131820595), null);
                builder.show();
                return;
            }
            default:
                fragment.dismiss();
                return;
        }
    }
}
