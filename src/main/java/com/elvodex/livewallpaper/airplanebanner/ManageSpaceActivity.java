/*
 * Clears the app's stored data after the user confirms. On start it shows a managed dialog, which
 * showDialog builds through onCreateDialog. OK deletes the databases, then the private files, then
 * the shared-preference files, and then finishes. Cancel or the back key just finishes.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;

public class ManageSpaceActivity extends Activity {

	private static final String LOGTAG = "ManageSpaceActivity";

	// Dialog ids
	private static final int DLG_CLEAR_DATA = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown straight away; the activity sets no layout of its own.
		showDialogInner(DLG_CLEAR_DATA);
	}

	private void showDialogInner(int id) {
		showDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DLG_CLEAR_DATA:
				return new AlertDialog.Builder(this)
						.setTitle("Delete")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(
								"All of this application's data will be deleted permanently."
										+ "This includes all files, settings, databases and so on.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								initiateClearUserData();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						})
						.create();
		}
		// Any id other than DLG_CLEAR_DATA produces no dialog.
		return null;
	}

	private void initiateClearUserData() {
		// An exception in any step skips the steps after it, and the finally block closes the
		// activity in every case.
		try {
			// Remove databases
			deleteDatabases();

			// Remove files
			deleteFiles();

			// Remove shared preferences
			deletePreferences();

		} catch (Exception ignored) {
		} finally {
			finish();
		}
	}

	private void deletePreferences() {
		File mainApplicationPath = getFilesDir();
		File mainApplicationPathParent = mainApplicationPath.getParentFile();
		// The shared_prefs directory is taken to be a sibling of the files directory, under the
		// same parent.
		File sharedPrefDirectory = new File(mainApplicationPathParent.getPath() + "/shared_prefs");
		File[] preferenceFiles = sharedPrefDirectory.listFiles();
		// listFiles returns null when the directory does not exist, so that case is skipped.
		if ((preferenceFiles != null) && (preferenceFiles.length > 0)) {
			for (File preferenceFile : preferenceFiles) {
				// Each file's preferences are first emptied through the SharedPreferences API,
				// opened by the file name without ".xml", so the cached instance is cleared before
				// the file itself is deleted.
				SharedPreferences.Editor tempEditor = ManageSpaceActivity.this
						.getSharedPreferences(preferenceFile.getName().replace(".xml", ""),
								Context.MODE_PRIVATE).edit();
				tempEditor.clear();
				tempEditor.commit();
				if (preferenceFile.delete()) {
				}
			}
		}
	}

	private void deleteFiles() {
		String[] privateFileNames = fileList();
		if (privateFileNames.length > 0) {
			for (String privateFileName : privateFileNames) {
				// The result of each deletion is not acted on; a file that fails to delete is
				// simply left.
				if (deleteFile(privateFileName)) {
				}
			}
		}
	}

	private void deleteDatabases() {
		String[] privateDbNames = databaseList();
		if (privateDbNames.length > 0) {
			for (String privateDbName : privateDbNames) {
				if (deleteDatabase(privateDbName)) {
				}
			}
		}
	}

}
