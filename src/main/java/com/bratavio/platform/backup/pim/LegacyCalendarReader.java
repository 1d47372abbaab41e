/*
 * Reads calendar events for backup from the calendar provider, whose authority depends on the SDK
 * level. isEnabled calls loadCalendars, which keeps at most one calendar id in the static
 * calendarIds, and sets the static idSelector used in event queries. reset then opens a cursor
 * over events not marked deleted, and read(-1) walks it one row per call; read with any other
 * value loads the event with that id on a cursor of its own. Each CalendarEvent gets its attendee
 * and reminder lists from two extra queries. refresh closes the cursor so that reset can reopen
 * it.
 */
package com.bratavio.platform.backup.pim;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupSourceReader;
import com.bratavio.platform.backup.BackupSource;
import com.bratavio.platform.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class LegacyCalendarReader implements BackupSourceReader {

	ContentResolver resolver = null;
	/**
	 * Iteration cursor opened by reset, advanced by read(-1) and closed by refresh; getCount
	 * reports its row count.
	 */
	protected Cursor cursor;
	/**
	 * read() takes values by index, so reordering this array changes what each index holds;
	 * idColumn is copied in when the instance is created.
	 */
	protected String columns[] = { idColumn, "calendar_id", "title",
			"description", "eventLocation", "dtstart", "dtend", "allDay",
			"rrule", "visibility", "hasAlarm", "hasAttendeeData" };

	/**
	 * Static, so it is shared by all instances; loadCalendars replaces it on every call and leaves
	 * zero or one id in it.
	 */
	protected static ArrayList calendarIds;

	protected Uri eventsUri = null;
	public static String idColumn = "_id";
	/**
	 * Column name placed before the id in the where clauses of isExisting and read. At SDK 7 or
	 * lower isEnabled sets it to Events._id, and being static the change reaches every instance.
	 */
	public static String idSelector = "_id";
	protected Uri remindersUri = null;
	protected Uri attendeesUri = null;

	protected Vector events = null;

	/**
	 * Event built by the last successful read, or null after a failed one; read returns this
	 * field.
	 */
	protected CalendarEvent current = null;

	public LegacyCalendarReader() {
		resolver = Main.appContext.getContentResolver();
		events = new Vector();
		eventsUri = buildUri("events");
		remindersUri = buildUri("reminders");
		attendeesUri = buildUri("attendees");
	}

	/**
	 * Parses a string in the pattern yyyyMMdd'T'HHmmss'Z', the shape formatUtc produces, e.g.
	 * 19700101T000000Z; DateUtils does the conversion.
	 */
	public static long parseUtc(String utc) {
		return DateUtils.parseToLocalMillis(utc, "yyyyMMdd'T'HHmmss'Z'");
	}

	private static Uri buildUri(String uri) {
		String uriString = null;

		if (Build.VERSION.SDK_INT <= 7) {
			uriString = "content://calendar/" + uri;
			Logger.log("BACKUP", 3, "Calendar Build version 1-->" + uriString);

		} else {
			uriString = "content://com.android.calendar/" + uri;
			Logger.log("BACKUP", 3, "Calendar Build version 2-->" + uriString);

		}
		return Uri.parse(uriString);

	}

	/**
	 * Returns the id loadCalendars kept, or -1 before it has run or when it found no calendar.
	 */
	public static int getCalendarId() {
		if (calendarIds == null || calendarIds.size() == 0) {
			return -1;
		}
		return ((Integer) calendarIds.get(0)).intValue(); // id of the calendar
															// registered to
															// the account.
	}

	/**
	 * Passes the id straight to read, so -1 here also means the next row of the open cursor.
	 */
	@Override
	public BackupSource getBackupSource(int id) {
		return (read(id));
	}

	/**
	 * Format the given UTC value (milliseconds) in calendar compatible format.
	 * For ex. 1287129385000 is returned as 20101015T075625Z
	 * 
	 * @param timeInUtcMs
	 *            time in UTC (Coordinated Universal Time - GMT zero time note
	 *            (not the local time).
	 * @return formatted string
	 */
	public String formatUtc(long timeInUtcMs) {

		// A GMT calendar makes every field below read as UTC, whatever the device time zone.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		utc.setTimeInMillis(timeInUtcMs);

		// Convert calendar instance to year, month, day, hour, min and seconds.
		// and append T and Z to it.
		String formattedUTCTime = String.valueOf(utc.get(Calendar.YEAR));
		int month = utc.get(Calendar.MONTH) + 1;

		if (month <= 9) {
			// append 0 if month contains single digit
			// For ex: if month - 9, it will become 09
			formattedUTCTime = formattedUTCTime + "0" + month;
		} else
			formattedUTCTime = formattedUTCTime + month;

		int day = utc.get(Calendar.DATE);
		if (day <= 9)
			// append 0 if day contains single digit
			formattedUTCTime = formattedUTCTime + "0" + day + "T";
		else
			formattedUTCTime = formattedUTCTime + day + "T";

		int hours = utc.get(Calendar.HOUR_OF_DAY);
		if (hours <= 9)
			// append 0 if hours contains single digit
			formattedUTCTime = formattedUTCTime + "0" + hours;
		else
			formattedUTCTime = formattedUTCTime + hours;

		int minute = utc.get(Calendar.MINUTE);
		if (minute <= 9)
			// append 0 if minutes contains single digit
			formattedUTCTime = formattedUTCTime + "0" + minute;
		else
			formattedUTCTime = formattedUTCTime + minute;

		int sec = utc.get(Calendar.SECOND);
		if (sec <= 9)
			// append 0 if seconds contains single digit
			formattedUTCTime = formattedUTCTime + "0" + sec + "Z";
		else
			formattedUTCTime = formattedUTCTime + sec + "Z";

		// For 0 ms the steps give 19700101T000000Z; month, day, hour, minute and second are padded
		// to two digits, the year is not.
		return formattedUTCTime;
	}

	@Override
	public final boolean isEnabled() {
		// loadCalendars is an overridable call, so a subclass's version decides the count here.
		int calendarCount = loadCalendars();
		boolean isEnabled = calendarCount > 0 ? true : false;
		if (isEnabled) {
			Logger.log("BACKUP", 3, "Calendar Count= " + calendarCount);
			if (Build.VERSION.SDK_INT <= 7) {
				idSelector = "Events._id";
			} else {
				idSelector = "_id";
			}
		}
		return isEnabled;
	}

	@Override
	public boolean isExisting(String uid) {

		String prCols[] = { idColumn };
		Cursor eventCursor = null;
		try {
			// The id goes in as a selection argument; a failed query leaves the cursor null, which
			// returns false.
			eventCursor = resolver.query(eventsUri, prCols, idSelector + "=?",
					new String[] { uid }, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}

		if (eventCursor == null || !eventCursor.moveToFirst()) {
			if (eventCursor != null) {
				eventCursor.close();
			}
			return false;
		} else {
			eventCursor.close();
			return true;
		}
	}

	@Override
	public int getCount() {
		return ((cursor != null) ? cursor.getCount() : 0);
	}

	@Override
	public boolean isSelected(int uid) {
		return false;
	}

	public CalendarEvent read(int pos) {
		try {
			// pos == -1 reads the next row of the open cursor, otherwise the
			// event with that id is looked up on its own cursor.
			Cursor source;
			if (pos == -1) {
				if (cursor == null)
					return null;
				source = cursor;
			} else {
				// pos is an int, so joining it into the clause needs no quoting; with idSelector
				// _id, id 42 gives _id=42.
				String where = idSelector + "=" + pos;

				try {

					source = resolver
							.query(eventsUri, columns, where, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("BACKUP", 5, e.getMessage(), e);

					try {

						// Tried only when the first query throws, with Events._id as the column.
						source = resolver.query(eventsUri, columns,
								"Events._id=" + pos, null, null);
					} catch (Exception e2) {
						e2.printStackTrace();
						Logger.log("BACKUP", 5, e.getMessage(), e);
						source = null;
					}
				}
				if (source == null || !source.moveToFirst())
					return null;
			}
			// The order of these depends on the order
			// of columns[] as defined above.
			int eventId = source.getInt(0);
			int calendarId = source.getInt(1);

			String tittle = source.getString(2);
			String desc = source.getString(3);
			String loc = source.getString(4);
			long start = source.getLong(5);

			long end = source.getLong(6);
			int isAllDay = source.getInt(7);

			String rrule = source.getString(8);

			int alarm = source.getInt(10);
			int hasAttended = source.getInt(11);
			// Only the per-id cursor is closed; the shared cursor must stay open for later
			// read(-1) calls.
			if (pos != -1) {
				source.close();
			}

			String sTs = formatUtc(start);
			String eTs = formatUtc(end);

			current = new CalendarEvent(eventId, calendarId, sTs, eTs, tittle,
					desc, loc, isAllDay, rrule, alarm, hasAttended);

			// Reading attendees information for this event.
			String attendee = getAttendees(eventId);
			current.setAttendees(attendee);

			String minutes = getReminders(eventId);
			current.setReminders(minutes);

			// Advancing after the row is read makes the next read(-1) return the following event.
			if (pos == -1)
				cursor.moveToNext();
		} catch (Exception e) {
			// Any exception from the queries or column reads is logged and makes read return null.
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
			current = null;
		}

		return current;
	}

	@Override
	public void reset() {
		// Does nothing while a cursor is open, so a repeated reset keeps the position; refresh
		// must run first to start over.
		if (cursor == null) {
			loadCalendars();
			// all events that are not deleted
			Uri uri = buildUri("events");

			cursor = null;
			try {

				cursor = resolver.query(uri, columns, "deleted=0", null, null);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("BACKUP", 5, e.getMessage(), e);
			}
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}
	}

	/**
	 * Joins every attendeeEmail of the event, each followed by ';', so attendees a and b give
	 * "a;b;"; no rows or an error give an empty string.
	 */
	protected String getAttendees(int eventId) {
		Cursor attendeeCursor = null;
		String attendees = "";
		try {
			attendeeCursor = resolver.query(attendeesUri,
					new String[] { "attendeeEmail" }, "event_id="
							+ eventId, null, null);
			if (attendeeCursor != null && attendeeCursor.getCount() > 0) {
				int count = attendeeCursor.getCount();
				attendeeCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					attendees = attendees + attendeeCursor.getString(0) + ";";
					attendeeCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
		if (attendeeCursor != null) {
			attendeeCursor.close();
		}
		return attendees;

	}

	@Override
	public void refresh() {

		if (cursor != null)
			cursor.close();
		cursor = null;
	}

	public String getAccountName() {
		Account[] accounts = AccountManager.get(Main.appContext)
				.getAccountsByType("com.google");
		List<String> accountNameList = new LinkedList<String>();
		for (Account account : accounts) {
			accountNameList.add(account.name);
		}
		String email = null;
		if (!accountNameList.isEmpty() && accountNameList.get(0) != null) {
			email = accountNameList.get(0);
		}
		return email;
	}

	/**
	 * Same pattern over the minutes column: reminders of 10 and 30 give "10;30;".
	 */
	protected String getReminders(int eventId) {
		Cursor reminderCursor = null;
		String reminders = "";
		try {
			reminderCursor = resolver.query(remindersUri,
					new String[] { "minutes" }, "event_id=" + eventId, null,
					null);
			if (reminderCursor != null && reminderCursor.getCount() > 0) {
				int count = reminderCursor.getCount();
				reminderCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					reminders = reminders + reminderCursor.getString(0) + ";";
					reminderCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
		if (reminderCursor != null) {
			reminderCursor.close();
		}
		return reminders;
	}

	/**
	 * Keeps the id of the first calendar whose displayName equals the account name, or else the
	 * first row's id, and returns 1; with no rows or a null cursor it returns 0. For rows (3,
	 * Work) and (5, Home) with account Home the list becomes [5]; with no match it becomes [3].
	 */
	public int loadCalendars() {
		// Find the calendar whose display name matches the device's Google
		// account; otherwise fall back to the first calendar.

		Uri calendars = buildUri("calendars");

		Cursor managedCursor = resolver.query(calendars, new String[] { "_id",
				"displayName", "selected" }, null, null, null);
		String accountName = getAccountName();
		int firstId = -1;
		calendarIds = new ArrayList();

		if (managedCursor != null) {
			int rowIndex = 0;
			int id;
			while (true) {
				if (!managedCursor.moveToNext()) {
					// Rows ran out without a match: fall back to the first row's id, which is
					// still -1 when there were no rows.
					id = firstId;
					break;
				}
				id = managedCursor.getInt(0);
				String name = managedCursor.getString(1);
				Boolean selected = false;
				selected = !managedCursor.getString(2).equals("0");

				if (rowIndex == 0)
					firstId = id;

				if (name != null && name.equals(accountName)) {
					calendarIds.add(id);
					break;
				}
				rowIndex++;
			}

			// A match has already added its id, so the fallback id is only added while the list is
			// empty.
			if (id != -1) {
				if (calendarIds == null || calendarIds.size() == 0) {
					calendarIds.add(id);
				}
				if (managedCursor != null) {
					managedCursor.close();
				}
				return calendarIds.size();
			}
			managedCursor.close();
			return 0;
		}
		return 0;

	}
}
