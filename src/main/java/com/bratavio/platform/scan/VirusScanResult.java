/*
 * A scan event that routes setData and getData to the "virus_name" property, so a detected virus
 * name can be read back under that key.
 */
package com.bratavio.platform.scan;

import com.bratavio.scan.ondemand.ScanResponse;

public class VirusScanResult extends ScanResponse {

	public VirusScanResult(String eventType) {
		super(eventType);
	}

	public VirusScanResult(String eventType, ScanResponse scanResponse) {
		super(eventType, scanResponse);
	}

	@Override
	public void setData(Object value) {
		super.setProperty("virus_name", value);
	}

	@Override
	public Object getData() {
		return super.getProperty("virus_name");
	}
}
