package com.bratavio.platform.sms;

import android.content.Context;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Strings wrapper
 * 
 * 
 */
public final class SmsResources {
    /**
     * Read once when the class is initialised, so Main.appContext must already be set. A later
     * locale change is not reflected.
     */
    private static final String blockedFormat = Main.appContext.getString(R.string.msg_notification_sms_blocked);

    /**
     * Returns a string associate to the resource id
     * 
     * @param name
     *            the string resource id
     * @return the string value
     */
    public static String getString(int name) {
        Context context = Main.appContext;
        String str = context.getResources().getString(name);
        return str;
    }

    /**
     * Returns the blocked SMS notification message, formatted
     * 
     * @param numberorName
     *            the sender mobile number
     * @return the string value
     */
    public static final String formatBlocked(String numberorName) {
        // blockedFormat is expected to hold one placeholder for the sender number or name.
        String str = String.format(blockedFormat, numberorName);
        return str;
    }

}
