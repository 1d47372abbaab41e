/*
 * Receives SMS and system events as a MessageHandler singleton and turns remote-control text
 * messages into anti-theft actions. handle splits an incoming SMS into a command word and a secret
 * code, checks the code against AntitheftSettings, and hands known commands to a new
 * AntitheftController. Event type 21 instead starts a PhoneStateMonitor, marks the block screen
 * active and saves an airplane-mode report. start registers with Main.coreComponent and
 * Main.licenseManager and reopens the block screen if the phone is already blocked. stop
 * unregisters from both and clears the make-uninstall-harder setting.
 */
package com.bratavio.antitheft;

import android.os.Message;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.PhoneStateMonitor;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;

public final class AntiTheftService implements MessageHandler
{
  private static AntiTheftService instance = null;

  /**
   * Command words are compared case-insensitively against these localized strings.
   */
  static final String MSG_BLOCK = RecoveryStrings.getString(R.string.control_msg_block);
  static final String MSG_UNBLOCK = RecoveryStrings.getString(R.string
      .control_msg_unblock);
  static final String MSG_GET_LOCATION = RecoveryStrings
      .getString(R.string.control_msg_get_location);
  static final String MSG_REMOTE_WIPE = RecoveryStrings
      .getString(R.string.control_msg_remote_wipe);
  static final String MSG_RING = RecoveryStrings
      .getString(R.string.control_msg_ring);

  final int type;

  private AntiTheftService()
  {
    type = 2;
  }

  public static AntiTheftService getInstance()
  {
    if (instance == null)
    {
      instance = new AntiTheftService();
    }
    return instance;
  }

  @Override
  public final int handle(int type, Object msg)
  {
    int result;
    switch (type)
    {
    case 1:
      MessageInfo sms = (MessageInfo) msg;
      result = 1;

      // The text scanned for a command is whatever MessageInfo.getId returns; getAddress and
      // getBody are passed to the controller separately.
      String message = sms.getId();

      // Only the first two whitespace-separated words are kept. For "lock 1234", the space at
      // index 4 stores "lock" in tokens[0]; the loop then ends at length 9 outside whitespace, so
      // the tail check stores "1234" in tokens[1]. For "a b c", the second space fills tokens[1]
      // with "b" and breaks, dropping "c".
      final String[] tokens = new String[2];

      // break sms into tokens
      int length = message.length();
      int tokenLength = tokens.length;
      int i = 0;
      int position = 0;
      boolean inWhiteSpace = false;
      int tokenStart = 0;

      while (i < length)
      {
        int c = " \t\n\r\f".indexOf(message.charAt(i));

        if (c != -1)
        {
          // whitespace character
          if (!inWhiteSpace)
          {
            inWhiteSpace = true;
            tokens[position] = message.substring(tokenStart, i);
            position++;
            if (position >= tokenLength)
            {
              break;
            }

          }
        }
        else
        {
          // not a whitespace character
          if (inWhiteSpace)
          {
            inWhiteSpace = false;
            tokenStart = i;
          }
        }

        i++;
      }

      // Picks up a final word that has no whitespace after it. A message ending in whitespace
      // skips this step, so "lock " leaves tokens[1] null and is rejected.
      if (!inWhiteSpace && (tokenStart != length))
      {
        tokens[position] = message.substring(tokenStart, i);
      }

      String command = tokens[0];
      String password = tokens[1];

      // A missing command or code, a wrong code or an unknown command all give 3; only a
      // dispatched command keeps the 1 set above.
      if (command == null || password == null)
        result = 3;

      else if (!AntitheftSettings.getInstance().isSecretCodeMatch(password))
      {
        result = 3;
      }
      else
      {
        if (command.equalsIgnoreCase(MSG_BLOCK)
            || command.equalsIgnoreCase(MSG_UNBLOCK)
            || command.equalsIgnoreCase(MSG_GET_LOCATION)
            || command.equalsIgnoreCase(MSG_REMOTE_WIPE)
            || command.equalsIgnoreCase(MSG_RING))
        {
          AntitheftController controller = new AntitheftController();
          controller.dispatchCommand(command,sms.getAddress(),sms.getBody());
        }
        else
        {
          result = 3;
        }
      }
      break;

    case 21:
      // Type 21 records an airplane-mode block. The report's message is the BLOCKED_AIRPLANE_MODE
      // label and its details are the airplane-mode reason string.
      new PhoneStateMonitor();
      PhoneStateMonitor.startModule(2);

      BlockScreenController.active = true;

      String details = RecoveryStrings.getString(R.string
          .msg_at_report_reason_airplane_mode_on);

      AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(),
          AntiTheftReport.BLOCKED_AIRPLANE_MODE, details);

      AntitheftReportStore.getInstance().saveReport(report);

      // falls through
    default:
      // After the type-21 work the case falls into default, so it also answers 2, as does every
      // type other than 1 and 21.
      result = 2;
      break;
    }

    return result;

  }

  public final void start()
  {
    // Any exception from registration or the block-screen start is swallowed without logging, and
    // the remaining steps, such as sending the UI message, do not run.
    try
    {
      Main.coreComponent.register(this, 1000);
      Main.licenseManager.register(this, 1000);
      if (AntitheftSettings.getInstance().isPhoneBlocked())
      {
        BlockScreenController.getInstance().start();
      }

      // hand a new phone state monitor to the UI handler
      PhoneStateMonitor monitor = new PhoneStateMonitor();
      // The monitor travels as m.obj with what = 1 to Main.uiHandler, so it is processed on the
      // thread that owns that handler.
      Message m = new Message();
      m.what = 1;
      m.obj = monitor;
      Main.uiHandler.sendMessage(m);

    }
    catch (Exception e)
    {}
  }

  public final void stop()
  {
    try
    {
      Main.coreComponent.unregister(this, 1000);
      Main.licenseManager.unregister(this, 1000);
      // Stopping also clears the make-uninstall-harder setting. A failure anywhere in stop is
      // logged under the "AT" tag.
      AntitheftSettings.getInstance().setMakeUninstallHarder(false);
    }
    catch (Exception e)
    {
      Logger.log ("AT", 5, "Antitheft.stop", e);
    }
  }
}
