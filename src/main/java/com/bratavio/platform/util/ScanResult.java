package com.bratavio.platform.util;

/**
 * What a task hands its Observer: a result code, a text, any object, and a yes/no flag.
 */
public final class ScanResult {
	private int code;
	private String label;
	private Object payload;
	private boolean enabled;

	public ScanResult() {
	}

	public ScanResult(String label) {
		this.label = label;
	}

	public ScanResult(boolean enabled, Object payload) {
		this.enabled = enabled;
		this.payload = payload;
	}

	public ScanResult(int code) {
		this.code = code;
	}

	public ScanResult(int code, String label) {
		this(code, label, null);
	}

	public ScanResult(int code, String label, Object payload) {
		this.code = code;
		this.label = label;
		this.payload = payload;
	}
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
