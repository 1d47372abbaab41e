/*
 * Callback that handles a numbered message and returns an int result.
 */
package com.bratavio.filescan;

public interface MessageHandler {
	int handle(int messageId, Object initiator);
}
