/*
 * Lists the backup, restore and delete phases and outcomes: first-time and existing backup, work
 * in progress, success and failure.
 */
package com.bratavio.platform.components.activities;

enum BackupState {

	BACKUP_FIRSTTIME,
	BACKUP_PROGRESS,
	BACKUP_SUCCESS,
	BACKUP_FAILED,
	RESTORE_BACKUP_FAILED,
	DELETE_BACKUP_FAILED,
	EXISTING_BACKUP,
	RESTORING_BACKUP_PROGRESS,
	RESTORE_BACKUP_SUCCESS,
	DELETING_BACKUP_PROGRESS,
	DELETE_BACKUP_SUCCESS
}
