/*
 * Calls ResponseHandler.purchaseResponse directly, as the store's callback would, and checks
 * InAppUtils.verifiedAppUpgrade against what it stored. A purchase turns the upgrade on and a
 * refund turns it off. A stored check value that was altered, or that was kept from an earlier
 * purchase, is not accepted.
 */
package com.elvodex.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void storeAnswers(Consts.PurchaseState state) {
		ResponseHandler.purchaseResponse(context, state, "app_upgrade", "order-1",
				System.currentTimeMillis(), null);
	}

	@Test
	public void purchaseIsRecordedAndRefundRemovesIt() {
		// Robolectric gives each test a fresh application, so no upgrade is stored before the
		// first answer.
		assertFalse(InAppUtils.verifiedAppUpgrade(context));
		storeAnswers(Consts.PurchaseState.PURCHASED);
		assertTrue(InAppUtils.verifiedAppUpgrade(context));
		storeAnswers(Consts.PurchaseState.REFUNDED);
		assertFalse(InAppUtils.verifiedAppUpgrade(context));
	}

	@Test
	public void alteredOrSwappedCheckValueFailsVerification() {
		storeAnswers(Consts.PurchaseState.PURCHASED);
		SharedPreferences prefs = InAppUtils.getInAppPrefs(context);
		String checkKey = "check_com.elvodex.livewallpaper.airplanebanner.app_upgrade";
		String check = prefs.getString(checkKey, "");
		// Sets the third character from the end to 'A', or to 'B' if it already is 'A', so the
		// value always changes; a value ending in "Q==" becomes one ending in "A==".
		char last = check.charAt(check.length() - 3);
		String altered = check.substring(0, check.length() - 3) + (last == 'A' ? 'B' : 'A')
				+ check.substring(check.length() - 2);
		prefs.edit().putString(checkKey, altered).commit();
		assertFalse(InAppUtils.verifiedAppUpgrade(context));

		// a check value kept from an earlier purchase does not match the new random key
		storeAnswers(Consts.PurchaseState.PURCHASED);
		prefs.edit().putString(checkKey, check).commit();
		assertFalse(InAppUtils.verifiedAppUpgrade(context));
	}
}
