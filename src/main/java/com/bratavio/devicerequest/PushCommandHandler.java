/*
 * Handles push messages that carry either a request token or a one-time password. handle passes a
 * String payload to handleCommand, which deserializes it into a TokenOtpRequest. A token is
 * decrypted and matched against license or device identifiers; a match starts a PushHandler, and a
 * mismatch gets a PushResponseManager reply. A payload without a token but with an OTP opens a
 * dialog activity.
 */
package com.bratavio.devicerequest;

import android.content.Intent;

import com.bratavio.antitheft.AntitheftController;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.components.activities.DlgPushNotification;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.push.PushUtils;
import com.bratavio.platform.util.DateUtils;

/**
 * Handles push commands: validates request tokens and shows OTP dialogs.
 */
public final class PushCommandHandler implements MessageHandler {
	
	String blockMsg = RecoveryStrings
			.getString(R.string.control_msg_block);

	String ringMsg = RecoveryStrings
			.getString(R.string.control_msg_ring);

	String getLocationMsg = RecoveryStrings
			.getString(R.string.control_msg_get_location);

	String remoteWipeMsg = RecoveryStrings
			.getString(R.string.control_msg_remote_wipe);

	String unblockMsg = RecoveryStrings
			.getString(R.string.control_msg_unblock);

	String updateAllAction = "UPDATE_ALL_DETAILS";

	String securitySettingsAction = "GET_SECURITY_SETTINGS";

	String updateVirusDbAction = "UPDATE_VIRUS_DB";

	String traceSettingAction = AntitheftController.traceSettingCommand;

	String antiTheftAction = "ANTITHEFT_SETTINGS";
	
	String backupAction = "BACKUP";
	String restoreAction = "RESTORE";
	String deleteBackupAction = "DELETE_BACKUP";

	/**
	 * Returns 0 when a verified token starts a PushHandler and 1 when an OTP dialog is launched. A
	 * rejected token, a payload with neither field, or any exception gives -1, and a rejected
	 * token is first answered with code 785 and no payload.
	 */
	private int handleCommand(String command) {
		try {
			TokenOtpRequest tokenOtp = new TokenOtpRequest();
			tokenOtp.deserialize(command);
			String requestToken = tokenOtp.getToken();
			// A token takes precedence; the OTP is read only when the token is null.
			if (requestToken != null) {
				boolean commandVerified = validateRequestToken(requestToken);
				if (commandVerified) {
					PushHandler h = new PushHandler(this, requestToken);
					h.start();
					return 0;
				} else {
					new PushResponseManager(requestToken, 785, null);
				}
			} else {
				String otp = tokenOtp.getOtp();
				if (otp != null) {
					PushHelper.getInstance();
					otp = tokenOtp.getOtp();

					// When getBuildDevice returns 2, the OTP goes to ScrDialogHelper under the KEY
					// and DATA extras; any other value uses DlgPushNotification with the otp extra
					// and clears activities above it.
					if (BuildInfo.getBuildDevice() == 2) {

						Intent i = new Intent(Main.appContext,
								ScrDialogHelper.class);

						// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
						// the application context rather than from an activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("KEY", "PushHelper");
						i.putExtra("DATA", otp);
						Main.appContext.startActivity(i);

					} else {
						Intent i = new Intent(Main.appContext,
								DlgPushNotification.class);

						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("otp", otp);
						Main.appContext.startActivity(i);

					}
					Logger.log("PUSH NOTIFICATION", 1, "OTP message");
					return 1;
				}
			}
		} catch (Exception e) {
			Logger.log("PUSH NOTIFICATION", 5,
					"PushCommunicationManager" + ".validateCommand"
							+ e.getMessage(), e);
		}
		return -1;
	}

	/**
	 * Zero or negative times give null rather than a formatted epoch; other values use the
	 * yyyy-MM-dd HH:mm:ss pattern.
	 */
	public static String formatTimestamp(long l) {
		return (l <= 0) ? null : DateUtils.formatWithPattern(l,
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Decrypts the request token and checks its prefix against the license
	 * and device identifiers.
	 */
	private static boolean validateRequestToken(String requestToken) {
		boolean flag = false;
		try {
			requestToken = PushUtils.decrypt(requestToken);
			if (requestToken != null) {
				LicenseManager.getInstance();
				boolean renewable = LicenseManager.isRenewable();
				String productCode = SimStateHelper.getDeviceId();
				// A null device id or customer name that startsWith reaches throws
				// NullPointerException, which the catch turns into false.
				String custName = LicenseManager.getInstance().getCustomerName();
				// The license kind picks the accepted prefix: a non-renewable license needs the
				// secondary serial, a renewable one accepts the device id or the customer name.
				if (!renewable
						&& requestToken.startsWith(LicenseManager
								.getInstance().getSecondarySerial())) {
					Logger.log("PUSH NOTIFICATION", 5,
							"PushCommunicationManager" + ".validateRequestToken()"+" success");
					flag = true;

				} else if (renewable
						&& (requestToken.startsWith(productCode) || requestToken
								.startsWith(custName))) {
					Logger.log("PUSH NOTIFICATION", 5,
							"PushCommunicationManager" + ".validateRequestToken()"+" success");
					flag = true;

				} else
					Logger.log("PUSH NOTIFICATION", 5,
							"PushCommunicationManager" + ".validateRequestToken()"+" failed"
									+ requestToken);
			}
		} catch (Exception e) {
			Logger.log("PUSH NOTIFICATION", 5,
					"PushCommunicationManager" + ".validateRequestToken", e);
		}
		return flag;
	}

	/**
	 * Message 37 with a String payload returns 1 whatever handleCommand returns; a non-String
	 * payload gives 4, and any other id gives 3.
	 */
	@Override
	public final int handle(int msg_id, Object sIN) {
		int retCode = 0;
		switch (msg_id) {
		case 37:
			if (sIN instanceof String) {
				handleCommand((String) sIN);
				retCode = 1;
			} else {
				retCode = 4;
			}
			break;
		default:
			retCode = 3;
			break;
		}
		return retCode;
	}
}
