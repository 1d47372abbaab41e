package com.bratavio.registerapi;

/**
 * One renewal option offered by the registration server (job 107).
 */
public final class RenewalType {
    public String strRenewalTypeID;

    public String strRenewalTypeShortDesc;

    public String strRenewalTypeDesc;
}
