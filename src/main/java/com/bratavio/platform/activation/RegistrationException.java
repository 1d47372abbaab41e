package com.bratavio.platform.activation;

/**
 * This exception is unchecked, so callers need not declare or catch it.
 */
public final class RegistrationException extends RuntimeException {

    /**
     * Instantiates a new registration exception.
     * 
     * @param message
     *            the message
     */
    public RegistrationException(final String message) {
	super(message);
    }

}
