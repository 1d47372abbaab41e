/*
 * Answers phone-contact queries through the app's ContentResolver and lets MessageHandlers
 * subscribe to contact changes. Lookups by number go through the phone-lookup filter URI, while
 * lookups by name or lookup key query the Data table limited to phone rows via queryData. Results
 * are read with firstString or readAllStrings, and both close the cursor. A null or empty input
 * gives false or null without any query. getDisplayNameForNumber chains lookupKeyForNumber and
 * getDisplayNameByLookup, then falls back to the phone lookup's own display name; the static
 * fields are built at class load, so Main.appContext must already be set.
 */
package com.bratavio.platform.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;

public final class ContactLookup
{
	private static final String[] LOOKUP_PROJECTION = {"lookup"};
	private static final String[] DISPLAY_NAME_PROJECTION = {"display_name"};
	private static final String[] DATA_PROJECTION = {"data1"};
	/**
	 * Read from Main.appContext when the class loads; the next field builds the ContactChangeHub,
	 * whose constructor registers the contact observer for the whole class.
	 */
	private static final ContentResolver resolver = Main.appContext.getContentResolver();
	private static final ContactChangeHub observer = new ContactChangeHub();

	public static final int countContacts()
	{
		final Cursor cursor = resolver.query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] {"_id"},
				"has_phone_number=1",
				null,
				null);
		// Only contacts with has_phone_number=1 are counted, and a null cursor counts as 0.
		int count;
		if(cursor == null)
		{
			count = 0;
		}
		else
		{
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * The two selection arguments are bound in order, the phone mimetype first and then value, so
	 * every selection passed in must put mimetype=? before its second placeholder.
	 */
	private static final Cursor queryData(final String[] projection, final String selection, final String value)
	{
		return resolver.query(
				ContactsContract.Data.CONTENT_URI,
				projection,
				selection,
				new String[] {"vnd.android.cursor.item/phone_v2", value},
				null);
	}

	/**
	 * Returns column 0 of the first row, or null when the cursor is null or has no rows; a
	 * non-null cursor is closed either way.
	 */
	private static final String firstString(final Cursor cursor)
	{
		String string = null;
		if(cursor != null)
		{
			if(cursor.moveToFirst())
				string = cursor.getString(0);
			cursor.close();
		}
		return string;
	}

	public static final void addListener(final MessageHandler handler, final int id)
	{
		observer.register(handler, id);
	}

	/**
	 * True when any character after an optional leading '+' is not a digit: "+123" gives false and
	 * "12-3" gives true. s must be non-empty because charAt(0) is read first, and "+" alone gives
	 * false.
	 */
	public static final boolean containsNonDigit(final String s)
	{
		// A leading '+' is allowed
		int i;
		if(s.charAt(0) == '+')
			i = 1;
		else
			i = 0;

		for(; i < s.length(); i++)
		{
			if(!Character.isDigit(s.charAt(i)))
				return true;
		}
		return false;
	}

	public static final void removeListener(final MessageHandler handler, final int id)
	{
		observer.unregister(handler, id);
	}

	/**
	 * True when the phone-lookup filter returns at least one row for number; an empty input or a
	 * null cursor gives false.
	 */
	public static final boolean hasPhoneContact(final String number)
	{
		if(!isNotEmpty(number))
			return false;

		final Cursor cursor = resolver.query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] {"lookup"},
				null,
				null,
				null);
		if(cursor == null)
			return false;

		final int count = cursor.getCount();
		cursor.close();
		return count != 0;
	}

	/**
	 * Copies column 0 of every row into an array sized by getCount, then closes the cursor; an
	 * empty cursor gives an empty array and a null cursor gives null.
	 */
	private static final String[] readAllStrings(final Cursor cursor)
	{
		if(cursor == null)
			return null;

		final String[] strings = new String[cursor.getCount()];
		cursor.moveToFirst();
		int i = 0;
		while(!cursor.isAfterLast())
		{
			strings[i] = cursor.getString(0);
			cursor.moveToNext();
			i++;
		}
		cursor.close();
		return strings;
	}

	public static final boolean hasContactName(final String name)
	{
		if(!isNotEmpty(name))
			return false;

		final Cursor cursor = resolver.query(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(name)),
				new String[] {"display_name"},
				null,
				null,
				null);
		if(cursor == null)
			return false;

		// The filter query can return other names, so only an exact, case-sensitive match of the
		// display name counts.
		for(final String found : readAllStrings(cursor))
		{
			if(found != null && found.equals(name))
				return true;
		}
		return false;
	}

	public static final String[] getPhoneNumbersByLookup(final String lookup)
	{
		return !isNotEmpty(lookup) ? null : readAllStrings(queryData(DATA_PROJECTION, "mimetype=? AND lookup=?", lookup));
	}

	public static final String[] getPhoneNumbersByName(final String name)
	{
		return !isNotEmpty(name) ? null : readAllStrings(queryData(DATA_PROJECTION, "mimetype=? AND display_name=?", name));
	}

	/**
	 * Returns the first lookup key among contacts owning number, or null when the input is empty,
	 * the query returns null or nothing matches.
	 */
	public static final String lookupKeyForNumber(final String number)
	{
		return isNotEmpty(number)
				? firstString(resolver.query(
						Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
						new String[] {"lookup"},
						null,
						null,
						null))
				: null;
	}

	public static final String getDisplayNameForNumber(final String number)
	{
		if(!isNotEmpty(number))
			return null;
		
		String name = null;
		final String lookupKey = lookupKeyForNumber(number);
		
		// Without a lookup key no fallback is tried, so a number with no matching contact gives
		// null.
		if(lookupKey != null)
		{
			name = ContactLookup.getDisplayNameByLookup(lookupKey);
			if(name == null)
			{
				// Fall back to the display name given by the phone lookup itself
				final Uri baseUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
				Uri contactUri = Uri.withAppendedPath(baseUri, Uri.encode(number));
				   
				final Cursor cursor = Main.appContext.getContentResolver().query(
						contactUri, 
						new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, 
						null, 
						null, 
						null);
				// A null display-name column leaves name null, and the cursor is closed on every
				// non-null path.
				if (cursor != null && cursor.moveToFirst())
				{
					if(!cursor.isNull(0))
					{
					    name = cursor.getString(0);
					    cursor.close();
					}
					else
					{
						cursor.close();
						name = null;
					}
				}
				else if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return name;
	}

	public static final String getDisplayNameByLookup(final String lookup)
	{
		String name = null;
		if(isNotEmpty(lookup))
		{
			final Cursor cur = ContactLookup.queryData(
				ContactLookup.DISPLAY_NAME_PROJECTION,
				"mimetype=? AND lookup=?",
				lookup);
			
			name = firstString(cur);
		}
		
		return name;		
	}

	/**
	 * When several contacts share the name, the key from the first returned row wins.
	 */
	public static final String getLookupKeyByName(final String name)
	{
		return !isNotEmpty(name) ? null : firstString(queryData(LOOKUP_PROJECTION, "mimetype=? AND display_name=?", name));
	}

	private static final boolean isNotEmpty(final String s)
	{
		return ((s != null) && (!s.equals("")));		
	}
}
