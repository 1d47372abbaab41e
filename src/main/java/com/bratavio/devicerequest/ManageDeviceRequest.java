package com.bratavio.devicerequest;

/**
 * Sets the device flag to determine the preference of whether the device is to
 * be managed remotely
 * 
 */
public final class ManageDeviceRequest extends ServerRequest {

	private static int requestTokenIndex = 0;
	private static int manageDeviceIndex = 1;

	/**
	 * Both fields are set here, so the request is complete when constructed.
	 */
	public ManageDeviceRequest(String requestToken, boolean manageDevice) {
		super(2);
		keys[requestTokenIndex] = "requestToken";
		keys[manageDeviceIndex] = "manageDeviceRemotely";
		values[requestTokenIndex] = requestToken;
		// The flag is sent as the string "true" or "false".
		values[manageDeviceIndex] = new Boolean(manageDevice).toString();
	}

	@Override
	protected final String getUrl() {
		return baseUrl + "rsvc/deviceapi/setManageDeviceFlag";
	}

}
