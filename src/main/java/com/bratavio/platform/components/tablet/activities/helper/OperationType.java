/*
 * The operations whose progress dialog title startOperation chooses.
 */
package com.bratavio.platform.components.tablet.activities.helper;

enum OperationType
{
	BACKUP,
	RESTORE,
	DELETE_BACKUP;
}
