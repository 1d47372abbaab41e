/*
 * Provides the bind action for the licensing service, built by Decoder.decode when the interface
 * initializes.
 */
package com.bratavio.platform.store;

import com.bratavio.core.filescan.Decoder;

public interface LicensingConstants {

	public static final String bindAction = new String(
			Decoder
					.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U="));

}
