/*
 * STAND-IN for the store's in-app billing service, which cannot be had here. It answers as a store
 * would for a user who has bought nothing: billing is supported, a restore finds no purchase and a
 * purchase request ends with nothing bought. Its answers arrive through ResponseHandler.
 */
package com.elvodex.billing;

import android.content.Context;

public class InAppBillingService {

	public static class RequestPurchase {
	}

	public static class RestoreTransactions {
	}

	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(mContext != null);
		return mContext != null;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		if (mContext == null) {
			return false;
		}
		ResponseHandler.responseCodeReceived(new RequestPurchase(), Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public void restoreTransactions() {
		// no purchase to report: only the answer that the restore is done
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
	}

	public void unbind() {
		mContext = null;
	}
}
