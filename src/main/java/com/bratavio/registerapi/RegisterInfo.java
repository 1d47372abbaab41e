package com.bratavio.registerapi;

/**
 * The data a registration request carries, as LicenseManager3 fills it from the device profile.
 */
public final class RegisterInfo {
    public int iRegistrationType;
    public int iActivationMethod;
    public int iIsMobOrTab;
    public int iIsSIMPresent;
    public int iExpiryPeriod;
    public int iLanguageID;
    public int iCreateAccount;
    public int iReserved1;
    public int iReserved2;
    public int iReserved3;
    public String strProductKey;
    public String strRenewalKey;
    public String strIMEI;
    public String strSIMNumber;
    public String strBlueToothMACID;
    public String strWiFiMACID;
    public String strMobileNumber;
    public String strCountryCode;
    public String strMake;
    public String strModel;
    public String strOSVersion;
    public String strBuildVersion;
    public String strEmailID;
    public String strUserName;
    public String strUID;
    public String strRenewalTypeID;
    public String strGCMRegistrationId;
    public String unknownId;
    public boolean bIsRegisteredUser;
}
