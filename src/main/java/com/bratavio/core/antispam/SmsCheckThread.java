/*
 * Runs the follow-up work for one blocked SMS on its own thread. It replaces the number with a
 * contact name when one exists, increments the blocked-SMS counter, optionally shows a
 * notification, and stores the message with the reason code it was given.
 */
package com.bratavio.core.antispam;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.sms.SmsResources;

public final class SmsCheckThread extends Thread
{
  final MessageHandler        owner;
  final MessageInfo   message;
  final int           resultCode;

  public SmsCheckThread(MessageHandler owner,
                 MessageInfo message,
                 int resultCode)
  {
    this.owner = owner;
    this.message = message;
    this.resultCode = resultCode;
  }

  @Override
  public final void run()
  {
    try
    {
      String body = message.getBody();
      // The value from getBody is looked up as a number; a name found for it goes into the subject
      // and the notification text.
      String displayName = ContactLookup.getDisplayNameForNumber(body);
      if (displayName != null)
      {
        message.setSubject(displayName);
        body = displayName;
      }

      Thread.yield();

      StatusNotifier.isSuppressed();
      StatusNotifier.setBlockedSmsCount(StatusNotifier.getBlockedSmsCount() + 1);
      if (BuildInfo.getBuildDevice() == 1)
        StatusNotifier.refresh();
      if(AntiSpamSettings.getInstance().isNotification())
        StatusNotifier.showNotification(2, SmsResources.formatBlocked(body));
      // Storage comes last, so if an earlier step throws, the exception is logged and the message
      // is not inserted.
      BlockedSmsStore.insertSms(message, resultCode);
    }
    catch (Exception e)
    {
      Logger.log ("AS", 5, "catch()", e);
    }
  }
}
