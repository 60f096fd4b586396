/*
 * Reacts to billing-library callbacks for one MainActivity, sharing its fields billingClient,
 * retryDelay, purchaseMode, purchaseChecked, billingItem and productId. A successful setup resets
 * the backoff, queries product details when purchaseMode is 1, and then calls queryBilling. A
 * failed setup or a lost connection reposts reconnectRunnable and doubles the delay, up to 900000
 * ms. The first in-app product in the details result launches a purchase flow, and
 * onPurchasesUpdated consumes the purchases that come back. acknowledgePurchases scans an existing
 * purchase list and posts PurchaseUiRunnable to the UI thread.
 */
package app.listener;

import app.graphics.DelayedAction;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.ads.Pp;
import com.google.android.gms.internal.ads.d2_2;
import com.google.android.gms.internal.play_billing.r_2;
import com.selvilia.amcword2000tch.MainActivity;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

//Class for MainActivity
public final class BillingUpdateHandler implements z0.BillingClientStateListener, z0.PurchasesUpdatedListener,
		z0.ProductDetailsResponseListener, z0.PurchasesResponseListener, z0.AcknowledgePurchaseResponseListener {
	public final MainActivity activity;
	
	public BillingUpdateHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}		

	/**
	 * Only result code 0 acts. Any current client has b called on it and is dropped before
	 * DelayedAction 22 is posted to the UI thread; other codes are ignored.
	 */
	public void onConnectionRecovered(z0.c billingResult) {
		if (billingResult.a == 0) {
			if (activity.billingClient != null) {
				activity.billingClient.b();
				activity.billingClient = null;
			}
	
			activity.runOnUiThread(new DelayedAction(22, this));
		}
	}	
	
	public void onBillingConnectionLost() {
		Log.i("com.selvilia.amcword2000tch", "OnBillingSetupFinish connection lost");
	    // The retry waits the current delay, and the delay is then doubled for the next loss.
	    // Starting from 1000 ms the waits are 1000, 2000, 4000 … 512000; the next doubling,
	    // 1024000, is clamped to 900000, where it stays.
	    MainActivity.mainHandler.postDelayed(activity.reconnectRunnable, activity.retryDelay);
	    // Exponential backoff.
	    activity.retryDelay = Math.min(activity.retryDelay * 2L, 900000L);
	}
	
	public void onBillingSetupFinished(z0.c billingResult) {
	     int responseCode = billingResult.a;
	     Log.d("com.selvilia.amcword2000tch", "onBillingSetupFinished: " + responseCode + " " + billingResult.c) ;
	     if (responseCode == 0) {
	             // Resetting to 1000 ms makes the next failure after a success start the backoff
	             // from one second again.
	             activity.retryDelay = 1000L;
	             // Product details are queried only when purchaseMode is 1; purchases are
	             // queried on every success.
	             if(activity.purchaseMode == 1){
	                 ArrayList productList = new ArrayList<>();
	                 Pp productBuilder = new Pp();
	                 // The chained assignment stores the id in both the builder and productId, so
	                 // the null check below tests exactly what the builder holds.
	                 String productId = productBuilder.a = activity.productId;
	                 productBuilder.b = "inapp";
	                 if (productId == null) {
	                     throw new IllegalArgumentException("Product id must be provided.");
	                 }
	                 // With this single entry, the empty-list and mixed-type checks below cannot
	                 // fail. Only a null productId throws, and that IllegalArgumentException
	                 // leaves this callback.
	                 productList.add(new z0.j_2(productBuilder));
	                 z0.i_2 paramsBuilder = new z0.i_2();
	                 if (productList.isEmpty()) {
	                     throw new IllegalArgumentException("Product list cannot be empty.");
	                 }
	                 HashSet productTypes = new HashSet<>();
	                 for (int i = 0; i < productList.size(); i++) {
	                     z0.j_2 product = (z0.j_2) productList.get(i);
	                     // Entries of type "play_pass_subs" are left out of the type count, so
	                     // they never count as a second type.
	                     if (!"play_pass_subs".equals(product.b)) {
	                         productTypes.add(product.b);
	                     }
	                 }
	                 if (productTypes.size() > 1) {
	                     throw new IllegalArgumentException("All products should be of the same product type.");
	                 }
	                 if ((paramsBuilder.a = r_2.n(productList)) == null) {
	                     throw new IllegalArgumentException("Product list must be set to a non empty list.");
	                 }
	                 // The product list is copied into a fresh params object, and the details
	                 // response goes to activity.extraListener.
	                 z0.i_2 queryParams = new z0.i_2();
	                 queryParams.a = paramsBuilder.a;
	                 activity.billingClient.d(queryParams, activity.extraListener);
	             }
	         // This runs on every successful setup, whether or not details were queried.
	         activity.queryBilling();
	     } else {
	         // Reschedule the connection attempt with exponential backoff.
	         MainActivity.mainHandler.postDelayed(activity.reconnectRunnable, activity.retryDelay);
	         activity.retryDelay = Math.min(activity.retryDelay * 2L, 900000L);
	     }
	}
	
	public void onProductDetailsResponse(z0.c billingResult, com.google.android.material.datepicker.g_2 queryProductDetailsResult) {
		if (billingResult.a != 0) {
			Log.e("com.selvilia.amcword2000tch", "onProductDetailsResponse failed: " + billingResult.a + " " + billingResult.c);
		    return; 
		} 
		// Field e is read as a list of z0.f; a null or empty list only logs.
		AbstractCollection productDetailsList = (AbstractCollection) queryProductDetailsResult.e;
		if (productDetailsList == null || ((List) productDetailsList).isEmpty()) {
			Log.i("com.selvilia.amcword2000tch", "onProductDetailsResponse: No products");
		} else {
		    // Only the first entry is kept. Only an "inapp" item whose a() is non-null goes on to
		    // launch a flow; any other item is stored and nothing more happens.
		    activity.billingItem = (z0.f) ((List) productDetailsList).get(0);
		    if("inapp".equals(activity.billingItem.d) && activity.billingItem.a() != null) {
		    	Log.d("com.selvilia.amcword2000tch", "Product price = " + activity.billingItem.a().a 
                      + ", currency = " + activity.billingItem.a().b);
		        z0.f productDetails = activity.billingItem;
		        ArrayList productDetailsParamsList = new ArrayList<>();
		        z0.b_2.Builder paramsBuilder = new z0.b_2.Builder();
		        // The offer token is copied only when a() is present and carries a non-null token.
		        paramsBuilder.f = productDetails;
		        if (productDetails.a() != null) {
		            String offerToken = productDetails.a().c;
		            if (offerToken != null) {
		                paramsBuilder.g = offerToken;
		            }
		        }
		        List offerDetails;
		        if ("subs".equals(productDetails.d) && (offerDetails = productDetails.h) != null) {
		            String subsOfferToken = ((z0.e_2) offerDetails.get(0)).a;
		            if (TextUtils.isEmpty(subsOfferToken)) {
		                throw new IllegalArgumentException("offerToken can not be empty");
		            }
		            paramsBuilder.g = subsOfferToken;
		        }
		        if ((z0.f) paramsBuilder.f == null) {
		            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
		        }
		        productDetailsParamsList.add(new z0.b_2(paramsBuilder));
		        ArrayList paramsList = new ArrayList<>(productDetailsParamsList);
		        if (paramsList.isEmpty()) {
		            throw new IllegalArgumentException("Details of the products must be provided.");
		        }
		        for (int i = 0; i < paramsList.size(); i++) {
		            if ((z0.b_2) paramsList.get(i) == null) {
		                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
		            }
		        }
		        d2_2 flowParams = new d2_2();
		        // flowParams.a is true when the chosen entry's JSON has a non-empty "packageName".
		        flowParams.a = !((z0.b_2) paramsList.get(0)).a.b.optString("packageName").isEmpty();
		        boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
		        if (hasOldPurchase && !TextUtils.isEmpty(null)) {
		            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
		        }
		        flowParams.b = new X1.e_2();
		        flowParams.d = new ArrayList<>();
		        flowParams.c = r_2.n(paramsList);
		        // purchaseChecked is set only when the launch result is 0; onPurchasesUpdated
		        // clears it.
		        if(activity.billingClient.c(activity, flowParams).a == 0){
		            activity.purchaseChecked = true;
		        }
		    }
		}
	}
	
	public void onPurchasesUpdated(z0.c billingResult, List purchases) {
		int responseCode = billingResult.a;
        if(responseCode == 0){
            if(purchases != null){
                for (z0.h_2 purchase : (List<z0.h_2>) purchases) {
                	// A purchase JSON without "purchaseState" reads as 1 and is therefore
                	// consumed; only state 4 is skipped.
                	int purchaseState = purchase.c.optInt("purchaseState", 1);
                	if(purchaseState != 4) {
                		activity.consumePurchase(purchase.a());
                	}
                }
            }
        } else if (responseCode == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i("com.selvilia.amcword2000tch", "onPurchasesUpdated: Purchase Canceled");
        }else if(responseCode == 7){
        	// The item is already owned.
        	activity.purchaseMode = 2;
            // PurchaseUiRunnable kind 1 shows the already-purchased alert on the UI thread.
            activity.runOnUiThread(new PurchaseUiRunnable(this, 1));
        } else {
            // Handle any other error codes.
        	Log.i("com.selvilia.amcword2000tch", "onPurchasesUpdated: Error");
        }
        // Every non-zero code, including a cancel, calls b on the client and leaves billingClient
        // null.
        if(responseCode != 0){
            if (activity.billingClient != null) {
            	activity.billingClient.b();
            	activity.billingClient = null;
        	}
        }
        // This is cleared on every outcome, so a launched flow leaves purchaseChecked set only
        // until some result arrives.
        activity.purchaseChecked = false;
	}
	
	/**
	 * A failed purchases query is only logged; no retry is scheduled here.
	 */
	public void f(z0.c billingResult) {
		Log.e("com.selvilia.amcword2000tch", "queryPurchases failed: " + billingResult.a + " " + billingResult.c);
	}

	/**
	 * Acknowledges the first unacknowledged purchase of the app's product,
	 * or shows the purchase state on the UI thread.
	 * @param list of purchases
	 */
	public void acknowledgePurchases(List list){
		// The loop stops at the first purchase that lists activity.productId. Purchases in state
		// 4, or for other products, are passed over.
		for (Object item : list) {
			z0.h_2 purchase = (z0.h_2) item;
			int purchaseState = purchase.c.optInt("purchaseState", 1);
            int state = purchaseState != 4 ? 1 : 2;
            if ( state == 1) {
                ArrayList<String> productIds = new ArrayList<>();
                // A "productIds" array takes precedence over a single "productId". If neither is
                // present, the list stays empty and the purchase cannot match.
                if (purchase.c.has("productIds")) {
                    JSONArray temp = purchase.c.optJSONArray("productIds");
                    if (temp != null) {
                        for (int i = 0; i < temp.length(); i++) {
                            productIds.add(temp.optString(i));
                        }
                    }
                } else if (purchase.c.has("productId")) {
                	productIds.add(purchase.c.optString("productId"));
                }
                if (productIds.contains(activity.productId)) {
                	// A missing "acknowledged" field defaults to true, so such a purchase is
                	// treated as acknowledged.
                	boolean acknowledged = purchase.c.optBoolean("acknowledged", true);
                    if (!acknowledged) {
                    	activity.consumePurchase(purchase.a());
                    	// This is break, not return, so the purchaseMode check below still runs
                    	// after consuming.
                    	break;
                    } else {
                    	activity.runOnUiThread(new PurchaseUiRunnable(this, 0));
                    	// Returning here skips the purchaseMode check, so an acknowledged match
                    	// never also shows the already-purchased alert.
                    	return;
                    }
                }
            }
		}
		// This is reached when the list is empty, has no match, or a match was consumed. For
		// example, an empty list with purchaseMode 2 shows the already-purchased alert.
		if (activity.purchaseMode == 2) {
			activity.runOnUiThread(new PurchaseUiRunnable(this, 1));
		}
	}
}
