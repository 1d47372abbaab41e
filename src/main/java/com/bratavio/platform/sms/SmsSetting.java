package com.bratavio.platform.sms;

/**
 * SMS settings options
 * 
 * 
 */
public enum SmsSetting {
    /** SMS scanning */
    ENABLE_SMS_SCAN,

    /** Anti spam blocking */
    ENABLE_ANTI_SPAM,

    /** Anti spam settings */
    ANTI_SPAM_SETTINGS,

    /** SMS from contacts */
    ENABLE_SMS_FROM_CONTACTS,

    /** SMS from non contacts */
    ENABLE_SMS_FROM_NON_CONTACTS,

    /** SMS from non numeric senders */
    ENABLE_SMS_FROM_NON_NUMERIC,

    /** Blacklist settings */
    BLACK_LIST_SETTINGS,

    /** Whitelist settings */
    WHITE_LIST_SETTINGS,

    /** Notification */
    ENABLE_NOTIFICATION,

    /** Blocked SMS list view item */
    BLOCKED_SMS_LIST_ITEM,

    /** Backup */
    ENABLE_BACKUP,

    /** Backup data */
    BACKUP_DATA;

}
