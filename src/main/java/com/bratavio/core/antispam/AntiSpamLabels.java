/*
 * Holds one blocked-SMS record (sender, contact name, body, time, details, handled flag, category
 * and status) and maps category codes 1 to 6 to localized labels. The two constructors differ only
 * in whether the handled flag arrives as a boolean or as an int code. equals and hashCode both use
 * body, sender, category and status, so records that differ only in time, contact name, details or
 * handled flag count as equal. markHandled sets the flag and writes the record back through
 * BlockedSmsStore.updateSms.
 */
package com.bratavio.core.antispam;

import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsResources;
import com.bratavio.platform.util.DateUtils;

public final class AntiSpamLabels
{
  public static final String DATE_FORMAT = SmsResources
      .getString(R.string.format_date_blockedcalls);

  public static final String LABEL_BLACKLIST = SmsResources
      .getString(R.string.lbl_sms_from_blacklist);

  public static final String LABEL_CONTACT = SmsResources
      .getString(R.string.lbl_sms_from_contact);

  public static final String LABEL_NON_CONTACT = SmsResources
      .getString(R.string.lbl_sms_from_non_contact);

  public static final String LABEL_NON_NUMERIC = SmsResources
      .getString(R.string.lbl_sms_from_non_numeric);

  public static final String LABEL_SUSPICIOUS = SmsResources.getString(R.string.lbl_sms_is_suspicious);
  public static final String LABEL_SPAM = SmsResources.getString(R.string.lbl_sms_is_spam);

  private String sender;
  private String contactName;
  private String messageBody;
  private long timestamp;
  private String details;
  private boolean handled;
  private int category;
  private int status;

  /**
   * Returns null for any code outside 1 to 6, so callers have to cope with a missing label.
   */
  public static String getLabel(int b)
  {
    String label = null;
    switch (b)
    {
    case 1:
      label = LABEL_BLACKLIST;
      break;

    case 2:
      label = LABEL_CONTACT;
      break;

    case 3:
      label = LABEL_NON_CONTACT;
      break;

    case 4:
      label = LABEL_NON_NUMERIC;
      break;
    case 5:
      label = LABEL_SUSPICIOUS;
      break;
    case 6:
      label = LABEL_SPAM;
      break;
    }

    return label;
  }

  public final int getCategory()
  {
    return category;
  }

  public final String getContactName()
  {
    return contactName;
  }

  public final String getSender()
  {
    return sender;
  }

  public final String getBody()
  {
    return messageBody;
  }

  public final long getTimestamp()
  {
    return timestamp;
  }

  public AntiSpamLabels(int category, String sender, String contactName,
      String sms, long timestamp, String details, boolean isHandled, int status)
  {

    this.category = category;
    this.contactName = contactName;
    this.sender = sender;
    this.messageBody = sms;
    this.timestamp = timestamp;
    this.details = details;
    this.handled = isHandled;
    this.status = status;
  }

  public AntiSpamLabels(int category, String sender, String contactName,
      String sms, long timestamp, String details, int isHandled, int status)
  {
    this.category = category;
    this.sender = sender;
    this.contactName = contactName;
    this.messageBody = sms;
    this.timestamp = timestamp;
    this.details = details;
    // Only 0 and 1 are recognized; any other int leaves handled at its default of false.
    if (isHandled == 0)
    {
      handled = false;
    }
    else if (isHandled == 1)
    {
      handled = true;
    }
    this.status = status;
  }

  @Override
  public final boolean equals(Object other)
  {
    boolean result;
    if (other instanceof AntiSpamLabels)
    {
      AntiSpamLabels that = (AntiSpamLabels) other;
      // Calls equals on this record's body and sender, so a null body or sender here throws
      // NullPointerException. Objects of other types go to Object.equals and compare unequal.
      result = this.messageBody.equals(that.messageBody)
          && (this.status == that.status)
          && (this.category == that.category)
          && this.sender.equals(that.sender);
    }
    else
    {
      result = super.equals(other);
    }
    return result;
  }

  public final String getDetails()
  {
    return details;
  }

  public final boolean isHandled()
  {
    return handled;
  }

  public final int getStatus()
  {
    return status;
  }

  /**
   * Sums the same four fields that equals compares, so equal records share a hash.
   * Integer.hashCode is the value itself, so category 3 and status 1 add 4 to the two string
   * hashes.
   */
  @Override
  public final int hashCode()
  {
    // Body and sender must both be non-null here.
    return messageBody.hashCode() + sender.hashCode()
        + (new Integer(category)).hashCode()
        + (new Integer(status)).hashCode();
  }

  public final String getFormattedDate()
  {
    // Formats the stored message time.
    return DateUtils.formatDate(timestamp, 2);
  }

  public final void markHandled()
  {
    // The flag is set before updateSms receives this object, so the stored copy shows it as
    // handled.
    handled = true;
    BlockedSmsStore.updateSms(this);
  }
}
