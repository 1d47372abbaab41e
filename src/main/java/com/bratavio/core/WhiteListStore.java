/*
 * Reads and writes the white list as one JSON record in WhiteList.properties, an array under
 * "whiteList" whose objects carry uid, phoneNumber and bNonNumeric. load appends the parsed
 * entries to the owner's list. save serializes that whole list and writes it while holding the
 * owner's monitor.
 */
package com.bratavio.core;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

final class WhiteListStore extends Settings2
{
	String listKey;
	String uidKey;
	String phoneNumberKey;
	String nonNumericKey;
	final WhiteListManager owner;

	WhiteListStore(WhiteListManager whiteListManager)
	{
		listKey = "whiteList";
		uidKey = "uid";
		phoneNumberKey = "phoneNumber";
		nonNumericKey = "bNonNumeric";
		owner = whiteListManager;
	}

	public final boolean load()
	{
		boolean result = false;
		try
		{
			LogFile logFile = openFile(1, "WhiteList.properties");
			JSONObject record = null;
			try
			{
				// Closed in finally, even when the read throws.
				record = logFile.readRecord();
			}
			finally
			{
				logFile.close();
			}
			if (record != null)
			{
				JSONArray array = new JSONArray();
				// A missing key makes org.json throw, so the error is logged and load returns
				// false with the list unchanged.
				array = record.getJSONArray(listKey);
				if (array != null)
				{
					for (int i = 0, size = array.length(); i < size; i++)
					{
						record = array.getJSONObject(i);
						WhiteListEntry whiteListEntry = new WhiteListEntry();
						whiteListEntry.setUid(record.getString(uidKey));
						whiteListEntry.setPhoneNumber(record.getString(phoneNumberKey));
						// Each field must be present and typed as save writes it, or getString or
						// getBoolean throws and the remaining entries are skipped.
						whiteListEntry.setNonNumeric(record.getBoolean(nonNumericKey));
						owner.entries.addElement(whiteListEntry);
					}
				}
				// Hands the owner its own Vector back, so entries still refers to the list just
				// filled.
				owner.setEntries(owner.entries);
				result = true;
			}
		}
		catch (Exception e)
		{
			Logger.log("WHITE_LIST", 5, "WhiteListSettings read()", e);
		}
		return result;
	}

	public final void save()
	{
		try
		{
			JSONObject json = new JSONObject();
			JSONArray jsonEntries = new JSONArray();
			int size = owner.entries.size();
			for (int i = 0; i < size; i++)
			{
				JSONObject jsonEntry = new JSONObject();
				WhiteListEntry whiteListEntry = (WhiteListEntry)owner.entries.elementAt(i);
				jsonEntry.put(uidKey, whiteListEntry.getUid());
				jsonEntry.put(phoneNumberKey, whiteListEntry.getPhoneNumber());
				jsonEntry.put(nonNumericKey, whiteListEntry.isNonNumeric());
				jsonEntries.put(jsonEntry);
			}

			json.put(listKey, jsonEntries);

			try
			{
				// The record is built outside the lock; only opening and writing the file are
				// serialized per manager.
				synchronized(owner)
				{
				LogFile logFile = openFile(2, "WhiteList.properties");
				try
				{
					logFile.writeRecord(json);
				}
				finally
				{
					logFile.close();
				}
				}
			}
			catch (Exception e)
			{
				Logger.log("WHITE_LIST", 5, "WhiteListSettings write()", e);
			}
		}
		catch (Exception e)
		{
			Logger.log("WHITE_LIST", 5, "WhiteListSettings write()", e);
		}
	}
}
