/*
 * Maps AntitheftSettings fields to JSON keys and reads the stored record back into a given
 * settings object. AntitheftSettings.saveSettings writes with the same key fields, so the two stay
 * compatible only while both use these names. read opens the file through
 * AntitheftSettings.openSettingsFileForRead, reads one record, closes the file and assigns every
 * field. It reports success as a boolean instead of throwing.
 */
package com.bratavio.antitheft;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bratavio.filescan.Settings2;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

final class JsonConversion
{
    /**
     * Target of read, which assigns its package-private fields directly and never calls the
     * setters. Loading therefore posts no reports and triggers no saves.
     */
    final AntitheftSettings settings;
    
    String blockOnSimChangeKey;
    String secretCodeKey;
    String phoneNumber1Key;
    String phoneNumber2Key;
    String remoteWipeFolderListKey;
    String blockMessageKey;
    String phoneBlockedKey;
    String eraseAllPersonalDataKey;
    String vitalInfoEnteredKey;
    String phoneNumberOnBlockMessageKey;
    String secretCodeMinLengthKey;
    String secretCodeMaxLengthKey;
    String numberOnBlockedDeviceKey;
    String setupCompleteKey;
    String nameOnBlockedDeviceKey;
    String phoneName1Key;
    String phoneName2Key;
    String gpsTimeoutKey;
    String secretQuestion1PosKey;
    String secretQuestion2PosKey;
    String secretAnswer1Key;
    String secretAnswer2Key;
    String useDefaultMessageKey;
    String secretAnswerMinLengthKey;
    String secretAnswerMaxLengthKey;
    String maxMessageLengthKey;
    String prevSimNumberKey;
    String makeUninstallHarderKey;
    
    /**
     * Renaming any key except makeUninstallHarder makes records saved under the old name fail to
     * load, because read fetches every other key with the strict getters.
     */
    JsonConversion( AntitheftSettings settings )
    {
    	this.settings = settings;
    	blockOnSimChangeKey = "blockOnSimChangeEnabled";
        secretCodeKey = "secretCode";
        phoneNumber1Key = "phoneNumber1";
        phoneNumber2Key = "phoneNumber2";
        remoteWipeFolderListKey = "remoteWipeFolderList";
        blockMessageKey = "blockMessage";
        phoneBlockedKey = "isPhoneBlocked";
        eraseAllPersonalDataKey = "eraseAllPersonalData";
        vitalInfoEnteredKey = "vitalInfoEntered";
        phoneNumberOnBlockMessageKey = "phoneNumberOnBlockMessage";
        secretCodeMinLengthKey = "secret_code_min_length";
        secretCodeMaxLengthKey = "secret_code_max_length";
        numberOnBlockedDeviceKey = "numberOnBlockedDevice";
        setupCompleteKey = "setupComplete";
        nameOnBlockedDeviceKey = "nameOnBlockedDevice";
        phoneName1Key = "phoneName1";
        phoneName2Key = "phoneName2";
        gpsTimeoutKey = "gpsTimeout";
        secretQuestion1PosKey = "secQues1Pos";
        secretQuestion2PosKey = "secQues2Pos";
        secretAnswer1Key = "secAns1";
        secretAnswer2Key = "secAns2";
        useDefaultMessageKey = "useDefaultMsg";
        secretAnswerMinLengthKey = "secAns_min_length";
        secretAnswerMaxLengthKey = "secAns_max_length";
        maxMessageLengthKey = "maximum_message_length";
        prevSimNumberKey = "prevSimNumber";
        makeUninstallHarderKey = "makeUninstallHarder";
    }
    
    /**
     * Returns true only when a record exists and every field was read. Any failure returns false
     * and is logged at level 5 under "SETTINGS".
     */
    public final boolean read()
    {
    	boolean flag = false;
    	try
    	{
    		LogFile logfile = AntitheftSettings.openSettingsFileForRead(AntitheftSettings.settingsFileName);
    		JSONObject jsondocument;
    		try
    		{
    			// The file is closed in finally, so a failing readRecord still releases it before
    			// the outer catch logs the error.
    			jsondocument = logfile.readRecord();
    		} finally
    		{
    			logfile.close();
    		}
    		// A missing record leaves every field untouched and returns false, so the constructor
    		// falls back to its defaults.
    		if(jsondocument != null)
    		{
    			// Each strict getter throws JSONException for a missing key or a wrong type.
    			// Fields assigned before the throw keep their loaded values. For example, a record
    			// without "gpsTimeout" leaves everything up to phoneName2 loaded, and read still
    			// returns false.
    			this.settings.blockOnSimChangeEnabled = jsondocument.getBoolean(blockOnSimChangeKey);
    			this.settings.secretCode = jsondocument.getString(secretCodeKey);
    			this.settings.phoneNumber1 = jsondocument.getString(phoneNumber1Key);
    			this.settings.phoneNumber2 = jsondocument.getString(phoneNumber2Key);
    			JSONArray jsonarray = jsondocument.getJSONArray(remoteWipeFolderListKey);
    			String as[] = new String[jsonarray.length()];
    			// Cleared before filling, so repeated reads do not duplicate folder names.
    			this.settings.remoteWipeFolders.removeAllElements();
    			for(int i = 0; i < as.length; i++)
    			{
    				as[i] = jsonarray.getString(i);
    				this.settings.remoteWipeFolders.addElement(as[i]);    
    			}
    			
    			this.settings.blockMessage = jsondocument.getString(blockMessageKey);
    			this.settings.phoneBlocked = jsondocument.getBoolean(phoneBlockedKey);
    			this.settings.eraseAllPersonalData = jsondocument.getBoolean(eraseAllPersonalDataKey);
    			this.settings.vitalInfoEntered = jsondocument.getBoolean(vitalInfoEnteredKey);
    			this.settings.phoneNumberOnBlockMessage = jsondocument.getString(phoneNumberOnBlockMessageKey);
    			this.settings.secretCodeMinLength = jsondocument.getInt(secretCodeMinLengthKey);
    			this.settings.secretCodeMaxLength = jsondocument.getInt(secretCodeMaxLengthKey);
    			this.settings.numberOnBlockedDevice = jsondocument.getString(numberOnBlockedDeviceKey);
    			this.settings.setupComplete = jsondocument.getBoolean(setupCompleteKey);
    			this.settings.nameOnBlockedDevice = jsondocument.getString(nameOnBlockedDeviceKey);
    			this.settings.phoneName1 = jsondocument.getString(phoneName1Key);
    			this.settings.phoneName2 = jsondocument.getString(phoneName2Key);
    			this.settings.gpsTimeout = jsondocument.getLong(gpsTimeoutKey);
    			this.settings.secretQuestion1Pos = jsondocument.getInt(secretQuestion1PosKey);
    			this.settings.secretQuestion2Pos = jsondocument.getInt(secretQuestion2PosKey);
    			this.settings.secretAnswer1 = jsondocument.getString(secretAnswer1Key);
    			this.settings.secretAnswer2 = jsondocument.getString(secretAnswer2Key);
    			this.settings.prevSimNumber = jsondocument.getString(prevSimNumberKey);
    			this.settings.useDefaultMessage = jsondocument.getBoolean(useDefaultMessageKey);
    			this.settings.secretAnswerMinLength = jsondocument.getInt(secretAnswerMinLengthKey);
    			this.settings.secretAnswerMaxLength = jsondocument.getInt(secretAnswerMaxLengthKey);
    			this.settings.maxMessageLength = jsondocument.getInt(maxMessageLengthKey);
    			// Read with a default of false, so a record without this key still loads
    			// completely.
    			this.settings.makeUninstallHarder = Settings2.readBoolean(jsondocument, this.makeUninstallHarderKey, false);
    			System.out.println("_uninstallHarder: "+this.settings.makeUninstallHarder);
    			// Reached only after every field has been assigned.
    			flag = true;
    		}
    	} catch(Exception exception)
    	{
    		Logger.log("SETTINGS", 5, "AntitheftSettings.JsonConversion.read()", exception);
    	}
    	return flag;
    }
}
