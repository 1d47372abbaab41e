package com.bratavio.registerapi;

/**
 * Outcome of a Register or InfoRI call: the server's status code (see package-info), a
 * caller-owned additional info value and a description for the user.
 */
public class RegisterStatus {
    public int iStatusCode;

    public int iAdditionalInfo;

    public String strDescription;

    public void setDescription(String description) {
        strDescription = description;
    }
}
