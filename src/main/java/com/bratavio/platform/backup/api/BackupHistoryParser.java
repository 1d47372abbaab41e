/*
 * Reads a backup-history reply. The status fields are read first through parseStatus. Then three
 * parallel arrays of counts, file types and total sizes are copied by index into a
 * BackupHistoryResponse.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackupHistoryParser extends BaseParser{
	
	public String countKey;
	public String fileTypeKey;
	public String totalSizeKey;
	
	public BackupHistoryParser(){
		this.countKey = "count";
		this.fileTypeKey = "fileType";
		totalSizeKey = "totalSize";
	}
	
	public final String toRequestBody(Object o){
		return "";
	}
	
	public final void parse(BackupHistoryResponse response, String json_response){
		try{
			JSONObject historyJson = new JSONObject(json_response);
			super.parseStatus(response, historyJson.toString());
			
			JSONArray countArr = historyJson.optJSONArray(countKey);
			JSONArray fileTypeArr = historyJson.optJSONArray(fileTypeKey);
			JSONArray totalSizeArr = historyJson.optJSONArray(totalSizeKey);
			
			// Only the count array decides whether there are results and how many; without it the
			// response arrays stay null.
			if (null != countArr) {
				int i, count;
				count = countArr.length();
				
				response.counts = new Integer[count];
				response.fileTypes = new Integer[count];
				response.totalSizes = new Long[count];
				
				for(i = 0; i < count; i++) {
					// Each value is read as a long and narrowed to int, so a value outside int
					// range wraps.
					response.counts[i] = (int) countArr.getLong(i);
					response.fileTypes[i] = (int) fileTypeArr.getLong(i);
					// Sizes are optional: without that array, totalSizes is allocated but keeps
					// null entries. The type array is read at the same index i as the counts.
					if (totalSizeArr != null) {
						response.totalSizes[i] = totalSizeArr.getLong(i);
					}
				}
			}
		}catch(JSONException ex){
			// A malformed reply is only logged; fields set before the failure stay as they were.
			ex.printStackTrace();
		}
	}
}
