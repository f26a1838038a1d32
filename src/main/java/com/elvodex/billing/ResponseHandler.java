/*
 * Keeps at most one observer in a static field and hands each store answer to it by posting a
 * Runnable to its Handler. The callbacks therefore run later on that Handler's thread, not inside
 * the caller. Answers that arrive while no observer is registered are dropped, although
 * purchaseResponse has already written the purchase to the in-app preferences by then.
 */
package com.elvodex.billing;

import android.content.Context;

/**
 * Where the store's answers come in. A purchase state change is recorded first, then every answer
 * is passed on to the registered PurchaseObserver on its Handler.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Clears the field only when this observer is the registered one, so unregistering an observer
	 * that was already replaced keeps its replacement.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	public static void checkBillingSupportedResponse(final boolean supported) {
		// The field is read once, so the null check and the posted callback use the same observer
		// even if unregister runs in between.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported);
				}
			});
		}
	}

	public static void responseCodeReceived(final InAppBillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	public static void responseCodeReceived(final InAppBillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	public static void purchaseResponse(Context context, final Consts.PurchaseState purchaseState,
			final String productId, String orderId, final long purchaseTime,
			final String developerPayload) {
		InAppUtils.updateInAppPrefs(context, purchaseState, productId, orderId, purchaseTime,
				developerPayload);
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					// Quantity is always 1 here, and orderId goes to the preferences but not to
					// the observer.
					observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
							developerPayload);
				}
			});
		}
	}
}
