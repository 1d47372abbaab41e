package com.bratavio.platform.network;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.bratavio.filescan.ThreadOwnershipLock;
import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.SmsDeliveredReceiver;
import com.bratavio.platform.components.receivers.SmsSentReceiver;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Sends one SMS at a time from a background thread and blocks until the radio reports the result.
 * Status codes: 0 not sent or cancelled, 1 waiting, 2 sending, 3 cancelled mid-send, 4 success, 5
 * bad number, 6 empty text or null PDU, 7 no service, 8 other failure.
 */
public final class SmsSender {
	private String phoneNumber, messageText;
	private int status;
	
	/**
	 * smsGate lets only one sender through at a time. The static state below belongs to the thread
	 * that holds it.
	 */
	private static final ThreadOwnershipLock smsGate = new ThreadOwnershipLock();
	private static Thread sendingThread;
	/**
	 * Guards sendingThread, partStatuses, lastPartIndex, messageToken and timeoutPending, which
	 * both the sending thread and the broadcast callbacks touch.
	 */
	static final Object sendLock = new Object();
	
	static int[] partStatuses;
	static int lastPartIndex;
	
	private static String messageToken;
	
	private static Runnable cancelCallback = new SmsCancelTask();
	private static Runnable timeoutCallback = new SmsTimeoutTask();
	
	static boolean timeoutPending;
	
	public SmsSender() {
		this(null, null);
	}
	
	public SmsSender(String number, String text) {
		phoneNumber = number;
		messageText = text;
		status = 0;
	}
	
	public static final int sendMessage(SmsSender sms) {
		return sendMessage(sms, 0L);
	}
	
	/**
	 * Blocks until the outcome is known, so calling it on the main thread is refused. A timeout of
	 * 0 or less means wait with no limit.
	 */
	public static final int sendMessage(SmsSender sms, long timeout) {
		// we must be called from a non-UI thread
		if (Looper.getMainLooper().getThread().equals(Thread.currentThread()))
			throw new UnsupportedOperationException("Cannot send message from main thread");
		
		// copy phone number and message text
		String phoneNumber;
		String messageText;
		
		synchronized(sms) {
			phoneNumber = sms.phoneNumber;
			messageText = sms.messageText;
		}
		
		// check phone number
		if (phoneNumber == null || !PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
			sms.status = 5; // phone number is null or invalid
			return 5;
		}
		
		// check message
		if (messageText == null || messageText.length() == 0) {
			sms.status = 6; // message text is null or empty
			return 6;
		}
		
		// set status to SENDING
		sms.status = 1;
		
		// wait for the SMS gate
		if (!smsGate.lock()) {
			sms.status = 0; // SMS cancelled while waiting
			return 0;
		}
		
		sms.status = 2; // we are sending
		
		// divide messages into parts
		SmsManager manager = SmsManager.getDefault();
		ArrayList<String> parts = manager.divideMessage(messageText);
		int partCount = parts.size();
		
		// pending intents for the sent and delivered reports
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(partCount);
		ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>(partCount);
		
		// prepare for sending
		synchronized(sendLock) {
			sendingThread = Thread.currentThread();
			partStatuses = new int[partCount];
			// A fresh token per message lets the callbacks ignore reports left over from an
			// earlier send.
			messageToken = UUID.randomUUID().toString();
		}
		
		// sent intents
		Intent sentIntent = null;
		
		for (int i = 0; i < partCount; i++) {
			sentIntent = new Intent(Main.appContext, SmsSentReceiver.class);
			// The token goes in the scheme-specific part and the part index in the fragment. The
			// distinct data keeps PendingIntents with the same request code from matching each
			// other.
			sentIntent.setData(Uri.fromParts("", messageToken, Integer.toString(i)));
			sentIntents.add(PendingIntent.getBroadcast(Main.appContext, 0, sentIntent, 0));
		}
		
		// delivered intents
		Intent deliveredIntent = null;
		
		for (int i = 0; i < partCount; i++) {
			deliveredIntent = new Intent(Main.appContext, SmsDeliveredReceiver.class);
			deliveredIntent.setData(Uri.fromParts("", messageToken, Integer.toString(i)));
			deliveredIntents.add(PendingIntent.getBroadcast(Main.appContext, 0, deliveredIntent, 0));
		}
		
		// sendLock is held from before the send until wait() releases it, so no report can be
		// handled before this thread waits and no notify is lost.
		synchronized(sendLock) {
			try {
				// post cancellation if requested
				if (timeout > 0L)
					BackgroundHandler.getHandler().postDelayed(cancelCallback, timeout);
				
				// everything ready, send message
				manager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, deliveredIntents);
				
				int part = 0;
				
				try {
					// Each wake-up handles one report. A non-success status ends the loop at once,
					// a success on an earlier part keeps waiting, and a success on the last part
					// ends it.
					for (; part < partCount; part++) {
						// Woken by onSmsSent, onSmsDelivered or SmsTimeoutTask, each of which sets
						// lastPartIndex first. Interrupted by cancelSending.
						sendLock.wait();
						
						// get status of the part reported last
						if (partStatuses[lastPartIndex] != 4)
							sms.status = partStatuses[lastPartIndex];
						else if (lastPartIndex != partCount - 1)
							continue;
						else
							sms.status = partStatuses[lastPartIndex];
						
						break;
					}
				}
				
				catch (InterruptedException e) {
					if (part == 0)
						sms.status = 0; // never began to send
					else
						sms.status = 3; // cancelled while sending
				}
				
				if (sms.status == 2)
					sms.status = 4; // send successful
				else {
					// cancel any pending intents
					for (int i = 0; i < partCount; i++) {
						// Cancelling the PendingIntents keeps late reports for this message from
						// being broadcast.
						sentIntents.get(i).cancel();
						deliveredIntents.get(i).cancel();
					}
				}
			}
			
			catch (Exception e) {
				sms.status = 8; // unknown error
			}
			
			// cancel timeout if pending
			if (timeoutPending) {
				timeoutPending = false;
				Main.uiHandler.removeCallbacks(timeoutCallback);
			}
			
			// remove the cancellation posted for this send
			if (timeout > 0L)
				BackgroundHandler.getHandler().removeCallbacks(cancelCallback);
			
			// clean up
			sendingThread = null;
			partStatuses = null;
			messageToken = null;
		}
		
		// set and return status
		int status = sms.status;
		// The gate is released only after the shared state is cleared, so the next sender starts
		// from a clean state.
		smsGate.unlock();
		
		return status;
	}
	
	public static String getStatusMessage(int status) {
		String[] messages = Main.appContext.getResources().getStringArray(R.array.sms_status_messages);
		// Codes outside the array fall back to its last entry, e.g. -1 or any code at or above its
		// length.
		return messages[(status < 0 || status >= messages.length) ? messages.length - 1 : status];
	}
	
	/**
	 * Has effect only after a sender has set sendingThread. A thread still waiting on the gate is
	 * not interrupted.
	 */
	public static final void cancelSending() {
		synchronized(sendLock) {
			if (sendingThread != null)
				sendingThread.interrupt();
		}
	}
	
	/**
	 * A generic failure does not wake the sender right away. It arms a 30 s timeout, which leaves
	 * time for a delivery report to arrive.
	 */
	public static final void onSmsSent(Uri uri, int resultCode) {
		synchronized(sendLock) {
			// make sure we have a sending thread and the uri data matches current ocurrence
			if (messageToken == null || !uri.getSchemeSpecificPart().equals(messageToken))
				return;
			
			String indexString = uri.getFragment();
			int index;
			
			try {
				if ((index = Integer.parseInt(indexString)) < 0 || index > partStatuses.length)
					return;
			}
			
			catch (NumberFormatException e) {
				return;
			}
			
			int status;
			
			switch (resultCode) {
				case -1: // RESULT_OK
					status = 4;
					break;
					
				case 3: // RESULT_ERROR_NULL_PDU
					status = 6;
					break;
					
				case 2: // RESULT_ERROR_RADIO_OFF
				case 4: // RESULT_ERROR_NO_SERVICE
					status = 7;
					break;
					
				default: // RESULT_ERROR_GENERIC_FAILURE and other codes
					status = 8;
					break;
			}
			
			partStatuses[index] = status;
			lastPartIndex = index;
			
			// notify waiting thread, don't notify if waiting for delivery
			if (status != 8) {
				sendLock.notify();
				timeoutPending = false;
			}
			
			else {
				// If no delivery report arrives within 30000 ms, SmsTimeoutTask ends the wait.
				Main.uiHandler.postDelayed(timeoutCallback, 30000L);
				timeoutPending = true;
			}
		}
	}
	
	/**
	 * Delivery reports are acted on only while a failure timeout is pending; otherwise they are
	 * ignored.
	 */
	public static final void onSmsDelivered(Uri uri, int resultCode) {
		synchronized(sendLock) {
			// make sure we have a sending thread and the uri data matches current ocurrence
			if (messageToken == null || !uri.getSchemeSpecificPart().equals(messageToken))
				return;
			
			String indexString = uri.getFragment();
			int index;
			
			try {
				if ((index = Integer.parseInt(indexString)) < 0 || index > partStatuses.length)
					return;
			}
			
			catch (NumberFormatException e) {
				return;
			}
			
			int status = 8; // assume failure
			
			switch (resultCode) {
				case -1: // RESULT_OK
					status = 4;
					break;
			}
			
			// timeout may be pending, cancel it
			if (timeoutPending) {
				timeoutPending = false;
				Main.uiHandler.removeCallbacks(timeoutCallback);
				
				partStatuses[index] = status;
				lastPartIndex = index;
				sendLock.notify();
			}
		}
	}
}
