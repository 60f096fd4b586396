/*
 * Handles the buttons of WordEditDialog: type 0 closes the dialog, type 1 saves the edited note,
 * and any other type empties the text box. Saving writes the trimmed text to the user-data
 * database and then sends result code 1 to the dialog's ResultReceiver so the caller can reload.
 * If the entry is empty but a note already existed, a confirmation dialog opens instead, and its
 * positive button is handled by an ActionClickListener that wraps this listener.
 */
package app.dictionary;

import androidx.appcompat.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.selvilia.xyword2000library.UserDataAccess;

import app.dialog.ActionClickListener;
import app.listener.NoOpDialogListener;

public final class InputDialogClickListener implements View.OnClickListener
{
    public final int type;
    public final WordEditDialog owner;

    public InputDialogClickListener(final WordEditDialog owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 0: {
                final WordEditDialog owner = this.owner;
                // The keyboard is hidden before dismissing, while the edit field can still report
                // focus and a window token.
                WordEditDialog.hideKeyboard(owner);
                owner.getDialog().dismiss();
                return;
            }
            case 1: {
                final WordEditDialog owner = this.owner;
                final String trim = owner.wordEdit.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty.
                if (trim.length() <= 0) {
                    if (owner.originalWord.trim().length() > 0) {
                        // The note was cleared; ask before deleting it.
                        final String x = owner.getString(2131820652);
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner.activity, 2131886385);
                        alertDialogBuilder.setMessage(x);
                        alertDialogBuilder.setPositiveButton(owner.getString(2131821112), new ActionClickListener(4, this));
                        alertDialogBuilder.setNegativeButton(owner.getString(2131820943), new NoOpDialogListener(5));
                        alertDialogBuilder.show();
                    }
                    else {
                        // Nothing was stored and nothing was typed, so there is nothing to save or
                        // delete, and the dialog just closes.
                        WordEditDialog.hideKeyboard(owner);
                        owner.getDialog().dismiss();
                    }
                }
                else {
                    // The note is stored under both the word number and the word string taken from
                    // the dialog's arguments.
                    new UserDataAccess(owner.getActivity(), "MyDatas.sqlite").updateMyNoteData(owner.wordNumber, owner.word, trim);
                    // The receiver is optional; the bundle is sent empty, and only the code 1
                    // carries meaning.
                    if (owner.resultReceiver != null) {
                        final Bundle bundle = new Bundle();
                        owner.resultReceiver.send(1, bundle);
                    }
                    WordEditDialog.hideKeyboard(owner);
                    owner.getDialog().dismiss();
                }
                return;
            }
            default: {
                // This only clears the field; nothing is stored until the save button is pressed.
                this.owner.wordEdit.setText("");
                return;
            }
        }
    }
}
