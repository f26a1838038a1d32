package com.elvodex.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class InAppUtils {
	private static final String LOGTAG = "InAppUtils";

	static void updateInAppPrefs(Context context, Consts.PurchaseState purchaseState, 
		String productId, String orderId, long purchaseTime, String developerPayload) {
      
		// Both product entries share one editor, so each branch removes or writes them together
		// and then commits. Purchase states other than the three handled here leave the
		// preferences untouched.
		SharedPreferences prefs = getInAppPrefs(context);
		SharedPreferences.Editor edit = prefs.edit();
      
      if(purchaseState == Consts.PurchaseState.REFUNDED || purchaseState == Consts.PurchaseState.CANCELED) {
      	edit.remove("key_com.elvodex.livewallpaper.airplanebanner." + productId);
      	edit.remove("check_com.elvodex.livewallpaper.airplanebanner." + productId);
      	edit.commit();
      } else if ( purchaseState == Consts.PurchaseState.PURCHASED) {
      	AESObfuscator obfuscator = getObfuscator(context);
      	String key = UUID.randomUUID().toString();
      	edit.putString("key_com.elvodex.livewallpaper.airplanebanner." + productId, key);
      	String obKey = obfuscator.obfuscate(key);
      	edit.putString("check_com.elvodex.livewallpaper.airplanebanner." + productId, obKey);
      	edit.commit();          
      }
   }
	
	/**
	 * Every read and write in this class goes through this one private file.
	 */
	public static SharedPreferences getInAppPrefs(Context context) {
		return context.getSharedPreferences("in_app_purchases", Context.MODE_PRIVATE);
	}
	
	public static boolean verifiedAppUpgrade(Context context) {
		return verifyPref(context, "app_upgrade");
	}
	
	private static boolean verifyPref(Context context, String product) {
	   SharedPreferences prefs = getInAppPrefs(context);
	   // A missing entry reads as an empty string, which the next check treats as unverified.
	   String key = prefs.getString("key_com.elvodex.livewallpaper.airplanebanner." + product, "");
	   String str = prefs.getString("check_com.elvodex.livewallpaper.airplanebanner." + product, "");
	
	   if(key.equals("") || str.equals("")) {
	      return false;
	   } else {
	   	try {
	         return key.equals(getObfuscator(context).unobfuscate(str));
	      } catch (ValidationException e) {
	         // Retry once with a freshly built obfuscator
	         try {
	            // A ValidationException gets one more attempt with a newly built instance. Any
	            // failure on that second attempt counts as unverified.
	            return key.equals(getObfuscator(context).unobfuscate(str));
	         } catch (Exception e1) {
	            return false;
	         }
	      } catch (Exception e) {
	         return false;
	      }
	   }
	}
	
   private static AESObfuscator getObfuscator(Context context) {
		AESObfuscator obfuscator;
		// When isReady() reports true, the instance is built without device data. Otherwise the
		// device id and the Android ID are joined and used with the package name.
		if(AESObfuscator.isReady()) {
			obfuscator = new AESObfuscator("", "");
		} else {
			TelephonyManager telephonyManager =
					(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = "";
			if(telephonyManager != null && telephonyManager.getDeviceId() != null) {
				deviceId = telephonyManager.getDeviceId();
			} else {
				// Fixed fallback strings keep the combined id non-null when a device id or Android
				// ID is missing.
				deviceId = "nodeviceid758gab70as14h8sd8f9sf";
			}
			String android_id = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(android_id == null) {
				android_id = "noandroidid0239547sbqeif12357a";
			}
			deviceId += android_id;
			obfuscator = new AESObfuscator(context.getPackageName(), deviceId);
		}
		return obfuscator;
	}
}
