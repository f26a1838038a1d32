/*
 * Opens the system live wallpaper chooser and shows a toast telling the user which entry to pick.
 * The activity closes when the chooser returns. If the chooser can't be started, the toast is
 * cancelled and an alert is shown instead, and the activity stays open until OK is pressed.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

public class LaunchActivity extends Activity {
	// Variables =====================================================
	private int REQUEST_CODE = 1;
	/**
	 * Turned off when the chooser fails to start, so that a late result can't close the activity
	 * while the alert is on screen.
	 */
	private boolean okToFinish = true;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String appName = getResources().getString(R.string.service_name);
		
		// Html.fromHtml turns the tags into styled spans. The double big tags make the toast text
		// larger, and the app name appears in italics.
		Spanned message = Html.fromHtml("<br/><br/><big><big>You are now in the <b>Live Wallpaper Menu</b>." +
										"<br/><br/><br/>Choose <i>\"" + appName + "\"</i> to start the " +
									    "live wallpaper.</big></big><br/><br/>");
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 5, 5);
		toast.show();
		
		// Any exception thrown while starting the chooser leads to the alert path.
		try {
			Intent intent = new Intent();
	  		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivityForResult(intent, REQUEST_CODE);
		} catch(Exception ex) {
			// Most likely device does not support live wallpapers
			okToFinish = false;
			toast.cancel();
			printErrorAlert();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE && okToFinish) {
			finish();
		}
	}
	
	private void printErrorAlert() {
		AlertDialog.Builder builder = new  AlertDialog.Builder(LaunchActivity.this);
	   builder.setTitle("Problem Loading Live Wallpaper");
	   builder.setMessage("Your device might not support live wallpapers. Check to see if " +
	   					"your device supports live wallpapers by doing the following:" +
	   					"\n\nHome > Menu > Wallpaper > Live Wallpapers\n");
	   // Cancelling with back closes only the dialog. The activity finishes only through the OK
	   // button.
	   builder.setCancelable(true);
	   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

	      @Override
	      public void onClick(DialogInterface dialog, int id) {
	      	LaunchActivity.this.finish();
	      }
	   });
	   AlertDialog alert = builder.create();
	   alert.show();
   }
}
