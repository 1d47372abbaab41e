package com.bratavio.platform.backup.pim;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupCache;
import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupSourceReader;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.BackupSource;
import com.bratavio.platform.backup.ContactBackupRecord;
import com.bratavio.platform.backup.FileUtils;
import com.bratavio.platform.backup.pim.CalendarEvent;
import com.bratavio.platform.backup.pim.Contact;
import com.bratavio.platform.backup.pim.ContactSource;
import com.bratavio.platform.backup.pim.LegacyCalendarReader;
import com.bratavio.platform.backup.pim.ModernCalendarReader;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.MessageFrame;
import com.bratavio.platform.backup.api.UploadResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.CryptoHelper;
import com.bratavio.platform.util.TextUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Backs up, restores and forgets one category of personal data: 1 contacts, 2 calendar events.
 * The file holds one MessageFrame per record, as the SMS file does: name "contact_<id>" or
 * "event_<id>", the record text encrypted with the backup password, the text's MD5 as signature.
 * Only records whose MD5 differs from the one in BackupCache go up; the server keeps every upload of
 * a category, so a record sent twice is restored from its last copy.
 */
public final class CategoryTask {
	private final int type;

	public CategoryTask(int type) {
		this.type = type;
	}

	private BackupSourceReader newSource() {
		if (type == 1)
			return new ContactSource();
		return Build.VERSION.SDK_INT <= 13 ? new LegacyCalendarReader() : new ModernCalendarReader();
	}

	private String prefix() {
		return type == 1 ? "contact_" : "event_";
	}

	public final void backup() {
		String path = type == 1 ? BackupRestoreManager.contactsBackupFile
				: BackupRestoreManager.calendarBackupFile;
		FileUtils.createDirectory(new File(path).getParent());
		FileUtils.writeBytes(path, null, false);
		BackupCache cache = BackupCache.getInstance();
		cache.reopen();
		Vector changed = new Vector();
		try {
			BackupSourceReader source = newSource();
			BackupPreferences.open();
			CryptoHelper encryptor = new CryptoHelper(BackupPreferences.getPassword(), 1, 2);
			String deviceId = String.valueOf(BackupPreferences.getDeviceId());
			if (source.isEnabled()) {
				source.reset();
				int count = source.getCount();
				for (int i = 0; i < count; i++) {
					BackupSource record = source.getBackupSource(-1);
					String text = record.getStringValue();
					String hash = TextUtil.md5Hex(text);
					ContactBackupRecord cached = cache.getContactBackup(record.getPath(), type);
					if (cached == null || !hash.equals(cached.getHash())) {
						String name = prefix() + record.getPath();
						FileUtils.writeBytes(path, new MessageFrame(0, name,
								encryptor.encryptBytes(text.getBytes("UTF-8")), hash).encode(), true);
						changed.add(new ContactBackupRecord(Integer.parseInt(record.getPath()), 0,
								hash, System.currentTimeMillis(), name, type == 1 ? ((Contact) record).displayName
										: ((CalendarEvent) record).title, deviceId));
					}
					BackupRestoreManager.advanceWithMessage(type, 1, 55 * i / count, (i + 1) + "/" + count);
				}
				source.refresh();
			}
		} catch (Exception e) {
			Logger.log("BACKUP", 5, e.getMessage(), e);
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_backup));
			return;
		}
		if (changed.isEmpty()) {
			BackupRestoreManager.advance(type, 1, 100);
			return;
		}
		BaseResponse[] result = BackupClient.uploadFile(new File(path), type, null);
		if (result == null) {
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.lbl_server_comm_error));
			return;
		}
		if (result[0].status != 1) {
			BackupRestoreManager.abort(result[0].errorText);
			return;
		}
		int fileId = ((UploadResult) result[0]).getFileId();
		for (int i = 0; i < changed.size(); i++) {
			ContactBackupRecord r = (ContactBackupRecord) changed.elementAt(i);
			String uid = String.valueOf(r.getId());
			r = new ContactBackupRecord(r.getId(), fileId, r.getHash(), r.getBackupTime(),
					r.getFileName(), r.getName(), r.getDeviceId());
			if (cache.getContactBackup(uid, type) != null)
				cache.saveContactBackupWithPath(r, type, uid);
			else
				cache.saveContactBackup(r, type);
		}
		BackupPreferences.setRemoteCount(type, 1);
		BackupRestoreManager.advance(type, 2, 100);
	}

	/**
	 * Downloads the category's file and inserts every record that is not on the device any more
	 * (or was never backed up from it). The cache then maps the backed-up id to the new one.
	 */
	public final void restore() {
		BaseResponse result = BackupClient.getFileInfo(type);
		if (result == null) {
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_restore));
			return;
		}
		if (result.status != 1) {
			BackupRestoreManager.abort(result.errorText);
			return;
		}
		try {
			Map records = readRecords(result.serverMessage);
			BackupSourceReader source = newSource();
			source.isEnabled();
			BackupCache cache = BackupCache.getInstance();
			cache.reopen();
			String deviceId = String.valueOf(BackupPreferences.getDeviceId());
			int i = 0;
			for (Iterator it = records.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String uid = ((String) entry.getKey()).substring(prefix().length());
				String text = (String) entry.getValue();
				ContactBackupRecord cached = cache.getContactBackup(uid, type);
				if (cached == null || !source.isExisting(uid)) {
					int id;
					String name;
					if (type == 1) {
						Contact contact = Contact.parse(Integer.parseInt(uid), text);
						id = insertContact(contact);
						name = contact.displayName;
					} else {
						CalendarEvent event = CalendarEvent.parse(Integer.parseInt(uid), text);
						id = insertEvent(event, source instanceof ModernCalendarReader
								? ModernCalendarReader.getCalendarId() : LegacyCalendarReader.getCalendarId());
						name = event.title;
					}
					ContactBackupRecord r = new ContactBackupRecord(id, cached == null ? 0 : cached.getFileId(),
							TextUtil.md5Hex(text), System.currentTimeMillis(), (String) entry.getKey(), name, deviceId);
					if (cached != null)
						cache.saveContactBackupWithPath(r, type, uid);
					else
						cache.saveContactBackup(r, type);
				}
				i++;
				BackupRestoreManager.advanceWithMessage(type, 3, 5 + 94 * i / records.size(), i + "/" + records.size());
			}
		} catch (Exception e) {
			Logger.log("BACKUP", 5, e.getMessage(), e);
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_restore));
			return;
		}
		BackupRestoreManager.advance(type, 3, 100);
	}

	/**
	 * Frame name to decrypted text, in file order; a later copy of a record replaces the earlier.
	 */
	private static Map readRecords(String path) throws Exception {
		BackupPreferences.open();
		CryptoHelper decryptor = new CryptoHelper(BackupPreferences.getPassword(), 2, 2);
		Map records = new LinkedHashMap();
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		try {
			byte[] head = new byte[2];
			while (in.read(head, 0, 1) == 1) {
				in.readFully(head, 1, 1);
				byte[] meta = new byte[Integer.parseInt(new String(head))];
				in.readFully(meta);
				String[] fields = new String(meta).split(";");
				byte[] name = new byte[Integer.parseInt(fields[3])];
				byte[] data = new byte[Integer.parseInt(fields[2])];
				in.readFully(name);
				in.readFully(data);
				String key = new String(name);
				records.remove(key);
				records.put(key, new String(decryptor.decryptBytes(data), "UTF-8"));
			}
		} finally {
			in.close();
		}
		return records;
	}

	/**
	 * Inserts the contact as a new raw contact with its data rows, photo and group memberships
	 * (groups missing on the device are created) and returns the id of the contact made for it.
	 */
	private static int insertContact(Contact contact) {
		ContentResolver resolver = Main.appContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(RawContacts.ACCOUNT_NAME, contact.accountName);
		values.put(RawContacts.ACCOUNT_TYPE, contact.accountType);
		values.put(RawContacts.STARRED, contact.getIntValueOrDefault("X-STARRED", 0));
		long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
		Vector rows = new Vector(contact.rows);
		if (contact.rawBytes != null) {
			ContentValues photo = new ContentValues();
			photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			photo.put(Photo.PHOTO, contact.rawBytes);
			rows.add(photo);
		}
		String[] groups = contact.groups == null ? new String[0] : contact.groups.split(";");
		for (int i = 0; i < groups.length; i++) {
			ContentValues membership = new ContentValues();
			membership.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			membership.put(GroupMembership.GROUP_ROW_ID, ContactSource.groupId(TextUtil.unescapeSemicolon(groups[i])));
			rows.add(membership);
		}
		for (int i = 0; i < rows.size(); i++) {
			ContentValues row = new ContentValues((ContentValues) rows.elementAt(i));
			row.put(Data.RAW_CONTACT_ID, rawId);
			resolver.insert(Data.CONTENT_URI, row);
		}
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
				RawContacts._ID + "=" + rawId, null, null);
		int id = (int) rawId;
		if (cursor != null) {
			if (cursor.moveToFirst())
				id = cursor.getInt(0);
			cursor.close();
		}
		return id;
	}

	/**
	 * Inserts the event into the given calendar with its attendees and reminders and returns its
	 * new id. A repeating event keeps its length as a duration, as the provider wants.
	 */
	private static int insertEvent(CalendarEvent event, int calendarId) {
		ContentResolver resolver = Main.appContext.getContentResolver();
		long start = LegacyCalendarReader.parseUtc(event.start);
		long end = LegacyCalendarReader.parseUtc(event.end);
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, calendarId);
		values.put(Events.TITLE, event.title);
		values.put(Events.DESCRIPTION, event.description);
		values.put(Events.EVENT_LOCATION, event.location);
		values.put(Events.DTSTART, start);
		if (event.rrule == null) {
			values.put(Events.DTEND, end);
		} else {
			values.put(Events.RRULE, event.rrule);
			values.put(Events.DURATION, "P" + (end - start) / 1000 + "S");
		}
		values.put(Events.ALL_DAY, event.allDay);
		values.put(Events.HAS_ALARM, event.hasAlarm);
		values.put(Events.HAS_ATTENDEE_DATA, event.hasAttendee);
		values.put(Events.EVENT_TIMEZONE, "UTC");
		long id = ContentUris.parseId(resolver.insert(calendarUri("events"), values));
		String[] attendees = event.attendees == null ? new String[0] : event.attendees.split(";");
		for (int i = 0; i < attendees.length; i++) {
			ContentValues attendee = new ContentValues();
			attendee.put(Attendees.EVENT_ID, id);
			attendee.put(Attendees.ATTENDEE_EMAIL, attendees[i]);
			resolver.insert(calendarUri("attendees"), attendee);
		}
		String[] reminders = event.reminders == null ? new String[0] : event.reminders.split(";");
		for (int i = 0; i < reminders.length; i++) {
			ContentValues reminder = new ContentValues();
			reminder.put(Reminders.EVENT_ID, id);
			reminder.put(Reminders.MINUTES, reminders[i]);
			reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			resolver.insert(calendarUri("reminders"), reminder);
		}
		return (int) id;
	}

	private static Uri calendarUri(String table) {
		return Uri.parse("content://com.android.calendar/" + table);
	}

	/**
	 * Forgets what was backed up of this category (the local cache only).
	 */
	public final void delete() {
		BackupCache.getInstance().open(type);
	}
}
