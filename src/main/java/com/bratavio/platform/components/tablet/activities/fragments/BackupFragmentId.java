/*
 * Identifies the two backup screens: settings and data backup.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public enum BackupFragmentId
{
    FRG_BACKUP_SETTINGS, FRG_BACKUP_DATA;
}
