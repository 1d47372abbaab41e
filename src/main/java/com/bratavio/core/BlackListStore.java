package com.bratavio.core;

import a.a.a.a_2;
import a.a.a.c;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

final class BlackListStore extends Settings2
{
	String listKey;

	String uidKey;

	String phoneNumberKey;

	String blockSmsKey;

	String blockCallKey;
	final BlackListManager owner;

	BlackListStore(BlackListManager blackListManager)
	{
		// These key strings form the stored file format; renaming one leaves existing saved values
		// unread.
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
			c record = null;
			try
			{
				record = logFile.readRecord();
			}
			finally
			{
				logFile.close();
			}
			// With no record, the list stays empty and load returns false.
			if (record != null)
			{
				a_2 array = new a_2();
				array = record.d(listKey);
				if (array != null)
				{
					for (int i = 0, size = array.a(); i < size; i++)
					{
						record = array.c(i);
						BlackListEntry blackListEntry = new BlackListEntry();
						blackListEntry.setUid(record.g(uidKey));
						blackListEntry.setPhoneNumber(record.g(phoneNumberKey));
						blackListEntry.setBlockSms(record.b(blockSmsKey));
						blackListEntry.setBlockCall(record.b(blockCallKey));
						// Entries are appended, so the list must be empty before load; the manager
						// calls it once from its constructor.
						owner.entries.addElement(blackListEntry);
					}
				}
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
			c json = new c();
			a_2 json2 = new a_2();
			int size = owner.entries.size();
			// The whole list is serialized on every save, so the file always mirrors the full list
			// in memory.
			for (int i = 0; i < size; i++)
			{
				c json3 = new c();
				BlackListEntry blackListEntry = (BlackListEntry)owner.entries.elementAt(i);
				json3.a(uidKey, blackListEntry.getUid());
				json3.a(phoneNumberKey, blackListEntry.getPhoneNumber());
				json3.a(blockSmsKey, blackListEntry.isBlockSms());
				json3.a(blockCallKey, blackListEntry.isBlockCall());
				json2.a(json3);
			}

			json.a(listKey, json2);
			try
			{
				// Only the write is locked on the manager; building the record happens outside the
				// lock.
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
