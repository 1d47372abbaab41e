/*
 * Reads contacts from the Android contacts provider for backup and turns each contact id into a
 * Contact by running one query per kind of data (name, phones, addresses, groups, photo, events
 * and so on). reset opens a cursor over every contact id and moves it to the first row, getCount
 * reports that cursor's row count, and getBackupSource(-1) reads the contact under the cursor and
 * then advances it, while any other index is read as a contact id directly. refresh closes the
 * cursor so that the next reset queries again. isEnabled reloads a static map from group title to
 * group id, and groupId reads that map, inserting a new group when a title is not yet in it.
 */
package com.bratavio.platform.backup.pim;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupSource;
import com.bratavio.platform.backup.BackupSourceReader;
import com.bratavio.platform.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public final class ContactSource implements BackupSourceReader {
	/**
	 * Set once when the class is initialised, so Main.appContext must already hold a context
	 * before this class is first used.
	 */
	static ContentResolver resolver = Main.appContext.getContentResolver();
	/**
	 * Static, so all instances share it. isEnabled clears and refills it from the provider, and
	 * groupId adds any group it inserts. Keys and values are both strings.
	 */
	private static HashMap groupIds = new HashMap(); // name -> id
	/**
	 * Cursor over the Contacts._ID column only. It is null until reset opens it and null again
	 * after refresh.
	 */
	Cursor cursor = null;

	// Cache for column indexes.
	Map columnCache = new HashMap(); // "cursor|column" -> int index

	/**
	 * Caches per caller tag and column name, for example "phones|data1", so only the first row of
	 * each section asks the cursor for the index. This relies on every cursor queried under one
	 * tag having the same column layout. A missing column's -1 is cached as well, and the cache is
	 * never cleared for the life of the instance.
	 */
	private int columnIndex(String type, String name, Cursor c) {
		String key = type + "|" + name;
		if (!columnCache.containsKey(key)) {
			int index = c.getColumnIndex(name);
			columnCache.put(key, new Integer(index));
		}

		return ((Integer) columnCache.get(key)).intValue();
	}

	/**
	 * get id of group (group added if necessary)
	 */
	public static String groupId(String groupName) {
		// On a miss, inserts a visible group with this title and stores the id taken from the last
		// path segment of the returned Uri. Later calls with the same title reuse that id without
		// touching the provider.
		if (!groupIds.containsKey(groupName)) {
			// insert new group
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, groupName);
			values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);

			Uri newGroupUri = resolver.insert(Groups.CONTENT_URI, values);
			String id = newGroupUri.getLastPathSegment();

			groupIds.put(groupName, id);
		}

		return (String) groupIds.get(groupName);
	}

	private String idSelection = Contacts._ID + " = ? ";

	/**
	 * With id -1 this reads the contact under the shared cursor, and returns null if reset has not
	 * opened one. Any other value is used directly as a contact id. Each section fills the contact
	 * in turn, and all of them share the outer catch, so an exception part way through returns a
	 * partly filled contact.
	 */
	private Contact readContact(int id) {
		int contactId;
		if (id == -1) {
			if (cursor == null)
				return null;

			// Column 0 is Contacts._ID because reset projects only that column. The cursor must
			// sit on a valid row, which reset sets up by moving to the first one.
			contactId = cursor.getInt(0);

			// Both calls are only hints, run once for each contact read in sequence.
			System.gc(); // suggest a garbage collection
			SQLiteDatabase.releaseMemory(); // suggest we free scratch memory

		} else
			contactId = id;
		String contactIdStr = Integer.toString(contactId);

		Contact contact = new Contact(contactId);
		try {
			// Name data
			Cursor cur = resolver.query(Data.CONTENT_URI, null,
					ContactsContract.Data.CONTACT_ID + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, StructuredName.CONTENT_ITEM_TYPE },
					null);

			if (cur != null && cur.moveToFirst()) {
				// setName runs once for every name row, so when a contact has several, the values
				// from the last row are the ones passed last.
				do {
					String prefix = cur
							.getString(columnIndex("nameCur", StructuredName.PREFIX, cur));
					String last = cur.getString(columnIndex("nameCur",
							StructuredName.FAMILY_NAME, cur));
					String first = cur.getString(columnIndex("nameCur", StructuredName.GIVEN_NAME, cur));
					String postfix = cur.getString(columnIndex("nameCur",
							StructuredName.SUFFIX, cur));

					String middleName = cur.getString(columnIndex("nameCur",
							StructuredName.MIDDLE_NAME, cur));
					String firstPhonetic = cur.getString(columnIndex("nameCur",
							StructuredName.PHONETIC_GIVEN_NAME, cur));

					String middlePhonetic = cur.getString(columnIndex("nameCur",
							StructuredName.PHONETIC_MIDDLE_NAME, cur));

					String lastPhonetic = cur.getString(columnIndex("nameCur",
							StructuredName.PHONETIC_FAMILY_NAME, cur));

					contact.setName(first, last, middleName, prefix, postfix, firstPhonetic,
							middlePhonetic, lastPhonetic);

				} while (cur.moveToNext());
			} else
				System.out.println("Data NULL");

			if (cur != null) {
				cur.close();
			}

			try {
				// Has its own catch, so a failure reading the starred flag does not skip the
				// sections that follow.
				cur = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts.STARRED }, Contacts._ID
						+ " = " + contactId, null, null);

				if (cur != null && cur.moveToFirst()) {
					// STARRED is read as an int flag taken from the first matching row.
					contact.setStarred(cur.getInt(0));
				}

				if (cur != null) {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("BACKUP", 5, e.getMessage(),
						e);
			}

			// PHONE data
			cur = resolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			// Phone.CONTENT_URI already limits the rows to phone data, so the selection only
			// filters on the contact id.
			if (cur != null && cur.moveToFirst()) {
				do {
					String number = cur.getString(columnIndex("phones", Phone.NUMBER, cur));
					String type = cur.getString(columnIndex("phones", Phone.TYPE, cur));
					String customType = cur.getString(columnIndex("phones", Phone.LABEL, cur));
					contact.addPhone(number, type, customType);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}

			// ADDRESS data
			cur = resolver.query(Data.CONTENT_URI, null,
					StructuredPostal.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, StructuredPostal.CONTENT_ITEM_TYPE }, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					String street = cur.getString(columnIndex("addrCur",
							StructuredPostal.STREET, cur));
					String pobox = cur.getString(columnIndex("addrCur",
							StructuredPostal.POBOX, cur));
					String neighborhood = cur.getString(columnIndex("addrCur",
							StructuredPostal.NEIGHBORHOOD, cur));
					String city = cur.getString(columnIndex("addrCur",
							StructuredPostal.CITY, cur));
					String region = cur.getString(columnIndex("addrCur",
							StructuredPostal.REGION, cur));
					String postal = cur.getString(columnIndex("addrCur",
							StructuredPostal.POSTCODE, cur));
					String country = cur.getString(columnIndex("addrCur",
							StructuredPostal.COUNTRY, cur));

					String type = cur.getString(columnIndex("addrCur", StructuredPostal.TYPE, cur));
					String label = cur.getString(columnIndex("addrCur",
							StructuredPostal.LABEL, cur));

					contact.addAddress(type, label, street, pobox, neighborhood, city, region,
							postal, country);
				} while (cur.moveToNext());
			} else
				System.out.println("ADDRESS NULL");
			if (cur != null) {
				cur.close();
			}

			// Organization data
			cur = resolver.query(Data.CONTENT_URI, null,
					ContactsContract.Data.CONTACT_ID + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, Organization.CONTENT_ITEM_TYPE }, null);

			if (cur != null && cur.moveToFirst()) {
				do {

					// The title index is looked up on every row instead of going through
					// columnIndex.
					int index = (cur.getColumnIndex(Organization.TITLE));
					System.out.println("\n TITLE num column:" + index);
					String title = cur.getString(index);

					// The trailing comments name the generic data columns these constants map to.
					String company = cur.getString(columnIndex("orgCur", Organization.COMPANY, cur)); // data1
					String type = cur.getString(columnIndex("orgCur", Organization.TYPE, cur)); // data2
					String mCompyRole = cur.getString(columnIndex("orgCur", Organization.LABEL, cur)); // data3

					String office = cur.getString(columnIndex("orgCur", Organization.OFFICE_LOCATION,
							cur)); // data9
					String dep = cur.getString(columnIndex("orgCur", Organization.DEPARTMENT, cur)); // data5
					String jobDescription = cur.getString(columnIndex("orgCur", Organization.JOB_DESCRIPTION, cur)); // data6

					contact.addOrganization(company, type, mCompyRole, title, dep, office, jobDescription);
				} while (cur.moveToNext());
			} else
				System.out.println("ORG NULL");
			if (cur != null) {
				cur.close();
			}

			// Groups data
			cur = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
					RawContacts.CONTACT_ID + " = " + contactId, null, null);
			// Built as each escaped title followed by ';', so titles Friends and Work give
			// "Friends;Work;". It stays empty when there is no raw contact or no membership.
			String mGroups = "";
			if (cur != null && cur.moveToFirst()) {
				// Only the first raw contact of the contact is used, so memberships held by its
				// other raw contacts are not read.
				int rawContactId = cur.getInt(0);

				String whereCond = new StringBuilder("raw_contact_id=")
						.append(rawContactId)
						.append(" AND mimetype='vnd.android.cursor.item/group_membership'")
						.toString();
				Cursor mCursor = resolver.query(Data.CONTENT_URI,
						new String[] { Data.DATA1 }, whereCond, null, null);
				// DATA1 of a group membership row holds the group's row id, which is then looked
				// up in Groups to get its title.
				while (mCursor != null && mCursor.moveToNext()) {
					String grp_id = mCursor.getString(mCursor
							.getColumnIndex(Data.DATA1));

					Cursor mGroupCursor = resolver.query(Groups.CONTENT_URI,
							new String[] { Groups.TITLE }, new StringBuilder(
									Groups._ID + "=").append(grp_id).toString(),
							null, null);

					if (mGroupCursor != null && mGroupCursor.moveToFirst()) {
						String name = mGroupCursor.getString(mGroupCursor
								.getColumnIndex(Groups.TITLE));
						mGroups += TextUtil.escapeSemicolon(name) + ";";
					}
					if (mGroupCursor != null) {
						mGroupCursor.close();
					}
				}

				if (mCursor != null) {
					// The membership cursor is deactivated and closed after all of its rows are
					// read, while the raw-contact cursor stays open until setGroups.
					mCursor.deactivate();
					mCursor.close();
				}
			}
			// Called even when no raw contact was found, in which case the value is the empty
			// string.
			contact.setGroups(mGroups);

			if (cur != null) {
				cur.close();
			}

			// Account Name,Type
			cur = resolver.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts.ACCOUNT_NAME,
							RawContacts.ACCOUNT_TYPE }, RawContacts.CONTACT_ID
							+ " = " + contactId, null, null);

			if (cur != null && cur.moveToFirst()) {
				// Account name and type come from the first raw contact row only.
				contact.setAccount(cur.getString(0), cur.getString(1));
			}
			if (cur != null) {
				cur.close();
			}

			// IM data
			cur = resolver.query(Data.CONTENT_URI, null,
					Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, Im.CONTENT_ITEM_TYPE }, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					String data = cur.getString(columnIndex("imCur", Im.DATA, cur));
					String protocol = cur.getString(columnIndex("imCur", Im.PROTOCOL, cur));
					String label = cur.getString(columnIndex("imCur", Im.LABEL, cur));
					String customProtocol = cur.getString(columnIndex("imCur",
							Im.CUSTOM_PROTOCOL, cur));

					// customProtocol is only printed, and addIm receives the data, protocol and
					// label.
					System.out.println("customProtocol =" + customProtocol);

					contact.addIm(data, protocol, label);

				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}

			// EMAIL data
			cur = resolver.query(Email.CONTENT_URI, null, Email.CONTACT_ID
					+ " = ?", new String[] { contactIdStr }, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					String email = cur.getString(columnIndex("emailCur", Email.DATA, cur));
					String emailType = cur.getString(columnIndex("emailCur", Email.TYPE, cur));
					String emailCustomType = cur.getString(columnIndex("emailCur",
							Email.LABEL, cur));

					// The argument order here is address, label, type, which differs from
					// addPhone's number, type, label.
					contact.addEmail(email, emailCustomType, emailType);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}

			// Nickname data
			cur = resolver.query(Data.CONTENT_URI, null,
					ContactsContract.Data.CONTACT_ID + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, Nickname.CONTENT_ITEM_TYPE }, null);

			if (cur != null && cur.moveToFirst()) {
				do {
					String nickname = cur.getString(columnIndex("nCur", Nickname.NAME, cur));
					// Rows with a null nickname are skipped, as are null websites and notes below.
					if (nickname != null)
						contact.addNickname(nickname);

				} while (cur.moveToNext());
			} else
				System.out.println("Nickname NULL");
			if (cur != null) {
				cur.close();
			}

			// Website data
			cur = resolver.query(Data.CONTENT_URI, null,
					ContactsContract.Data.CONTACT_ID + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, Website.CONTENT_ITEM_TYPE }, null);

			if (cur != null && cur.moveToFirst()) {
				do {
					String website = cur.getString(columnIndex("wCur", Website.URL, cur));

					if (website != null)
						contact.addWebsite(website);
				} while (cur.moveToNext());
			} else
				System.out.println("Data NULL");
			if (cur != null) {
				cur.close();
			}

			// Notes
			cur = resolver.query(Data.CONTENT_URI, null,
					ContactsContract.Data.CONTACT_ID + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { contactIdStr, Note.CONTENT_ITEM_TYPE }, null);

			if (cur != null && cur.moveToFirst()) {
				do {
					String notes = cur.getString(columnIndex("noteCur", Note.NOTE, cur));
					if (notes != null)
						contact.addNote(notes); // Notes
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}

			// PHOTO data
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
					contactId);
			// The photo is read from the contact's photo subdirectory, and only the blob from the
			// first row is kept.
			Uri photoUri = Uri.withAppendedPath(contactUri,
					Contacts.Photo.CONTENT_DIRECTORY);

			cur = resolver.query(photoUri, new String[] { Contacts.Photo.PHOTO }, null,
					null, null);
			if (cur != null && cur.moveToFirst()) {
				contact.setPhoto(cur.getBlob(0));
			}

			if (cur != null) {
				cur.close();
			}

			// SIP ADDRESS - for SDK 9 and above
			if (Build.VERSION.SDK_INT >= 9) {
				// SIP address rows exist only from SDK 9, so older platforms skip this query. Only
				// the first row's address is kept.
				cur = resolver.query(Data.CONTENT_URI,
						new String[] { SipAddress.DATA }, Data.CONTACT_ID + " = ? AND "
								+ ContactsContract.Data.MIMETYPE + " = ?",
						new String[] { contactIdStr, SipAddress.CONTENT_ITEM_TYPE },
						null);
				if (cur != null && cur.moveToFirst()) {
					String sip = cur.getString(0);
					contact.setSipAddress(sip);
				}

				if (cur != null) {
					cur.close();
				}
			}

			// birthday data
			String selection = Data.MIMETYPE + "= ? AND " + Event.TYPE + "="
					+ Event.TYPE_BIRTHDAY + " AND " + Data.CONTACT_ID + "= ?";

			// The event type is written into the selection as a literal, while the mimetype and
			// contact id go in as arguments. The START_DATE string from the first matching row is
			// stored as it is.
			cur = resolver.query(Data.CONTENT_URI,
					new String[] { Event.START_DATE }, selection,
					new String[] { Event.CONTENT_ITEM_TYPE, contactIdStr }, null);

			if (cur != null && cur.moveToFirst()) {
				String birthday = cur.getString(cur.getColumnIndex(Event.START_DATE));
				contact.setBirthday(birthday);
			}

			if (cur != null) {
				cur.close();
			}

			// anniversary data
			selection = Data.MIMETYPE + "= ? AND " + Event.TYPE + "="
					+ Event.TYPE_ANNIVERSARY + " AND " + Data.CONTACT_ID + "= ?";

			// Same query as the birthday one, with the anniversary type, again keeping only the
			// first row.
			cur = resolver.query(Data.CONTENT_URI,
					new String[] { Event.START_DATE }, selection,
					new String[] { Event.CONTENT_ITEM_TYPE, contactIdStr }, null);

			if (cur != null && cur.moveToFirst()) {
				String anniversary = cur.getString(cur
						.getColumnIndex(Event.START_DATE));
				contact.setAnniversary(anniversary);
			}

			if (cur != null) {
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(),
					e);

		}
		// Moves to the next row after reading, so repeated -1 calls walk through every contact. It
		// also runs when a section threw.
		if (id == -1) {
			cursor.moveToNext();
		}

		return contact;
	}

	@Override
	public final BackupSource getBackupSource(int index) {
		return readContact(index);
	}

	@Override
	public final boolean isEnabled() {
		// initialize groups map
		groupIds.clear();
		// query for group name & id
		Cursor gcu = resolver.query(Groups.CONTENT_URI, new String[] {
				Groups.TITLE, Groups._ID }, null, null, null);

		if (gcu.getCount() > 0) {
			while (gcu.moveToNext()) {
				String name = gcu.getString(0);
				String id = gcu.getString(1);

				groupIds.put(name, id);

			}
		}

		if (gcu != null) {
			gcu.close();
		}

		return true;
	}

	@Override
	public final boolean isExisting(String uid) {
		String mProjection[] = { Contacts._ID };
		Cursor mCursor = resolver.query(Contacts.CONTENT_URI, mProjection, Contacts._ID
				+ "=?", new String[] { uid }, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			mCursor.close();
			return true;
		}

		if (mCursor != null) {
			mCursor.close();
		}
		return false;
	}

	@Override
	public final int getCount() {
		// Returns 0 until reset has opened the cursor.
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public final boolean isSelected(int index) {
		// Returns false for every index.
		return false;
	}

	@Override
	public final void reset() {
		// Queries only when no cursor is open, so calling reset again after reading does not
		// rewind. Call refresh first to start over from the first contact.
		if (cursor == null) {
			Logger.log("BACKUP", 3, "setUpCursor start");

			Uri uri = Contacts.CONTENT_URI;
			cursor = null;
			try {
				cursor = resolver.query(uri, new String[] { Contacts._ID },
						null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("BACKUP", 5, e.getMessage(),
						e);
			}

			// Positions the cursor on its first row so readContact(-1) can read column 0. On an
			// empty result moveToFirst just returns false and getCount is 0.
			if (cursor != null)
				cursor.moveToFirst();
		}
	}

	@Override
	public final void refresh() {
		// Closing and clearing the cursor makes getCount return 0 and readContact(-1) return null
		// until reset runs again.
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
	}
}
