/*
 * A scan event whose data slot is the "application_threat" property, so ApplicationScanner can
 * attach a ScanItem there, kept apart from the virus name.
 */
package com.bratavio.platform.scan;

import com.bratavio.scan.ondemand.ScanResponse;

public final class ApplicationScanResult extends VirusScanResult {
	public ApplicationScanResult(String type, ScanResponse event) {
		super(type, event);
	}

	@Override
	public final void setData(Object value) {
		super.setProperty("application_threat", value);
	}

	@Override
	public final Object getData() {
		return getProperty("application_threat");
	}
}
