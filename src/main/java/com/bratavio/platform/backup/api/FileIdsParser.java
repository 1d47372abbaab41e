package com.bratavio.platform.backup.api;

import a.a.a.a_2;
import a.a.a.b;
import a.a.a.c;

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

	/**
	 * Status comes from the top level. fileIds decides the count, so the other arrays must be at
	 * least that long.
	 */
	public final void parse(FileIdsResponse response, String json_response) {
		try {
			c fileIdsJson = new c(json_response);

			super.parseStatus(response, fileIdsJson.toString());

			a_2 fileIdsArray = fileIdsJson.i(fileIdsKey);
			// With no fileIds array, every result field is reset to null.
			if (fileIdsArray == null) {
				response.displayNames = null;
				response.fileIds = null;
				response.fileSizes = null;
				response.storageTypes = null;
				response.dateModifiedTimes = null;
				response.reservedValues = null;
				response.fileHashes = null;
			} else {
				int count = fileIdsArray.a();

				// These arrays are read only when fileIds is present.
				a_2 displayNamesArray = fileIdsJson.i(displayNamesKey);
				a_2 fileSizeArray = fileIdsJson.i(fileSizeKey);
				a_2 storageTypeArray = fileIdsJson.i(storageTypeKey);
				a_2 fileHashesArray = fileIdsJson.i(fileHashKey);

				response.displayNames = new String[count];
				response.fileIds = new Integer[count];
				response.fileSizes = new Integer[count];
				response.storageTypes = new Integer[count];
				response.fileHashes = new String[count];

				// Index i in every array refers to the same file.
				for (int i = 0; i < count; i++) {
					response.fileIds[i] = (int) fileIdsArray.b(i);
					response.displayNames[i] = displayNamesArray.d(i);
					response.fileSizes[i] = (int) fileSizeArray.b(i);
					response.storageTypes[i] = (int) storageTypeArray.b(i);
					response.fileHashes[i] = fileHashesArray.d(i);
				}
			}
		} catch (b ex) {
			ex.printStackTrace();
		}
	}
}
