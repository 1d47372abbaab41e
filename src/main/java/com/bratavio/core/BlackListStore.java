/*
 * Reads and writes the black list as one JSON record in the settings file named by
 * BlackListManager, holding an array of objects with uid, number and the two flags. load appends
 * the parsed entries to the owner's list. save rebuilds the whole array from that list and writes
 * it while holding the owner's monitor.
 */
package com.bratavio.core;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

final class BlackListStore extends Settings2
{
	/**
	 * Key names in the JSON record; load and save must agree on them.
	 */
	String listKey;

	String uidKey;

	String phoneNumberKey;

	String blockSmsKey;

	String blockCallKey;
	final BlackListManager owner;

	BlackListStore(BlackListManager blackListManager)
	{
		listKey = "blackList";
		uidKey = "uid";
		phoneNumberKey = "phoneNumber";
		blockSmsKey = "blockSms";
		blockCallKey = "blockCall";
		owner = blackListManager;
	}

	public final boolean load()
	{
		
		boolean result = false;
		try
		{
			LogFile logFile = openFile(1, BlackListManager.settingsFileName);
			JSONObject record = null;
			try
			{
				// The file is closed in finally even when reading throws.
				record = logFile.readRecord();
			}
			finally
			{
				logFile.close();
			}
			if (record != null)
			{
				JSONArray array = new JSONArray();
				// org.json's getJSONArray throws when the key is missing, so such a record is
				// logged and load returns false.
				array = record.getJSONArray(listKey);
				if (array != null)
				{
					for (int i = 0, size = array.length(); i < size; i++)
					{
						record = array.getJSONObject(i);
						BlackListEntry blackListEntry = new BlackListEntry();
						blackListEntry.setUid(record.getString(uidKey));
						blackListEntry.setPhoneNumber(record.getString(phoneNumberKey));
						blackListEntry.setBlockSms(record.getBoolean(blockSmsKey));
						blackListEntry.setBlockCall(record.getBoolean(blockCallKey));
						// Entries are appended rather than replacing the list, so loading twice
						// would double them.
						owner.entries.addElement(blackListEntry);
					}
				}
				// True only when a record was read and every entry parsed; if a field is missing
				// part-way, the entries already added are kept.
				result = true;
			}
		}
		catch (Exception e)
		{
			Logger.log("BLACK_LIST", 5, e.toString());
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
				BlackListEntry blackListEntry = (BlackListEntry)owner.entries.elementAt(i);
				jsonEntry.put(uidKey, blackListEntry.getUid());
				jsonEntry.put(phoneNumberKey, blackListEntry.getPhoneNumber());
				jsonEntry.put(blockSmsKey, blackListEntry.isBlockSms());
				jsonEntry.put(blockCallKey, blackListEntry.isBlockCall());
				jsonEntries.put(jsonEntry);
			}

			json.put(listKey, jsonEntries);
			try
			{
				// The JSON is built outside the lock. Only opening and writing the file hold the
				// owner's monitor, so saves for one manager do not interleave their writes.
				synchronized(owner)
				{
				LogFile logFile = openFile(2, BlackListManager.settingsFileName);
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
				Logger.log("BLACK_LIST", 5, e.toString());
			}
		}
		catch (Exception e)
		{
			Logger.log("BLACK_LIST", 5, e.toString());
		}
	}

}
