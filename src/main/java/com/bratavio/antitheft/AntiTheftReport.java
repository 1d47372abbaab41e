/*
 * Builds anti-theft log entries on top of BaseReport, reusing its id, virusDbTimestamp, version
 * and timestamp fields for the event type, creation time, text and event date, and adding its own
 * message and details strings. The static label constants are looked up through RecoveryStrings
 * and passed in as report text. AntiTheftService, for example, stores BLOCKED_AIRPLANE_MODE as the
 * message of an airplane-mode report. Callers read entries back through getType, getMessage,
 * getDetails, getTimestamp and getFormattedDate.
 */
package com.bratavio.antitheft;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;

/**
 * One anti-theft report entry; its type is the BaseReport id, its created time the virus database
 * date and its info the version.
 */
public final class AntiTheftReport extends BaseReport
{

  /**
   * Each label is a static final field, so its RecoveryStrings lookup runs once, when the class is
   * initialized. The resulting string stays fixed for as long as the class is loaded.
   */
  public static final String SETTINGS_CHANGED = RecoveryStrings.getString(R.string.lbl_at_report_settings_changed);

  public static final String TURNED_ON = RecoveryStrings.getString(R.string.lbl_at_report_turned_on);

  public static final String TURNED_OFF = RecoveryStrings.getString(R.string.lbl_at_report_turned_off);

  public static final String DEVICE_BLOCKED_REMOTELY = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_remotely);

  public static final String BLOCKED_SIM_CHANGE = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_for_sim_change);

  public static final String BLOCKED_AIRPLANE_MODE = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_for_airplane_mode);

  public static final String BLOCKED_DEACTIVATION = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_for_deactivation);

  public static final String BLOCKED_DEVICE_ADMIN_DEACTIVATION = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_for_device_admin_deactivation);

  public static final String BLOCKED_UNINSTALL = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_for_uninstall);

  public static final String BLOCKED_FACTORY_RESET = RecoveryStrings.getString(R.string.lbl_at_report_device_blocked_for_factory_reset);

  public static final String DEVICE_RING = RecoveryStrings.getString(R.string.device_ring);

  public static final String DEVICE_RING_REASON = RecoveryStrings.getString(R.string.device_ring_reason);

  public static final String DEVICE_UNBLOCKED = RecoveryStrings.getString(R.string.lbl_at_report_device_unblocked);

  public static final String UNBLOCKED_REMOTELY = RecoveryStrings.getString(R.string.lbl_at_report_device_unblocked_remotely);

  public static final String DATA_WIPED_REMOTELY = RecoveryStrings.getString(R.string.lbl_at_report_data_wiped_remotely);

  public static final String GPS_LOCATION_SENT = RecoveryStrings.getString(R.string.lbl_at_report_gps_loc_send);

  public static final String RECOVERY_CODE_ENTERED = RecoveryStrings.getString(R.string.lbl_recovery_code_entered_successfully);

  // custom date format
  public static final String DATE_FORMAT = RecoveryStrings.getString(R.string.format_date_reports);

  /**
   * The empty-string initializers run before either constructor body. Both constructors then
   * overwrite message and details with their arguments, so passing null leaves the field null.
   */
  private String message = "";;

  private String details = "";

  /**
   * The message argument goes to version and the number argument to the message field, so getMessage
   * returns the number.
   */
  public AntiTheftReport(int type, String message, long reportCreationTime,
      long date, String number, String details)
  {
    this.id = type;
    // reportCreationTime lands in virusDbTimestamp, while date becomes timestamp, which is the
    // value getTimestamp and getFormattedDate use.
    this.virusDbTimestamp = reportCreationTime;
    this.version = message;
    this.timestamp = date;
    this.message = number;
    this.details = details;
  }

  /**
   * Leaves id, virusDbTimestamp and version at their BaseReport values; the second argument is what
   * getMessage returns.
   */
  public AntiTheftReport(long date, String number, String details)
  {
    // A report built here has no type of its own until setType assigns id, because getType just
    // returns that field.
    this.message = number;
    this.timestamp = date;
    this.details = details;
  }

  public final String getFormattedDate()
  {
    // Formats the event date held in timestamp, not the creation time held in virusDbTimestamp.
    return DateUtils.formatDate(timestamp, 2);
  }

  public final void setType(int type)
  {
    this.id = type;
  }

  public final int getType()
  {
    return id;
  }

  public final String getMessage()
  {
    return message;
  }

  public final String getDetails()
  {
    return details;
  }

  /**
   * Returns the date argument that either constructor stored, overriding BaseReport's version.
   */
  @Override
  public final long getTimestamp()
  {
    return timestamp;
  }

}
