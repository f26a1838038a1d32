package com.elvodex.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. ResponseHandler hands each one to the registered observer, whose
 * callbacks then run on the Handler it was built with.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(InAppBillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(InAppBillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void post(Runnable callback) {
		mHandler.post(callback);
	}
}
