/*
 * Registration failure status built on RegisterStatus, exposing its inherited additional-info,
 * status-code and description fields through getters.
 */
package com.bratavio.license;

import com.bratavio.registerapi.RegisterStatus;

/**
 * RegisterStatus whose type is its iAdditionalInfo.
 */
public final class RegistrationError extends RegisterStatus {

    public RegistrationError() {
        super();
    }

    /**
     * Copies the three inherited fields from other, which must be non-null.
     */
    public RegistrationError(RegistrationError other) {
        super();
        iAdditionalInfo = (other.iAdditionalInfo);
        (iStatusCode)
                = (other.iStatusCode);
        (strDescription)
                = (other.strDescription);
    }

    public final int getType() {
        return iAdditionalInfo;
    }

    public final void setDescription(String string) {
        (strDescription) = string;
    }

    public final int getStatusCode() {
        return iStatusCode;
    }

    public final String getDescription() {
        return strDescription;
    }

    @Override
    public final String toString() {
        // For type 2, status code 404 and description "Timeout" this yields RegistrationError {
        // type:2, statusCode:404, description:Timeout }, and a null description prints as null.
        return new StringBuffer(64)
                .append("RegistrationError").append(" { type:")
                .append(iAdditionalInfo).append(", statusCode:")
                .append(iStatusCode).append(", description:")
                .append(strDescription).append(" }")
                .toString();
    }
}
