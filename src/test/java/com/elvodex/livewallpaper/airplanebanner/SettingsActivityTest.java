/*
 * Opens SettingsActivity and presses its buttons. The banner text dialog writes "banner_text", and
 * the scene and more-wallpapers buttons start the picker and a URL view. The full-version button
 * changes nothing until a purchase answer arrives through ResponseHandler. After that the upgrade
 * is verified, the button is disabled, a toast is shown and Prefs is opened.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.elvodex.billing.Consts;
import com.elvodex.billing.InAppUtils;
import com.elvodex.billing.ResponseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Each test instance builds its own activity, created and resumed before the test body runs.
	 */
	private final ActivityController<SettingsActivity> controller =
			Robolectric.buildActivity(SettingsActivity.class).setup();
	private final SettingsActivity activity = controller.get();

	@After
	public void destroy() {
		// Destroying after each test runs the activity's onDestroy work before the next test
		// builds a new one.
		controller.destroy();
	}

	private Intent click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void bannerTextDialogSavesTheText() {
		click(R.id.button_banner_text);
		// The dialog's content view is its text field, so the next line types into it directly.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Fly high");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Fly high",
				PreferenceManager.getDefaultSharedPreferences(activity).getString("banner_text", null));
	}

	@Test
	public void sceneAndMoreButtonsOpenThePickerAndTheUrl() {
		assertEquals(BackgroundPickerActivity.class.getName(),
				click(R.id.button_scene).getComponent().getClassName());
		Intent more = click(R.id.button_more_wallpapers);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.get_more_live_wallpapers_url)), more.getData());
	}

	@Test
	public void fullVersionBuysThroughBillingAndAPurchaseOpensPrefs() {
		assertEquals("Checking for previously purchased content...", ShadowToast.getTextOfLatestToast());
		// Null means the click started no activity; the button staying enabled and no verified
		// upgrade show that nothing was bought.
		assertNull("the store answers unpaid: no store page, no upgrade", click(R.id.button_full_version));
		assertTrue(activity.findViewById(R.id.button_full_version).isEnabled());
		assertFalse(InAppUtils.verifiedAppUpgrade(activity));

		// the store's answer to a purchase, as it would send it
		ResponseHandler.purchaseResponse(activity, Consts.PurchaseState.PURCHASED, "app_upgrade",
				"order-1", System.currentTimeMillis(), null);
		// The observer's callback was posted to its Handler, so the main looper must run before
		// the upgrade shows in the UI.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InAppUtils.verifiedAppUpgrade(activity));
		assertFalse(activity.findViewById(R.id.button_full_version).isEnabled());
		assertEquals("App has been upgraded!", ShadowToast.getTextOfLatestToast());
		assertEquals(Prefs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
