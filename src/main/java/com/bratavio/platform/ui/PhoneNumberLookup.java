/*
 * Turns a contact cursor positioned on a row into a list of ContactInfo entries, one for each
 * phone number of that contact. Both public methods read the contact _ID, close the cursor they
 * were given, and then query the phone data rows for that contact id. The managed variant first
 * tells the activity to stop managing the cursor before closing it. Only mobile, home, work, other
 * and custom numbers are kept. The result is an empty list when nothing matches, and null when any
 * step throws.
 */
package com.bratavio.platform.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.bratavio.platform.Main;

import java.util.ArrayList;

public final class PhoneNumberLookup {
  @SuppressWarnings("deprecation")
  public static ArrayList loadPhoneNumbers(Cursor cursor) {
    // The cursor must already be on a valid row, and it is closed here, so callers must not use it
    // afterwards.
    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
    cursor.close();
    return queryPhoneNumbers(id);
  }

  public static ArrayList loadPhoneNumbersManaged(FragmentActivity activity, Cursor cursor) {
    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
    // Removes the cursor from the activity's management before closing it, so the activity does
    // not try to requery or close it later.
    activity.stopManagingCursor(cursor);
    cursor.close();
    return queryPhoneNumbers(id);
  }

  private static ArrayList queryPhoneNumbers(String id) {
    ArrayList phoneList = null;
    Cursor phones = null;
    try

    {
      phoneList = new ArrayList();
      ContentResolver cr = Main.appContext.getContentResolver();
      final String[] PHONES_PROJECTION = new String[] {
        Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME
      };
      // The id is joined into the selection without quotes; it comes from the contact's _ID
      // column.
      phones = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, Phone.CONTACT_ID + " = " + id, null, null);
      // A null cursor or zero rows leaves the list empty, not null.
      if (phones != null && phones.getCount() > 0) {
        while (phones.moveToNext()) {
          String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
          // TYPE is read as a string and parsed. A non-numeric value throws NumberFormatException,
          // which is caught below and makes the whole result null.
          int phoneType = Integer.parseInt(phones.getString(phones.getColumnIndex(Phone.TYPE)));
          String displayName = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
          switch (phoneType) {
            case Phone.TYPE_MOBILE: // 2
              phoneList.add(new ContactInfo("Mobile:", number, ContactType.PHONE, displayName));
              break;
            case Phone.TYPE_HOME: // 1
              phoneList.add(new ContactInfo("Home:", number, ContactType.PHONE, displayName));
              break;
            case Phone.TYPE_WORK: // 3
              phoneList.add(new ContactInfo("Work:", number, ContactType.PHONE, displayName));
              break;
            case Phone.TYPE_OTHER: // 7
              phoneList.add(new ContactInfo("Other:", number, ContactType.PHONE, displayName));
              break;
            case Phone.TYPE_CUSTOM: // 0
              phoneList.add(new ContactInfo("Custom:", number, ContactType.PHONE, displayName));
              break;
            // Any other type, for example a fax or pager number, is skipped.
            default:
              break;
          }
        }
      }
    }
    catch (Exception e)

    {
      Log.i("Exception", "Exception in getPhoneNumbers method." + e.getMessage());
      // Entries collected before the failure are discarded.
      phoneList = null;
    }
    finally

    {
      // The phone cursor is closed on every path, including the failure path.
      if (phones != null) {
        phones.close();
      }
    }
    return phoneList;
  }

}
