/*
 * Reads the backup screen's title and its contacts, calendar, SMS and events labels from string
 * resources once, at construction. It keeps them in final fields for later use.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class BackupDataStrings {
    final String title;
    final String contactsLabel;
    final String calendarLabel;
    final String smsLabel;
    final String eventsLabel;
    final ScrBackupData activity;

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    BackupDataStrings(ScrBackupData scrBackupData, byte b) {
        this(scrBackupData);
    }

    BackupDataStrings(ScrBackupData scrBackupData) {
        this.activity = scrBackupData;
        this.title = this.activity.getString(R.string.title_backup_data);
        this.contactsLabel = this.activity.getString(R.string.lbl_contacts);
        this.calendarLabel = this.activity.getString(R.string.lbl_calendar);
        this.smsLabel = this.activity.getString(R.string.lbl_sms);
        this.eventsLabel = this.activity.getString(R.string.lbl_events_bdays_anniv);
    }
}
