/*
 * Handles Google push registration results and incoming push messages, and serves opcode 35 from
 * the core to start registration. A registration broadcast stores any returned id; with an
 * activated license it unregisters this handler from the settings store and checks the id with the
 * license manager. With no id, push allowed and an error string, it maps the error to a code,
 * registers this handler again and shows a notification. A received message's payload goes to the
 * push result handler with opcode 37.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.core.SettingsStore;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.push.GcmRegistrar;

public class PushReceiver extends BroadcastReceiver implements MessageHandler {

	private static String accountMissingError = "ACCOUNT_MISSING";
	private static String serviceUnavailableError = "SERVICE_NOT_AVAILABLE";
	private static String authFailedError = "AUTHENTICATION_FAILED";
	private static String phoneRegistrationError = "PHONE_REGISTRATION_ERROR";

	public static int accountMissingCode = 0;
	public static int serviceUnavailableCode = 1;
	public static int authFailedCode = 2;
	public static int registrationErrorCode = 3;
	
	/**
	 * Indexed by the codes above, so getRegistrationError can pick the text; changing the order
	 * here means changing those codes too.
	 */
	public static String errorMessages [] = new String [] 
			{   "There is no Google account configured on the device. Please configure the google account to use Webconsole feature.", 
				"Google GCM service is not available, Webconsole feature can not be used till then. Please press back key and open application after some time.",
				"Password for Google account is wrong. Please enter the correct google account password, to use Webconsole feature.",
				"This device does not support GCM."}; 


	/**
	 * -1 means no recognized error yet; a later successful registration does not reset it, and an
	 * unknown error string keeps the previous value.
	 */
	private static int lastRegistrationError = -1;

	private String receiveAction = "com.google.android.c2dm.intent.RECEIVE";
	private String registrationAction = "com.google.android.c2dm.intent.REGISTRATION";
	private String payloadKey = "payload";

	public static String getRegistrationId() {
		String ret = SettingsStore.getInstance().getGcmId();
		// An empty stored id is reported as null, so callers need one check for an unregistered
		// device.
		if (ret == null || ret.length() == 0) {
			ret = null;
		}
		return ret;
	}

	public static int getRegistrationError() {
		return lastRegistrationError;
	}

	/* 
	 * received commands from core
	 */
	@Override
	public final int handle(int opcode, Object p) {
		// Opcodes other than 35 return 3; 35 returns 2 whether or not registration was started,
		// which needs a network error of 0.
		int status = 3;
		switch (opcode) {
		case 35:
			// register GCM
			if (CommunicationManager.getNetworkError() == 0) {
				GcmRegistrar.register();
			}
			status = 2;
			break;
		}
		return status;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		String regId = null;
		Logger.log("PUSH NOTIFICATION", 5, "PushReceiver.onReceive()");

		if (registrationAction.equals(action)) {
			regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			
			// A null id leaves the stored id unchanged.
			if(regId != null) {
				SettingsStore.getInstance().setGcmId(regId);
			}
			
			Logger.log("PUSH NOTIFICATION", 5, "registrationId = "+regId+", error = "+error);
			if (regId != null && LicenseManager.getInstance().isActivated())  {
				// We found a registrationId, so try to send it
				Main.settingsStore.unregister(this, 0);
				if(LicenseManager.getInstance().isSerialRegistered(regId)) {
					// Our registration was successful
					Logger.log("PUSH NOTIFICATION", 5, "RegistrationId updated successfully.");
				} else {
					// There was some problem in registration.
					Logger.log("PUSH NOTIFICATION", 5, "RegistrationId could not be updated.");
				}
			} else if ((regId == null) && (BuildInfo.isPushAllowed())) {
				// With no id and no error string, nothing further happens.
				if(error != null) {
					if (error.equals(accountMissingError)) {
						lastRegistrationError = accountMissingCode;
					} else if (error.equals(serviceUnavailableError)) {
						lastRegistrationError = serviceUnavailableCode;
					} else if (error.equals(authFailedError)) {
						lastRegistrationError = authFailedCode;
					} else if (error.equals(phoneRegistrationError)) {
						lastRegistrationError = registrationErrorCode;
					}
					// Not able to register, So try again
					Main.settingsStore.register(this, 0);
					if(lastRegistrationError != -1) {
						StatusNotifier.showNotification(22, "GCM registration error.");
					}
				}
			}
			
		} else if (receiveAction.equals(action)) {
			String payload = intent.getStringExtra(payloadKey);
			Logger.log("PUSH NOTIFICATION", 5, "payload = "+payload);
			// Send the message to Receiver
			PushResultCodes.getInstance().handle(37, payload);
		}

		return;
	}

}
