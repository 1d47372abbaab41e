// Stand-in for Android's calendar provider (CalendarContract, authority com.android.calendar), which Robolectric
// lacks: calendars, events, attendees and reminders over in-memory tables; deleting an event drops its attendees
// and reminders.
package com.bratavio.host;

import android.net.Uri;

public class CalendarProvider extends TableProvider {

	@Override
	protected String[] schema() {
		return new String[] {
			"CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_displayName TEXT, visible INTEGER DEFAULT 1,"
					+ " account_name TEXT, account_type TEXT)",
			"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
					+ " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, allDay INTEGER DEFAULT 0, rrule TEXT,"
					+ " visible INTEGER DEFAULT 1, hasAlarm INTEGER DEFAULT 0, hasAttendeeData INTEGER DEFAULT 0,"
					+ " eventTimezone TEXT, organizer TEXT, deleted INTEGER DEFAULT 0)",
			"CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeEmail TEXT, attendeeName TEXT)",
			"CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)",
			"CREATE TRIGGER event_delete AFTER DELETE ON events BEGIN DELETE FROM attendees WHERE event_id = old._id;"
					+ " DELETE FROM reminders WHERE event_id = old._id; END",
		};
	}

	@Override
	protected String[] route(Uri uri) {
		String table = segment(uri, 0);
		if ("calendars".equals(table) || "events".equals(table) || "attendees".equals(table) || "reminders".equals(table)) {
			return row(table, table, segment(uri, 1));
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
}
