/*
 * Decides for each incoming call number whether to block it, and carries out the block. An
 * incoming-call message (type 3) first lets through numbers the antitheft settings trust. It then
 * blocks a number found in the block list (reason 1) or, when that setting is on, a number with no
 * phone contact (reason 2). A block tries to end the call at once; if that fails, the call waits
 * in the pending fields until a type 6 message finishes it. Types 13 and 20 rebuild the block
 * list, and type 10 purges stored reports older than the configured number of days.
 */
package com.bratavio.callblock;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.EntryRegistry;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.database.BlockedCallsStore;
import com.bratavio.platform.callblock.BlockMessages;
import com.bratavio.platform.telephony.CallLogCleaner;
import com.bratavio.platform.contacts.ContactLookup;

/**
 * Listens for call block events.
 */
public final class CallBlocker implements MessageHandler {
	/** Singleton instance. */
	private static final CallBlocker instance = new CallBlocker();
	
	/** Phone block list. */
	private EntryRegistry blockList;
	
	/**
	 * Holds at most one call that could not be ended; while the flag is set, a second such call is
	 * not recorded.
	 */
	private boolean pendingFlag = false;
	private int pendingType;
	private String pendingNumber;
	private int pendingReason;
	
	private CallBlocker(){
	}
	
	public static CallBlocker getInstance() {
		return instance;
	}
	
	private void processCall(int cause, String number, int reason, boolean isUserNotify){
		com.bratavio.platform.telephony.CallBlocker.silenceRingerViaTelephony();
		com.bratavio.platform.telephony.CallBlocker.saveVibrateSettings();
		if(com.bratavio.platform.telephony.CallBlocker.endCall() == true){
			blockCallCleanup2(number, reason, isUserNotify);
		}else {
			// call could not be ended yet; finish when the call state changes
			if(pendingFlag == false){
				// The flag takes the result of muteDevice, so if muting fails nothing is pending
				// and case 6 will not run the cleanup for this number.
				pendingFlag = com.bratavio.platform.telephony.CallBlocker.muteDevice();
				pendingType = cause;
				pendingNumber = number;
				pendingReason = reason;
			}
		}
		// The vibrate settings saved before endCall are restored on both paths, so this must stay
		// after the branch.
		com.bratavio.platform.telephony.CallBlocker.restoreVibrateSettings();
	}
	
	/**
	 * Any exception stops the remaining steps; for example, if deleting the call-log entry throws,
	 * the count is not raised and nothing is stored.
	 */
	private static void blockCallCleanup2(String number, int reason, boolean isUserNotify){
		try{
			CallLogCleaner.deleteLatestCallFrom(number);
			int count = StatusNotifier.getBlockedCallsCount();
			StatusNotifier.setBlockedCallsCount(count+1);
			String name = ContactLookup.getDisplayNameForNumber(number);
			if (isUserNotify){
				// A missing or empty contact name falls back to showing the number.
				if(name==null || name.equals("")) {
					StatusNotifier.showNotification(1, BlockMessages.formatBlockedMessage(number));
				} else {
					StatusNotifier.showNotification(1, BlockMessages.formatBlockedMessage(name));
				}
			}	
			BlockedCallsStore.addBlockedCall(number, name, System.currentTimeMillis(), reason);						
		}catch(Exception e){Logger.log("CALL_BLOCKER", 5, "CallBlocker blockCallCleanup()", e);}
	}


	
	private void loadBlockList() {
		blockList = BlackListManager.getInstance().buildPhoneList3(2);
	}
	
	@Override
	public final int handle(int type, Object info) {
		int status;
		
		// include CallBlocker settings
		CallBlockSettings cbs = CallBlockSettings.getInstance();
		
		switch (type) {
		case 3:
			// incoming call number
			status = 3;
			String calledNumber = (String)info;
			if(!AntitheftSettings.getInstance().isTrustedNumber(calledNumber)){
				// Needs blockList to have been built by register or a type 13/20 message; a
				// block-list match is tested before the non-contact rule, so such a call is stored
				// with reason 1.
				if (blockList.findByName(calledNumber) != null) {
					processCall(type, calledNumber, 1, cbs.isNotificationsEnabled());
					status = 1;
				}
				else if (cbs.isBlockCallsFromNonContacts() && !ContactLookup.hasPhoneContact(calledNumber)) {
					processCall(type, calledNumber, 2, cbs.isNotificationsEnabled());
					status = 1;
				}
			}
			break;
		case 6:
			// finish a pending block
			if(pendingFlag == true){
				com.bratavio.platform.telephony.CallBlocker.restoreRinger();
				pendingFlag = false;
				int method = pendingType;
				blockCallCleanup2(pendingNumber, pendingReason, cbs.isNotificationsEnabled());
			}
			status = 2;
			break;
		case 13:
		case 20:
			loadBlockList();
			status = 2;
			
			break;
		case 10:
			// delete old reports
			int daysToKeep = GeneralSettings.getInstance().getDaysDeleteReports();
			BlockedCallsStore.deleteOlderThan(daysToKeep);
			status = 2;
			break;
		default:
			status = 3;
			break;
		}
		return status;
	}
	
	public final void register() {
		CallBlockRegistry.getInstance().register(this, 1000);
		ContactLookup.addListener(this, 1000);
		
		BlackListManager.getInstance().register(this, 0);
		ListenerScheduler.getInstance().register(this, 0);
		
		// Runs the report purge once at registration, then builds the block list that case 3
		// reads.
		handle(10, new Integer(0));
		loadBlockList();
	}
	
	public final void unregister() {
		CallBlockRegistry.getInstance().unregister(this, 1000);
		ContactLookup.removeListener(this, 1000);
		
		BlackListManager.getInstance().unregister(this, 0);
		ListenerScheduler.getInstance().unregister(this, 0);
	}

}
