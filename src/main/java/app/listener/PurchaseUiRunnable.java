package app.listener;

import com.selvilia.amcword2000tch.MainActivity;
import com.selvilia.amcword2000tch.R;

import z0.o_2;

/**
 * kind 0 offers the purchase dialog unless productId is "none"; any other kind shows the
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
					    MainActivity.showPurchaseDialog(owner.activity);
					}
					break;
				}
			default:
				{
					String title = owner.activity.getString(R.string.purchase);
		            String message = owner.activity.getString(R.string.already_purchased);
		
		            o_2 builder1 = new o_2(owner.activity.dialogContext, android.R.style.Theme_Material_Light_Dialog_Alert);
		            e.b_2 params = (e.b_2) builder1.f_2;
		            params.d = title;
		            params.f = message;
		            // The OK listener does nothing itself.
		            builder1.m(owner.activity.getString(R.string.okay), new NoOpDialogListener(2));
		            builder1.k().show();
					break;
				}
		}
	}
}
