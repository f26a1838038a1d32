/*
 * Opens the Prefs screen under Robolectric and checks it against the static getters and the other
 * screens. Every key the getters read has a preference, and the banner text is capped. The cycle
 * interval follows the cycle checkbox, two entries start other activities, and a list choice is
 * what its getter returns.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	private final Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();

	private Intent click(String key) {
		Preference preference = prefs.findPreference(key);
		preference.performClick(prefs.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the activity the click started, or null if it started none.
		return shadowOf(prefs).getNextStartedActivity();
	}

	@Test
	public void screenHoldsEveryKeyTheGettersRead() {
		for (String key : new String[] {"settings", "background", "banner_text", "banner_text_color",
				"vehicle_speed", "vehicle_amount", "loop_frequency", "enable_tap",
				"enable_cycle_scenes", "cycle_interval", "other", "get_more"}) {
			assertNotNull(key, prefs.findPreference(key));
		}
	}

	@Test
	public void bannerTextTakesAtMost75Characters() {
		// Builds 80 'x' characters; the field keeps only 75, so the cap sits on the text field
		// itself.
		prefs.bannerMessagePref.getEditText().setText(new String(new char[80]).replace('\0', 'x'));
		assertEquals(75, prefs.bannerMessagePref.getEditText().getText().length());
	}

	@Test
	public void cycleIntervalIsEnabledOnlyWhileCyclingIsChecked() {
		// Cycling starts unchecked, so the interval stays disabled until the box is ticked.
		assertFalse(prefs.cycleIntervalPref.isEnabled());
		prefs.enableCyclePref.setChecked(true);
		assertTrue(prefs.cycleIntervalPref.isEnabled());
		prefs.enableCyclePref.setChecked(false);
		assertFalse(prefs.cycleIntervalPref.isEnabled());
	}

	@Test
	public void backgroundOpensThePickerAndGetMoreOpensTheUrl() {
		assertEquals(BackgroundPickerActivity.class.getName(),
				click("background").getComponent().getClassName());
		Intent more = click("get_more");
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Uri.parse(prefs.getString(R.string.get_more_live_wallpapers_url)), more.getData());
	}

	@Test
	public void listChoiceIsReadBackByItsGetter() {
		assertEquals(4, Prefs.getVehicleSpeed(prefs));
		click("vehicle_speed");
		// Item 2 of the speed list stores the string "8", which getVehicleSpeed returns as the int
		// 8; before any choice it returns 4.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8", ((ListPreference) prefs.findPreference("vehicle_speed")).getValue());
		assertEquals(8, Prefs.getVehicleSpeed(prefs));
	}
}
