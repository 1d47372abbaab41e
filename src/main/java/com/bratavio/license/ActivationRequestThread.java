package com.bratavio.license;

import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.activation.RegistrationMessages;

/**
 * Thread to handle activation requests.
 */
final class ActivationRequestThread extends Thread {
    private int requestType;
    private String requestParam;
    
    /**
     * Constructor. Delegates to super, and sets up request type
     * and parameter.
     * 
     * @param type      The type of request.
     * @param param		The parameter.
     */
    public ActivationRequestThread(ActivationCommandHandler activationCommandHandler, int type, String param) {
        super();
        this.requestType = type;
        this.requestParam = param;
    }
    
    /**
     * <p>Implements the thread body for processing activation
     * requests.</p> 
     * 
     * <p>This calls yields the thread immediately and then processes
     * the request. The result is stored in {@link StatusNotifier}.</p>
     * 
     * <p>If the request succeeded, then it raises a 
     * {@link StatusNotifier#showNotification(int, String)}
     * with the success message. Otherwise it raises  
     * {@link StatusNotifier#showNotification(int, String)}
     * with the failure message. </p>
     */
    @Override
    public final void run() {
        // let other threads run first
        Thread.yield();
        
        // The license check runs on this thread, not on the caller of handle.
        LicenseManager regKeeper = LicenseManager.getInstance();
        boolean status = regKeeper.checkKeyForProduct(requestType, requestParam);
        // A copy of the last error, or null when its type is 0.
        RegistrationError statusInfo = regKeeper.getLastStatus();
        // The about flag records the outcome either way, and the code records which request ran.
        StatusNotifier.setAboutShown(status);
        StatusNotifier.setAboutCode(requestType);
        
        // and notify the user
        if (status == true) {
        	String message = RegistrationMessages.getSuccessMessage(requestType);
            StatusNotifier.setStatusText(message);
            StatusNotifier.showNotification(5, message);
        } else if (statusInfo != null) {
        	// Only type 1 errors show their own description as status text. The notification
        	// always uses the generic failure message.
        	if(statusInfo.getType() == 1) 
        		StatusNotifier.setStatusText(statusInfo.getDescription());
			else
				StatusNotifier.setStatusText(RegistrationMessages.getFailureMessage(requestType));
        	StatusNotifier.showNotification(5, RegistrationMessages.getFailureMessage(requestType));
        }
    }
}
