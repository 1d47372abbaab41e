/*
 * Keeps the in-memory list of blocked numbers, which is loaded when the single instance is built
 * and saved after each change. Contact entries are checked through their uid's current numbers
 * from ContactLookup, and manual entries through their stored number; both are compared with
 * PhoneNumberValidator. Each change notifies handlers with code 13 and then saves.
 */
package com.bratavio.core;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Notifier;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.util.ResourceUtil;

import java.util.Vector;

public final class BlackListManager extends Notifier
{
	private static BlackListManager instance = null;

	/**
	 * Created lazily on the first call, which also reads the settings file.
	 */
	public static BlackListManager getInstance()
	{
		if (instance == null)
		{
			instance = new BlackListManager();
		}
		return instance;
	}

	private BlackListManager()
	{
		load();
	}

	static final String settingsFileName = ResourceUtil.getResourceString(R.string.BLACKLIST_SETTINGS_FILENAME);
	/**
	 * Shared with BlackListStore, which fills it on load and serializes it on save.
	 */
	Vector entries = new Vector();

	private boolean load()
	{
		boolean result = false;
		try
		{
			BlackListStore store = new BlackListStore(this);
			result = store.load();
		}
		catch (Exception e)
		{
			Logger.log("BLACK_LIST", 5, e.toString());
		}
		return result;
	}

	private void save()
	{
		try
		{
			BlackListStore store = new BlackListStore(this);
			store.save();
		}
		catch (Exception e)
		{
			Logger.log("BLACK_LIST", 5, e.toString());
		}
	}

	public final BlackListEntry findMatchingEntry(String phoneNumber)
	{
		try
		{
			// An empty or null argument returns null without any lookup.
			if (phoneNumber != null && !phoneNumber.equals(""))
			{
				// The argument is treated as a contact lookup key. The outer loop runs over that
				// contact's numbers, so an earlier number wins over the order of entries.
				String[] phoneNumberList = ContactLookup.getPhoneNumbersByLookup(phoneNumber);
				if (phoneNumberList != null && phoneNumberList.length > 0)
				{
					for (int i = 0, size = phoneNumberList.length; i < size; i++)
					{
						int listSize = entries.size();
						for (int j = 0; j < listSize; j++)
						{
							BlackListEntry entry = (BlackListEntry)entries.elementAt(j);
							if (entry.getUid() == null
								|| entry.getUid().equals(""))
							{
								// manually added phone number
								if (PhoneNumberValidator.phoneNumbersMatch(entry.getPhoneNumber(),
									phoneNumberList[i]))
								{
									return entry;
								}
							}
							else
							{
								// Looked up afresh for every pair of number and entry, so the cost
								// grows with both counts.
								String[] contactPhoneNumbers = ContactLookup.getPhoneNumbersByLookup(entry.getUid());
								for (int k = 0; contactPhoneNumbers != null && k < contactPhoneNumbers.length; k++)
								{
									if (PhoneNumberValidator.phoneNumbersMatch(contactPhoneNumbers[k],
										phoneNumberList[i]))
									{
										return entry;
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception t)
		{
			// Any failure, including one from the lookups, ends the search with null.
			t.printStackTrace();
		}
		return null;
	}

	/** Builds the list of numbers that block SMS (type 1) or calls (type 2), each named by its entry's uid */
	public final EntryRegistry buildPhoneList3(int type)
	{
		// Any type other than 1 or 2 yields an empty registry.
		EntryRegistry slist = new EntryRegistry();
		try
		{
			int capacity = entries.size();
			for (int i = 0; i < capacity; i++)
			{
				BlackListEntry entry = (BlackListEntry) entries.elementAt(i);
				if ((type == 1 && entry.isBlockSms()) || (type == 2 && entry.isBlockCall()))
				{
					String uid = entry.getUid();
					String[] phones;
					if (uid.equals(""))
					{
						// manually added number - not associated with a contact
						phones = new String[] { entry.getPhoneNumber() };
					}
					else
					{
						// added from the contacts list
						phones = ContactLookup.getPhoneNumbersByLookup(entry.getUid());
						if (phones == null || phones.length == 0)
						{
							// number does not belong to any contacts. Get uid
							// of contact corresponding to the entry
							String topUid = ContactLookup.lookupKeyForNumber(entry.getPhoneNumber());
							if (topUid != null)
							{
								// The entry is changed in place; the file gets the new uid on the
								// next save.
								entry.setUid(topUid);
								phones = ContactLookup.getPhoneNumbersByLookup(entry.getUid());
							}
							else
							{
								// No contact holds the number, so the entry is dropped. Stepping i
								// and capacity back re-reads the same index: for [A,B,C] with B
								// dropped at i=1, i becomes 0 and then 1, which now holds C, and
								// capacity becomes 2.
								entries.removeElementAt(i);
								i--;
								capacity--;
								continue;
							}
						}
					}
					for (int j = 0; phones != null && j < phones.length; j++)
					{
						// One registry row is made per number, and every row of a contact carries
						// its uid as the name; a manual entry's name is empty.
						RegistryEntry slistEntry = new RegistryEntry();
						slistEntry.setName(entry.getUid());
						slistEntry.setValue(phones[j]);
						slist.add(slistEntry);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// A failure ends the build, and the rows added so far are still returned.
			Logger.log("BLACK_LIST", 5, "BlackListSettings buildPhoneList(type)", ex);
		}
		return slist;
	}

	public final void addEntry(BlackListEntry entry)
	{
		// The white list vetoes only entries that block SMS; duplicates within this list are not
		// checked.
		if (!(WhiteListManager.getInstance()
			.isBlocked(entry)))
		{
			entries.addElement(entry);
			// Handlers are told before the save, so they see the new list even if writing fails.
			handle(13, null);
			save();
		}
	}

	public final void updateEntry(BlackListEntry entry,
		boolean blockSms,
		boolean blockCall)
	{
		// Clearing both flags removes the entry. removeElement matches by equals, which
		// BlackListEntry does not override, so the same object must be passed.
		if (!blockSms && !blockCall)
		{
			entries.removeElement(entry);
			handle(13, null);
			save();
		}
		else
		{
			entry.setBlockSms(blockSms);
			entry.setBlockCall(blockCall);
			handle(13, null);
			save();
		}
	}

	/**
	 * Tells whether the white-list number is blocked for SMS here; entries that block only calls
	 * never match.
	 */
	public final boolean isBlocked(WhiteListEntry whiteListEntry)
	{
		boolean result = false;
		int size = entries.size();
		String phoneNumber1 = whiteListEntry.getPhoneNumber();
		for (int i = 0; i < size; i++)
		{
			BlackListEntry blackListEntry = (BlackListEntry)entries.elementAt(i);
			if(blackListEntry.isBlockSms())
			{
				String uid = blackListEntry.getUid();
				String phoneNumber2 = blackListEntry.getPhoneNumber();
				if (uid == null || uid.equals(""))
				{
					// manually added number
					if (PhoneNumberValidator.phoneNumbersMatch(phoneNumber1, phoneNumber2))
					{
						// a loose match is enough when the validator flags the number, else it must match exactly
						if (InputValidator.getInstance().validateHasLetter(phoneNumber1) != ValidationResult.NONE)
						{
							result = true;
							break;
						}
						else if(phoneNumber1.equals(phoneNumber2))
						{
							result = true;
						    break;
						}
					}
				}
				else
				{
					//contact entered from contacts list
					String[] phoneNumberList = ContactLookup.getPhoneNumbersByLookup(uid);
					// Contact entries match on any loose match, without the letter check or exact
					// comparison that manual entries need.
					for (int j = 0; phoneNumberList != null && j < phoneNumberList.length; j++)
					{
						if (PhoneNumberValidator.phoneNumbersMatch(phoneNumber1,
							phoneNumberList[j]))
						{
							return true;
						}
					}
				}
			}
		}
		return result;
	}

	public final int getCount()
	{
		return entries.size();
	}

	/**
	 * Unlike isBlocked, contact entries here also need the validator result or exact equality, and
	 * entries of both block types are searched.
	 */
	public final BlackListEntry findByNumber(String number)

	{
		try
		{
			int size = entries.size();
			for (int i = 0; i < size; i++)
			{
				BlackListEntry entry = (BlackListEntry) entries.elementAt(i);
				String uid = entry.getUid();
				String storedNumber = entry.getPhoneNumber();
				if (uid == null || uid.equals(""))
				{
					// manually added number
					if (PhoneNumberValidator.phoneNumbersMatch(storedNumber, number))
					{
						// a loose match is enough when the validator flags the number, else it must match exactly
						if (InputValidator.getInstance().validateHasLetter(number) != ValidationResult.NONE)
						{
							return entry;
						}
						else if(number.equals(storedNumber))
						{
							return entry;
						}
					}
				}
				else
				{
					// added from contacts list, check against uid
					String[] numbers = ContactLookup.getPhoneNumbersByLookup(uid);
					for (int j = 0; numbers != null && j < numbers.length; j++)
					{
						if (PhoneNumberValidator.phoneNumbersMatch(numbers[j], number))
						{
							// a loose match is enough when the validator flags the number, else it must match exactly
							if (InputValidator.getInstance().validateHasLetter(number) != ValidationResult.NONE)
							{
							  return entry;
							}
							else if(number.equals(numbers[j]))
							{
								 return entry;
							}   
						}
					}
					
				}
			}
		}
		catch (Exception t)
		{
			// Any failure is printed and ends the search with null.
			t.printStackTrace();
		}
		return null;
	}
	
		public final BlackListEntry getEntry(int index)
		{
			// An index outside 0..getCount()-1 throws from Vector.
			return (BlackListEntry) entries.elementAt(index);
		}
}
