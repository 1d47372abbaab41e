/*
 * Executes one remote command on its own thread. It first publishes the sender's number and
 * message through AntitheftController's static setters, then picks a branch by matching the
 * command, ignoring case, against names from AntiTheftService and AntitheftController. The block,
 * location, wipe, ring and both trace commands each start a numbered PhoneStateMonitor module, and
 * ring also saves a DEVICE_RING report. Unblock checks the stored block state and replies to the
 * sender either way.
 */
package com.bratavio.antitheft;

import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.PhoneStateMonitor;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;

final class ControlCommandThread extends Thread
{
	final AntitheftController owner;
	final String senderNumber;
	final String messageBody;
	final String command;
	
	ControlCommandThread( AntitheftController owner, String senderNumber, String messageBody, String command )
	{
		this.owner = owner;
		this.senderNumber = senderNumber;
		this.messageBody = messageBody;
		this.command = command;
	}

	@Override
	public final void run()
	{
		// Only a scheduling hint that lets other runnable threads, such as the dispatcher, run
		// first. Nothing depends on it for correctness.
		Thread.yield();

		// Set before any branch runs, so code started by the branches can read this command's
		// sender through the static getters.
		AntitheftController.setSenderNumber(senderNumber);
		AntitheftController.setSenderMessage(messageBody);

		// The first matching branch wins. A command that matches none of the names does nothing,
		// and no reply is sent.
		if( command.equalsIgnoreCase( AntiTheftService.MSG_BLOCK ) )
		{
			PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
			PhoneStateMonitor.startModule(1);
		}
		else if( command.equalsIgnoreCase( AntiTheftService.MSG_UNBLOCK ) )
		{
			// When blocked, it replies, saves an UNBLOCKED_REMOTELY report and starts module 3.
			// When not blocked, it only replies, with a different message and state.
			if(AntitheftSettings.getInstance().isPhoneBlocked())
			{
				String s = RecoveryStrings.getString(R.string.msg_at_phone_unlocked);
				AntitheftController.sendMessage(senderNumber, messageBody, s, 770);
				String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_control_msg_received);
				AntiTheftReport antitheftreport = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.UNBLOCKED_REMOTELY, reason);
				AntitheftReportStore.getInstance();
				AntitheftReportStore.saveReport(antitheftreport);

				PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
				PhoneStateMonitor.startModule(3);
			}
			else
			{
				String reply = RecoveryStrings.getString(R.string.msg_at_phone_already_unlocked);
				AntitheftController.sendMessage(senderNumber, messageBody, reply, 769);
			}
		}
		else if( command.equalsIgnoreCase( AntiTheftService.MSG_GET_LOCATION ) )
		{
			PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
			PhoneStateMonitor.startModule(4);
		}
		else if( command.equalsIgnoreCase( AntiTheftService.MSG_REMOTE_WIPE ) )
		{
			PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
			PhoneStateMonitor.startModule(5);
		}
		else if( command.equalsIgnoreCase( AntiTheftService.MSG_RING ) )
		{
			PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
			PhoneStateMonitor.startModule(6);
			
			AntiTheftReport antitheftreport = new AntiTheftReport( System.currentTimeMillis(), AntiTheftReport.DEVICE_RING, AntiTheftReport.DEVICE_RING_REASON );
			AntitheftReportStore.getInstance();
			AntitheftReportStore.saveReport( antitheftreport );			
		}
		else if( command.equalsIgnoreCase( AntitheftController.traceSettingCommand ) )
		{
			PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
			PhoneStateMonitor.startModule(7);
		}
		else if( command.equalsIgnoreCase( AntitheftController.traceSettingOffCommand ) )
		{
			PhoneStateMonitor phonestatemonitor = new PhoneStateMonitor();
			PhoneStateMonitor.startModule(4);
		}
	}
}
