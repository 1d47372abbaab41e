package com.bratavio.websec;

/**
 * Name of the threat found by a URL scan.
 */
public class WSVirusName {

	public String strVirusName;
}
