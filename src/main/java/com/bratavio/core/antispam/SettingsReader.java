/*
 * Converts AntiSpamSettings to and from a single JSON record in the settings file, using four
 * fixed keys. read2 opens the file in mode 1, reads one record and copies its booleans into the
 * owner. write builds the record from the owner's fields and writes it in mode 2.
 */
package com.bratavio.core.antispam;

import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

final class SettingsReader
{
  final AntiSpamSettings owner;

// File format
//
// blockSmsFromNonContacts:bool
// blockSmsFromContacts   :bool
// blockSmsFromNonNumericNum :bool
// notification : bool

  String contactsKey, nonContactsKey, nonNumericKey, notificationKey;

  SettingsReader(AntiSpamSettings owner)
  {

    this.owner = owner;

    contactsKey = "blockSmsFromContacts";
    nonContactsKey = "blockSmsFromNonContacts";
    nonNumericKey = "blockSmsFromNonNumericNum";
    notificationKey = "notification";
  }

  public final boolean read2()
  {
    boolean result = false;
    try
    {
      LogFile file = AntiSpamSettings.openSettingsFile(1);
      JSONObject record;
      try
      {
        // The finally block closes the file whether or not reading throws.
        record = file.readRecord();
      }
      finally
      {
        file.close();
      }

      if (record != null)
      {
        // getBoolean throws when a key is missing; the exception is caught below and read2 returns
        // false. Fields copied before the missing key keep their new values until AntiSpamSettings
        // overwrites them with defaults.
        owner.blockFromContacts = record.getBoolean(contactsKey);
        owner.blockFromNonContacts = record.getBoolean(nonContactsKey);
        owner.blockFromNonNumeric = record.getBoolean(nonNumericKey);
        owner.notification = record.getBoolean(notificationKey);
        result = true;
      }
    }
    catch (Exception e)
    {
      Logger.log("SETTINGS", 5, "read()", e);
    }
    return result;
  }

  public final void write() throws Exception
  {
    try
    {
      JSONObject record = new JSONObject();

      record.put(contactsKey, owner.blockFromContacts);
      record.put(nonContactsKey, owner.blockFromNonContacts);
      record.put(nonNumericKey, owner.blockFromNonNumeric);
      record.put(notificationKey,owner.notification);


      // Locking on the owner stops concurrent saves of the same settings object from writing the
      // file at the same time. Failures are logged and not rethrown.
      synchronized (owner)
      {
        LogFile file = AntiSpamSettings.openSettingsFile(2);
        try
        {
          file.writeRecord(record);
        }
        finally
        {
          file.close();
        }
      }
    }
    catch (Exception e)
    {
      Logger.log("SETTINGS", 5, "write()", e);
    }
  }
}
