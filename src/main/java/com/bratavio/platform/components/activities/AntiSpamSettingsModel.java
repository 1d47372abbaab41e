/*
 * Holds the texts and switch states that the anti-spam settings screen shows, reading strings
 * through the ScrAsSettings activity and the four flags from the AntiSpamSettings singleton. The
 * constructor runs refresh once, and refresh can be run again after a flag changes so the four
 * enabled booleans and the subheadings under them stay in step. The blacklist and whitelist
 * entries always get the same label and subheading resources, and the notification entry has no
 * label that depends on a flag.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class AntiSpamSettingsModel {
    /**
     * Used only as the source of localized strings; the constructor assigns it before calling
     * refresh, because refresh reads through it at once.
     */
    final ScrAsSettings settings;
    String title;
    String fromContactsLabel;
    String fromContactsSubheading;
    String nonContactsLabel;
    String nonContactsSubheading;
    String nonNumericLabel;
    String nonNumericSubheading;
    String notificationLabel;
    String notificationSubheading;
    String blacklistLabel;
    String blacklistSubheading;
    String whitelistLabel;
    String whitelistSubheading;
    boolean fromContactsEnabled;
    boolean nonContactsEnabled;
    boolean nonNumericEnabled;
    boolean notificationEnabled;

    public AntiSpamSettingsModel(ScrAsSettings settings) {
        this.settings = settings;
        refresh();
    }

    /**
     * Reads every label and each flag again on every call, so nothing from an earlier call is
     * kept; each flag is read just before its subheading is picked, so a boolean and the text
     * under its switch always come from the same call.
     */
    public final void refresh() {
        this.title = this.settings.getString(R.string.title_antispam_settings);
        this.fromContactsLabel = this.settings.getString(R.string.list_as_block_sms_from_contacts);
        this.nonContactsLabel = this.settings.getString(R.string.list_as_block_sms_from_non_contacts);
        this.nonNumericLabel = this.settings.getString(R.string.list_as_block_sms_from_non_numeric);
        this.blacklistLabel = this.settings.getString(R.string.list_as_blacklist_settings);
        this.blacklistSubheading = this.settings.getString(R.string.list_as_blacklist_settings_subheading);
        this.whitelistLabel = this.settings.getString(R.string.list_as_whitelist_settings);
        this.whitelistSubheading = this.settings.getString(R.string.list_as_whitelist_settings_subheading);
        this.notificationLabel = this.settings.getString(R.string.list_as_enable_notification);
        // Example: with blocking from contacts switched on, the _dissable subheading resource is
        // used, and with it off, the _enable one; the non-contact and non-numeric entries below
        // follow the same mapping.
        this.fromContactsEnabled = com.bratavio.core.antispam.AntiSpamSettings.getInstance().isBlockFromContacts();
        if (this.fromContactsEnabled) {
            this.fromContactsSubheading = this.settings.getString(R.string.list_as_sms_from_contacts_subheading_dissable);
        } else {
            this.fromContactsSubheading = this.settings.getString(R.string.list_as_sms_from_contacts_subheading_enable);
        }
        this.nonContactsEnabled = com.bratavio.core.antispam.AntiSpamSettings.getInstance().isBlockFromNonContacts();
        if (this.nonContactsEnabled) {
            this.nonContactsSubheading = this.settings.getString(R.string.list_as_sms_from_non_contacts_subheading_dissable);
        } else {
            this.nonContactsSubheading = this.settings.getString(R.string.list_as_sms_from_non_contacts_subheading_enable);
        }
        this.nonNumericEnabled = com.bratavio.core.antispam.AntiSpamSettings.getInstance().isBlockFromNonNumeric();
        if (this.nonNumericEnabled) {
            this.nonNumericSubheading = this.settings.getString(R.string.list_as_sms_from_non_numeric_subheading_dissable);
        } else {
            this.nonNumericSubheading = this.settings.getString(R.string.list_as_sms_from_non_numeric_subheading_enable);
        }
        // For notifications the mapping by resource name is the other way round: on selects the
        // _enable subheading and off the _dissable one.
        this.notificationEnabled = com.bratavio.core.antispam.AntiSpamSettings.getInstance().isNotification();
        if (this.notificationEnabled) {
            this.notificationSubheading = this.settings.getString(R.string.list_as_notification_subheading_enable);
        } else {
            this.notificationSubheading = this.settings.getString(R.string.list_as_notification_subheading_dissable);
        }
    }
}
