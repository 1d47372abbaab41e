package com.bratavio.core;

/**
 * Names of the services; the index is the service id. Index 0 is not a service.
 */
public final class Features {

    /**
     * Array position is the service id used by ServiceManager and also the stored settings key, so
     * reordering changes both ids and saved flags.
     */
    public static final String featureNames[];

    static {
        (featureNames = new String[17])[0] = "";
        Features.featureNames[1] = "EXPIRY";
        Features.featureNames[2] = "ANTITHEFT";
        Features.featureNames[3] = "ANTISPAM";
        Features.featureNames[4] = "CALL_BLOCK";
        Features.featureNames[5] = "SMS_SCAN";
        Features.featureNames[6] = "VIRUS_SCAN";
        Features.featureNames[7] = "BACKUP";
        Features.featureNames[8] = "WEB_SECURITY";
        Features.featureNames[9] = "FIREWALL";
        Features.featureNames[10] = "VIRUS_PROTECTION";
        Features.featureNames[11] = "UPDATE";
        Features.featureNames[12] = "BACKUP_MONITOR";
        Features.featureNames[13] = "NETWORK_MONITOR";
        Features.featureNames[14] = "PERFORMANCE_MONITOR";
        Features.featureNames[15] = "PUSH_SERVICE";
        Features.featureNames[16] = "MESSENGER_SERVICE";
    }

    /**
     * Counts slot 0 as well: 17, so service ids run 1 to 16 and loops start at 1.
     */
    public static int getFeatureCount() {
        return Features.featureNames.length;
    }
}
