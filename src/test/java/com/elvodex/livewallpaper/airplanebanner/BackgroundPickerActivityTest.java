/*
 * Runs BackgroundPickerActivity under Robolectric and checks that the select button stores the
 * gallery's current position under the "background" preference and closes the picker.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerActivityTest {

	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void choosingTheThirdThumbnailThenSelectSavesItAndCloses() {
		BackgroundPickerActivity picker = Robolectric.buildActivity(BackgroundPickerActivity.class).setup().get();
		((Gallery) picker.findViewById(R.id.gallery)).setSelection(2);
		// Runs the main-looper work queued by setSelection, after which the preview is expected to
		// show the third scene's thumbnail.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView preview = picker.findViewById(R.id.image_view);
		assertEquals(R.drawable.ocean_bg_thumb, shadowOf(preview.getDrawable()).getCreatedFromResId());

		picker.findViewById(R.id.button_select).performClick();
		assertEquals(2, prefs.getInt("background", -1));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void selectWithoutAChoiceSavesTheFirstScene() {
		// A stored 3 shows that the 0 comes from the picker opening at the first scene, not from
		// an unset preference, which would read -1.
		prefs.edit().putInt("background", 3).commit();
		BackgroundPickerActivity picker = Robolectric.buildActivity(BackgroundPickerActivity.class).setup().get();
		picker.findViewById(R.id.button_select).performClick();
		assertEquals(0, prefs.getInt("background", -1));
		assertTrue(picker.isFinishing());
	}
}
