/*
 * Refreshes the license state and the on-screen status when asked. Creating the singleton
 * registers it with AlphaListModule, and register adds a ListenerScheduler subscription, both at
 * 5000. Messages 10 and 28 each recompute LicenseManager's flags and then refresh the UI,
 * returning 2; any other message returns 3.
 */
package com.bratavio.license;

import com.bratavio.core.AlphaListModule;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.ui.UiHelper;

/**
 * Refreshes registration information from the registration
 * manager.
 */
public final class RegistrationRefreshHandler implements MessageHandler {
    /** Singleton instance. */
    private static final RegistrationRefreshHandler instance = new RegistrationRefreshHandler();
    
    /**
     * Private constructor.
     */
    private RegistrationRefreshHandler() {
        // Runs during class initialisation, so the getInstance call in LicenseManager's
        // constructor is enough to subscribe this handler.
        AlphaListModule.getInstance().register(this, 5000);
    }
    
    /**
     * Gets the singleton instance.
     * 
     * @return  Singleton instance.
     */
    public static final RegistrationRefreshHandler getInstance() {
        return instance;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int handle(int incoming, Object info) {
        int result;
        LicenseManager regKeeper = LicenseManager.getInstance();
        
        switch (incoming) {
        case 10:
            // refresh registration status
            regKeeper.refreshLicense();
            // Follows the recompute so the UI shows the new state.
            UiHelper.refreshStatus();
            
            result = 2;
            break;
        case 28:
            // refresh registration status
            regKeeper.refreshLicense();
            UiHelper.refreshStatus();

            result = 2;
            break;
        default:
            result = 3;
            break;
        }
        
        return result;
    }
    
    /**
     * Register this module for services.
     */
    public final void register() {
        ListenerScheduler.getInstance().register(this, 5000);
    }
    
    /**
     * Unregister from events.
     */
    public final void unregister() {
    	// Removes only the ListenerScheduler subscription; the AlphaListModule one made by the
    	// constructor stays.
    	ListenerScheduler.getInstance().unregister(this, 5000);
    }
}
