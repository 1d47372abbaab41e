/*
 * Holds the anti-theft configuration as a singleton, created lazily, that loads from and saves to
 * a JSON record in a file named by a resource string. JsonConversion supplies the JSON keys and
 * fills the package-private fields on load, and saveSettings writes every persisted field back
 * under the same keys. Most setters update a field, post a SETTINGS_CHANGED report through
 * AntitheftReportStore once setup is complete, and save at once. Several of them skip both the
 * report and the save when the value is unchanged. Trusted-number checks, the secret-code
 * comparison and the remote-wipe folder list also live here.
 */
package com.bratavio.antitheft;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.Settings2;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.core.license.BlockStateManager;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.LogFile;
import com.bratavio.platform.util.ResourceUtil;

import java.util.Vector;

public final class AntitheftSettings extends Settings2
{
	private static AntitheftSettings instance;
	/**
	 * Package-private so JsonConversion can open the same file that saveSettings writes.
	 */
	static final String settingsFileName;
	boolean blockOnSimChangeEnabled;
	String secretCode;
	String phoneNumber1;
	String phoneNumber2;
	/**
	 * Raw Vector of folder names. Lookups compare names without regard to case.
	 */
	Vector remoteWipeFolders;
	String blockMessage;
	boolean phoneBlocked;
	boolean eraseAllPersonalData;
	String phoneNumberOnBlockMessage;
	String numberOnBlockedDevice;
	boolean vitalInfoEntered;
	String nameOnBlockedDevice;
	String phoneName1;
	String phoneName2;
	long gpsTimeout;
	/**
	 * Set only by blockPhone. saveSettings does not write it, so every new instance starts with it
	 * false.
	 */
	private boolean blockRequested;
	int secretQuestion1Pos;
	int secretQuestion2Pos;
	String secretAnswer1;
	String secretAnswer2;
	String prevSimNumber;
	boolean useDefaultMessage;
	int secretAnswerMinLength;
	int secretAnswerMaxLength;
	int secretCodeMinLength;
	int secretCodeMaxLength;
	int maxMessageLength;
	/**
	 * Gates the SETTINGS_CHANGED reports: changes made before setSetupComplete is called are saved
	 * but not reported.
	 */
	boolean setupComplete;
	boolean makeUninstallHarder;
	
	static 
	{
		settingsFileName = ResourceUtil.getResourceString(R.string.ANTITHEFT_SETTINGS_FILENAME);
	}
	/**
	 * Loads from the settings file first. If loading fails, only the fields listed below get
	 * defaults. The other length limits, gpsTimeout and question positions stay 0.
	 */
	private AntitheftSettings()
	{
		// Must be allocated before loading, because JsonConversion.read clears and fills this
		// vector in place.
		remoteWipeFolders= new Vector();
		
		// read can fail after assigning some fields. The listed defaults then overwrite those
		// fields, while any unlisted field keeps a value loaded before the failure, or otherwise 0
		// or false.
		if(!loadFromStore())
		{
			blockOnSimChangeEnabled 	= false;
			secretCode 					= "";
			phoneNumber1 				= "";
			phoneNumber2 				= "";
		    remoteWipeFolders = new Vector();
		    blockMessage = "";
		    phoneBlocked = false;
		    eraseAllPersonalData = false;
		    phoneNumberOnBlockMessage = "";
		    numberOnBlockedDevice = "";
		    secretAnswer1 = "";
		    secretAnswer2 = "";
		    prevSimNumber = "";
		    vitalInfoEntered = false;
		    nameOnBlockedDevice = "";
		    phoneName1 = "";
		    phoneName2 = "";
		    blockRequested = false;
		    makeUninstallHarder = false;
		    maxMessageLength = 160;

		    clearRemoteWipeFolders();
		}
	}
	
	/**
	 * Returns false both when JsonConversion.read reports failure and when it throws. The
	 * exception is printed, not rethrown.
	 */
	private boolean loadFromStore()
	{
		boolean status = false;

		
			JsonConversion json = new JsonConversion(this);
			
			try {
				status = json.read();
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		
		return status;
	}
	
	/**
	 * Builds one JSON object holding every persisted field except blockRequested and writes it as
	 * a single record, replacing nothing in memory. Every failure is logged or printed and
	 * swallowed, so a caller cannot tell that a save failed.
	 */
	private void saveSettings() 
	{
		try 
		{
			JsonConversion jsonconversion = new JsonConversion(this);
			try
			{
				JSONObject jsondocument = new JSONObject();
				jsondocument.put(jsonconversion.blockOnSimChangeKey, jsonconversion.settings.blockOnSimChangeEnabled);
	            jsondocument.put(jsonconversion.secretCodeKey, jsonconversion.settings.secretCode);
	            jsondocument.put(jsonconversion.phoneNumber1Key, jsonconversion.settings.phoneNumber1);
	            jsondocument.put(jsonconversion.phoneNumber2Key, jsonconversion.settings.phoneNumber2);
	            JSONArray jsonarray = new JSONArray();
	            // A null list is saved as an empty array, which read then loads as an empty folder
	            // list.
	            if(jsonconversion.settings.remoteWipeFolders != null)
	            {
	                int j = jsonconversion.settings.remoteWipeFolders.size();
	                for(int i = 0; i < j; i++)
	                    jsonarray.put((String)jsonconversion.settings.remoteWipeFolders.elementAt(i));

	            }
	            jsondocument.put(jsonconversion.remoteWipeFolderListKey, jsonarray);
	            jsondocument.put(jsonconversion.blockMessageKey, jsonconversion.settings.blockMessage);
	            jsondocument.put(jsonconversion.phoneBlockedKey, jsonconversion.settings.phoneBlocked);
	            jsondocument.put(jsonconversion.eraseAllPersonalDataKey, jsonconversion.settings.eraseAllPersonalData);
	            jsondocument.put(jsonconversion.vitalInfoEnteredKey, jsonconversion.settings.vitalInfoEntered);
	            jsondocument.put(jsonconversion.phoneNumberOnBlockMessageKey, jsonconversion.settings.phoneNumberOnBlockMessage);
	            jsondocument.put(jsonconversion.secretCodeMinLengthKey, jsonconversion.settings.secretCodeMinLength);
	            jsondocument.put(jsonconversion.secretCodeMaxLengthKey, jsonconversion.settings.secretCodeMaxLength);
	            jsondocument.put(jsonconversion.numberOnBlockedDeviceKey, jsonconversion.settings.numberOnBlockedDevice);
	            jsondocument.put(jsonconversion.setupCompleteKey, jsonconversion.settings.setupComplete);
	            jsondocument.put(jsonconversion.nameOnBlockedDeviceKey, jsonconversion.settings.nameOnBlockedDevice);
	            jsondocument.put(jsonconversion.phoneName1Key, jsonconversion.settings.phoneName1);
	            jsondocument.put(jsonconversion.phoneName2Key, jsonconversion.settings.phoneName2);
	            jsondocument.put(jsonconversion.gpsTimeoutKey, jsonconversion.settings.gpsTimeout);
	            jsondocument.put(jsonconversion.secretQuestion1PosKey, jsonconversion.settings.secretQuestion1Pos);
	            jsondocument.put(jsonconversion.secretQuestion2PosKey, jsonconversion.settings.secretQuestion2Pos);
	            jsondocument.put(jsonconversion.secretAnswer1Key, jsonconversion.settings.secretAnswer1);
	            jsondocument.put(jsonconversion.secretAnswer2Key, jsonconversion.settings.secretAnswer2);
	            jsondocument.put(jsonconversion.prevSimNumberKey, jsonconversion.settings.prevSimNumber);
	            jsondocument.put(jsonconversion.useDefaultMessageKey, jsonconversion.settings.useDefaultMessage);
	            jsondocument.put(jsonconversion.secretAnswerMinLengthKey, jsonconversion.settings.secretAnswerMinLength);
	            jsondocument.put(jsonconversion.secretAnswerMaxLengthKey, jsonconversion.settings.secretAnswerMaxLength);
	            jsondocument.put(jsonconversion.maxMessageLengthKey, jsonconversion.settings.maxMessageLength);
	            jsondocument.put(jsonconversion.makeUninstallHarderKey, jsonconversion.settings.makeUninstallHarder);
	            try
	            {
	    		    // Locks on the settings instance so two saves of this object do not write the
	    		    // file at the same time. The file is closed in finally even when writeRecord
	    		    // throws.
	    		    synchronized(jsonconversion.settings)
	    		    {
	    		        LogFile logfile = openFile(2, settingsFileName);
	    		        try
	    		        {
	    		            logfile.writeRecord(jsondocument);
	    		        }
	    		        finally
	    		        {
	    		            logfile.close();
	    		        }
	    		    }
	            }
	            catch (Exception exception)
	            {
	            	Logger.log("SETTINGS", 5, "Alex:block:write()", exception);
	            }
			}
			catch (Exception exception)
			{
				Logger.log("SETTINGS", 5, "Alex:block:write()1", exception);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Creates and loads the singleton on the first call. Every later call returns the same object
	 * without reloading the file.
	 */
	public static AntitheftSettings getInstance()
	{
		if(instance == null)
			instance = new AntitheftSettings();
		
		return instance;
		
	}
	
	// Lets JsonConversion open the settings file through the inherited opener
	static LogFile openSettingsFileForRead(String fileName)
	{
		return openFile(1, fileName);
	}
	
	/**
	 * Records a SETTINGS_CHANGED report with text s and the current time. Callers invoke it only
	 * when setupComplete is true.
	 */
	private static void postLogEvent(String s)
	{
	    AntiTheftReport antitheftreport = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.SETTINGS_CHANGED, s);
	    AntitheftReportStore.getInstance();
	    AntitheftReportStore.saveReport(antitheftreport);
	}
	
	/**
	 * Both limits come from UiHelper, not from the stored secretCodeMinLength and
	 * secretCodeMaxLength fields.
	 */
	public static int getMinLength()
	{
	    return UiHelper.getSecretCodeMinLength();
	}

	public static int getMaxLength()
	{
	    return UiHelper.getSecretCodeMaxLength();
	}
	
	public static int getDefaultMessageLength()
	{
	    return 25;
	}

	
	public final boolean isBlockOnSimChangeEnabled() {
		return blockOnSimChangeEnabled;
	}

	

	public final String getSecretCode()
	{
	    return this.secretCode;
	}

	/**
	 * Always reports when setup is complete, and always saves, even if newVal equals the current
	 * code.
	 */
	public final void setSecretCode(String newVal)
	{
		this.secretCode = newVal;
		if(this.setupComplete)
			postLogEvent(RecoveryStrings.getString(R.string.msg_at_report_secrete_code_changed));
		saveSettings();
	}

	public final String getPrevSimNumber()
	{
	    return this.prevSimNumber;
	}

	/**
	 * A null id is stored as "-1" so that the saved record always holds a string.
	 */
	public final void setPrevSimNumber(String prevSimNumberVal)
	{
	    if(prevSimNumberVal == null)
	        prevSimNumberVal = "-1";
	    
	    prevSimNumber = prevSimNumberVal;
	    saveSettings();
	}

	public final String getPhoneNumber1()
	{
	    return this.phoneNumber1;
	}

	/**
	 * An equal value changes nothing and writes nothing. The comparison calls equals on the stored
	 * number, which the defaults or the loaded record set to a string.
	 */
	public final void setPhoneNumber1(String phoneNumber1Val)
	{
		if( !phoneNumber1.equals( phoneNumber1Val ) )
		{
			this.phoneNumber1 = phoneNumber1Val;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_sim_notification_no1_changed));
			saveSettings();
		}
		return;
	}

	public final String getPhoneNumber2()
	{
	    return this.phoneNumber2;
	}

	
	public final void setPhoneNumber2(String phoneNumber2Val)
	{
		if( this.phoneNumber2.equals( phoneNumber2Val ) == false )
		{
			this.phoneNumber2 = phoneNumber2Val;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_sim_notification_no2_changed));
			saveSettings();
		}
		return;
	}

	/**
	 * Accepts s only when it is non-empty and passes PhoneNumberValidator.isValidNumber. It then
	 * checks s with phoneNumbersMatch against the number shown on the blocked device, then contact
	 * 1, then contact 2. Any match returns true.
	 */
	public final boolean isTrustedNumber(String s)
	{
	    boolean flag = false;
	    if(s != null && s.length() != 0 && PhoneNumberValidator.isValidNumber(s))
	    {
	        if(PhoneNumberValidator.phoneNumbersMatch(s, numberOnBlockedDevice))
	            flag = true;
	        else
	        if(PhoneNumberValidator.phoneNumbersMatch(s, phoneNumber1))
	            flag = true;
	        else
	        if(PhoneNumberValidator.phoneNumbersMatch(s, phoneNumber2))
	            flag = true;
	    }
	    return flag;
	}
	
	/**
	 * Returns null, not an empty array, when the list is empty or missing, so callers must check
	 * for null.
	 */
	public final String[] getRemoteWipeFolders()
	{
	    String[] as = null;
	    if(remoteWipeFolders != null)
	    {
	        int j = remoteWipeFolders.size();
	        if(j > 0)
	        {
	            as = new String[j];
	            for(int i = 0; i < j; i++)
	                as[i] = (String)remoteWipeFolders.elementAt(i);

	        }
	    }
	    return as;
	}

	/**
	 * Returns the index of the first name equal to s ignoring case, or -1 when none matches.
	 */
	private int indexOfFolder(String s)
	{
	    int i = -1;
	    int j = remoteWipeFolders.size();
	    for(int k = 0; k < j; k++)
	    {
	        if(!((String)remoteWipeFolders.elementAt(k)).equalsIgnoreCase(s))
	            continue;
	        i = k;
	        break;
	    }

	    return i;
	}
	
	/**
	 * Skips names already present, including earlier entries of the same array: {"DCIM", "dcim"}
	 * on an empty list adds only "DCIM". The report and the save happen even when nothing was
	 * added.
	 */
	public final void addRemoteWipeFolders(String[] as)
	{
		int length = as.length;
		for( int a = 0; a < length; a++ )
		{
			if( this.indexOfFolder( as[ a ] ) == -1 )
				this.remoteWipeFolders.addElement( as[ a ] );
		}
		if( this.setupComplete )
			postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_remote_wipe_folder_list_changed));
		saveSettings();
		return;
	}

	
	public final void clearRemoteWipeFolders() 
	{
		if( this.remoteWipeFolders != null )
			this.remoteWipeFolders.removeAllElements();
	}

	/**
	 * Removes at most the first case-insensitive match. The report and the save happen even when s
	 * is not in the list.
	 */
	public final void removeRemoteWipeFolder(String s)
	{
	    int i = indexOfFolder(s);
	    if(i != -1)
	        remoteWipeFolders.removeElementAt(i);
	    if(setupComplete)
	        postLogEvent(RecoveryStrings.getString(R.string.msg_at_report_remote_wipe_folder_list_changed));
	    saveSettings();
	}

	
	/**
	 * Each entry removes at most one match, so a name stored twice needs two entries to remove
	 * both copies.
	 */
	public final void removeRemoteWipeFolders(String[] as)
	{
		for( String s : as )
		{
			int i = this.indexOfFolder( s );
			if( i != -1 )
				this.remoteWipeFolders.removeElementAt( i );
		}

		if( this.setupComplete )
			postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_remote_wipe_folder_list_changed));
		saveSettings();
		return;
	}

	
	/**
	 * Exact, case-sensitive comparison. A null s throws NullPointerException.
	 */
	public final boolean isSecretCodeMatch(String s)
	{
		return s.equals( secretCode );
	}

	public final String getBlockMessage()
	{
		return blockMessage;
	}

	
	public final void setBlockMessage(String s)
	{
		// The trimmed input is compared, but s is stored untrimmed. With "Hi" stored, "Hi " counts
		// as unchanged and is not saved.
		if( s.trim().equals( this.blockMessage ) == false )
		{
			this.blockMessage = s;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_messge_on_block_scr_changed));
			saveSettings();
		}
		return;
	}

	
	public final String getNumberOnBlockedDevice()
	{
	    return numberOnBlockedDevice;
	}

	
	public final void setNumberOnBlockedDevice(String number) 
	{
		if( this.numberOnBlockedDevice.equals( number ) == false )
		{
			this.numberOnBlockedDevice = number;
			if( this.setupComplete )
			{
				postLogEvent( RecoveryStrings.getString( R.string.msg_at_report_number_on_block_scr_changed ) );
			}
			saveSettings();
		}
		return;
	}

	public final boolean isBlockRequested()
	{
	    return blockRequested;
	}

	/**
	 * Changes only memory: unlike setPhoneBlocked, it neither saves nor updates BlockStateManager.
	 */
	public final void blockPhone() 
	{
		this.phoneBlocked = true;
		this.blockRequested = true;
	}

	/**
	 * True only when the stored flag is set and service 2 is enabled in SettingsStore.
	 */
	public final boolean isUninstallHardened()
	{
		return this.makeUninstallHarder && SettingsStore.getInstance().isServiceEnabled(2);
	}
	
	public final boolean isPhoneBlocked()
	{
	    return phoneBlocked;
	}
	
	/**
	 * Saves before telling BlockStateManager, so the stored state is written before that call
	 * runs.
	 */
	public final void setPhoneBlocked(boolean on)
	{
		this.phoneBlocked = on;
		saveSettings();
		BlockStateManager.getInstance().setBlocked(on);
	}
	
	public final boolean isEraseAllPersonalData()
	{
		return this.eraseAllPersonalData;
	}

	/**
	 * Only sets the flag, and reports and saves on every call, even when the flag is already true.
	 */
	public final void setVitalInfoEntered() 
	{
		this.vitalInfoEntered = true;
		if( this.setupComplete )
			postLogEvent( RecoveryStrings.getString(R.string.lbl_at_report_settings_changed ));
		saveSettings();
	}

	
	public final boolean isVitalInfoEntered()
	{
		return vitalInfoEntered;
	}

	public final int getMaxMessageLength()
	{
	    return maxMessageLength;
	}

	public final long getGpsTimeout()
	{
	    return gpsTimeout;
	}

	public final int getSecretQuestion1Pos()
	{
	    return secretQuestion1Pos;
	}

	public final int getSecretQuestion2Pos()
	{
	    return secretQuestion2Pos;
	}
	
	public final String getSecretAnswer1()
	{
	    return secretAnswer1;
	}
	
	public final String getSecretAnswer2()
	{
	    return secretAnswer2;
	}
	
	
	public final void setSecretQuestion1Pos(int newSecretQuestion1Pos)
	{
		if( this.secretQuestion1Pos != newSecretQuestion1Pos )
		{
			this.secretQuestion1Pos = newSecretQuestion1Pos;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_sec_quest1_changed ));
			saveSettings();
		}

		return;
	}

	
	public final void setSecretQuestion2Pos(int newSecretQuestion2Pos)
	{
		if( this.secretQuestion2Pos != newSecretQuestion2Pos )
		{
			this.secretQuestion2Pos = newSecretQuestion2Pos;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_sec_quest2_changed ));
			saveSettings();
		}

		return;
	}							
	
	public final void setUseDefaultMessage(boolean on)
	{	
		this.useDefaultMessage = on;
		saveSettings();
	}
	
	public final boolean isUseDefaultMessage()
	{	
	    return useDefaultMessage;
	}
	
	public final void setSecretAnswer1(String s)
	{
		// A null stored answer counts as changed, so the first answer is always stored and saved.
		if( this.secretAnswer1 == null || this.secretAnswer1.equals( s ) == false )
		{
			this.secretAnswer1 = s;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_sec_answer1_changed ));
			saveSettings();
		}

		return;
	}

	
	public final void setSecretAnswer2(String s)
	{
		if( this.secretAnswer2.equals( s ) == false )
		{
			this.secretAnswer2 = s;
			if( this.setupComplete )
				postLogEvent( RecoveryStrings.getString(R.string.msg_at_report_sec_answer2_changed ));
			saveSettings();
		}

		return;
	}
	
	/**
	 * Saved without a report, and there is no setter to clear it again.
	 */
	public final void setSetupComplete()
	{
		this.setupComplete = true;
		saveSettings();
	}

	public final boolean isSetupComplete()
	{
	    return setupComplete;
	}
	
	public final void setBlockOnSimChangeEnabled(boolean on) 
	{
		this.blockOnSimChangeEnabled = on;
		if( this.setupComplete )
			postLogEvent( RecoveryStrings.getString( R.string.msg_at_report_sim_detect_setting_changed ) );
		saveSettings();
	}
	
	public final void setEraseAllPersonalData(boolean on)
	{
		this.eraseAllPersonalData = on;
		if( this.setupComplete )
			postLogEvent( RecoveryStrings.getString( R.string.msg_at_report_remote_wipe_folder_list_changed ) );
		saveSettings();
	}   
	
	public final void setMakeUninstallHarder(boolean on)
	{
		this.makeUninstallHarder = on;
		saveSettings();
	}
	
	
}
