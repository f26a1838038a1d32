/*
 * Seeds a database file, a private file and one default preference, then opens ManageSpaceActivity
 * and answers its confirm dialog. OK must delete all three and leave the shared_prefs directory
 * empty. Cancel or back must keep everything. Each answer closes the activity.
 */
package com.elvodex.livewallpaper.airplanebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private File database;
	private File file;

	@Before
	public void storeData() throws Exception {
		// Only an empty file is made; the check needs something to exist under the databases
		// directory, not a working database.
		database = app.getDatabasePath("records.db");
		database.getParentFile().mkdirs();
		assertTrue(database.createNewFile());
		try (OutputStream out = app.openFileOutput("notes.txt", 0)) {
			out.write(1);
		}
		file = app.getFileStreamPath("notes.txt");
		prefs.edit().putString("banner_text", "Mine").commit();
	}

	/** Answers the confirm dialog with this button, or with back where it is 0. */
	private ManageSpaceActivity answer(int button) {
		ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Button 0 stands for back, which cancels the dialog.
		if (button == 0) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		// Click handlers may post work, so the looper runs before the outcome is read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void okDeletesDatabasesFilesAndPreferencesAndCloses() {
		assertTrue(answer(DialogInterface.BUTTON_POSITIVE).isFinishing());
		assertFalse(database.exists());
		assertFalse(file.exists());
		assertFalse(prefs.contains("banner_text"));
		// shared_prefs sits beside the files directory in the app's data directory; zero entries
		// means the preference files were removed, not just emptied.
		assertEquals(0, new File(app.getFilesDir().getParentFile(), "shared_prefs").list().length);
	}

	@Test
	public void cancelOrBackKeepsEverythingAndCloses() {
		assertTrue(answer(DialogInterface.BUTTON_NEGATIVE).isFinishing());
		// A second activity is opened in the same test against the same seeded data.
		assertTrue("back", answer(0).isFinishing());
		assertTrue(database.exists());
		assertTrue(file.exists());
		assertEquals("Mine", prefs.getString("banner_text", null));
	}
}
