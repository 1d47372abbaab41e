package com.bratavio.core.smsscan;

import com.bratavio.core.antispam.SmsCheckThread;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.scan.SmsScanner;
import com.bratavio.scan.ondemand.ScanResponse;

/**
 * Singleton handler (service 5) that scans the text of each incoming SMS with the SMS scan engine
 * and blocks malicious (reason 5) and spam (reason 6) messages. It sits between anti-theft (1000)
 * and anti-spam (800) on the incoming SMS bus.
 */
public final class SmsScanService implements MessageHandler
{
  private static SmsScanService instance = null;

  private final SmsScanner scanner = new SmsScanner();

  public static SmsScanService getInstance()
  {
    if (instance == null)
    {
      instance = new SmsScanService();
    }
    return instance;
  }

  // SMS result: 1 blocks the message, 3 leaves it to the next handler
  @Override
  public final int handle(int type, Object data)
  {
    if (type != 1)
      return 3;
    MessageInfo sms = (MessageInfo) data;
    // The text of the message is read from getId; the engine result code is the event's time.
    ScanResponse resp = scanner.buildStartEvent(sms.getId());
    if (resp == null || resp.getState() != 2 || (resp.getTime() != 3 && resp.getTime() != 11))
      return 3;
    // Count, notification 2 and the BlockedSms row, with the "suspicious" or "spam" label.
    (new SmsCheckThread(this, sms, resp.getTime() == 3 ? 5 : 6)).start();
    return 1;
  }

  /**
   * Initialises the engine, then listens for incoming SMS.
   */
  public final void start()
  {
    scanner.isComplete();
    Main.coreComponent.register(this, 900);
  }

  public final void stop()
  {
    Main.coreComponent.unregister(this, 900);
    scanner.flush();
  }
}
