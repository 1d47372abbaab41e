/*
 * Collects the device identifiers, country code and build details used for registration, and can
 * write its identifier fields back into the LicenseManager2 licence store. The no-argument
 * constructor sets seven identifier strings to empty so a caller can fill them through setters.
 * The int constructor reads them from SimStateHelper, SystemInfo, both licence singletons, Android
 * Build and the app configuration. saveDeviceInfo then copies the identifiers into
 * LicenseManager2, whose setters each persist the licence file. Fields that neither constructor
 * sets, such as serverUrl, deviceId and carrierName, stay null until their setters run.
 */
package com.bratavio.license;

import android.os.Build;

import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.util.SystemInfo;

public final class DeviceProfile {
    private int productCode;
    private int type;
    private String hardwareId;
    private String macAddress;
    private String deviceId;
    private String imsi;
    private String osId;
    private String userName;
    private String serverUrl;
    private String carrierName;
    private String manufacturer;
    private String osVersion;
    private String model;
    private String mcc;
    private String operatorCode;
    private String mobileNumber;
    private String firmwareVersion;
    private int bootCount;
    private int sensorCount;
    private int dataState;
    private int retries;
    private String activationTime;
    private boolean pendingSync;
    private boolean rooted;
    private String btAddress;

    /**
     * These empty defaults keep the seven identifier fields non-null for getters and
     * saveDeviceInfo; every other reference field stays null.
     */
    public DeviceProfile() {
        hardwareId = "";
        macAddress = "";
        osId = "";
        imsi = "";
        btAddress = "";
        mobileNumber = "";
        userName = "";
    }

    /**
     * The argument is stored in type, which getType and getRegistrationType return; setType writes
     * the separate productCode field instead.
     */
    public DeviceProfile(int type) {
        LicenseManager licensemanager =
                LicenseManager.getInstance();
        LicenseManager2 settings2 =
                LicenseManager2.getInstance();
        hardwareId = SimStateHelper.getDeviceId();
        macAddress = SimStateHelper.getSubscriberId();
        osId = SystemInfo.getBluetoothAddress();
        imsi = licensemanager.getRegistrationId();
        mobileNumber = licensemanager.getCustomerId();
        userName = settings2.getActivatedEmailAddress();
        // Every identifier read above except hardwareId is replaced by an empty string when its
        // source returned null.
        if (macAddress == null) {
            macAddress = "";
        }
        if (osId == null) {
            osId = "";
        }
        // This constructor never assigns btAddress, so it always ends up empty here; getBtAddress
        // fills it from the Wi-Fi MAC address on first read.
        if (btAddress == null) {
            btAddress = "";
        }
        if (imsi == null) {
            imsi = "";
        }
        if (mobileNumber == null) {
            mobileNumber = "";
        }
        if (userName == null) {
            userName = "";
        }

        this.type = type;
        activationTime = licensemanager.getSecondarySerial();
        int mccCode = (Main.appContext
                .getResources().getConfiguration()).mcc;
        // Android reports mcc 0 when the mobile country code is undefined, and that case is stored
        // as null rather than "0".
        if (mccCode == 0) this.mcc = null;
        else this.mcc = Integer.toString(mccCode);
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        firmwareVersion = SystemInfo.getAppVersionName();
        // bootCount and sensorCount start at 0, and nothing in this class changes them afterwards.
        bootCount = 0;
        sensorCount = 0;
        dataState = BuildInfo.getBuildLanguage();
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    /**
     * Fields go into licence slots as written: imsi into activatedUserName, hardwareId into
     * activatedImeiNumber, macAddress into activatedSimNumber, osId into activatedBtMacId and
     * btAddress into activatedWiFiMacId. btAddress is read directly, so it is not first filled
     * from the Wi-Fi address. Each setter saves the file itself, so one call writes it eight
     * times. Any exception is swallowed, and the slots after the failing setter keep their old
     * values.
     */
    public final void saveDeviceInfo() {
        try {
            LicenseManager2 settings2
                    = LicenseManager2.getInstance();
            settings2.setActivatedUserName(imsi);
            settings2.setActivatedImeiNumber(hardwareId);
            settings2.setActivatedSimNumber(macAddress);
            settings2.setActivatedBtMacId(osId);
            settings2.setActivatedWiFiMacId(btAddress);
            settings2.setActivatedMobileNumber(mobileNumber);
            settings2.setActivatedEmailAddress(userName);
            settings2.saveLicense();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes productCode, which getType2 and getActivationMethod return; getType still returns the
     * constructor's type.
     */
    public final void setType(int code) {
        productCode = code;
    }

    public final void setImsi(String string) {
        imsi = string;
    }

    public final void setPendingSync(boolean pending) {
        pendingSync = pending;
    }

    public final int getType() {
        return type;
    }

    public final void setActivationTime(String string) {
        activationTime = string;
    }

    public final String getImsi() {
        return imsi;
    }

    public final void setDeviceId(String string) {
        deviceId = string;
    }

    public final String getActivationTime() {
        return activationTime;
    }

    public final void setMobileNumber(String string) {
        mobileNumber = string;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setUserName(String string) {
        userName = string;
    }

    public final String getHardwareId() {
        return hardwareId;
    }

    public final void setCarrierName(String string) {
        carrierName = string;
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final void setOperatorCode(String string) {
        operatorCode = string;
    }

    public final String getOsId() {
        return osId;
    }

    public final void setServerUrl(String string) {
        serverUrl = string;
    }

    /**
     * An empty or null btAddress is filled from the Wi-Fi MAC address and kept; if that lookup
     * returns null, the next call tries again.
     */
    public final String getBtAddress() {
        if (btAddress == null || (btAddress.equals("")))
            btAddress = SystemInfo.getWifiMacAddress();
        return btAddress;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final String getMcc() {
        return mcc;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final String getModel() {
        return model;
    }

    public final int getType2() {
        return productCode;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    public final String getFirmwareVersion() {
        return firmwareVersion;
    }

    public final int getBootCount() {
        return bootCount;
    }

    public final int getSensorCount() {
        return sensorCount;
    }

    public final int getDataState() {
        return dataState;
    }

    public final String getCarrierName() {
        return carrierName;
    }

    public final String getOperatorCode() {
        return operatorCode;
    }

    public final boolean isRooted() {
        return rooted;
    }

    public final int getRetries() {
        return retries;
    }

    /**
     * retries stays 0 until this sets it to 12; nothing in this class lowers it.
     */
    public final void setRetriesToDefault() {
        retries = 12;
    }

    public final boolean isPendingSync() {
        return pendingSync;
    }

    public final int getRegistrationType() {
        return type;
    }

    public final int getActivationMethod() {
        return productCode;
    }
}
