package com.bratavio.license;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.MessageInfo;

/**
 * This class will handle messages from the main thread.
 */
public final class ActivationCommandHandler implements MessageHandler {

	private static final ActivationCommandHandler instance = new ActivationCommandHandler();
	
	/**
	 * Private constructor due to singleton pattern.
	 */
	private ActivationCommandHandler() {
		// nothing
	}
	
	/**
     * Gets the singleton instance of this class.
     * 
     * @return  Singleton instance.
     */

	public static final ActivationCommandHandler getInstance() {
		return instance;
	}
	
	/**
	 * Splits the message id at the first space: "QHAA abc" gives {"QHAA", "abc"}. With no space,
	 * substring throws and null is returned. A non-MessageInfo argument also yields null.
	 */
	private static String[] parseCommand(Object incoming) {
		String[] ret;
		try {
			MessageInfo message = (MessageInfo) incoming;
			if (message != null) {
				// The command.
				String cmd = message.getId();
				
				// split at the first space
				int index = cmd.indexOf(' ');
				
				ret = new String[]{cmd.substring(0, index), cmd.substring(index+1)};
			} else {
				ret = null;
			}
		} catch (Exception e) { 
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int handle(int incoming, Object info) {
		//
		// Represents the local parameters.
		//
		String[] msgData;
		
		//
		// Local return status.
		//
		int status;
		
		switch (incoming) {
		// Only event 1 carries activation commands; every other event returns 3.
		case 1:		
			//
			// Command processing required.
			//
			
			//
			// Determine the command.
			//
			msgData = parseCommand(info);
			
			//
			// Null data, nothing to handle.
			//
			if (msgData == null) {
				status = 3;
				break;
			}
			
			int reqType = -1;
			String cmdStr = msgData[0];
			
			// Only these five codes are accepted. Anything else leaves reqType at -1 and returns
			// 3.
			if (cmdStr.equals("QHAA")) {
				reqType = 1;		// Activation
			} else if (cmdStr.equals("QHAR")) {
				reqType = 2;	// Renewal
			} else if (cmdStr.equals("QHAT")) {
				reqType = 3;	// Free Trial
			} else if (cmdStr.equals("QHAD")) {
				reqType = 101;	// Deactivation
			} else if (cmdStr.equals("QHAO")) {
				reqType = 104;	// Online renewal
			}
			
			if (reqType == -1)  {
				//
				// Invalid command, nothing to handle.
				//
				status = 3;
				break;
			}
			
			//
			// Command is valid.
			//
			
			//
			// Launch the thread.
			//
			new ActivationRequestThread(this, reqType, msgData[1]).start();
			
			//
			// Consumed.
			//
			status = 1;
			break;
		default:
			//
			// No match, nothing to handle.
			//
			status = 3;
			break;
		}
		
		return status;
	}
}
