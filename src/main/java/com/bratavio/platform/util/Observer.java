package com.bratavio.platform.util;

/**
 * Callbacks that each receive the ScanResult concerned.
 */
public interface Observer
{
	public void onAttach(ScanResult scanResult);


	public void onDetach(ScanResult scanResult);
}
