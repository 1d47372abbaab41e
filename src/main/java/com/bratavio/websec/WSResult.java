package com.bratavio.websec;

/**
 * Verdict of a URL scan.
 */
public class WSResult {

	public int iResultCode;
}
