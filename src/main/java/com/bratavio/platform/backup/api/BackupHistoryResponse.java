/*
 * Result of the backup-history call. The constructor parses the raw JSON reply into status fields
 * and the per-type arrays.
 */
package com.bratavio.platform.backup.api;

public final class BackupHistoryResponse extends BaseResponse{
	public Integer[] counts;
	public Integer[] fileTypes;
	public Long[] totalSizes;
	
	public BackupHistoryResponse(String response){
		BackupHistoryParser hParser = new BackupHistoryParser();
		hParser.parse(this, response);
	}
}
