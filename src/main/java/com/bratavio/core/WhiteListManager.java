/*
 * Keeps the in-memory list of allowed numbers, which is loaded when the single instance is built
 * and saved after each change. Contact entries are checked through their uid's current numbers
 * from ContactLookup, and manual entries through their stored number, with PhoneNumberValidator
 * doing the comparison. Each change notifies handlers with code 14 and then saves. addEntry asks
 * BlackListManager first, just as the black list asks this class, so neither list accepts an entry
 * the other already matches for SMS blocking.
 */
package com.bratavio.core;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Notifier;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.ValidationResult;

import java.util.Vector;

public final class WhiteListManager extends Notifier
{
	private static WhiteListManager instance = null;

	/**
	 * Lazy; the first call also reads the file.
	 */
	public static WhiteListManager getInstance()
	{
		if (instance == null)
		{
			instance = new WhiteListManager();
		}
		return instance;
	}

	private WhiteListManager()
	{
		load();
	}

	/**
	 * Filled by WhiteListStore on load and replaceable through setEntries. getEntry and getCount
	 * give null and 0 when it is null; the other methods expect it to be set.
	 */
	Vector entries = new Vector();

	private boolean load()
	{
		boolean result = false;
		try
		{
			WhiteListStore store = new WhiteListStore(this);
			result = store.load();
		}
		catch (Exception e)
		{
			Logger.log("WHITE_LIST", 5, e.toString());
		}
		return result;
	}

	private void save()
	{
		try
		{
			WhiteListStore store = new WhiteListStore(this);
			store.save();
		}
		catch (Exception e)
		{
			Logger.log("WHITE_LIST", 5, e.toString());
		}
	}

	public final WhiteListEntry getEntry(int index)
	{
		WhiteListEntry entry = null;
		if (entries != null)
		{
			// Out-of-range indexes throw from Vector.
			entry = (WhiteListEntry) entries.elementAt(index);
		}
		return entry;
	}

	public final int getCount()
	{
		int result = 0;
		if (entries != null)
		{
			result = entries.size();
		}
		return result;
	}

	public final void setEntries(Vector entries)
	{
		this.entries = entries;
	}

	/** Builds a list of all white-listed phone numbers, each named by its entry's uid */
	public final EntryRegistry buildPhoneList2()
	{
		// Every entry contributes, since there is no type filter as in the black list's build.
		EntryRegistry slist = new EntryRegistry();
		try
		{
			int capacity = entries.size();
			for (int i = 0; i < capacity; i++)
			{
				WhiteListEntry entry = (WhiteListEntry) entries.elementAt(i);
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
						// number does not belong to any contacts. Get uid of
						// contact corresponding to the entry
						String topUid = ContactLookup.lookupKeyForNumber(entry.getPhoneNumber());
						if (topUid != null)
						{
							entry.setUid(topUid);
							phones = ContactLookup.getPhoneNumbersByLookup(entry.getUid());
						}
						else
						{
							// Unresolvable entries are dropped; stepping i and capacity back makes
							// the next pass read the entry that slid into index i.
							entries.removeElementAt(i);
							i--;
							capacity--;
							continue;
						}
					}
				}
				// If the second lookup also returns null, the entry contributes no numbers and the
				// remaining entries are still processed.
				for (int j = 0; phones != null && j < phones.length; j++)
				{
					RegistryEntry slistEntry = new RegistryEntry();
					slistEntry.setName(entry.getUid());
					slistEntry.setValue(phones[j]);
					slist.add(slistEntry);
				}
			}
		}
		catch (Exception ex)
		{
			// A failure returns the rows built so far.
			Logger.log("SETTINGS", 5, "WhiteListSettings buildPhoneList()", ex);
		}
		return slist;
	}

	public final void addEntry(WhiteListEntry entry)
	{
		// The black-list check runs first, so a number blocked for SMS there is rejected even when
		// it is not yet listed here.
		if (!BlackListManager.getInstance().isBlocked(entry)
			&& !containsEntry(entry))
		{
			entries.addElement(entry);
			// Handlers hear of the change before it is written.
			handle(14, null);
			save();
		}
	}

	public final void removeEntry(int index)
	{
		// An out-of-range index throws before anything is notified or saved.
		entries.removeElementAt(index);
		handle(14, null);
		save();
	}

	// removes the first entry whose number matches the given one
	public final void removeEntry(String number)
	{
		int size = entries.size();
		for (int i = 0; i < size; i++)
		{
			WhiteListEntry entry = (WhiteListEntry) entries.elementAt(i);
			// Only the stored number is compared, even for contact entries, so a contact whose
			// numbers changed still matches on the number saved with it.
			if (PhoneNumberValidator.phoneNumbersMatch(entry.getPhoneNumber(),
				number))
			{
				entries.removeElement(entry);
				handle(14, null);
				save();
				// Stopping right after the removal means the stale size is never used.
				break;
			}
		}
	}

	/**
	 * Tells whether the number is already listed: manual entries need the letter check or exact
	 * equality after the loose match, while contact entries need only a loose match.
	 */
	public final boolean containsEntry(WhiteListEntry entry)
	{
		boolean result = false;
		int size = entries.size();
		String phoneNumber1 = entry.getPhoneNumber();
		for (int i = 0; i < size; i++)
		{
			WhiteListEntry entry2 = (WhiteListEntry) entries.elementAt(i);
			String uid2 = entry2.getUid();
			String phoneNumber2 = entry2.getPhoneNumber();
			if (uid2 == null || uid2.equals(""))
			{
				// Manually added phoneNumber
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
				// added from the contacts list
				String[] phoneNumbers = ContactLookup.getPhoneNumbersByLookup(uid2);
				for (int j = 0; phoneNumbers != null && j < phoneNumbers.length; j++)
				{
					if (PhoneNumberValidator.phoneNumbersMatch(phoneNumber1, phoneNumbers[j]))
					{
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Both kinds of entry need the loose match plus the letter check or exact equality; any
	 * failure ends the search with null.
	 */
	public final WhiteListEntry findByNumber(String number)
	{
		try
		{
			int size = entries.size();
			for (int i = 0; i < size; i++)
			{
				WhiteListEntry entry = (WhiteListEntry) entries.elementAt(i);
				String uid = entry.getUid();
				String storedNumber = entry.getPhoneNumber();
				if (uid == null || uid.equals(""))
				{
					// Manually added number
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
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * The argument is compared as a phone number with each contact entry's numbers; manual entries
	 * are skipped and there is no letter check.
	 */
	public final WhiteListEntry findByUid(String uid)
	{
		int size = entries.size();
		for (int i = 0; i < size; i++)
		{
			WhiteListEntry entry = (WhiteListEntry) entries.elementAt(i);
			String storedUid = entry.getUid();
			if (storedUid == null || storedUid.equals(""))
			{
				// ignore manually added numbers
			}
			else
			{
				String[] numbers = ContactLookup.getPhoneNumbersByLookup(storedUid);
				for (int j = 0; numbers != null && j < numbers.length; j++)
				{
					if (PhoneNumberValidator.phoneNumbersMatch(numbers[j], uid))
					{
						return entry;
					}
				}
			}
		}
		return null;
	}

	public final WhiteListEntry findByPhoneNumber(String phoneNumber)
	{
		int size = entries.size();
		for (int i = 0; i < size; i++)
		{
			WhiteListEntry entry = (WhiteListEntry) entries.elementAt(i);
			// Exact string equality against the stored number only, with no contact lookup or
			// loose matching.
			if (entry.getPhoneNumber()
				.equals(phoneNumber))
			{
				return entry;
			}
		}
		return null;
	}

	// finds the entry matching any of the numbers stored under the given contact lookup key
	public final WhiteListEntry findMatchingEntry(String phoneNumber)
	{
		try
		{
			if (phoneNumber != null && !phoneNumber.equals(""))
			{
				// The argument is used as a lookup key; an empty or null argument, or a key with
				// no numbers, returns null.
				String[] phoneNumberList = ContactLookup.getPhoneNumbersByLookup(phoneNumber);
				if (phoneNumberList != null && phoneNumberList.length > 0)
				{
					for (int i = 0, size = phoneNumberList.length; i < size; i++)
					{
						// Each looked-up number is checked against the whole list before the next
						// one, so the order of the contact's numbers decides which entry is found.
						int listSize = entries.size();
						for (int j = 0; j < listSize; j++)
						{
							WhiteListEntry entry = (WhiteListEntry) entries.elementAt(j);
							if (entry.getUid() != null
								&& !entry.getUid().equals(""))
							{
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
							else
							{
								// manually added phone number
								if (PhoneNumberValidator.phoneNumbersMatch(entry.getPhoneNumber(),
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
		catch (Exception t)
		{
			t.printStackTrace();
		}
		return null;
	}

	public final boolean isBlocked(BlackListEntry blackListEntry)
	{
		boolean result = false;
		// Entries that do not block SMS return false at once, which lets the black list add
		// call-only entries for allowed numbers.
		if (blackListEntry.isBlockSms())
		{
			int size = entries.size();
			String phoneNumber2 = blackListEntry.getPhoneNumber();
			for (int i = 0; i < size; i++)
			{
				WhiteListEntry whiteListEntry = (WhiteListEntry) entries.elementAt(i);
				String uid = whiteListEntry.getUid();
				String phoneNumber1 = whiteListEntry.getPhoneNumber();
				if (uid == null || uid.equals(""))
				{
					// manually added number
					if (PhoneNumberValidator.phoneNumbersMatch(phoneNumber2, phoneNumber1))
					{
						// a loose match is enough when the validator flags the number, else it must match exactly
						if (InputValidator.getInstance().validateHasLetter(phoneNumber2) != ValidationResult.NONE)
						{
							result = true;
							break;
						}
						else if(phoneNumber2.equals(phoneNumber1))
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
					for (int j = 0; phoneNumberList != null && j < phoneNumberList.length; j++)
					{
						if (PhoneNumberValidator.phoneNumbersMatch(
							phoneNumber2,
							phoneNumberList[j]))
						{
							// A contact entry blocks on any loose match with its current numbers.
							return true;
						}
					}
				}
			}
		}
		return result;
	}

}
