package app.listener;

import android.content.DialogInterface;

/**
 * Handles a dialog click according to an action fixed at construction. Action 4 cancels the
 * dialog, actions 0 to 3 go to empty methods, and any other value matches no case. AlertDialog
 * dismisses itself after a button's onClick returns, so an empty handler still closes the dialog.
 * For example, the already-purchased alert built with action 2 simply closes when its button is
 * tapped.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener{
	/**
	 * The values handled are 0 to 4. The field is final, so an instance keeps the same behavior
	 * for every click.
	 */
	public final int action;
	
	public NoOpDialogListener(int _action) {
		super();
		action = _action;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		// There is no default case, so an action outside 0 to 4 returns without touching the
		// dialog.
		switch(action) {
			case 0:breakA(dialog, id);return;
			case 1:breakB(dialog, id);return;
			case 2:breakC(dialog, id);return;
			case 3:breakD(dialog, id);return;
			// Only this case acts on the dialog itself.
			case 4:cancel(dialog, id);return;
		}
	}
	
	private final void emptyHandlerA(DialogInterface dialog, int id) {}
	
	/**
	 * The click is accepted and nothing else changes; any dismissal comes from the dialog's own
	 * button handling.
	 */
	private final void breakA(DialogInterface dialog, int id) {}

	private final void breakB(DialogInterface dialog, int id) {}
	
	private final void breakC(DialogInterface dialog, int id) {}
	
	private final void breakD(DialogInterface dialog, int id) {}
	
	private final void emptyHandlerB(DialogInterface dialog, int id) {}

	private final void emptyHandlerC(DialogInterface dialog, int id) {}

	private final void emptyHandlerD(DialogInterface dialog, int id) {}

	private final void emptyHandlerE(DialogInterface dialog, int id) {}

	private final void emptyHandlerF(DialogInterface dialog, int id) {}

	private final void emptyHandlerG(DialogInterface dialog, int id) {}

	private final void emptyHandlerH(DialogInterface dialog, int id) {}

	private final void emptyHandlerI(DialogInterface dialog, int id) {}

	private final void emptyHandlerJ(DialogInterface dialog, int id) {}

	private final void emptyHandlerK(DialogInterface dialog, int id) {}

	private final void emptyHandlerL(DialogInterface dialog, int id) {}

	private final void emptyHandlerM(DialogInterface dialog, int id) {}

	private final void emptyHandlerN(DialogInterface dialog, int id) {}

	private final void emptyHandlerO(DialogInterface dialog, int id) {}

	private final void emptyHandlerP(DialogInterface dialog, int id) {}

	private final void emptyHandlerQ(DialogInterface dialog, int id) {}

	private final void emptyHandlerR(DialogInterface dialog, int id) {}

	private final void emptyHandlerS(DialogInterface dialog, int id) {}

	private final void emptyHandlerT(DialogInterface dialog, int id) {}

	private final void emptyHandlerU(DialogInterface dialog, int id) {}

	private final void emptyHandlerV(DialogInterface dialog, int id) {}

	private final void emptyHandlerW(DialogInterface dialog, int id) {}

	private final void emptyHandlerX(DialogInterface dialog, int id) {}

	private final void emptyHandlerY(DialogInterface dialog, int id) {}

	private final void emptyHandlerZ(DialogInterface dialog, int id) {}

	private final void emptyHandlerAA(DialogInterface dialog, int id) {}

	private final void emptyHandlerAB(DialogInterface dialog, int id) {}

    /**
     * Unlike dismiss, cancel also runs the dialog's cancel listener, if one is set, before closing
     * it.
     */
    private final void cancel(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
