package com.bratavio.platform.telephony;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;

import com.bratavio.platform.Main;

public final class CallLogCleaner {
	
    static final ContentResolver resolver
        = Main.appContext.getContentResolver();
	
    static final Handler handler
        = new Handler(Looper.getMainLooper());
    
	/**
	 * The delete waits for the next call-log change, because the entry for this call may not exist
	 * yet.
	 */
	public static final void deleteLatestCallFrom(String number) {
		new CallLogObserver(number);
	}
}
