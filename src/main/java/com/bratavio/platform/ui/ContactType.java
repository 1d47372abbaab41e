package com.bratavio.platform.ui;

/**
 * Enumeration of types of contact options supported.
 */
public enum ContactType {
    /**
     * Phone contact.
     */
    PHONE,
    /**
     * Conact via email.
     */
    EMAIL
}
