package com.bratavio.platform.news;

import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

/**
 * 
 * The class encapsulate the logic for storing the Messenger feature related configuration values in the MessengerSettings.properties file.
 * 
 */
public final class MessengerSettings extends Settings2 {		
	/**
	 * getInstance uses this single instance, but the constructor is public. A direct construction
	 * reads the file again and keeps its own newsVisited.
	 */
	private static MessengerSettings instance;

	/**
	 * Package-private so SettingsAccessor can set it while loading. It stays false when the file
	 * is missing or unreadable.
	 */
	boolean newsVisited = false;
	
	/**
	 * Initializes the object & loads settings from file. In case of error, initializes self with default values.
	 */
	public MessengerSettings () 
	{
		// Load errors are logged inside loadSettings, so construction does not fail on a missing
		// or bad file.
		loadSettings();
	}

	/**
	 * @return Returns singleton instance of this class.
	 */
	public static MessengerSettings getInstance()
	{		
		if (instance == null)
			instance = new MessengerSettings();
		return instance;
	}

	/**
	 * Opens the given settings file for reading on behalf of SettingsAccessor.
	 */
	static LogFile openForRead(String fileName)
	{
		// Package-private bridge that gives SettingsAccessor access to the inherited openFile.
		return openFile(1, fileName);
	}
	
	/**
	 * Loads the settings from the configuration file.
	 */
	private boolean loadSettings() 
	{
		boolean loading = false;
		try {
			loading = new SettingsAccessor(this).load();
		}
		catch (Exception e) {
			Logger.log("SETTINGS", 5, "MessengerSettings read()", e);
		}
		return loading;
	}
	
	/**
	 * It writes the news visited or not to the messenger settings file.
	 */
	public void saveNewsVisited(boolean visited) 
	{
		// The in-memory value changes first, so isNewsVisited returns the new value even when the
		// file write fails.
		newsVisited = visited;
		try {
            MessengerSettings settings = this;
        	// The accessor supplies the same key that load reads, so write and read agree on
        	// "newsVisited".
        	SettingsAccessor accessor = new SettingsAccessor(settings);    
        	try
        	{                   
        		JSONObject out = new JSONObject();
        		out.put(accessor.key, accessor.owner.newsVisited);                
                LogFile file;
        		synchronized (accessor.owner) 
                {
            		// Each save replaces the file with this single record.
            		file = openFile(2, "MessengerSettings.properties");
            		try {
            			file.writeRecord(out);
            		} finally {
            			file.close();
            		}
        	    }        		
        	}
        	catch (Exception e) 
    		{
    			Logger.log("SETTINGS", 5, "MessengerSettings json write()", e);
    		}
       	}
        catch (Exception e) 
        {		
			Logger.log("SETTINGS", 5, "MessengerSettings write()", e);
		}
	}
	
	/**
	 * @return true if news is visited
	 */
	public boolean isNewsVisited()
	{
		return newsVisited;
	}	
}
