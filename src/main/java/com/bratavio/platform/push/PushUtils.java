package com.bratavio.platform.push;

import android.provider.Settings;

import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.CryptoHelper;

/**
 * Helpers of the web-console exchange. Request tokens and secret codes travel encrypted with one
 * key the console shares (R.string.push_encryption_key); flags travel as "ON"/"OFF".
 */
public final class PushUtils {

	private PushUtils() {
	}

	/** The flag form GcmRegistrar.parseFlag reads back. */
	public static String boolToFlag(boolean on) {
		return on ? "ON" : "OFF";
	}

	/** One line of Base64, or null when s is null or the cipher fails. */
	public static String encrypt(String s) {
		return run(1, s);
	}

	/** The plain text of what encrypt (or the console) made, or null when it is not such a text. */
	public static String decrypt(String s) {
		return run(2, s);
	}

	private static String run(int mode, String s) {
		try {
			CryptoHelper cipher = new CryptoHelper(Main.appContext.getString(R.string.push_encryption_key), mode);
			return mode == 1 ? cipher.encryptString(s) : cipher.decryptString(s);
		} catch (Exception e) {
			Logger.log("PUSH NOTIFICATION", 5, "PushUtils: " + e);
			return null;
		}
	}

	/**
	 * A token for a report the device starts itself: like the console's, the product key (the IMEI
	 * once the licence is renewable, as PushCommandHandler.validateRequestToken reads it) and a nonce.
	 */
	public static String generateRequestToken() {
		String id = LicenseManager.isRenewable() ? SimStateHelper.getDeviceId()
				: LicenseManager.getInstance().getSecondarySerial();
		return encrypt(id + System.currentTimeMillis());
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(Main.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
