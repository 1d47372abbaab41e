package com.bratavio.platform.backup.api;

import a.a.a.a_2;
import a.a.a.b;
import a.a.a.c;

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
	
	/**
	 * Status is read from the top level. The arrays are sized by count, so fileType must have at
	 * least as many entries.
	 */
	public final void parse(BackupHistoryResponse response, String json_response){
		try{
			c historyJson = new c(json_response);
			super.parseStatus(response, historyJson.toString());
			
			a_2 countArr = historyJson.i(countKey);
			a_2 fileTypeArr = historyJson.i(fileTypeKey);
			a_2 totalSizeArr = historyJson.i(totalSizeKey);
			
			// Without a count array, all three fields stay null.
			if (null != countArr) {
				int i, count;
				count = countArr.a();
				
				response.counts = new Integer[count];
				response.fileTypes = new Integer[count];
				response.totalSizes = new Long[count];
				
				for(i = 0; i < count; i++) {
					response.counts[i] = (int) countArr.b(i);
					response.fileTypes[i] = (int) fileTypeArr.b(i);
					// If totalSize is missing, the totalSizes entries remain null.
					if (totalSizeArr != null) {
						response.totalSizes[i] = (long) totalSizeArr.b(i);
					}
				}
			}
		}catch(b ex){
			ex.printStackTrace();
		}
	}
}
