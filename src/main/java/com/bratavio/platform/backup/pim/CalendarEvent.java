package com.bratavio.platform.backup.pim;

import com.bratavio.platform.backup.BackupSource;

import java.util.Hashtable;

/**
 * One calendar event as a backup record: a line "TAG:value" (Uri-encoded, empty for null) per
 * field, in the order of TAGS. Times are UTC texts as formatUtc() writes them.
 */
public final class CalendarEvent implements BackupSource {
	private static final String[] TAGS = { "X-CALENDAR", "DTSTART", "DTEND", "SUMMARY",
			"DESCRIPTION", "LOCATION", "X-ALLDAY", "RRULE", "X-ALARM", "X-ATTENDEE", "ATTENDEES",
			"REMINDERS" };
	public final int id, calendarId, allDay, hasAlarm, hasAttendee;
	public final String start, end, title, description, location, rrule;
	/**
	 * Attendee e-mails and reminder minutes, each followed by ';'.
	 */
	public String attendees, reminders;

	public CalendarEvent(int id, int calId, String startUtc, String endUtc, String title,
			String desc, String loc, int allDay, String rrule, int hasAlarm, int hasAttendee) {
		this.id = id;
		this.calendarId = calId;
		this.start = startUtc;
		this.end = endUtc;
		this.title = title;
		this.description = desc;
		this.location = loc;
		this.allDay = allDay;
		this.rrule = rrule;
		this.hasAlarm = hasAlarm;
		this.hasAttendee = hasAttendee;
	}

	public final void setAttendees(String attendees) {
		this.attendees = attendees;
	}

	public final void setReminders(String reminders) {
		this.reminders = reminders;
	}

	private String[] values() {
		return new String[] { String.valueOf(calendarId), start, end, title, description, location,
				String.valueOf(allDay), rrule, String.valueOf(hasAlarm), String.valueOf(hasAttendee),
				attendees, reminders };
	}

	/**
	 * Reads a record written by getStringValue() into an event with the given id.
	 */
	public static CalendarEvent parse(int id, String record) {
		Hashtable fields = new Hashtable();
		String[] lines = record.split("\n");
		for (int i = 0; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0 && colon < lines[i].length() - 1)
				fields.put(lines[i].substring(0, colon), Contact.decode(lines[i].substring(colon + 1)));
		}
		String[] f = new String[TAGS.length];
		for (int i = 0; i < TAGS.length; i++)
			f[i] = (String) fields.get(TAGS[i]);
		CalendarEvent event = new CalendarEvent(id, Integer.parseInt(f[0]), f[1], f[2], f[3], f[4],
				f[5], Integer.parseInt(f[6]), f[7], Integer.parseInt(f[8]), Integer.parseInt(f[9]));
		event.setAttendees(f[10]);
		event.setReminders(f[11]);
		return event;
	}

	@Override
	public final String getPath() {
		return String.valueOf(id);
	}

	@Override
	public final String getStringValue() {
		StringBuffer text = new StringBuffer();
		String[] values = values();
		for (int i = 0; i < TAGS.length; i++)
			text.append(TAGS[i]).append(':').append(Contact.encode(values[i])).append('\n');
		return text.toString();
	}

	@Override
	public final int getIntValueOrDefault(String tag, int defValue) {
		for (int i = 0; i < TAGS.length; i++)
			if (TAGS[i].equals(tag) && values()[i] != null)
				return Integer.parseInt(values()[i]);
		return defValue;
	}

	@Override
	public final int getIntValue(String tag) {
		return getIntValueOrDefault(tag, 0);
	}

	@Override
	public final int getSize() {
		return getStringValue().length();
	}
}
