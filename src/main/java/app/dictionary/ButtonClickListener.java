/*
 * Handles the three header buttons of WordListDialogFragment, picking the action by mode and
 * reading and changing the fragment's public fields directly. Mode 0 leaves edit mode or, when not
 * editing, closes the dialog. Mode 1 opens a prompt for a new folder name and hands the prompt's
 * confirm button to CreateTableClickListener. Any other mode flips edit mode. Every edit-mode
 * change updates editButton, swaps the toggle image and rebuilds the adapter with the new flag.
 */
package app.dictionary;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import app.listener.NoOpDialogListener;

public final class ButtonClickListener implements View.OnClickListener {
  public final WordListDialogFragment host;
  public final int mode;

  public ButtonClickListener(WordListDialogFragment fragment, int what) {
    this.mode = what;
    this.host = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0:
        {
          WordListDialogFragment fragment = host;
          if (fragment.editMode) {
            fragment.editMode = Boolean.valueOf(false);
            fragment.editButton.setEnabled(true);
            fragment.toggleButton.setBackground(fragment.getResources().getDrawable(2131230912));
            fragment.updateAdapter(fragment.editMode);
          } else {
            fragment.getDialog().dismiss();
          }
          break;
        }

      case 1:
        {
          // add folder
          {
            WordListDialogFragment hostFragment = host;
            AlertDialog.Builder builder =
                new AlertDialog.Builder(hostFragment.activity, 2131886385);
            LayoutInflater layoutInflater = LayoutInflater.from(hostFragment.activity);
            View promptView = layoutInflater.inflate(2131492894, null);
            builder.setView(promptView);
            builder.setPositiveButton(hostFragment.getResources().getString(2131821112), new NoOpDialogListener(3));
            builder.setNegativeButton(hostFragment.getResources().getString(2131820943), new NoOpDialogListener(4));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The positive button is fetched only after show(), because AlertDialog creates its
            // buttons then. Putting this listener on it keeps the prompt open when
            // CreateTableClickListener returns early on a rejected name, since that listener only
            // dismisses the prompt on success.
            Button mDoneButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mDoneButton.setOnClickListener(
                    new CreateTableClickListener(hostFragment, alertDialog));
          }
          break;
        }

      default:
        {
          WordListDialogFragment fragment = host;
          if (fragment.editMode) {
            fragment.editMode = Boolean.valueOf(false);
            fragment.editButton.setEnabled(true);
            fragment.toggleButton.setBackground(fragment.getResources().getDrawable(2131230912));
          } else {
            // Entering edit mode disables editButton, which the fragment wires to mode 1, so no
            // folder prompt can be opened while edit mode is on.
            fragment.editMode = Boolean.valueOf(true);
            fragment.editButton.setEnabled(false);
            fragment.toggleButton.setBackground(fragment.getResources().getDrawable(2131230955));
          }
          fragment.updateAdapter(fragment.editMode);
          break;
        }
    }
  }
}
