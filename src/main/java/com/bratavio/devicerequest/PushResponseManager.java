/*
 * Sends one result or report to the server on a background thread. The constructor stores the
 * token, message code and payload and immediately starts a thread running run, so creating an
 * instance is enough to send and callers need not keep it. run maps the code to a ServerRequest: a
 * status update, device details, settings, the web console flag or a combined report.
 * sendHttpResponse then posts it and logs whether the server answered SUCCESS. A code with no case
 * leaves the request null, and nothing is posted.
 */
package com.bratavio.devicerequest;

import android.os.Build;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.push.PushUtils;
import com.bratavio.platform.util.SystemInfo;
import com.bratavio.platform.websec.WebSecurityManager;
import com.bratavio.platform.websec.WebSecurityService;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.websec.WSCategory;

import java.util.Vector;

public final class PushResponseManager implements Runnable {
	private String requestToken;
	private int messageType;
	/**
	 * Read only for codes 771 and 781. Both treat it as a String array holding latitude, longitude
	 * and two time parts.
	 */
	private Object payload;
	private static final String LOG_TAG = "PUSH NOTIFICATION";

	public PushResponseManager(String token, int msg, Object payload) {
		requestToken = token;
		messageType = msg;
		this.payload = payload;
		Thread thread = new Thread(this, "PushResponseManager");
		thread.start();
	}

	/**
	 * Returns null when the device is not antitheft capable or any read throws. In that case the
	 * exception is logged without its stack trace.
	 */
	private static AntiTheftSettingsRequest getAntitheftMessage() {
		AntiTheftSettingsRequest request = null;
		try {
			if (PushHelper.getInstance().isAtCapable()) {
				String block_number = AntitheftSettings.getInstance()
						.getNumberOnBlockedDevice();
				String blockMessage = AntitheftSettings.getInstance()
						.getBlockMessage();
				boolean blockOnSim = AntitheftSettings.getInstance()
						.isBlockOnSimChangeEnabled();
				String secretCode = AntitheftSettings.getInstance()
						.getSecretCode();
				request = new AntiTheftSettingsRequest(block_number,
						blockMessage, blockOnSim, secretCode);
			}
		} catch (Exception e) {
			Logger.log(LOG_TAG, 5,
					"PushResponseManager.getAntitheftMessage");
		}
		return request;
	}

	/**
	 * Collects the current local settings into a SecuritySettingsResponse for the given token,
	 * which is null when embedded in the update-all report. Without push support, only the feature
	 * flag and scan flags are filled, and the antitheft and web security parts stay null.
	 */
	private static SecuritySettingsResponse buildDeviceSettings(String token) {
		String[] exclusionList = null;

		boolean alertsEnabled = false;
		boolean soundEnabled = false;
		boolean level2Enabled = false;
		boolean level1Enabled = false;
		boolean level0Enabled = false;
		boolean abEnabled = false;
		// The default of 2 applies when push is unsupported. With push support the stored value
		// replaces it, and a stored value of 1 sets abEnabled to true.
		int backupDays = 2;
		WSCategory[] categories = null;
		boolean pcOn = false;
		boolean daOn = false;

		PushHelper app = PushHelper.getInstance();
		boolean vpOn = app.isFeatureEnabled();
		AntiTheftOptions atSettings = null;
		WebSecuritySettings settings = null;
		if (PushHelper.isPushSupported()) {
			level2Enabled = app.isLevelTwoEnabled();
			level1Enabled = app.isLevelOneEnabled();
			level0Enabled = app.isLevelZeroEnabled();
			BackupPreferences.open();
			backupDays = BackupPreferences.getBackupDays();
			if (backupDays == 1) {
				abEnabled = true;
			}

			alertsEnabled = app.isAlertsEnabled();
			soundEnabled = app.isSoundEnabled();
			pcOn = WebSecurityManager.getInstance().isRestrictCategory();
			daOn = WebSecurityManager.getInstance().isRestrictWebsites();

			boolean pua = WebSecurityManager.getInstance().isAllCategoriesAllowed();
			// getCategories receives the inverse of isAllCategoriesAllowed, so it gets true when
			// not all categories are allowed.
			if (pua) {
				pua = false;
			} else {
				pua = true;
			}

			categories = WebSecurityService.getInstance().getCategories(pua);

			// ids of the categories that are not allowed
			String[] restrictedList = null;
			if (categories == null) {
				restrictedList = null;
			} else {
				// For example, categories with ids 3 (allowed) and 7 (not allowed), plus a null
				// entry, yield {"7"}.
				Vector<String> vector = new Vector<String>();
				for (int k = 0; k < categories.length; k++) {
					if (categories[k] != null) {
						if (!categories[k].m_bAllow) {
							vector.add(String
									.valueOf(categories[k].m_iCategoryID));
						}
					}
				}
				restrictedList = new String[vector.size()];
				vector.copyInto(restrictedList);
			}

			String subscribedCategories[] = PushHelper.getSubscribedCategories();

			// The exclusion list is sent only when category restriction is on, matching
			// applySecuritySettings, which stores it only then.
			if (pcOn) {
				exclusionList = PushHelper.getExclusionList();
			}

			atSettings = new AntiTheftOptions(abEnabled, level2Enabled,
					level1Enabled, level0Enabled, backupDays);
			settings = new WebSecuritySettings(alertsEnabled, soundEnabled,
					pcOn, daOn, restrictedList, subscribedCategories,
					exclusionList);

		}
		ProtectionFlags flags = new ProtectionFlags(ScanSettings.getInstance().getScanningAdware(), 
																				ScanSettings.getInstance().getScanningPua());
		
		
		SecuritySettingsResponse response = new SecuritySettingsResponse(token,
				vpOn, atSettings, settings, flags);
		return response;
	}

	/**
	 * Posts the request as JSON and logs the outcome, and a null request does nothing. A missing
	 * or non-SUCCESS status logs the server's error code, which is -1 when absent. Failures are
	 * only logged and are neither retried nor reported to the caller.
	 */
	private static void sendHttpResponse(ServerRequest request) {
		if (request != null) {
			String requestString = request.toJson().toString();
			CommunicationManager cmanager = new CommunicationManager();
			String serverUrl = request.getUrl();
			String response = cmanager.httpsPost(serverUrl, requestString);
			Logger.log(LOG_TAG, 1,
					"PushResponseManager.SendMessage():" + "serverUrl:"
							+ serverUrl + " DeviceResponse:" + requestString
							+ " ServerResponse:" + response);
			StatusResponse statusResponse = new StatusResponse();
			statusResponse.deserialize(response);
			String status = statusResponse.getStatus();
			if (status == null || !status.equals("SUCCESS")) {
				Logger.log(LOG_TAG, 1,
						"PushResponseManager.sendHttpResponse: " + "Failed to send push response:"
								+ statusResponse.getErrorCode());

			} else {
				Logger.log(LOG_TAG, 1,
						"PushResponseManager.sendHttpResponse: " + "Push response sent successfully");
			}
		}
	}

	/**
	 * Gathers identifiers, OS version and storage figures from Build, SystemInfo, SimStateHelper
	 * and LicenseManager. The storage sizes are passed as longs, and DeviceDetailsRequest turns
	 * them into decimal strings.
	 */
	private static DeviceDetailsRequest buildDeviceDetails(String token) {
		String product = LicenseManager.getInstance().getSecondarySerial();
		String deviceOs = Build.VERSION.RELEASE;
		String deviceName = SystemInfo.getDeviceModelName();
		String customerId = LicenseManager.getInstance().getCustomerId();
		String product_Name = Main.appContext.getString(R.string.app_title);
		String build = Build.MODEL;
		String software = "Android";
		String software_Version = Build.VERSION.RELEASE;
		String wifi_mac_address = SystemInfo.getWifiMacAddress();
		String bluetooth_mac_address = SystemInfo.getBluetoothAddress();
		String imei_number = SimStateHelper.getDeviceId();
		String sim_number = SimStateHelper.getSubscriberId();
		long total_storage = SystemInfo.getTotalStorageSize();
		long free_storage = SystemInfo.getAvailableStorageSize();

		DeviceDetailsRequest response = new DeviceDetailsRequest(
				token, product, deviceOs,
				deviceName, customerId, product_Name, build, software,
				software_Version, wifi_mac_address, bluetooth_mac_address,
				imei_number, sim_number, total_storage, free_storage);

		return response;
	}

	@Override
	public final void run() {
		try {
			ServerRequest request = null;
			switch (messageType) {
			case 768:
			case 769:
			case 770:
			case 772:
			case 774:
			case 775:
			case 776:
			case 777:
			case 780:
			case 784:
			case 786:
			case 788:
			case 789:
				// All of these codes are reported as SUCCESS against the stored request token.
				request = new DeviceUpdateRequest(requestToken, "SUCCESS");
				break;

			case 771:
				// A payload that is not a String array leaves request null, so nothing is sent.
				// Otherwise the location is posted first on its own, then a SUCCESS status update
				// follows. The time is entries 2 and 3 joined with no separator added.
				if (payload instanceof String[]) {
					String[] arr = (String[]) payload;
					LocationUpdateRequest locationRequest = new LocationUpdateRequest(requestToken,
									arr[0], arr[1], arr[2] + arr[3],
									PushUtils.getAndroidId());
					// send the location response
					sendHttpResponse(locationRequest);
					// send the device update response
					request = new DeviceUpdateRequest(requestToken, "SUCCESS");
				}
				break;
			case 773:
			case 778:
			case 785:
			case 787:
				request = new DeviceUpdateRequest(requestToken, "FAILED");
				break;
			case 782:
				// Device details, settings and the web console flag (782, 783 and 779) are sent
				// under a freshly generated token, not the stored one.
				String token = PushUtils.generateRequestToken();
				request = buildDeviceDetails(token);
				break;
			case 783:
				token = PushUtils.generateRequestToken();
				request = buildDeviceSettings(token);
				break;
			case 781:
				// A null payload is allowed and leaves the location fields null. A payload that is
				// not an array throws ClassCastException, which the catch below logs.
				String location[] = (String[]) payload;

				PushHelper pushHelper = PushHelper.getInstance();
				String lastupdate = null;
				// The last backup time is read only with push support; otherwise lastupdate stays
				// null.
				if (PushHelper.isPushSupported()) {
					BackupPreferences.open();
					lastupdate = PushCommandHandler
							.formatTimestamp(BackupPreferences.getLastBackupTime());
				}

				boolean b = pushHelper.isAtEnabled();
				long time = LicenseManager2.getInstance().getTimeStamp();
				String timestamp = PushCommandHandler.formatTimestamp(time);
				String erase = PushHelper.getWipeCommandPayload();

				DeviceStatus status = new DeviceStatus(lastupdate, b,
						timestamp, erase);

				String lattitude = null;
				String longitude = null;
				String trace_time = null;
				if (location != null) {
					lattitude = location[0];
					longitude = location[1];
					trace_time = location[2] + location[3];
				}

				String deviceAndroidId = PushUtils.getAndroidId();
				// The nested settings and details are built with a null token, so only the outer
				// request carries requestToken.
				SecuritySettingsResponse secSettings = buildDeviceSettings(null);
				DeviceDetailsRequest deviceDetails = buildDeviceDetails(null);
				boolean isEnabled = GeneralSettings.getInstance()
						.isWebConsoleEnabled();
				
				AntiTheftSettingsRequest atSettings = getAntitheftMessage();
				DeviceUpdateAllRequest updateAll = new DeviceUpdateAllRequest(requestToken, status,
						deviceDetails, lattitude, longitude, trace_time,
						deviceAndroidId, secSettings, isEnabled, atSettings);
				// The combined report is posted here first, and the common call below then posts a
				// SUCCESS status update.
				sendHttpResponse(updateAll);
				request = new DeviceUpdateRequest(requestToken, "SUCCESS");

				break;

			case 779:
				GeneralSettings settings = GeneralSettings.getInstance();
				token = PushUtils.generateRequestToken();
				request = new ManageDeviceRequest(token, settings
						.isWebConsoleEnabled());
				break;
			case 790:
				request = new DeviceUpdateRequest(requestToken,
						"MANAGE_REMOTELY_OFF");
				break;
			case 791:
				request = new DeviceUpdateRequest(requestToken,
						"IN_PROGRESS");
				break;
			}
			sendHttpResponse(request);
		} catch (Exception e) {
			Logger.log(LOG_TAG, 5, "PushResponseManager.run"
					+ e.getMessage(), e);
		}

	}
}
