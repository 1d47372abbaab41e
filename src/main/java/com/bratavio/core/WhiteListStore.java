package com.bratavio.core;

import a.a.a.a_2;
import a.a.a.c;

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
		// These key strings form the stored file format; renaming one leaves existing saved values
		// unread.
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
						WhiteListEntry whiteListEntry = new WhiteListEntry();
						whiteListEntry.setUid(record.g(uidKey));
						whiteListEntry.setPhoneNumber(record.g(phoneNumberKey));
						whiteListEntry.setNonNumeric(record.b(nonNumericKey));
						// Entries are appended, so calling load twice would duplicate them; the
						// manager calls it once from its constructor.
						owner.entries.addElement(whiteListEntry);
					}
				}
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
			c json = new c();
			a_2 json2 = new a_2();
			int size = owner.entries.size();
			// The whole list is serialized on every save, not just the entry that changed.
			for (int i = 0; i < size; i++)
			{
				c json3 = new c();
				WhiteListEntry whiteListEntry = (WhiteListEntry)owner.entries.elementAt(i);
				json3.a(uidKey, whiteListEntry.getUid());
				json3.a(phoneNumberKey, whiteListEntry.getPhoneNumber());
				json3.a(nonNumericKey, whiteListEntry.isNonNumeric());
				json2.a(json3);
			}

			json.a(listKey, json2);

			try
			{
				// Only the file write is locked; building the record above happens outside the
				// lock.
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
