/*
 * Coordinates the anti-theft responses: it stores who sent the latest control message, runs each
 * remote command on its own ControlCommandThread, and sends replies either as an HTTP push
 * response or through SendMessageTask. checkSimChange compares the current SIM with the state kept
 * in AntitheftSettings. When blocking on SIM change is enabled, it starts PhoneStateMonitor module
 * 2, saves a BLOCKED_SIM_CHANGE report and texts both configured contact numbers. The sender
 * details and the trace flag are static fields, so every thread and caller shares them.
 */
package com.bratavio.antitheft;

import com.bratavio.core.SettingsStore;
import com.bratavio.devicerequest.PushResponseManager;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.PhoneStateMonitor;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.antitheft.SendMessageTask;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.market.R;

public final class AntitheftController
{
	/**
	 * Sender details of the command being handled, shared across threads. ControlCommandThread.run
	 * overwrites them before branching, so they hold whatever the most recent thread stored.
	 */
	private static String senderNumber;
	private static String senderMessage;
	
	private static boolean traceEnabled= false;
	/**
	 * Command words that ControlCommandThread matches without regard to case. They are public and
	 * not final, so reassigning them changes which incoming commands select the trace branches.
	 */
	public static String traceSettingCommand = "TRACE_SETTING";
	public static String traceSettingOffCommand = "TRACE_SETTING_OFF";
	  
	public static String getSenderNumber()
	{
		return senderNumber;
	}
	
	public static void setSenderNumber(String s)
	{
		senderNumber = s;
	}

	
	/**
	 * Chooses the transport by channel. For CHANNEL_HTTP it only constructs a PushResponseManager
	 * from address and state, and text is not passed on that path. Every other channel goes to
	 * SendMessageTask.send with channel, address and text. A null channel throws
	 * NullPointerException at the equals call.
	 */
	public static void sendMessage(String channel, String address, String text, int state)
	{
        if(channel.equals(MessageInfo.CHANNEL_HTTP)){
        		new PushResponseManager(address, state, null);
            
        } else
        {
            SendMessageTask.send(channel, address, text);
        }
	}
	
	public AntitheftController()
	{}

	/**
	 * Returns at once and handles the command on a new thread. The thread constructor takes the
	 * message before the command, which is the reverse of this method's parameter order.
	 */
	public final void dispatchCommand( String command, String senderNumber, String message )
	{
		ControlCommandThread thread = new ControlCommandThread(this, senderNumber, message, command);
		thread.start();
	}
	
	/**
	 * Runs only when service 2 is enabled in SettingsStore, licence feature 2 is enabled and the
	 * SIM is usable. A newly changed SIM takes the first branch. A SIM flagged as changed on an
	 * earlier check takes the second branch. Both branches need blocking on SIM change to be
	 * enabled before they block, report or notify.
	 */
	public static void checkSimChange() 
	{
	    SettingsStore settingsstore = SettingsStore.getInstance();
	    if(!settingsstore.isServiceEnabled(2) || !LicenseManager.getInstance().isFeatureEnabled(2) || !SimStateHelper.isSimUsable())
	        return;
	    SimStateHelper simstatehelper = new SimStateHelper();
	    boolean simchanged = SimStateHelper.isSimChanged();
	   AntitheftSettings antitheftsettings =AntitheftSettings.getInstance();
	    if(simchanged)
	    {
	         AntitheftSettings antitheftsettings1 =AntitheftSettings.getInstance();
	        if(antitheftsettings1.isBlockOnSimChangeEnabled())
	        {
	            // The phone is already blocked and the earlier SIM was not flagged as changed, so
	            // the module is restarted without a new report or SMS. The early return also skips
	            // the prevSimNumber update below.
	            if(antitheftsettings1.isPhoneBlocked() && !SimStateHelper.isPrevSimChanged())
	            {
	                PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
	                PhoneStateMonitor.startModule(2);
	                return;
	            }
	            PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
	            PhoneStateMonitor.startModule(2);
	            String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_sim_changed);
	            AntiTheftReport antitheftreport = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.BLOCKED_SIM_CHANGE, reason);
	            AntitheftReportStore.getInstance();
	            AntitheftReportStore.saveReport(antitheftreport);
	            String blockedMessage = RecoveryStrings.getBlockedSimChangeMessage();
	            notifySimChangeContacts(blockedMessage);
	        }
	        // Recorded even when blocking on SIM change is disabled, so the next check compares
	        // against this SIM. A null id is saved as "-1" by setPrevSimNumber.
	        String subscriberId = SimStateHelper.getSubscriberId();
	       antitheftsettings1.setPrevSimNumber(subscriberId);
	        return;
	    }
	    // The SIM is not newly changed, but an earlier check flagged it. Blocking, reporting and
	    // notifying repeat here, and the current subscriber id is then stored.
	    if(SimStateHelper.isPrevSimChanged() && antitheftsettings.isBlockOnSimChangeEnabled())
	    {
	        PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
	        PhoneStateMonitor.startModule(2);
	        String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_sim_changed);
	        AntiTheftReport antitheftreport = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.BLOCKED_SIM_CHANGE, reason);
	        AntitheftReportStore.getInstance();
	        AntitheftReportStore.saveReport(antitheftreport);
	        String blockedMessage = RecoveryStrings.getBlockedSimChangeMessage();
	        notifySimChangeContacts(blockedMessage);
	        String subscriberId = SimStateHelper.getSubscriberId();
	        antitheftsettings.setPrevSimNumber(subscriberId);
	    }
	}

	
	/**
	 * Texts s by SMS to the two contact numbers held in AntitheftSettings. Nothing is sent when
	 * the SIM has no subscriber id.
	 */
	private static void notifySimChangeContacts(String s)
	{
		String subscriber_number = SimStateHelper.getSubscriberId();
		if( subscriber_number == null || subscriber_number.equalsIgnoreCase( "" ) )
		{
			return;
		}

		AntitheftSettings settings = AntitheftSettings.getInstance();
		// Formatting is stripped before the emptiness check, so a number that is null or empty
		// after stripping is skipped. Each of the two numbers is checked on its own, so zero, one
		// or two messages go out.
		String number1 = PhoneNumberValidator.stripFormatting(settings.getPhoneNumber1());
		if( number1 != null && !number1.equalsIgnoreCase( "" ) )
		{
			sendMessage( MessageInfo.CHANNEL_SMS, number1, s, 0 );			
		}

		String number2 =PhoneNumberValidator.stripFormatting(settings.getPhoneNumber2());
		if( number2 != null && !number2.equalsIgnoreCase( "" ) )
		{
			sendMessage( MessageInfo.CHANNEL_SMS, number2, s, 0 );			
		}

		return;
	}


	public static String getSenderMessage()
	{
		return senderMessage;
	}


	public static void setSenderMessage(String senderMessage)
	{
		AntitheftController.senderMessage = senderMessage;
	}
	
	public static void setTraceEnabled(boolean val)
	{
		traceEnabled = val;
	}
	
	public static boolean isTraceEnabled()
	{
		return traceEnabled;
	}
}
