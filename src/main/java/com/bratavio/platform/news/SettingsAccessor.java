package com.bratavio.platform.news;

import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.LogFile;

/**
 * 
 * The helper class for MessengerSettings class.
 * 
 */
final class SettingsAccessor 
{
	final MessengerSettings owner;

	String key;

	/**
	 * Keeps the owner so that load can write the value straight into its field.
	 */
	SettingsAccessor(MessengerSettings owner)
	{
		this.owner = owner;

		key = "newsVisited";
	}

	/**
	 * Loads values from the configuration file MessengerSettings.properties, if file is accessible. 
	 * Otherwise it retains the same values.
	 *
	 * @return true if accessed the file successfully...
	 */
	public boolean load() 
	{
		boolean loading = false;
		try 
		{			
			LogFile file = MessengerSettings.openForRead("MessengerSettings.properties");
			// Only the first record is read, matching saveNewsVisited, which writes a single
			// record.
			JSONObject in;
			try
			{
				in = file.readRecord();
			}
			finally
			{
				file.close();
			}
			// An empty file leaves the current value unchanged and returns false.
			if (in != null) 
			{				
				owner.newsVisited = in.getBoolean(key);				
				loading = true;
			}
		}
		catch (Exception e) 
		{
			Logger.log("SETTINGS", 5, "ScanSettings json read()", e);
		}
		return loading;
	}	
}
