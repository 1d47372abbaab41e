/*
 * Keeps the four anti-spam switches as a singleton backed by a settings file whose name comes from
 * a resource string. The constructor loads the file through SettingsReader and turns every switch
 * on if loading fails. Each setter stores its value and then rewrites the whole file. The switch
 * fields are package-private because SettingsReader reads and assigns them directly.
 */
package com.bratavio.core.antispam;

import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.LogFile;
import com.bratavio.platform.util.ResourceUtil;

public final class AntiSpamSettings extends Settings2
{
  static final String settingsFileName = ResourceUtil.getResourceString(R.string.ANTISPAM_SETTINGS_FILENAME);

  private static AntiSpamSettings instance;

  boolean blockFromContacts;
  boolean blockFromNonContacts;
  boolean blockFromNonNumeric;
  boolean notification;

  private AntiSpamSettings()
  {
    // A failed load turns all four switches on, overwriting any that a partial read already
    // assigned.
    if (!load())
    {
      blockFromContacts = true;
      blockFromNonContacts = true;
      blockFromNonNumeric = true;
      notification = true;
    }
  }

  public static AntiSpamSettings getInstance()
  {
    if (instance == null)
    {
      instance = new AntiSpamSettings();
    }
    return instance;
  }

  // gives SettingsReader access to the file opener inherited from Settings2
  static LogFile openSettingsFile(int mode)
  {
    return openFile(mode, settingsFileName);
  }

  /**
   * Exceptions are printed and yield false, which makes the constructor apply the defaults.
   */
  private boolean load()
  {
    boolean result = false;
    try
    {
      result = new SettingsReader(this).read2();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    return result;
  }

  /**
   * write logs its own failures internally, so a setter's new value stays in memory even when the
   * file is not updated.
   */
  private void save()
  {
    try
    {
      new SettingsReader(this).write();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }

  public final void setBlockFromContacts(boolean blockFromContacts)
  {
    this.blockFromContacts = blockFromContacts;
    save();
  }

  public final void setBlockFromNonContacts(boolean blockFromNonContacts)
  {
    this.blockFromNonContacts = blockFromNonContacts;
    save();
  }

  public final boolean isBlockFromContacts()
  {
    return blockFromContacts;
  }

  public final void setBlockFromNonNumeric(boolean blockFromNonNumericNum)
  {
    this.blockFromNonNumeric = blockFromNonNumericNum;
    save();
  }

  public final boolean isBlockFromNonContacts()
  {
    return blockFromNonContacts;
  }

  public final void setNotification(boolean notification)
  {
      this.notification = notification;
      save();
  }
  public final boolean isBlockFromNonNumeric()
  {
    return blockFromNonNumeric;
  }

  public final boolean isNotification()
  {
      return notification;
  }
}
