/*
 * Reads a file-list reply. The status fields are read through parseStatus, then parallel arrays of
 * ids, display names, sizes, storage types and hashes are joined by index into a FileIdsResponse.
 * When the id array is absent, all seven list fields are set to null. Otherwise its length sets
 * the size of the five arrays filled here.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileIdsParser extends BaseParser {
	public String fileIdsKey;
	public String displayNamesKey;
	public String fileSizeKey;
	public String storageTypeKey;
	public String dateModifiedKey;
	public String fileHashKey;
	
	public FileIdsParser() {
		fileIdsKey = "fileIds";
		displayNamesKey = "displayNames";
		fileSizeKey = "fileSize";
		storageTypeKey = "storageType";
		dateModifiedKey = "dateModified";
		fileHashKey = "fileHash";
	}
	
	public final String toRequestBody(Object o) {
		return "";
	}

	public final void parse(FileIdsResponse response, String json_response) {
		try {
			JSONObject fileIdsJson = new JSONObject(json_response);

			super.parseStatus(response, fileIdsJson.toString());

			JSONArray fileIdsArray = fileIdsJson.optJSONArray(fileIdsKey);
			// Null arrays come from a missing fileIds key. An empty fileIds array instead gives
			// zero-length arrays.
			if (fileIdsArray == null) {
				response.displayNames = null;
				response.fileIds = null;
				response.fileSizes = null;
				response.storageTypes = null;
				response.dateModifiedTimes = null;
				response.reservedValues = null;
				response.fileHashes = null;
			} else {
				int count = fileIdsArray.length();

				// The other arrays are read at each id's position, so each needs at least as many
				// entries as fileIds. A shorter one makes getString or getLong throw a
				// JSONException, which is logged, and the entries after that point stay null.
				JSONArray displayNamesArray = fileIdsJson.optJSONArray(displayNamesKey);
				JSONArray fileSizeArray = fileIdsJson.optJSONArray(fileSizeKey);
				JSONArray storageTypeArray = fileIdsJson.optJSONArray(storageTypeKey);
				JSONArray fileHashesArray = fileIdsJson.optJSONArray(fileHashKey);

				response.displayNames = new String[count];
				response.fileIds = new Integer[count];
				response.fileSizes = new Integer[count];
				response.storageTypes = new Integer[count];
				response.fileHashes = new String[count];

				for (int i = 0; i < count; i++) {
					// Ids and sizes are read as long and narrowed to int, so a size above
					// 2147483647 wraps to a negative value.
					response.fileIds[i] = (int) fileIdsArray.getLong(i);
					response.displayNames[i] = displayNamesArray.getString(i);
					response.fileSizes[i] = (int) fileSizeArray.getLong(i);
					response.storageTypes[i] = (int) storageTypeArray.getLong(i);
					response.fileHashes[i] = fileHashesArray.getString(i);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
