package com.bratavio.platform.telephony;

import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog.Calls;

/**
 * One-shot observer. It registers itself on construction, then on the first call-log change
 * deletes only the newest row for the number.
 */
final class CallLogObserver extends ContentObserver {

	private String number;
	
	CallLogObserver(String number) {
		super(CallLogCleaner.handler);
		this.number = number;
        CallLogCleaner.resolver.registerContentObserver(
            Calls.CONTENT_URI, 
            false, this);
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		// Unregistering first keeps the delete below from triggering this observer again.
		CallLogCleaner.resolver.unregisterContentObserver(this);
        Cursor c = CallLogCleaner.resolver.query(
            Calls.CONTENT_URI, 
            new String[]{Calls._ID}, 
            Calls.NUMBER + "=?", 
            new String[]{ number }, 
            Calls.DATE + " DESC");
        if(c != null) {
        	if(c.moveToFirst()) {
		        CallLogCleaner.resolver.delete(
		            Calls.CONTENT_URI,
		            Calls._ID + "=?",
		            new String[]{c.getString(0)});	    
        	}           	
			c.close();
        }				
	}
}
