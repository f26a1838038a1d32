/*
 * Settings screen for the lite build: it edits the banner text, opens the scene picker, offers an
 * upgrade, links to more wallpapers and closes. The upgrade goes through in-app billing when
 * Prefs.isMkSku is true; otherwise, or if the request is not sent, it opens a market URL. For
 * billing builds, onCreate creates the Handler, observer and service and registers the observer,
 * and onDestroy undoes each step. The observer's callbacks update isBillingSupported, refresh the
 * upgrade button and manage a 10-second timeout, posted on the Handler, that forces a transaction
 * restore when a purchase confirmation is late.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvodex.billing.Consts;
import com.elvodex.billing.InAppBillingService;
import com.elvodex.billing.InAppUtils;
import com.elvodex.billing.PurchaseObserver;
import com.elvodex.billing.ResponseHandler;

public class SettingsActivity extends Activity {

	private static final String LOGTAG = "SettingsActivity";
	/**
	 * The anonymous listeners use this field because inside them `this` is the listener, not the
	 * activity.
	 */
	Activity thisActivity = this;
	
	/**
	 * Set in onCreate; openSkuMarketToPro appends the pro package name to it.
	 */
	private String skuMarketPrefix;
	
	private Button buttonBannerText;
	private Button buttonScene;
	private Button buttonFullVersion;
	private Button buttonMoreWallpapers;
	private Button buttonClose;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Only lite builds use this screen; any other build closes it.
		if (!(Prefs.isLite(this))) {
			finish();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_activity_layout);

		String skuName = getString(R.string.sku_name);
		skuMarketPrefix = getString(R.string.sku_market_prefix);

		//in-app purchase setup
		if (Prefs.isMkSku(this)) {
			// The handler is created before the observer, because the observer is built with it
			// and the purchase timeout is later posted on it.
			mHandler = new Handler();
			mInAppPurchaseObserver = new InAppPurchaseObserver(mHandler);
			createService();
			ResponseHandler.register(mInAppPurchaseObserver);
			// A false result here keeps the flag false; only the observer's onBillingSupported
			// callback sets it to true.
			if (!mBillingService.checkBillingSupported())
				isBillingSupported = false;
		}
		
		buttonBannerText = (Button) findViewById(R.id.button_banner_text);
		buttonScene = (Button) findViewById(R.id.button_scene);
		buttonFullVersion = (Button) findViewById(R.id.button_full_version);
		buttonMoreWallpapers = (Button) findViewById(R.id.button_more_wallpapers);
		buttonClose = (Button) findViewById(R.id.button_close);

		// The button is hidden when sku_name is "ns" or the prefix is empty, since the fallback
		// market URL is built from that prefix.
		if (skuName.equals("ns") || skuMarketPrefix.equals("")) {
			buttonFullVersion.setVisibility(View.GONE);
		}

		buttonBannerText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog();
			}
		});

		buttonScene.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(thisActivity, BackgroundPickerActivity.class);
				startActivity(i);
			}
		});

		buttonFullVersion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A purchase request for "app_upgrade" is sent only when billing is confirmed. If
				// the request is not attempted, or the build does not use billing, the market page
				// opens instead.
				if (Prefs.isMkSku(SettingsActivity.this) && isBillingSupported) {
					boolean didAttemptPurchase = mBillingService.requestPurchase("app_upgrade", null);
			        if (!didAttemptPurchase) {
			            openSkuMarketToPro();
			        }
				} else {
					openSkuMarketToPro();
				}
			}
		});
		
		buttonMoreWallpapers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the URL from resources in a viewer and closes this screen.
				String uri = getApplicationContext().getResources().getString(R.string.get_more_live_wallpapers_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(uri));
				thisActivity.startActivity(i);
				thisActivity.finish();
			}
		});

		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				thisActivity.finish();
			}
		});
	}
	
	/**
	 * vz builds use a fixed mapping address with the pro package name as a query value; other
	 * builds join the prefix and the package name, so prefix P gives P + PRO_PACKAGE_NAME. Both
	 * paths finish the activity.
	 */
	private void openSkuMarketToPro() {
		String skuMarketUrl;
		if (Prefs.isVzSku(this)) {
			skuMarketUrl = "http://sku-map.example/tools/vz_id_map.php?rd=true&package_name=" + Prefs.PRO_PACKAGE_NAME;
		} else {
			skuMarketUrl = skuMarketPrefix + Prefs.PRO_PACKAGE_NAME;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(skuMarketUrl));
		thisActivity.startActivity(i);
		thisActivity.finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so the button reflects a purchase made while
		// the user was away.
		if (Prefs.isMkSku(this)) {
			handleFullVersionButtonState();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending timeout is removed before the handler is dropped; otherwise it could fire
		// later and call restoreTransactions on the nulled service.
		if (Prefs.isMkSku(this)) {
			removeService();
			ResponseHandler.unregister(mInAppPurchaseObserver);
			mInAppPurchaseObserver = null;
			// Remove any remaining runnables from the handler
			mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
			mHandler = null; //cleanup
		}
	}

	/**
	 * 10 * 1000 = 10000 ms of waiting for a purchase state change after the store accepts a
	 * request.
	 */
	private static final int PURCHASE_STATE_CHANGED_TIMEOUT_MILLIS = 10 * 1000;
	private Handler mHandler = null;
	private InAppPurchaseObserver mInAppPurchaseObserver = null;
	private InAppBillingService mBillingService = null;
	/**
	 * Stays false until the observer reports that billing is supported.
	 */
	private boolean isBillingSupported = false;
	
	private void createService() {
		// The null check makes repeated calls reuse one service object.
		if (mBillingService == null) {
			//create the billing service object if not already created
			mBillingService = new InAppBillingService();
			mBillingService.setContext(this);
		}
	}

	private void removeService() {
		if (mBillingService != null) {
			//destroy the billing service object
			mBillingService.unbind();
			mBillingService = null;
		}
	}

	/**
	 * The button is disabled when InAppUtils reports a verified upgrade, and enabled otherwise.
	 */
	private void handleFullVersionButtonState() {
		//disable and enable upgrade button if purchase exists
		buttonFullVersion.setEnabled(!InAppUtils.verifiedAppUpgrade(this));
	}

	/**
	 * Asks the service to report past transactions, so an upgrade bought earlier is detected; it
	 * is called once billing is confirmed.
	 */
	private void restoreInAppPrefs() {
		mBillingService.restoreTransactions();
		Log.i(LOGTAG, "Checking for previously purchased content...");
		Toast.makeText(this, "Checking for previously purchased content...", Toast.LENGTH_LONG).show();
	}

	/**
	 * A fallback that runs only if no purchase state change arrives within the timeout after a
	 * successful purchase request.
	 */
	private Runnable mPurchaseStateChangedTimeoutRunnable = new Runnable() {
        public void run() {
        	Log.i(LOGTAG, "timeout waiting for purchase state change");
        	Log.i(LOGTAG, "Forcing a check for purchased content...");
        	mBillingService.restoreTransactions();
        }
    };
	
	/**
	 * Registered with ResponseHandler in onCreate and unregistered in onDestroy; its callbacks
	 * change the activity's billing flag, button and timeout.
	 */
	private class InAppPurchaseObserver extends PurchaseObserver {

		public InAppPurchaseObserver(Handler handler) {
			super(SettingsActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			// When billing is supported, past purchases are restored first and then the flag is
			// set, so a later click can send a request.
			if (supported) {
				restoreInAppPrefs();
				isBillingSupported = true;
			} else {
				isBillingSupported = false;
			}
		}
	
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
			// any purchase state change cancels the pending timeout
	        mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
			
			//disable and enable upgrade button if purchase exists
			handleFullVersionButtonState();
	
			// Only a PURCHASED state for "app_upgrade" counts as an upgrade; any other item or
			// state just refreshes the button.
			boolean upgradePurchased = purchaseState == Consts.PurchaseState.PURCHASED
					&& itemId.equals("app_upgrade");
	
			if (upgradePurchased) {
				// show a toast
				Toast.makeText(SettingsActivity.this, "App has been upgraded!", Toast.LENGTH_LONG).show();
	
				//open settings and finish this activity
				if (Prefs.IS_LW) {
					// IS_LW opens the Prefs activity. IS_SS finds the class by name, so package
					// com.a resolves to com.a.ProjectPrefs, and a missing class is only logged.
					startActivity(new Intent(SettingsActivity.this, Prefs.class));
				} else if (Prefs.IS_SS) {
					try {
						startActivity(new Intent(SettingsActivity.this, Class.forName(getPackageName() + ".ProjectPrefs")));
					} catch (ClassNotFoundException e) {
						Log.e(LOGTAG, "error finding upgraded settings for screensaver", e);
					}
				} else {
					Log.e(LOGTAG, "error finding upgraded settings");
				}
				// Runs after any upgrade, even when no settings screen could be opened.
				finish();
			}
		}
	
		// This is the callback that is invoked when the market responds to
		// the purchase request that was created by calling requestPurchase
		@Override
		public void onRequestPurchaseResponse(InAppBillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
			// RESULT_OK only means the store accepted the request; the purchase itself arrives
			// later through onPurchaseStateChange, so the timeout is restarted here.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// Remove if exists any runnables
	            mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
	
	            // force a check for purchased content if the purchase state doesn't change in time
	            mHandler.postDelayed(mPurchaseStateChangedTimeoutRunnable, PURCHASE_STATE_CHANGED_TIMEOUT_MILLIS);
			} else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
	        	// Any other response code is ignored.
	        	Toast.makeText(SettingsActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
	        }
		}
	
		@Override
		public void onRestoreTransactionsResponse(InAppBillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
			// A successful restore cancels any pending timeout, because the transaction state is
			// being refreshed anyway.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// Remove if exists any runnables
		        mHandler.removeCallbacks(mPurchaseStateChangedTimeoutRunnable);
			} else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
				Toast.makeText(SettingsActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The input is prefilled with the current banner text and capped at 75 characters. OK stores
	 * it under "banner_text" in the default shared preferences with a blocking commit, and Cancel
	 * discards the edit.
	 */
	public void showDialog() {
		final EditText input = new EditText(this);
		input.setEnabled(true);
		input.setText(Prefs.getBannerText(this));
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(75) });

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Banner Text");
		builder.setView(input);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisActivity);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("banner_text", input.getText().toString());
				editor.commit();
				
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
