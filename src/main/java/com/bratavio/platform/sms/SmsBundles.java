package com.bratavio.platform.sms;

import android.os.Bundle;
import android.util.Log;

import com.bratavio.core.antispam.AntiSpamLabels;

/**
 * Utility class providing methods to convert to and from Bundles
 * 
 * 
 */
public final class SmsBundles {

    /**
     * Converts an SMS record to a Bundle object
     * 
     * @param messageRecord
     *            The SMS record
     * @return A Bundle object
     */
    public static final Bundle toBundle(AntiSpamLabels messageRecord) {
        // The capacity of 7 is only a sizing hint; the Bundle grows to hold all eight keys.
        Bundle bundle = new Bundle(7);
        // Key names must stay identical to those read in fromBundle. Renaming one silently breaks
        // the round trip.
        bundle.putInt("id", messageRecord.getCategory());
        bundle.putString("sourceAddress", messageRecord.getSender());
        bundle.putString("message", messageRecord.getBody());
        bundle.putLong("timestamp", messageRecord.getTimestamp());
        bundle.putString("serviceCenterAddress", messageRecord.getDetails());
        bundle.putString("dispName", messageRecord.getContactName());
        bundle.putInt("reason", messageRecord.getStatus());
        bundle.putBoolean("read", messageRecord.isHandled());
        Log.i("Mobsec", "convert-------------" + messageRecord.getStatus());
        return bundle;
    }

    /**
     * Converts a bundle to an SMS record
     * 
     * @param bundle
     *            The Bundle object
     * @return The corresponding SMS record
     */
    public static final AntiSpamLabels fromBundle(Bundle bundle) {
        // Missing keys come back as 0, null or false rather than failing.
        int category = bundle.getInt("id");
        String sender = bundle.getString("sourceAddress");
        String body = bundle.getString("message");
        long timestamp = bundle.getLong("timestamp");
        String details = bundle.getString("serviceCenterAddress");
        int status = bundle.getInt("reason");

        boolean handled = bundle.getBoolean("read");
        String contactName = bundle.getString("dispName");
        // The constructor takes contactName third and status last, which differs from the order
        // the keys are written.
        AntiSpamLabels messageRecord = new AntiSpamLabels(category, sender,
                contactName, body, timestamp, details, handled, status);
        return messageRecord;
    }
}
