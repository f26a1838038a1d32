/*
 * Shows the settings screen and provides static getters that the wallpaper reads. onCreate sends
 * lite builds to SettingsActivity, inflates the settings XML and wires the "get more" and
 * background-picker clicks. It also caps the banner text at 75 characters, keeps the interval list
 * enabled only while cycling is checked, and drops the "other" group for the se SKU. The getters
 * read the default SharedPreferences. List values are stored as strings and parsed to numbers. For
 * a lite build with no verified upgrade, most getters return fixed values.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;

import com.elvodex.billing.InAppUtils;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final boolean MASTER_DEBUG = false;
	static final boolean SCREENSHOT_DEBUG = false;

	/**
	 * PRO_PACKAGE_NAME is a constant string, so it is usable here although it is declared below;
	 * IS_LW is true and IS_SS is false.
	 */
	public static final boolean IS_SS = Prefs.PRO_PACKAGE_NAME.contains(".screensaver.");
	public static final boolean IS_LW = Prefs.PRO_PACKAGE_NAME.contains(".livewallpaper.");

	public static final String PRO_PACKAGE_NAME = "com.elvodex.livewallpaper.airplanebanner";
	public static final String LITE_PACKAGE_NAME = "com.elvodex.livewallpaper.airplanebanner.lite";

	public static final String SKU_MK = "mk";
	public static final String SKU_VZ = "vz";
	public static final String SKU_NS = "ns";
	public static final String SKU_SE = "se";
	public static final String SKU_AZ = "az";

	EditTextPreference bannerMessagePref;
	Preference chooseBackground;
	CheckBoxPreference enableCyclePref;
	ListPreference cycleIntervalPref;
	Preference getMore;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Lite builds open SettingsActivity instead and close this screen.
		if (Prefs.isLite(this)) {
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
		}

		addPreferencesFromResource(R.xml.settings);

		// Registered so the interval list follows the cycling checkbox; it is unregistered in
		// onDestroy.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		enableCyclePref = (CheckBoxPreference) findPreference("enable_cycle_scenes");
		cycleIntervalPref = (ListPreference) findPreference("cycle_interval");

		getMore = findPreference("get_more");
		getMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				String marketUrl = getResources().getString(R.string.get_more_live_wallpapers_url);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(marketUrl));
				startActivity(intent);

				// Returning false leaves the preference's default click handling in place after
				// the intent is started.
				return false;

			}

		});

		chooseBackground = findPreference("background");
		chooseBackground.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				startActivity(new Intent(getApplicationContext(), BackgroundPickerActivity.class));

				return false;

			}

		});

		bannerMessagePref = (EditTextPreference) findPreference("banner_text");
		bannerMessagePref.getEditText().setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(75)});

		handleEnableCycle();

		if (isSeSku(this)) {

			PreferenceScreen prefScreen = (PreferenceScreen) findPreference("settings");
			// For the se SKU, the "other" entry is removed from the root screen keyed "settings".
			prefScreen.removePreference(findPreference("other"));

		}

	}


	private void handleEnableCycle() {
		// The interval list is enabled only while cycling is checked; this runs at start-up and
		// after every preference change.
		if (enableCyclePref.isChecked()) {
			cycleIntervalPref.setEnabled(true);
		} else {
			cycleIntervalPref.setEnabled(false);
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}


	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		handleEnableCycle();
	}


	static boolean isLitePackagename() {
		// Searches the class's fully qualified name for ".lite"; for this class's package the
		// search finds nothing, so it returns false.
		return Prefs.class.getName().indexOf(".lite") >= 0;
	}


	static String getSkuName(Context context) {
		return context.getString(R.string.sku_name);
	}


	static boolean isMkSku(Context context) {
		return getSkuName(context).equals(SKU_MK);
	}


	static boolean isVzSku(Context context) {
		return getSkuName(context).equals(SKU_VZ);
	}


	static boolean isSeSku(Context context) {
		return getSkuName(context).equals(SKU_SE);
	}


	static boolean isLite(Context context) {
		// Lite only when the class name says lite and the upgrade does not verify; if the name
		// check fails, InAppUtils is never consulted.
		return isLitePackagename() && !InAppUtils.verifiedAppUpgrade(context);
	}


	// Get(.) functions

	public static int getLocation(Context c){
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Background scene index, defaulting to 0; setNextScene keeps it in 0..3.
		return sharedPrefs.getInt("background", 0);
	}


	public static String getBannerText(Context c) {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		final String defaultText = "Enter some text for the banner in the settings menu!";
		return sharedPrefs.getString("banner_text", defaultText);
	}


	public static int getBannerTextColor(Context c) {
		if (isLite(c)) return 0;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		final String defaultColor = "0";
		// The color is stored as a string and parsed; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		return Integer.valueOf(sharedPrefs.getString("banner_text_color", defaultColor));
	}


	public static int getVehicleSpeed(final Context c) {
		if (isLite(c)) return 4;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		final String defaultSpeed = "4";
		return Integer.valueOf(sharedPrefs.getString("vehicle_speed", defaultSpeed));
	}


	public static int getVehicleAmount(final Context c) {
		if (isLite(c)) return 8;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		final String defaultAmount = "8";
		// The service shows the last N planes of its fifteen, so the default of 8 draws pool
		// indices 7 to 14.
		return Integer.valueOf(sharedPrefs.getString("vehicle_amount", defaultAmount));
	}


	public static int getLoopFrequency(final Context c) {
		if (isLite(c)) return 15000;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		final String defaultFrequency = "15000";
		return Integer.valueOf(sharedPrefs.getString("loop_frequency", defaultFrequency));
	}


	public static boolean getEnableTap(final Context c){
		// Tap-to-loop is off for lite builds and on by default otherwise.
		if (isLite(c)) return false;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return sharedPrefs.getBoolean("enable_tap", true);
	}


	public static boolean getEnableCycle(final Context c) {
		if (isLite(c)) return false;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return sharedPrefs.getBoolean("enable_cycle_scenes", false);
	}


	public static long getCycleInterval(final Context c) {
		if (isLite(c)) return 3600000;
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		final String stringInterval = sharedPrefs.getString("cycle_interval", "3600000");
		// Parsed to long because the service passes it to Handler.postDelayed as milliseconds;
		// 3600000 is one hour.
		return Long.valueOf(stringInterval);
	}

}
