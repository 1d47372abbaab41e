package com.bratavio.platform.callblock;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class BlockMessages {
	
	/**
	 * Read once when the class loads, so Main.appContext must already be set.
	 */
	private static final String blockedCallMessage = Main.appContext.getString(R.string.msg_notification_call_blocked);
	
	/**
	 * accessLine fills the localized format string.
	 */
	public static final String formatBlockedMessage(String accessLine) {
		return String.format(blockedCallMessage,accessLine);
	}
}
