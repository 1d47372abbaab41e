package com.bratavio.platform.backup.pim;

import android.content.ContentValues;
import android.net.Uri;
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
import android.provider.ContactsContract.Data;
import android.util.Base64;

import com.bratavio.platform.backup.BackupSource;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One contact as a backup record. Every setter adds a line "TAG:field;field..." (fields
 * Uri-encoded, empty for null) to the record's text and, for the kinds the contacts provider keeps
 * as data rows, the row to insert on restore. parse() reads such text back through the same setters
 * and the property handlers.
 */
public final class Contact implements BackupSource, PropertyHandler {
	/**
	 * The photo, sent as "PHOTO;ENCODING=b:" with Base64 text.
	 */
	public byte[] rawBytes;
	/**
	 * ContactsContract.Data rows, without their raw contact id.
	 */
	public final Vector rows = new Vector();
	public String displayName, groups, accountName, accountType;
	private final int id;
	private final StringBuffer text = new StringBuffer();

	public Contact(int id) {
		this.id = id;
	}

	static String encode(String value) {
		return value == null ? "" : Uri.encode(value);
	}

	static String decode(String field) {
		return field.length() == 0 ? null : Uri.decode(field);
	}

	/**
	 * Adds the line for tag and, when mimetype is set, a data row holding the non-empty values
	 * under columns.
	 */
	private ContentValues add(String tag, String mimetype, String[] columns, String[] values) {
		ContentValues row = new ContentValues();
		text.append(tag).append(':');
		for (int i = 0; i < values.length; i++) {
			text.append(i == 0 ? "" : ";").append(encode(values[i]));
			if (columns != null && values[i] != null && values[i].length() > 0)
				row.put(columns[i], values[i]);
		}
		text.append('\n');
		if (mimetype != null) {
			row.put(Data.MIMETYPE, mimetype);
			rows.add(row);
		}
		return row;
	}

	public final void setName(String first, String last, String middle, String prefix,
			String postfix, String firstPhonetic, String middlePhonetic, String lastPhonetic) {
		String[] parts = { prefix, first, middle, last, postfix };
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null && parts[i].length() > 0)
				name.append(name.length() == 0 ? "" : " ").append(parts[i]);
		displayName = name.toString();
		add("N", StructuredName.CONTENT_ITEM_TYPE, new String[] { StructuredName.GIVEN_NAME,
				StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME, StructuredName.PREFIX,
				StructuredName.SUFFIX, StructuredName.PHONETIC_GIVEN_NAME,
				StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_FAMILY_NAME },
				new String[] { first, last, middle, prefix, postfix, firstPhonetic, middlePhonetic,
						lastPhonetic }).put(StructuredName.DISPLAY_NAME, displayName);
	}

	public final void setStarred(int starred) {
		add("X-STARRED", null, null, new String[] { String.valueOf(starred) });
	}

	public final void addPhone(String number, String type, String label) {
		add("TEL", Phone.CONTENT_ITEM_TYPE, new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL },
				new String[] { number, type, label });
	}

	public final void addAddress(String type, String label, String street, String pobox,
			String neighborhood, String city, String region, String postal, String country) {
		add("ADR", StructuredPostal.CONTENT_ITEM_TYPE, new String[] { StructuredPostal.TYPE,
				StructuredPostal.LABEL, StructuredPostal.STREET, StructuredPostal.POBOX,
				StructuredPostal.NEIGHBORHOOD, StructuredPostal.CITY, StructuredPostal.REGION,
				StructuredPostal.POSTCODE, StructuredPostal.COUNTRY }, new String[] { type, label,
				street, pobox, neighborhood, city, region, postal, country });
	}

	public final void addOrganization(String company, String type, String label, String title,
			String department, String office, String jobDescription) {
		add("ORG", Organization.CONTENT_ITEM_TYPE, new String[] { Organization.COMPANY,
				Organization.TYPE, Organization.LABEL, Organization.TITLE, Organization.DEPARTMENT,
				Organization.OFFICE_LOCATION, Organization.JOB_DESCRIPTION }, new String[] { company,
				type, label, title, department, office, jobDescription });
	}

	/**
	 * Group titles, each followed by ';' (see ContactSource).
	 */
	public final void setGroups(String groups) {
		this.groups = groups;
		add("X-GROUPS", null, null, new String[] { groups });
	}

	public final void setAccount(String name, String type) {
		accountName = name;
		accountType = type;
		add("X-ACCOUNT", null, null, new String[] { name, type });
	}

	public final void addIm(String data, String protocol, String label) {
		add("IMPP", Im.CONTENT_ITEM_TYPE, new String[] { Im.DATA, Im.PROTOCOL, Im.LABEL },
				new String[] { data, protocol, label });
	}

	public final void addEmail(String email, String label, String type) {
		add("EMAIL", Email.CONTENT_ITEM_TYPE, new String[] { Email.DATA, Email.LABEL, Email.TYPE },
				new String[] { email, label, type });
	}

	public final void addNickname(String nickname) {
		add("NICKNAME", Nickname.CONTENT_ITEM_TYPE, new String[] { Nickname.NAME },
				new String[] { nickname });
	}

	public final void addWebsite(String url) {
		add("URL", Website.CONTENT_ITEM_TYPE, new String[] { Website.URL }, new String[] { url });
	}

	public final void addNote(String note) {
		add("NOTE", Note.CONTENT_ITEM_TYPE, new String[] { Note.NOTE }, new String[] { note });
	}

	public final void setPhoto(byte[] photo) {
		rawBytes = photo;
	}

	public final void setSipAddress(String sip) {
		add("X-SIP", SipAddress.CONTENT_ITEM_TYPE, new String[] { SipAddress.SIP_ADDRESS },
				new String[] { sip });
	}

	public final void setBirthday(String date) {
		add("BDAY", Event.CONTENT_ITEM_TYPE, new String[] { Event.START_DATE, Event.TYPE },
				new String[] { date, String.valueOf(Event.TYPE_BIRTHDAY) });
	}

	public final void setAnniversary(String date) {
		add("X-ANNIVERSARY", Event.CONTENT_ITEM_TYPE, new String[] { Event.START_DATE, Event.TYPE },
				new String[] { date, String.valueOf(Event.TYPE_ANNIVERSARY) });
	}

	/**
	 * Takes the properties no other handler covers; line holds the encoded fields.
	 */
	@Override
	public final void handle(String tag, Vector params, String line) {
		String[] f = line.split(";", -1);
		for (int i = 0; i < f.length; i++)
			f[i] = decode(f[i]);
		if (tag.equals("N"))
			setName(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
		else if (tag.equals("X-STARRED"))
			setStarred(Integer.parseInt(f[0]));
		else if (tag.equals("TEL"))
			addPhone(f[0], f[1], f[2]);
		else if (tag.equals("ADR"))
			addAddress(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]);
		else if (tag.equals("ORG"))
			addOrganization(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
		else if (tag.equals("X-GROUPS"))
			setGroups(f[0]);
		else if (tag.equals("X-ACCOUNT"))
			setAccount(f[0], f[1]);
		else if (tag.equals("IMPP"))
			addIm(f[0], f[1], f[2]);
		else if (tag.equals("EMAIL"))
			addEmail(f[0], f[1], f[2]);
		else if (tag.equals("X-SIP"))
			setSipAddress(f[0]);
		else if (tag.equals("BDAY"))
			setBirthday(f[0]);
		else if (tag.equals("X-ANNIVERSARY"))
			setAnniversary(f[0]);
	}

	/**
	 * Reads a record written by getStringValue() into a new contact with the given id.
	 */
	public static Contact parse(int id, String record) throws UnsupportedEncodingException {
		Contact contact = new Contact(id);
		Hashtable handlers = new Hashtable();
		PropertyHandler texts = new NoteUrlNicknameHandler(contact);
		handlers.put("NOTE", texts);
		handlers.put("URL", texts);
		handlers.put("NICKNAME", texts);
		handlers.put("PHOTO", new RawBytesHandler(contact));
		String[] lines = record.split("\n");
		for (int i = 0; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon < 0)
				continue;
			String[] head = lines[i].substring(0, colon).split(";");
			Vector params = new Vector();
			for (int j = 1; j < head.length; j++)
				params.add(head[j]);
			String value = lines[i].substring(colon + 1);
			PropertyHandler handler = (PropertyHandler) handlers.get(head[0]);
			if (handler == null)
				contact.handle(head[0], params, value);
			else if (params.contains("ENCODING=b"))
				handler.handle(head[0], params, new String(Base64.decode(value, Base64.NO_WRAP), "ISO-8859-1"));
			else
				handler.handle(head[0], params, decode(value));
		}
		return contact;
	}

	@Override
	public final String getPath() {
		return String.valueOf(id);
	}

	@Override
	public final String getStringValue() {
		if (rawBytes == null)
			return text.toString();
		return text + "PHOTO;ENCODING=b:" + Base64.encodeToString(rawBytes, Base64.NO_WRAP) + "\n";
	}

	/**
	 * The first field of the first line with this tag, as a number; defValue when there is none.
	 */
	@Override
	public final int getIntValueOrDefault(String tag, int defValue) {
		String[] lines = text.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith(tag + ":"))
				return Integer.parseInt(decode(lines[i].substring(tag.length() + 1).split(";")[0]));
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
