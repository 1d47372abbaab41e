/*
 * Packs a status report into four JSON slots: last sync date, lock flag stored through
 * PushUtils.boolToFlag, virus database text and last wipe date.
 */
package com.bratavio.devicerequest;

import com.bratavio.platform.push.PushUtils;

final class DeviceStatus extends ServerRequest{
	private int lastSyncDateIdx = 0;
	private int isDeviceLockedIdx = 1;
	private int virusDatabaseIdx = 2;
	private int lastWipeDateIdx = 3;
	
	public DeviceStatus(String lastSyncDate, boolean isDeviceLocked, String virusDatabase, String lastWipeDate){
		super(4);
		keys[lastSyncDateIdx] = "lastSyncDate";
		keys[isDeviceLockedIdx] = "isDeviceLocked";
		keys[virusDatabaseIdx] = "virusDatabase";
		keys[lastWipeDateIdx] = "lastWipeDate";
		
		this.values[lastSyncDateIdx] = lastSyncDate;
		this.values[isDeviceLockedIdx] = PushUtils.boolToFlag(isDeviceLocked);
		this.values[virusDatabaseIdx] = virusDatabase;
		this.values[lastWipeDateIdx] = lastWipeDate;
	}

	@Override
	protected final String getUrl() {
		// No endpoint is defined; the data is reached through toJson.
		return null;
	}
}
