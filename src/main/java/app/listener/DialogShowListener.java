/*
 * Once the dialog is shown, colors its positive button with R.color.colorAccent. The button is
 * taken from the dialog passed to the constructor, not from the onShow argument.
 */
package app.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.tasks.MainHandler;
import com.selvilia.amcword2000tch.MainActivity;
import com.selvilia.amcword2000tch.R;

/**
 * kind 0 needs an appcompat AlertDialog and a MainActivity context; other kinds need an AlertDialog and a MainHandler
 * whose owner is a MainActivity.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener{
	public final int kind;
	public final Object context;
	public final Dialog dialog;
	
	public DialogShowListener(Object context, Dialog dialog, int kind ) {
		super();
		this.kind = kind;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		Button pbutton;
		switch(kind) {
			case 0:
    	        // The button is fetched in onShow because an AlertDialog builds its buttons only
    	        // when shown; before that, getButton returns null.
    	        pbutton = ((androidx.appcompat.app.AlertDialog) this.dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            	pbutton.setTextColor(((MainActivity)context).getColor(R.color.colorAccent));
				return;
			default:
	        	pbutton = ((AlertDialog)this.dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				// For other kinds, the color is read from the MainActivity held as the
				// MainHandler's owner.
				pbutton.setTextColor(((MainActivity)((MainHandler)context).owner).getColor(R.color.colorAccent));
			    return;
		}
	}
}
