/*
 * Builds the device-details report as fifteen key and value slots, all filled in the constructor
 * from the caller's device data. PushResponseManager.sendHttpResponse serializes it with toJson
 * and posts it to the saveDeviceDetails path under baseUrl.
 */
package com.bratavio.devicerequest;

/**
 * Contains device details to be sent to the server.
 * 
 */
public final class DeviceDetailsRequest extends ServerRequest {

	/**
	 * Each index pairs a key with its value and must stay below 15, the size passed to super. The
	 * fifteen indices cover 0 to 14 with no gaps.
	 */
	private int requestTokenIdx = 0;
	private int productKeyIdx = 1;
	private int deviceOsIdx = 2;
	private int deviceNameIdx = 3;
	private int mobileNumIdx = 4;
	private int productNameIdx = 5;
	private int modelIdx = 6;
	private int softwareIdx = 7;
	private int osVersionIdx = 8;
	private int wirelessMacIdx = 9;
	private int bluetoothMacIdx = 10;
	private int imeiIdx = 11;
	private int simIdx = 12;
	private int totalStorageIdx = 13;
	private int availStorageIdx = 14;

	public DeviceDetailsRequest(String requestToken, String product,
			String deviceOs, String deviceName, String mobileNum,
			String productName, String modelInfo, String softwareInfo,
			String softwareVersion, String wifiMacAddress,
			String bluetoothMacAddress, String imeiNum, String simNum,
			long totalStorage, long availStorage) {
		super(15);
		keys[requestTokenIdx] = "requestToken";
		keys[productKeyIdx] = "productKey";
		keys[deviceOsIdx] = "deviceOS";
		keys[deviceNameIdx] = "deviceName";
		keys[mobileNumIdx] = "mobileNum";
		keys[productNameIdx] = "productName";
		keys[modelIdx] = "model";
		keys[softwareIdx] = "software";
		keys[osVersionIdx] = "osVersion";
		keys[wirelessMacIdx] = "wirelessMacAddr";
		keys[bluetoothMacIdx] = "bluetoothMacAddr";
		keys[imeiIdx] = "imeiNum";
		keys[simIdx] = "simNum";
		keys[totalStorageIdx] = "totalStorage";
		keys[availStorageIdx] = "availStorage";
		values[requestTokenIdx] = requestToken;
		values[productKeyIdx] = product;
		values[deviceOsIdx] = deviceOs;
		values[deviceNameIdx] = deviceName;
		values[mobileNumIdx] = mobileNum;
		values[productNameIdx] = productName;
		values[modelIdx] = modelInfo;
		values[softwareIdx] = softwareInfo;
		// softwareVersion fills the osVersion key, not the software key.
		values[osVersionIdx] = softwareVersion;
		values[wirelessMacIdx] = wifiMacAddress;
		values[bluetoothMacIdx] = bluetoothMacAddress;
		values[imeiIdx] = imeiNum;
		values[simIdx] = simNum;
		// The two storage counts become decimal strings, so every value in this request is a
		// String.
		values[totalStorageIdx] = Long.toString(totalStorage);
		values[availStorageIdx] = Long.toString(availStorage);
	}

	@Override
	protected final String getUrl() {
		// The path is appended directly, so baseUrl must already end with a separator.
		return baseUrl + "rsvc/deviceapi/saveDeviceDetails";
	}

}
