/*
 * Decides for each incoming SMS whether to block it. The checks use anti-theft trusted numbers,
 * two phone lists built by WhiteListManager and BlackListManager, and the AntiSpamSettings
 * switches for non-numeric senders, contacts and non-contacts. A blocked message is handed to a
 * new SmsCheckThread with a reason code, so notification and storage happen off the caller's
 * thread while handle returns 1 at once. Other event types rebuild one or both lists or purge old
 * blocked-SMS rows. start registers with five sources and loads the lists; stop unregisters from
 * the same five.
 */
package com.bratavio.core.antispam;

import com.bratavio.core.BlackListManager;
import com.bratavio.core.EntryRegistry;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.RegistryEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.database.BlockedSmsStore;

public final class AntiSpamService implements MessageHandler
{
  private static AntiSpamService instance = null;

  /**
   * blockList is filled from WhiteListManager and checked first, and its numbers are let through;
   * spamList is filled from BlackListManager. Both stay null until initialize or a reload event
   * runs, and handle skips a null list.
   */
  private EntryRegistry blockList;
  private EntryRegistry spamList;

  public static AntiSpamService getInstance()
  {
    if (instance == null)
    {
      instance = new AntiSpamService();
    }
    return instance;
  }

  private void startCheckThread(MessageInfo msg, int reason)
  {
    (new SmsCheckThread(this, msg, reason)).start();
  }

  private int initialize()
  {
    loadBlockList();
    loadContacts();
    return 2;
  }

  private void loadBlockList()
  {
    spamList = BlackListManager.getInstance().buildPhoneList3(1);
  }

  private void loadContacts()
  {
    blockList = WhiteListManager.getInstance().buildPhoneList2();
  }

  // SMS result: 1 blocks the message, 2 lets it through, 3 for numbers trusted by anti-theft
  @Override
  public final int handle(int type, Object data)
  {
    int result = 2;

    switch (type)
    {
    case 1:
      MessageInfo sms = (MessageInfo) data;
      // The number checked is whatever MessageInfo.getBody returns.
      String sender = sms.getBody();
      if (!AntitheftSettings.getInstance().isTrustedNumber(sender))
      {
        RegistryEntry openElement = null;
        if (blockList != null)
          openElement = blockList.findByName(sender);
        // Order matters here. A number found in blockList passes even if it is also in spamList,
        // because spamList is consulted only when the first lookup fails.
        if (openElement != null)
        {
          result = 2;
        }
        else
        {
          openElement = spamList != null ? spamList.findByName(sender) : null;
          if (openElement != null) // check Messages blocked list
          {
            // block sms
            startCheckThread(sms, 1);
            result = 1;
          }
          else
          {
            // Senders containing any non-digit skip the contact checks. They are blocked, with
            // reason 4, only when isBlockFromNonNumeric is on.
            boolean nonNumeric = ContactLookup.containsNonDigit(sender);
            if(nonNumeric && !AntiSpamSettings.getInstance().isBlockFromNonNumeric())
            {
              // do nothing
              result = 2;
            }
            else if(nonNumeric && AntiSpamSettings.getInstance().isBlockFromNonNumeric())
            {
              // block Sms
              startCheckThread(sms, 4);
              result = 1;
            }
            else
            {
              // For all-digit senders, a known contact is blocked with reason 2 when
              // isBlockFromContacts is on, and an unknown one with reason 3 when
              // isBlockFromNonContacts is on; otherwise the result stays 2. Reason codes 1 to 4
              // are the values AntiSpamLabels.getLabel maps to its blacklist, contact, non-contact
              // and non-numeric labels.
              boolean blockOnlyUnknown = AntiSpamSettings.getInstance().isBlockFromContacts();
              boolean blockAll = AntiSpamSettings.getInstance().isBlockFromNonContacts();

              boolean contFound = ContactLookup.hasPhoneContact(sender);
              if(contFound && !blockOnlyUnknown)
              {
                // do nothing
                result = 2;
              }
              else if(contFound && blockOnlyUnknown)
              {
                // block Sms
                startCheckThread(sms, 2);
                result = 1;
              }
              else if(!contFound && !blockAll)
              {
                // do nothing
                result = 2;
              }
              else if(!contFound && blockAll)
              {
                // block all
                startCheckThread(sms, 3);
                result = 1;
              }
            }
          }
        }
      }
      else
      {
        result = 3;
      }
      break;

    case 20:
      result = initialize();
      break;

    case 10:
      // Type 10 deletes stored blocked messages using the day count from GeneralSettings and
      // returns the default 2.
      BlockedSmsStore.cleanupDatabase(GeneralSettings.getInstance()
          .getDaysDeleteReports());
      break;

    // Types 13 and 14 rebuild only spamList or only blockList; any unlisted type returns 2
    // unchanged.
    case 13:
      loadBlockList();
      break;

    case 14:
      loadContacts();
      break;

    }
    return result;
  }

  public final void start()
  {
    // The lists are loaded only after registering. An SMS arriving in between skips the list
    // lookups but still goes through the settings checks.
    Main.coreComponent.register(this, 800);
    ContactLookup.addListener(this, 800);
    ListenerScheduler.getInstance().register(this, 0);
    BlackListManager.getInstance().register(this, 0);
    WhiteListManager.getInstance().register(this, 0);
    initialize();
  }

  public final void stop()
  {
    // stop leaves both lists loaded; a later start rebuilds them.
    Main.coreComponent.unregister(this, 800);
    ContactLookup.removeListener(this, 800);
    ListenerScheduler.getInstance().unregister(this, 0);
    BlackListManager.getInstance().unregister(this, 0);
    WhiteListManager.getInstance().unregister(this, 0);
  }
}
