/*
 * Reads the same calendar events through CalendarContract URIs, overriding most of
 * LegacyCalendarReader's methods with copies that use this class's own resolver, eventCursor and
 * static contractCalendarIds. The inherited isEnabled still drives setup by calling this class's
 * loadCalendars, which matches calendars on calendar_displayName. As in the parent, reset opens a
 * cursor over undeleted events, read(-1) walks it row by row, read with an id queries one event,
 * and refresh closes the cursor. Here isSelected reports whether an event's deleted column is 1.
 */
package com.bratavio.platform.backup.pim;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public final class ModernCalendarReader extends LegacyCalendarReader {
	/**
	 * Separate resolver from the same context; every override in this class queries through it.
	 */
	ContentResolver contractResolver = null;
	/**
	 * Same order as the parent's columns except that index 9 is visible; read depends on this
	 * order.
	 */
	private String eventColumns[] = { eventIdColumn, "calendar_id", "title",
			"description", "eventLocation", "dtstart", "dtend", "allDay",
			"rrule", "visible", "hasAlarm", "hasAttendeeData" };
	/**
	 * Kept apart from the parent's calendarIds; this class's loadCalendars fills only this list.
	 */
	private static ArrayList contractCalendarIds;

	private Uri contractEventsUri = null;
	public static String eventIdColumn = "_id";
	/**
	 * Used in this class's where clauses; unlike the parent's idSelector, nothing in this class
	 * changes it.
	 */
	public static String eventIdSelector = "_id";
	private Uri contractRemindersUri = null;
	private Uri contractAttendeesUri = null;

	/**
	 * Iteration cursor for this class; the parent's cursor field stays null here.
	 */
	private Cursor eventCursor;

	/**
	 * The parent constructor runs first, so the legacy URIs are still built and logged before
	 * these CalendarContract URIs are set.
	 */
	public ModernCalendarReader() {
		contractResolver = Main.appContext.getContentResolver();
		events = new Vector();
		contractEventsUri = CalendarContract.Events.CONTENT_URI;
		contractRemindersUri = CalendarContract.Reminders.CONTENT_URI;
		contractAttendeesUri = CalendarContract.Attendees.CONTENT_URI;
	}

	/**
	 * Static, so it hides rather than overrides the parent's getCalendarId; a caller gets this
	 * list only when calling through ModernCalendarReader.
	 */
	public static int getCalendarId() {
		if (contractCalendarIds == null || contractCalendarIds.size() == 0) {
			return -1;
		}
		return ((Integer) contractCalendarIds.get(0)).intValue(); // id of the calendar
															// registered to
															// the account.
	}

	@Override
	public final BackupSource getBackupSource(int id) {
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
	@Override
	public final String formatUtc(long timeInUtcMs) {

		// The GMT calendar keeps the fields in UTC; 1000 ms past the epoch formats as
		// 19700101T000001Z.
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

		return formattedUTCTime;
	}

	@Override
	public final boolean isExisting(String eventId) {

		String eventColumns[] = { eventIdColumn };
		Cursor eveCursor = null;
		try {
			// The id goes in as a selection argument; a failed query leaves the cursor null and
			// returns false.
			eveCursor = contractResolver.query(contractEventsUri, eventColumns, eventIdSelector + "=?",
					new String[] { eventId }, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}

		if (eveCursor == null || !eveCursor.moveToFirst()) {
			if (eveCursor != null) {
				eveCursor.close();
			}
			return false;
		} else {
			eveCursor.close();
			return true;
		}
	}

	@Override
	public final int getCount() {
		return ((eventCursor != null) ? eventCursor.getCount() : 0);
	}

	@Override
	public final boolean isSelected(int eventId) {
		// Unlike the parent, true here means the event's deleted column is 1; a missing row gives
		// false.
		Cursor deletedCursor = contractResolver.query(contractEventsUri,
				new String[] { "deleted" }, eventIdSelector + "=?",
				new String[] { Integer.toString(eventId) }, null);
		boolean isSel = false;
		if (deletedCursor != null && deletedCursor.moveToFirst()) {
			if (deletedCursor.getInt(0) == 1) {
				isSel = true;
			}
		}
		deletedCursor.close();
		return isSel;
	}

	@Override
	public final CalendarEvent read(int pos) {
		try {
			// pos == -1 reads the next row of the open cursor, otherwise the
			// event with that id is looked up on its own cursor.
			Cursor source;
			if (pos == -1) {
				if (eventCursor == null)
					return null;
				source = eventCursor;
			} else {
				// With the default selector, id 42 gives the clause _id=42.
				String where = eventIdSelector + "=" + pos;

				try {

					source = contractResolver.query(contractEventsUri, eventColumns, where, null,
							null);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("BACKUP", 5, e.getMessage(), e);

					try {

						// Tried only if the first query throws, with a literal _id clause.
						source = contractResolver.query(contractEventsUri, eventColumns,
								"_id=" + pos, null, null);
					} catch (Exception e2) {
						e2.printStackTrace();
						Logger.log("BACKUP", 5, e.getMessage(), e);
						source = null;
					}
				}
				// No matching row returns null and leaves current as it was.
				if (source == null || !source.moveToFirst())
					return null;
			}
			// The order of these depends on the order
			// of eventColumns[] as defined above.
			int eventId = source.getInt(0);
			int calendarId = source.getInt(1);

			String title = source.getString(2);
			String desc = source.getString(3);
			String loc = source.getString(4);
			long start = source.getLong(5);

			long end = source.getLong(6);
			int isAllDay = source.getInt(7);

			String rrule = source.getString(8);

			int alarm = source.getInt(10);
			int hasAttendee = source.getInt(11);
			// Only the per-id cursor is closed; eventCursor stays open for read(-1).
			if (pos != -1) {
				source.close();
			}

			String sTs = formatUtc(start);
			String eTs = formatUtc(end);

			current = new CalendarEvent(eventId, calendarId, sTs, eTs, title,
					desc, loc, isAllDay, rrule, alarm, hasAttendee);

			// Reading attendees information for this event.
			String attendee = getAttendees(eventId);
			current.setAttendees(attendee);

			String minutes = getReminders(eventId);
			current.setReminders(minutes);

			// Moving on after the row is read lets the next read(-1) return the following event.
			if (pos == -1)
				eventCursor.moveToNext();
		} catch (Exception e) {
			// Any exception, including one from the attendee or reminder lookups, is logged and
			// makes read return null.
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
			current = null;
		}

		return current;
	}

	@Override
	public final void reset() {
		// Runs only while no cursor is open, so a repeated reset keeps the position; refresh must
		// run first to restart.
		if (eventCursor == null) {
			loadCalendars();
			// all events that are not deleted
			Uri uri = contractEventsUri;

			eventCursor = null;
			try {
				// The deleted filter is bound as the argument "0"; a failure leaves eventCursor
				// null, so getCount is 0.
				eventCursor = contractResolver.query(uri, eventColumns, "deleted=?",
						new String[] { "0" }, null);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("BACKUP", 5, e.getMessage(), e);
			}
			if (eventCursor != null) {
				// Puts the cursor on the first row, which the first read(-1) returns.
				eventCursor.moveToFirst();
			}
		}
	}

	/**
	 * Attendee emails each followed by ';', so x and y give "x;y;"; empty on no rows or on error.
	 */
	@Override
	protected final String getAttendees(int eventId) {
		Cursor attendeeCursor = null;
		String attendees = "";
		try {
			attendeeCursor = contractResolver.query(contractAttendeesUri,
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

	/**
	 * Closing and clearing eventCursor makes the next reset query again.
	 */
	@Override
	public final void refresh() {

		if (eventCursor != null)
			eventCursor.close();
		eventCursor = null;
	}

	@Override
	public final String getAccountName() {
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

	@Override
	protected final String getReminders(int eventId) {
		Cursor reminderCursor = null;
		String reminders = "";
		try {
			reminderCursor = contractResolver.query(contractRemindersUri,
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
	 * Stops at the first calendar whose calendar_displayName equals the account name; otherwise it
	 * keeps the first row's id. Rows (2, Work) and (7, Home) with account Work store [2] and
	 * return 1.
	 */
	@Override
	public final int loadCalendars() {
		// Find the calendar whose display name matches the device's Google
		// account; otherwise fall back to the first calendar.

		Uri calendars = CalendarContract.Calendars.CONTENT_URI;

		// A null cursor leaves contractCalendarIds empty and returns 0. The inherited isEnabled() calls
		// this override, so it fills contractCalendarIds.
		Cursor managedCursor = contractResolver.query(calendars, new String[] { "_id",
				"calendar_displayName", "visible" }, null, null, null);
		String accountName = getAccountName();
		// Replaced before the null check, so even a failed query drops earlier ids.
		contractCalendarIds = new ArrayList();

		if (managedCursor != null) {
			int rowIndex = 0;
			int firstId = -1;
			int id;
			while (true) {
				if (!managedCursor.moveToNext()) {
					// No match found: the first row's id is used, or -1 when no rows came back,
					// which returns 0.
					id = firstId;
					break;
				}
				id = managedCursor.getInt(0);
				String name = managedCursor.getString(1);
				Boolean visible = false;
				visible = !managedCursor.getString(2).equals("0");
				if (rowIndex == 0)
					firstId = id;

				if (name != null && name.equals(accountName)) {
					contractCalendarIds.add(id);
					break;
				}
				rowIndex++;
			}

			if (id != -1) {
				// The list is empty here only when no name matched, so the fallback id is added
				// once.
				if (contractCalendarIds == null || contractCalendarIds.size() == 0) {
					contractCalendarIds.add(id);
				}
				if (managedCursor != null) {
					managedCursor.close();
				}
				// Always 1 on this path, since at most one id is ever added.
				return contractCalendarIds.size();
			}
			managedCursor.close();
			return 0;
		}
		return 0;

	}

}
