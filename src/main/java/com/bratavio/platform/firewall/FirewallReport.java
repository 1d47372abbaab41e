/*
 * One firewall event record built on BaseReport, with its category, code, app name, uid and
 * target. The event code chooses the wording: buildMessage fixes the detail line when the report
 * is built, and buildSummary formats a shorter line on demand. The message texts are static and
 * loaded from Main.appContext when the class is first used, so that context must already be set.
 */
package com.bratavio.platform.firewall;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanResources;
import com.bratavio.platform.util.DateUtils;

public final class FirewallReport extends BaseReport {

	public static final String allBlockedMsg = Main.appContext.getString(R.string.msg_fw_allblocked);
	public static final String permissionChangedMsg = Main.appContext.getString(R.string.msg_fw_permissionchanged);
	public static final String permissionBlockedMsg = Main.appContext.getString(R.string.msg_fw_permissionblocked);
	public static final String permissionAllowedMsg = Main.appContext.getString(R.string.msg_fw_permissionallowed);
	public static final String onOffToggleMsg = Main.appContext.getString(R.string.msg_fw_onoff_toggle);
	public static final String networkBlockedMsg = Main.appContext.getString(R.string.msg_fw_networkblocked);
	public static final String networkAllowedMsg = Main.appContext.getString(R.string.msg_fw_networkallowed);
	public static final String appDeletedMsg = Main.appContext.getString(R.string.msg_fw_appdeleted_blockedlist);
	public static final String reportDateFormat = ScanResources.getResourceString(R.string.format_date_reports);
	
	int category;
	String target;
	String appName;
	/**
	 * Public, unlike the other event fields, and also returned by getEventCode.
	 */
	public int eventCode;
	String message;
	int uid;
	
	public FirewallReport (int id, int category, String engineVersion, long databaseTimestamp, long eventTimeStamp, int eventCode, String appName, int uid, String target)
	{
		this.id = id;
		this.category = category;		
		this.virusDbTimestamp = databaseTimestamp;
		this.timestamp = eventTimeStamp;
		this.version = engineVersion;
		this.eventCode = eventCode;
		this.target = target;
		// buildMessage reads only eventCode and target, so it can run before appName and uid are
		// set.
		message = buildMessage();
		this.appName = appName;
		this.uid = uid;		
	}
	
	/**
	 * This constructor takes no id, so id stays 0.
	 */
	public FirewallReport (int category, String engineVersion, long databaseTimestamp, long eventTimeStamp, int eventCode, String appName, int uid, String target)
	{
		this.category = category;		
		this.virusDbTimestamp = databaseTimestamp;
		this.timestamp = eventTimeStamp;
		this.version = engineVersion;
		this.eventCode = eventCode;
		this.target = target;
		message = buildMessage();
		this.appName = appName;
		this.uid = uid;		
	}
	
	public final int getCategory()
	{
		return this.category;
	}
	
	public final String getDateText()
	{
		// Formats the inherited timestamp with DateUtils style 2.
		return DateUtils.formatDate(timestamp, 2);
	}
	
	public final int getEventCode()
	{
		return this.eventCode;
	}
	
	public final String getAppName()
	{
		return this.appName;
	}
	
	public final int getUid()
	{
		return this.uid;
	}
	
	public final String getTarget()
	{
		return target;
	}
		
	public final String buildMessage()
	{
		// Codes 1 to 4 give "<text> : <target>", and codes 5, 6, 8 and 9 give the on/off text, a
		// space and the target. For example, code 3 with target "Wi-Fi" gives the blocked text
		// followed by " : Wi-Fi". Any other code leaves message as it was, which is null when
		// called from a constructor.
		switch(eventCode)
		{
		case 1:
			message = allBlockedMsg + " : " + target;
			break;
		case 2:
			message = permissionAllowedMsg + " : " + target;
			break;
		case 3:
			message = permissionBlockedMsg + " : " + target;
			break;
		case 4:
			message = permissionChangedMsg + " : " + target;
			break;
		case 5:
			message = onOffToggleMsg + " " + target;
			break;
		case 6:
			message = onOffToggleMsg + " " + target;
			break;
		case 8:
			message = onOffToggleMsg + " " + target;
			break;
		case 9:
			message = onOffToggleMsg + " " + target;
			break;	
		}
		return message;
	}
	
	public final String buildSummary()
	{
		String block = "";
		// Codes 2 to 4 name the app instead of the target, while codes 5, 6 and any unlisted code
		// give an empty string.
		switch(eventCode)
		{
		case 1:
			block = allBlockedMsg + " " + target + ".";
			break;
		
		case 4:
			block = permissionChangedMsg + " for " + appName + ".";
			break;
			
		case 3:
			block = permissionBlockedMsg + " for " + appName + ".";
			break;
			
		case 2:
			block = permissionAllowedMsg + " for " + appName + ".";
			break;
			
		case 8:
			block = onOffToggleMsg + " " + target;
			break;
			
		case 9:
			block = onOffToggleMsg + " " + target;
			break;
		}
		
		return block;
	}	
	
	public final String getEngineVersion() {
		return version;
	}

	public final long getDatabaseTimestamp() {
		return virusDbTimestamp;
	}
}
