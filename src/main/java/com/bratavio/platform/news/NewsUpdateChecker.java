/*
 * Starts a background news check through NewsUpdateTask when the licence is activated and not a
 * trial. handle reacts to message code 22, and startCheck registers the checker with
 * ResponseHandler, sets the shared checking flag that NewsUpdateTask requires, and then runs the
 * task.
 */
package com.bratavio.platform.news;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.ResponseHandler;

/**
 * The class launches an AsyncTask to check for news updates when the licence allows it.
 *
 */
public final class NewsUpdateChecker implements MessageHandler {
	
    private static NewsUpdateChecker instance;
	
    private static boolean checking = false;
        
    private NewsUpdateChecker () {
    }
	
    public static  NewsUpdateChecker getInstance() {
        if (instance == null) {
            instance = new NewsUpdateChecker();
        }
        return instance;
    }
    
    public static boolean isChecking() {
        return checking;
    }
    
    /**
     * A trial licence or one that is not activated blocks the check.
     */
    private static boolean shouldCheck(){
        boolean allowed = true;
		LicenseManager licenseManager = LicenseManager.getInstance();
		if(!licenseManager.isActivated() || licenseManager.isTrial())
			allowed = false;
		return allowed;
	}

	@Override
	public int handle(int messageCode, Object msgData) {
		int status = 2;
                switch(messageCode)
				{
					case 22:    
						if(shouldCheck())
							startCheck();				
						break;                  
					default:
						status = 3;
						break;
				}
		return status;
	}
    
    public void startCheck() 
	{
		try {
    		ResponseHandler.getInstance().register(this, 0);
			// The licence test is repeated here, so direct callers of startCheck get the same gate
			// as handle.
			if(shouldCheck()) {
				// No code in this class sets checking back to false, so once it is set, later
				// tasks also pass NewsUpdateTask's test.
				checking = true;
	            NewsUpdateTask task = new NewsUpdateTask();
	            task.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
