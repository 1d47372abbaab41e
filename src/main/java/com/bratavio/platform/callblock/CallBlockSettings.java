package com.bratavio.platform.callblock;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.database.BlockedCallsStore;

import java.util.ArrayList;

public final class CallBlockSettings {

	private SettingsStore flags;
	private com.bratavio.callblock.CallBlockSettings prefs;

	public CallBlockSettings() {
		flags = SettingsStore.getInstance();
		prefs = com.bratavio.callblock.CallBlockSettings.getInstance();
	}

	/**
	 * Returns the formatted times of the calls recorded for the given number, one string per
	 * timestamp.
	 */
	public static String[] parseNumberList(String blockedNumber) {
		long[] timeStamps = BlockedCallsStore.getCallTimestamps(blockedNumber);
		return NumberFormatter.formatAll(timeStamps);
	}

	/**
	 * Returns null, not an empty list, when no number is blocked. Otherwise there is one entry per
	 * blocked number, in store order.
	 */
	public static ArrayList getContactList() {
		String[] blockedList = BlockedCallsStore.getBlockedNumbers();
		if(blockedList == null || blockedList.length == 0) return null;
		int blockedNumbers = blockedList.length;
		ArrayList contactList = new ArrayList();
		for(int i = 0; i < blockedNumbers; i++) {
			contactList.add(BlockedCallsStore.getBlockedCall(blockedList[i]));
		}
		return contactList;
	}

	/**
	 * Both the service flag and the core preference are updated, so they stay in step.
	 */
	public void setEnabled(boolean enabled) {
		// 4 is the call block service id in the settings store
		if(enabled) {
			flags.enableService(4);
		}else {
			flags.disableService(4);
		}

		prefs.setEnableCallBlock(enabled);
	}

	public boolean isEnabled() {
		return flags.isServiceEnabled(4);
	}

	public void setNonContactsBlocked(boolean blockNonContacts) {
		prefs.setBlockCallsFromNonContacts(blockNonContacts);
	}

	public boolean isNonContactsBlocked() {
		return prefs.isBlockCallsFromNonContacts();
	}

	public void setNotificationShown(boolean showNotifications) {
		prefs.setNotificationsEnabled(showNotifications);
	}

	public boolean isNotificationShown() {
		return prefs.isNotificationsEnabled();
	}

	/**
	 * Returns 0 while call blocking is off, otherwise the blocked-calls count.
	 */
	public int getBlockMode() {
		return isEnabled() ? StatusNotifier.getBlockedCallsCount() : 0;
	}
}
