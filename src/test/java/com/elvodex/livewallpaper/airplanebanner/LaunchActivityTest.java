/*
 * Starts LaunchActivity from a launcher intent and follows both of its outcomes. Normally it opens
 * the live wallpaper chooser for a result and finishes once any result comes back. When no
 * activity can take the chooser intent, it shows a problem dialog whose OK button finishes it.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	private final Intent launcher = new Intent(Intent.ACTION_MAIN)
			.addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);

	@Test
	public void opensTheChooserAndFinishesWhenItReturns() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		assertFalse(activity.isFinishing());

		// A cancelled result is enough to finish the activity; it does not wait for a wallpaper to
		// be set.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAChooserShowsTheProblemDialogWhoseOkFinishes() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for any intent
		// that no installed activity resolves, which makes the chooser unavailable here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Problem Loading Live Wallpaper", shadowOf(dialog).getTitle());
		assertFalse(activity.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
