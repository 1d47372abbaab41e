/*
 * Compares the SIM's current subscriber id with stored ids to decide whether the SIM changed, and
 * reads SIM state and device id from TelephonyManager. isSimChanged compares against the license's
 * stored SIM number. It can block the calling thread for up to about 20 seconds while waiting for
 * a readable SIM. isPrevSimChanged compares against the id stored in the anti-theft settings and
 * does not wait. isSimUsable returns false only for PIN- and PUK-locked SIMs. Both comparisons
 * treat a missing current id as "-1".
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.Main;

/*
 * This class is repsonsible for checking whether sim has Changed or not.
 */
public final class SimStateHelper {

    private final int maxAttempts = 3;

    /**
     * This function is used to check whether sim has changed compared to the last stored SIM ID in phone database
     * 
     * @return true, if successful
     */
    public static boolean isSimChanged() {
        String storedSimSerialNumber = LicenseManager2.getInstance().getSimNumber();

        String currentSimSerialNumber = getSubscriberId();
        // Up to 10 tries 2 seconds apart, so at most 20 seconds while no id is read and the SIM is
        // neither absent nor ready.
        int maxSimAvailableAttempts = 10;
        int maxSimAttempts = 3;

        int numAttempts = 0;

        // The loop stops as soon as an id is read, the SIM reports absent or ready, or 10 tries
        // pass.
        while (numAttempts < maxSimAvailableAttempts && currentSimSerialNumber == null && getSimState() != TelephonyManager.SIM_STATE_ABSENT
               && getSimState() != TelephonyManager.SIM_STATE_READY) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            currentSimSerialNumber = getSubscriberId();

            numAttempts++;
        }

        // SIM reported absent early: retry reading the subscriber id a few more times.
        if (numAttempts <= maxSimAttempts && getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            // Reached only when the first loop made at most 3 tries, for example when the SIM
            // turned absent on the second try. The counter restarts and up to three more reads
            // follow, 6 more seconds at most.
            numAttempts = 0;

            while (numAttempts < maxSimAttempts && currentSimSerialNumber == null) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }

                currentSimSerialNumber = getSubscriberId();

                numAttempts++;
            }
        }

        Logger.log("AT", 3, "isSIMChanged-stored SIM subscriber id->" + storedSimSerialNumber + "<--");
        Logger.log("AT", 3, "isSIMChanged-curr SIM subscriber id->" + currentSimSerialNumber + "<--");

        // After this, currentSimSerialNumber is never null. With a stored id present, a missing
        // current id counts as a change, because "-1" differs from the stored id.
        if (currentSimSerialNumber == null) {
            currentSimSerialNumber = "-1";
        }

        boolean retVal = false;
        // With no stored id there is nothing to compare, so the result is false.
        if (storedSimSerialNumber == null || storedSimSerialNumber.equalsIgnoreCase("")) {
            Logger.log("AT", 3, "storedSIMSerialNumber is null");
            retVal = false;
        } else if (currentSimSerialNumber == null || currentSimSerialNumber.equalsIgnoreCase("")) {
            retVal = true;
        } else {
            // Case-sensitive here, while isPrevSimChanged compares ignoring case.
            retVal = !currentSimSerialNumber.equals(storedSimSerialNumber);
        }
        return retVal;
    }

    /**
     * This function is used to check whether current sim is inserted when blocking was enabled.
     * 
     * @return true, if successful
     */
    public static boolean isPrevSimChanged() {
        String storedSimSerialNumber = null;
        try {
            AntitheftSettings setAntitheft = AntitheftSettings.getInstance();
            // Any exception leaves the stored id null, which makes the method return false.
            storedSimSerialNumber = setAntitheft.getPrevSimNumber();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String currentSimSerialNumber = getSubscriberId();

        Logger.log("AT", 3, "isPrevSIMChanged-stored SIM subscriber id->" + storedSimSerialNumber + "<--");
        Logger.log("AT", 3, "isPrevSIMChanged-curr SIM subscriber id->" + currentSimSerialNumber + "<--");

        if (currentSimSerialNumber == null || currentSimSerialNumber.equalsIgnoreCase("")) {
            currentSimSerialNumber = "-1";
        }

        boolean retVal = false;
        if (storedSimSerialNumber == null || storedSimSerialNumber.equalsIgnoreCase("")) {
            Logger.log("AT", 3, "storedSIMSerialNumber is null");
            retVal = false;
        } else if (storedSimSerialNumber != null) {
            // IF current sim has been inserted exactly during blocking time
            if (storedSimSerialNumber.equals("-1")) {
                // A stored "-1" first compares the current id with the license's SIM number, and a
                // match returns false. Otherwise the check below compares with "-1" itself, which
                // matches only when no current id was read.
                String simsubscriberid = LicenseManager2.getInstance().getSimNumber();
                if (simsubscriberid.equalsIgnoreCase(currentSimSerialNumber)) {
                    return false;
                }
            }
            // IF current sim has not been removed
            if (storedSimSerialNumber.equalsIgnoreCase(currentSimSerialNumber)) {
                return false;
            } else {
                return true;
            }
        }
        return retVal;
    }

    /**
     * This function is used to check whether the SIM is usable or not.
     * 
     * @return true, if successful
     */
    public static boolean isSimUsable() {
        boolean retVal = true;
        // States not listed keep the initial true.
        switch (getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                retVal = true;
                Logger.log("AT", 3, "SIM_STATE_ABSENT");
                break;

            case TelephonyManager.SIM_STATE_READY:
                retVal = true;
                Logger.log("AT", 3, "SIM_STATE_READY");
                break;

            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                retVal = true;
                Logger.log("AT", 3, "SIM_STATE_NETWORK_LOCKED");
                break;

            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                retVal = false;
                Logger.log("AT", 3, "SIM_STATE_PIN_REQUIRED");
                break;

            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                retVal = false;
                Logger.log("AT", 3, "SIM_STATE_PUK_REQUIRED");
                break;

            case TelephonyManager.SIM_STATE_UNKNOWN:
                retVal = true;
                Logger.log("AT", 3, "SIM_STATE_UNKNOWN");
                break;
        }
        return retVal;
    }

    /** Gets the subscriber id. */
    public static String getSubscriberId() {
        TelephonyManager tm = (TelephonyManager) Main.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getSubscriberId() : null;
    }

    /** Gets the sim's state. */
    private static int getSimState() {
        TelephonyManager tm = (TelephonyManager) Main.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // -1 matches no SIM_STATE constant. isSimUsable then returns true, and the first loop in
        // isSimChanged treats it as neither absent nor ready.
        return tm != null ? tm.getSimState() : -1;
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) Main.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String devID = tm != null ? tm.getDeviceId() : null;
        if (devID == null) {
            devID = getImeiFromProperties();
        }
        return devID;
    }

    /* Reads the IMEI from the system properties as a fallback. */
    private static String getImeiFromProperties() {
        String result = null;
        try {
            // android.os.SystemProperties is a hidden class, so it is reached through reflection;
            // its static get(String) is invoked with a null receiver.
            java.lang.Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method method = SystemProperties.getDeclaredMethod("get", String.class);
            Object[] params = new Object[1];
            params[0] = "ro.gsm.imei";
            result = (String) method.invoke(null, params);
            // An empty value becomes null, so callers get null for a missing or an empty property
            // alike.
            if (result != null && result.length() <= 0) {
                result = null;
            }
        } catch (Exception e) {
            Logger.log("SIM MONITOR", 5, "Could not get device ID", e);
            result = null;
        }
        return result;
    }
}
