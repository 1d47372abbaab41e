/*
 * Runs on its own thread to fetch and carry out one remote command. In state 0 it posts the push
 * token to the server and checks that the reply echoes that token without an ERROR status. It then
 * matches the reply's request type against the command names held by the PushCommandHandler and
 * hands the command to the antitheft controller, the settings appliers, the update engine or
 * PushHelper. Each outcome is reported by constructing a PushResponseManager with a message code,
 * which posts the result on its own thread. An exception escaping the switch is logged and
 * reported as 785, which PushResponseManager sends as FAILED.
 */
package com.bratavio.devicerequest;

import com.bratavio.antitheft.AntitheftController;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.push.PushUtils;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.websec.RestrictedWebsites;
import com.bratavio.platform.websec.WebSecurityManager;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.scan.ondemand.UpdateEngine;
import com.bratavio.scan.ondemand.UpdateStatus;

final class PushHandler extends Thread {
	/**
	 * Supplies the command names that the server's request type is compared against.
	 */
	final PushCommandHandler pushHandler;
	private static final String LOG_TAG = "PUSH NOTIFICATION";
	/**
	 * Selects the branch in run. The constructor sets it to 0, and state 1 only logs.
	 */
	private int state = -1;
	private String token;

	public PushHandler(PushCommandHandler handler, String token) {
		super("PushCommunicationManager");
		this.pushHandler = handler;
		this.state = 0;
		this.token = token;
	}

	@Override
	public final void run() {
		try {
			switch (state) {
			case 0:
				// With the web console disabled, no server request is made. Code 790 is reported,
				// which PushResponseManager sends as MANAGE_REMOTELY_OFF, and the break ends run.
				if (!GeneralSettings.getInstance().isWebConsoleEnabled()) {
					// remote management is switched off on the device
					PushResponseManager responseManager = new PushResponseManager(
							token, 790, null);
					break;
				}
				RequestTokenRequest request = new RequestTokenRequest(token);
				String requestString = request.toJson().toString();
				CommunicationManager cmanager = new CommunicationManager();
				String serverUrl = request.getUrl();
				// The token is posted as JSON to the URL that RequestTokenRequest supplies, and
				// the reply carries the request type that selects the branch below.
				String serverResponse = cmanager.httpsPost(serverUrl, requestString);

				Logger.log(LOG_TAG,
						1,
						"PushCommunicationManager.PushHandler.run():" + "Url: "
								+ serverUrl + " Request: " + requestString
								+ " Response received: " + serverResponse);
				StatusResponse statusResponse = new StatusResponse();
				statusResponse.deserialize(serverResponse);

				// A missing or mismatched token or an ERROR status ends run here, and no response
				// of any kind is sent.
				if (!validateResponse(statusResponse)) {
					return;
				}

				// If the reply has no request type, equals throws a NullPointerException, which
				// the outer catch reports as 785. validateResponse has already required the reply
				// token to equal this.token, so the local token variables in the branches below
				// hold the same value as the field.
				if (statusResponse.getRequestType().equals(
						pushHandler.blockMsg)) {
					String secretCode = statusResponse.getValue();
					String token = statusResponse.getRequestToken();

					// Each branch that checks isAtCapable throws when it is false, and the outer
					// catch then reports 785.
					if (!PushHelper.getInstance().isAtCapable()) {
						throw new RuntimeException(
								"Antitheft is not active");
					}
					// The secret code is stored before dispatch because the dispatch call itself
					// carries only the command name, the channel and the token.
					String key = PushUtils.decrypt(secretCode);
					AntitheftSettings settings = AntitheftSettings
							.getInstance();
					settings.setSecretCode(key);
					AntitheftController at = new AntitheftController();
					at.dispatchCommand(pushHandler.blockMsg,
							MessageInfo.CHANNEL_HTTP, token);

				} else if (statusResponse.getRequestType().equals(
						pushHandler.unblockMsg)) {
					if (!PushHelper.getInstance().isAtCapable()) {
						throw new RuntimeException(
								"Antitheft is not active");
					}
					AntitheftController at = new AntitheftController();
					at.dispatchCommand(pushHandler.unblockMsg,
							MessageInfo.CHANNEL_HTTP, token);
				} else if (statusResponse.getRequestType().equals(
						pushHandler.traceSettingAction)
						&& statusResponse.getValue().equals("1")) {
					String token = statusResponse.getRequestToken();

					if (!PushHelper.getInstance().isAtCapable()) {
						throw new RuntimeException(
								"Antitheft is not active");
					}
					AntitheftController at = new AntitheftController();
					AntitheftController.setTraceEnabled(false);
					at.dispatchCommand(pushHandler.traceSettingAction,
							MessageInfo.CHANNEL_HTTP, token);
				} else if (statusResponse.getRequestType().equals(
						pushHandler.traceSettingAction)
						&& statusResponse.getValue().equals("0")) {
					String token = statusResponse.getRequestToken();
					if (!PushHelper.getInstance().isAtCapable()) {
						throw new RuntimeException(
								"Antitheft is not active");
					}
					AntitheftController at = new AntitheftController();
					AntitheftController.setTraceEnabled(false);
					// The "0" case dispatches the controller's trace-off command rather than the
					// handler's trace action name.
					at.dispatchCommand(
							AntitheftController.traceSettingOffCommand,
							MessageInfo.CHANNEL_HTTP, token);

				} else if (statusResponse.getRequestType().equals(
						pushHandler.getLocationMsg)) {
					String token = statusResponse.getRequestToken();
					// Location requests go through sendCommand with update false, which requires
					// antitheft capability and disables tracing before dispatching the location
					// command.
					sendCommand(false, token);
				} else if (statusResponse.getRequestType().equals(
						pushHandler.ringMsg)) {
					String token = statusResponse.getRequestToken();
					if (!PushHelper.getInstance().isAtCapable()) {
						throw new RuntimeException(
								"Antitheft is not active");
					}
					AntitheftController at = new AntitheftController();
					at.dispatchCommand(pushHandler.ringMsg,
							MessageInfo.CHANNEL_HTTP, token);
				} else if (statusResponse.getRequestType().equals(
						pushHandler.remoteWipeMsg)) {
					String token = statusResponse.getRequestToken();
					// Code 791 is sent as IN_PROGRESS before the wipe command is dispatched.
					PushResponseManager responseManager = new PushResponseManager(
							token, 791, null);
					AntitheftController at = new AntitheftController();
					at.dispatchCommand(pushHandler.remoteWipeMsg,
							MessageInfo.CHANNEL_HTTP, token);
				} else if (statusResponse.getRequestType().equals(
						pushHandler.updateAllAction)) {
					String token = statusResponse.getRequestToken();
					// Update-all uses the same location dispatch with update true, which skips the
					// capability check and enables tracing.
					sendCommand(true, token);
				} else if (statusResponse.getRequestType().equals(
						pushHandler.securitySettingsAction)) {
					String token = statusResponse.getRequestToken();
					RequestTokenRequest settingsRequest = new RequestTokenRequest(
							token);
					String settingsRequestString = settingsRequest.toJson().toString();

					CommunicationManager settingsManager = new CommunicationManager();
					SecuritySettingsResponse settingsResponse = new SecuritySettingsResponse();
					// The URL comes from the response object. The request body is a separate
					// RequestTokenRequest carrying the command's token.
					String settingsUrl = settingsResponse.getUrl();

					String settingsServerResponse = settingsManager.httpsPost(settingsUrl,
							settingsRequestString);
					Logger.log(LOG_TAG, 1, "getSecuritySettings():"
							+ "serverUrl:" + settingsUrl + " Request:"
							+ settingsRequestString + " ServerResponse:"
							+ settingsServerResponse);
					settingsResponse.deserialize(settingsServerResponse);

					// If getStatus returns null, this throws into the outer catch and is reported
					// as 785.
					if (settingsResponse.getStatus().equals("SUCCESS")) {
						if (applySecuritySettings(settingsResponse)) {
							// On success, code 47 is passed with CODE_SUCCESS to the shared
							// PushResultCodes notifier, and 784 reports SUCCESS. A false result
							// from applySecuritySettings reports 785 (FAILED).
							PushResultCodes.getInstance().handle(
									47,
									PushResultCodes.CODE_SUCCESS);
							PushResponseManager responseManager = new PushResponseManager(
									token, 784, null);

						} else {
							PushResponseManager responseManager = new PushResponseManager(
									token, 785, null);
						}

					} else {
						// Notify cloud server of error
						Logger.log(LOG_TAG, 1,
								"Error PushResponseManager.getSecuritySettings"
										+ settingsServerResponse);
						PushResponseManager responseManager = new PushResponseManager(
								token, 785, null);
					}

				} else if (statusResponse.getRequestType().equals(
						pushHandler.updateVirusDbAction)) {
					String token = statusResponse.getRequestToken();
					try {
						PushHelper app = PushHelper.getInstance();
						// Each flag check throws a RuntimeException carrying a user-facing
						// message. The inner catch turns any of them into 785, so the update never
						// starts.
						if (AppStateBroadcaster
								.hasFlag(12L)) {
							throw new RuntimeException(Main.appContext
									.getString(R.string.lbl_msg_trial_expired));
						} else if (AppStateBroadcaster
								.hasFlag(5L)) {
							throw new RuntimeException(
									DisplayUtil
											.getLocalizedString(
													R.string.lbl_msg_no_access_to_feature_lifetime,
													R.string.lbl_msg_no_access_to_feature_freedom));

						} else if (!AppStateBroadcaster
								.hasFlag(1L)) {
							throw new RuntimeException(
									Main.appContext
											.getString(R.string.lbl_register_to_access_feature));
						} else if (AppStateBroadcaster
								.hasFlag(256L)) {
							throw new RuntimeException(
									UiHelper.getPurchaseStatusMessage());
						}

						UpdateEngine eng = UpdateEngine.getInstance();
						eng.resetProgress();
						eng.startUpdate();
						UpdateStatus uStatus = eng.getStatus();
						int status = -1;
						// A null status leaves the code at -1, which matches no case below, so no
						// response is sent.
						if (uStatus != null) {
							status = uStatus.getStatusCode();
						}

						// report the result only once the update has finished
						if (eng.getProgress() == 100) {
							// Status 3 maps to 786 and status 1 to 788, both sent as SUCCESS.
							// Status 2 maps to 787, sent as FAILED. Any other code, or progress
							// below 100, sends nothing.
							if (status == 3) {
								PushResponseManager responseManager = new PushResponseManager(
										token,
										786,
										null);
							} else if (status == 2) {
								PushResponseManager responseManager = new PushResponseManager(
										token,
										787,
										null);
							} else if (status == 1) {
								PushResponseManager responseManager = new PushResponseManager(
										token,
										788,
										null);
							}
						}
					} catch (RuntimeException r) {
						PushResponseManager responseManager = new PushResponseManager(
								token, 785, null);
					} catch (Exception e) {
						Logger.log(LOG_TAG, 5,
								"PushCommunicationManager.PushHandler.updateVirusDb",
								e);
					}
				} else if (statusResponse
						.getRequestType()
						.equals(pushHandler.antiTheftAction)) {
					String token = statusResponse.getRequestToken();
					RequestTokenRequest atRequest = new RequestTokenRequest(
							token);
					String atRequestString = atRequest.toJson().toString();

					CommunicationManager atManager = new CommunicationManager();
					// The settings object serves both as the source of the URL and as the holder
					// of the deserialized reply.
					AntiTheftSettingsRequest settings = new AntiTheftSettingsRequest();
					String atUrl = settings.getUrl();
					String atServerResponse = atManager.httpsPost(atUrl,
							atRequestString);
					Logger.log(LOG_TAG, 1,
							"getAntitheftSettings:" + "serverUrl:"
									+ atUrl + " Request:"
									+ atRequestString + " ServerResponse:"
									+ atServerResponse);
					settings.deserialize(atServerResponse);

					// When PushHelper accepts the settings, code 789 reports SUCCESS. A rejection
					// or a non-SUCCESS reply reports 785.
					if (settings.getStatus().equals("SUCCESS")) {
						if (PushHelper.getInstance().processAtSettings(
								settings)) {
							PushResponseManager n = new PushResponseManager(
									token, 789,
									null);
						} else {
							PushResponseManager n = new PushResponseManager(
									token, 785, null);
						}
					} else {
						Logger.log(LOG_TAG, 1,
								"Error PushResponseManager.getAntitheftSettings:"
										+ atServerResponse);
						PushResponseManager responseManager = new PushResponseManager(
								token, 785, null);
					}
				} else if (statusResponse.getRequestType().equals(
						pushHandler.backupAction)) {
					String token = statusResponse.getRequestToken();
					// Each of the three following actions calls its PushHelper method with the
					// token. It reports 791 (IN_PROGRESS) when the call returns true and 785
					// (FAILED) when it returns false.
					if (!PushHelper.getInstance().requestScreenLock(token)) {
						Logger.log(LOG_TAG, 1,
								"PushCommunicationManager.PushHandler.backup():"
										+ "Failed");
						PushResponseManager responseManager = new PushResponseManager(
								token, 785, null);
					} else {
						PushResponseManager responseManager = new PushResponseManager(
								token, 791, null);
					}
				} else if (statusResponse.getRequestType().equals(
						pushHandler.restoreAction)) {
					String token = statusResponse.getRequestToken();
					if (!PushHelper.getInstance().requestAlert(token)) {
						Logger.log(LOG_TAG, 1,
								"PushCommunicationManager.PushHandler.backup():"
										+ "Failed");
						PushResponseManager responseManager = new PushResponseManager(
								token, 785, null);
					} else {
						PushResponseManager responseManager = new PushResponseManager(
								token, 791, null);
					}
				} else if (statusResponse.getRequestType().equals(
						pushHandler.deleteBackupAction)) {
					String token = statusResponse.getRequestToken();
					if (!PushHelper.getInstance().requestAlarm(token)) {
						Logger.log(LOG_TAG, 1,
								"PushCommunicationManager.PushHandler.backup():"
										+ "Failed");
						PushResponseManager responseManager = new PushResponseManager(
								token, 785, null);
					} else {
						PushResponseManager responseManager = new PushResponseManager(
								token, 791, null);
					}
				}

				// A request type that matches no branch reaches this point without any response
				// being sent.
				break;

			case 1:
				Logger.log(LOG_TAG, 5, "CMD_OTP:");
				break;
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG, 5,
					"PushCommunicationManager.PushHandler.run", e);
			PushResponseManager responseManager = new PushResponseManager(
					token, 785, null);
		}
	}

	/**
	 * Returns false when the reply token is null, differs from the token posted, or the status is
	 * ERROR. A null status throws, is logged, and also yields false.
	 */
	private boolean validateResponse(StatusResponse response) {
		try {
			String deviceToken = response.getRequestToken();
			if (deviceToken == null || !deviceToken.equals(token)
					|| response.getStatus().equals("ERROR")) {
				return false;
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG, 5,
					"PushCommunicationManager.PushHandler.validateResponse", e);
			return false;
		}
		return true;
	}

	/**
	 * Applies the server's settings locally and reports whether they took hold. Push enablement
	 * and the scan flags are always applied, while the antitheft and web security parts are
	 * applied only when push is supported. The result is true unless an exception occurs or
	 * processCategoryAccessList returns false, which can happen only when category restriction is
	 * on.
	 */
	private static boolean applySecuritySettings(
			SecuritySettingsResponse secSettingsResponse) {
		boolean errorCode = true;

		try {
			PushHelper app = PushHelper.getInstance();
			ProtectionFlags vpFlags = secSettingsResponse.getVirusProtectionSettings();
			app.setPushEnabled(vpFlags.isVpOn());
			
			boolean tempvalue = vpFlags.isSasrOn();
			ScanSettings.getInstance().setScanningPua(tempvalue);
			tempvalue = vpFlags.isSaOn();
			ScanSettings.getInstance().setScanningAdware(tempvalue);
			
			if (PushHelper.isPushSupported()) {
				// Setting antitheft properties
				AntiTheftOptions atSettings = secSettingsResponse
						.getAntiTheftOptions();
				if (atSettings.isAbOn()) {
					SettingsStore sstore = SettingsStore.getInstance();
					sstore.enableService(7);
				} else {
					SettingsStore sstore = SettingsStore.getInstance();
					sstore.disableService(7);
				}
				app.setPreference(2, atSettings.isSms());
				app.setPreference(1,
						atSettings.isEvent());
				app.setPreference(0,
						atSettings.isContacts());

				int k = atSettings.getFreq();
				// BackupPreferences.open is called before setBackupDays, as it is before every
				// read or write of backup preferences in these files.
				BackupPreferences.open();
				BackupPreferences.setBackupDays(k);

				// Setting websec addon properties
				WebSecuritySettings settings = secSettingsResponse
						.getWebSecuritySettings();
				app.setAlertsEnabled(settings.isBpOn());
				app.setSoundEnabled(settings.isPpOn());

				
				tempvalue = settings.isPcOn();
				WebSecurityManager.getInstance().setRestrictCategory(tempvalue);
				// Category and exclusion lists are updated only when category restriction is on.
				// Otherwise this method leaves the stored lists unchanged.
				if (settings.isPcOn()) {
					errorCode = PushHelper.processCategoryAccessList(settings.getWcaList());
					PushHelper.setExclusionList(settings.getEwsList());
				}

				tempvalue = settings.isBpWs();
				WebSecurityManager.getInstance().setRestrictWebsites(tempvalue);

				String[] restrictedList = settings.getRestWsList();
				RestrictedWebsites websiteList = RestrictedWebsites
						.getInstance();
				RestrictedWebsites siteList = RestrictedWebsites.getInstance();
				// Existing entries are removed from the highest index down, so that removing one
				// does not shift the indices still to be visited. Each server entry is then added,
				// and a null list adds none.
				for (int m = websiteList.getWebsiteCount() - 1; m >= 0; m--) {
					websiteList.removeWebsiteEntry(siteList.getWebsite(m));
				}
				if (restrictedList != null) {
					for (int m = 0; m < restrictedList.length; m++) {
						websiteList.addOrUpdateWebsite(0, "",
								restrictedList[m]);
					}
				}
				// Setting websec addon properties completed.
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG, 5,
					"PushCommunicationManager.PushHandler.processSecuritySettings",
					e);
			return false;
		}
		return errorCode;
	}

	/**
	 * With update true, the capability check is skipped and tracing is enabled. With false, the
	 * check applies and tracing is disabled. In both cases the location command is dispatched with
	 * the given token.
	 */
	private void sendCommand(boolean update, String token) {
		if (!update && !PushHelper.getInstance().isAtCapable()) {
			throw new RuntimeException("Antitheft is not active");
		}
		AntitheftController at = new AntitheftController();
		AntitheftController.setTraceEnabled(update);
		at.dispatchCommand(pushHandler.getLocationMsg,
				MessageInfo.CHANNEL_HTTP, token);
	}
}
