/*
 * Holds one backup record row; its timestamp and two sms ids are matched against device messages
 * to tell which were already backed up.
 */
package com.bratavio.platform.backup.sms;

public final class BackupRecord{
	public 	int     size;
	public 	long    timestamp;
    public 	int     smsId;
    public 	int     altSmsId;
}
