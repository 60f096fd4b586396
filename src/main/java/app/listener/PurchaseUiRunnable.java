package app.listener;

import com.selvilia.amcword2000tch.MainActivity;
import com.selvilia.amcword2000tch.R;

import androidx.appcompat.app.AlertDialog;

/**
 * kind 0 (an acknowledged purchase was found) unlocks the full version unless productId is "none"; any other kind shows the
 * already-purchased alert.
 */
public final class PurchaseUiRunnable implements Runnable {
	public final int kind;
	public final BillingUpdateHandler owner;
	
	public PurchaseUiRunnable(BillingUpdateHandler owner, int kind) {
		super();
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				{
					// productId must be non-null here, since equals is called on it.
					if(owner.activity.productId.equals("none")){
					    // No product is configured, so there is nothing to offer.
					} else {
					    MainActivity.setDescendMode(owner.activity);
					}
					break;
				}
			default:
				{
					String title = owner.activity.getString(R.string.purchase);
		            String message = owner.activity.getString(R.string.already_purchased);
		
		            AlertDialog.Builder builder1 = new AlertDialog.Builder(owner.activity.self, android.R.style.Theme_Material_Light_Dialog_Alert);
		            builder1.setTitle(title);
		            builder1.setMessage(message);
		            // The OK listener does nothing itself.
		            builder1.setPositiveButton(owner.activity.getString(R.string.okay), new NoOpDialogListener(2));
		            builder1.create().show();
					break;
				}
		}
	}
}
