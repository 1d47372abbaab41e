/*
 * Runs license activation, renewal, deactivation, extension, market registration and piracy checks
 * against registration data stored under one directory path, and answers read-only queries about
 * that stored license. Each operation opens a fresh Register or InfoRI on the path and builds a
 * request. It sends the request through LicenseManager, or through CommunicationManager for
 * user-detail updates and piracy checks, and hands the server reply back to Register to apply.
 * Results and user-facing messages go into the shared RegistrationError passed in at construction;
 * iAdditionalInfo is set to 2 on entry and usually to 0 on success. Most operations that change
 * the license take the progress lock first, and most successful changes end with
 * LicenseManager.refreshFeatures for the action type.
 */
package com.bratavio.license;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.ThreadOwnershipLock;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationException;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.network.NetworkUnavailableException;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.PrefsUtil;
import com.bratavio.registerapi.InfoRI;
import com.bratavio.registerapi.Register;
import com.bratavio.registerapi.RegisterInfo;
import com.bratavio.registerapi.RegisterStatus;
import com.bratavio.registerapi.RenewalType;

import java.io.IOException;

/**
 * Keeps no authoritative license state of its own: the persistent data lives in the files under
 * path, so every query rereads it through InfoRI, and the instance fields only cache the last
 * values read.
 */
public final class LicenseManager3 {

    /**
     * Built by refreshSnapshot after a successful change, with code 14 turned into a piracy
     * warning; getStatusSnapshot returns it, and it stays null until the first such success.
     */
    private RegistrationError statusSnapshot;

    /**
     * Last expiry date string read by getExpiryDate, in the ddMMyy form that getExpiryTime parses;
     * overwritten only when a date is found.
     */
    private String cachedExpiryDate;

    /**
     * Last activation date string read by getActivationDate; overwritten only when InfoRI returns
     * a date.
     */
    private String cachedActivationDate;

    /**
     * Last answer from IsFreeTrialBuild; left as it was when the path cannot be opened, even
     * though isFreeTrialBuild then reports true.
     */
    private boolean freeTrial;

    /**
     * Last result computed by isActivated; not updated when SetPath fails.
     */
    private boolean activated;

    /**
     * Last value read by getUserName.
     */
    private String userName;

    /**
     * Last value read by getProductKey.
     */
    private String productKey;

    /**
     * Last value read by getProductCopyType; not updated when that method returns 0 for an
     * unreadable path.
     */
    private char productCopyType;

    /**
     * Last value read by getMobileNumber.
     */
    private String mobileNumber;

    /**
     * Set to true by scheduleRefresh after the pirated state and feature refresh are applied.
     */
    private boolean refreshPending;

    /**
     * Directory holding the registration data: every Register and InfoRI here is pointed at it
     * with SetPath, and removeLicense deletes it and then recreates it.
     */
    private String path;

    /**
     * Shared result object that the caller reads after each call: methods report error details by
     * changing its fields rather than through their return values.
     */
    private RegistrationError status;

    /**
     * Lock held across a license operation. resolveRegistrationData releases it in every branch,
     * so code after that call does not unlock again, while failures before that call unlock
     * themselves.
     */
    private ThreadOwnershipLock progress;

    /**
     * Creates the license manager working on the given registration data path.
     * 
     * @param path
     * @param statusObject
     * @param progress
     */
    public LicenseManager3(String path, RegistrationError statusObject, ThreadOwnershipLock progress) {
        // No files are read and the directory is not checked here; each later call opens the path
        // on its own.
        this.path = path;
        this.status = statusObject;
        this.progress = progress;
    }
    
    /* ------ Implementation methods ------ */

    private static RegisterInfo buildRegisterInfo(DeviceProfile mDeviceInfo, int originalType) {
        // Type 1 is promoted to 4 when LicenseManager reports the license renewable. For example,
        // original 1 with isRenewable true goes out as 4, while original 2 always stays 2.
        int activationType = originalType;
        if (LicenseManager.getInstance().isRenewable() && activationType == 1) {
            activationType = 4;
        }
        // Each RegisterInfo field is filled from the DeviceProfile getter on the same line, so
        // changing either side means keeping the pairing in step. iReserved1 to iReserved3 and
        // unknownId are left at whatever RegisterInfo starts with.
        RegisterInfo regInfo = new RegisterInfo();
        regInfo.iRegistrationType = activationType;
        regInfo.strUserName = mDeviceInfo.getImsi();
        regInfo.strProductKey = mDeviceInfo.getActivationTime();
        regInfo.strRenewalKey = mDeviceInfo.getDeviceId();
        regInfo.strIMEI = mDeviceInfo.getHardwareId();
        regInfo.strSIMNumber = mDeviceInfo.getMacAddress();
        regInfo.strBlueToothMACID = mDeviceInfo.getOsId();
        regInfo.strWiFiMACID = mDeviceInfo.getBtAddress();
        regInfo.strMobileNumber = mDeviceInfo.getMobileNumber();
        regInfo.strCountryCode = mDeviceInfo.getMcc();
        regInfo.strMake = mDeviceInfo.getManufacturer();
        regInfo.strModel = mDeviceInfo.getModel();
        regInfo.iActivationMethod = mDeviceInfo.getActivationMethod();
        regInfo.strOSVersion = mDeviceInfo.getOsVersion();
        regInfo.strBuildVersion = mDeviceInfo.getFirmwareVersion();
        regInfo.strEmailID = mDeviceInfo.getUserName();
        regInfo.iIsMobOrTab = mDeviceInfo.getBootCount();
        regInfo.iIsSIMPresent = mDeviceInfo.getSensorCount();
        regInfo.strUID = mDeviceInfo.getCarrierName();
        regInfo.strRenewalTypeID = mDeviceInfo.getOperatorCode();
        regInfo.bIsRegisteredUser = mDeviceInfo.isRooted();
        regInfo.iExpiryPeriod = mDeviceInfo.getRetries();
        regInfo.iLanguageID = mDeviceInfo.getDataState();
        // The pending-sync flag is encoded as 1 or 0 because iCreateAccount is an int.
        regInfo.iCreateAccount = mDeviceInfo.isPendingSync() ? 1 : 0;
        regInfo.strGCMRegistrationId = mDeviceInfo.getServerUrl();
        return regInfo;
    }

    /**
     * Builds a one-line dump of every field for the RENEW log. The buffer starts at 512 characters
     * and grows as needed.
     */
    private static String describeRegisterInfo(RegisterInfo regInfo) {
        StringBuffer buff = new StringBuffer(512);
        buff.append("RegisterInfo { ");
        buff.append("iRegistrationType:");
        buff.append(regInfo.iRegistrationType);
        buff.append(", strUserName:");
        buff.append(regInfo.strUserName);
        // license keys are masked so they do not end up in the log
        buff.append(", strProductKey:");
        // A null key prints as "null", so a missing key is still visible in the log, while any
        // present key, even an empty one, becomes four asterisks.
        buff.append(regInfo.strProductKey == null ? null : "****");
        buff.append(", strRenewalKey:");
        buff.append(regInfo.strRenewalKey == null ? null : "****");
        buff.append(", strIMEI:");
        buff.append(regInfo.strIMEI);
        buff.append(", strSIMNumber:");
        buff.append(regInfo.strSIMNumber);
        buff.append(", strBlueToothMACID:");
        buff.append(regInfo.strBlueToothMACID);
        buff.append(", strWiFiMACID:");
        buff.append(regInfo.strWiFiMACID);
        buff.append(", strMobileNumber:");
        buff.append(regInfo.strMobileNumber);
        buff.append(", strCountryCode:");
        buff.append(regInfo.strCountryCode);
        buff.append(", strMake:");
        buff.append(regInfo.strMake);
        buff.append(", strModel:");
        buff.append(regInfo.strModel);
        buff.append(", iActivationMethod:");
        buff.append(regInfo.iActivationMethod);
        buff.append(", strEmailID:");
        buff.append(regInfo.strEmailID);
        buff.append(", strOSVersion:");
        buff.append(regInfo.strOSVersion);
        buff.append(", strBuildVersion:");
        buff.append(regInfo.strBuildVersion);
        buff.append(", iIsMobOrTab:");
        buff.append(regInfo.iIsMobOrTab);
        buff.append(", iIsSIMPresent:");
        buff.append(regInfo.iIsSIMPresent);
        buff.append(", iReserved1:");
        buff.append(regInfo.iReserved1);
        buff.append(", iReserved2:");
        buff.append(regInfo.iReserved2);
        buff.append(", strUID:");
        buff.append(regInfo.strUID);
        buff.append(", strRenewalTypeID:");
        buff.append(regInfo.strRenewalTypeID);
        buff.append(", bIsRegisteredUser:");
        buff.append(regInfo.bIsRegisteredUser);
        buff.append(", iExpiryPeriod:");
        buff.append(regInfo.iExpiryPeriod);
        buff.append(", iLanguageID:");
        buff.append(regInfo.iLanguageID);
        buff.append(", iReserved3:");
        buff.append(regInfo.iReserved3);
        buff.append(", iCreateAccount:");
        buff.append(regInfo.iCreateAccount);
        buff.append(", strGCMRegistrationId:");
        buff.append(regInfo.strGCMRegistrationId);
        buff.append(", unknownId:");
        buff.append(regInfo.unknownId);
        buff.append(" }");
        return buff.toString();
    }

    /**
     * Sends the prepared request by activation method and returns the server reply, or null when
     * the method is unknown or a renewal reply is null or empty. Every branch releases progress,
     * so callers never unlock after this call.
     */
    private String resolveRegistrationData(String registerData, int regType, int method) {
        String regDataAns = null;
        switch (method) {
        case 1:
            // Method 1 sends the registration request, then records regType as in progress in
            // LicenseManager2; processServerResponse later accepts only a reply whose type matches
            // that record. An empty reply is returned unchanged, and callers treat it as success
            // with nothing to apply yet.
            regDataAns = LicenseManager.getInstance().sendRegistrationRequest(regType, registerData);
            LicenseManager2 mLicMgr = LicenseManager2.getInstance();
            mLicMgr.setRegInProg(regType);
            progress.unlock();
            break;

        case 2:
            // Method 2 clears any in-progress type and unlocks before sending, so the renewal
            // request runs without the lock held.
            LicenseManager2.getInstance().setRegInProg(0);
            progress.unlock();
            regDataAns = LicenseManager.getInstance().sendRenewalRequest(regType, registerData);
            // An empty renewal reply is folded into null so callers stop as on failure, unlike
            // method 1, whose empty reply counts as success.
            if (regDataAns != null && regDataAns.length() == 0)
                regDataAns = null;
            break;

        default:
            // An unknown method marks status with additional info 3 and an empty description, and
            // the caller receives null.
            status.iAdditionalInfo = 3;
            status.setDescription("");
            progress.unlock();
            Logger.log("LICENSE_MANAGER", 4, 
                    "Unknown activation method : " + method);
            break;
        }
        return regDataAns;
    }

    /**
     * Decides whether the status code left by the last Register call counts as success for the
     * action type. Activation (1) passes with code 2 or 14; renew (2) and deactivate (101) need 1;
     * 105 needs 11; extensions 109 and 110 pass with any code but 30. Any other type, including 3
     * and 104, passes with every code.
     */
    private boolean isStatusAcceptable(int actiType) {
        boolean ok = false;
        int statCode = status.iStatusCode;
        switch (actiType) {
        case 1:
            ok = statCode == 2 || statCode == 14;
            break;

        case 2:
        case 101:
            ok = statCode == 1;
            break;

        case 105:
            ok = statCode == 11;
            break;

        case 109:
        case 110:
            ok = statCode != 30;
            break;

        default:
            ok = true;
            break;
        }
        return ok;
    }

    /**
     * Builds a new RegistrationError from status and adjusts only that new object. Code 14, which
     * isStatusAcceptable accepts for activation, becomes additional info 4 with the piracy warning
     * text; every other code gets 0.
     */
    private void refreshSnapshot() {
        statusSnapshot = new RegistrationError(status);
        switch (statusSnapshot.iStatusCode) {
        case 14:
            statusSnapshot.iAdditionalInfo = 4;
            statusSnapshot.strDescription = Main.appContext.getString(R.string.msg_piracy_warning);
            break;
        default:
            statusSnapshot.iAdditionalInfo = 0;
            break;
        }
    }

    /**
     * Replaces the status description with a localized message for known code and action pairs,
     * setting additional info 1. A pair not listed leaves status as the Register call left it:
     * code 6 with action 2 gives the renewal-already-used text, but code 6 with action 1 changes
     * nothing.
     */
    private void applyFailureStatus(int actionType) {
        switch (status.iStatusCode) {
        // Code 30 is also rewritten to 1000, so a caller reading iStatusCode after a failed
        // extension sees 1000; only actions 110 and 109 do this.
        case 30:
            if (actionType == 110) {
                status.iStatusCode = 1000;
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_extension_already_used);
            } else if (actionType == 109) {
                status.iStatusCode = 1000;
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_extension_trial_already_used);
            }
            break;
                
        case 6:
            if (actionType == 2) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_renewal_already_used);
            }
            break;

        case 12:
            if (actionType == 105) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_no_change_update_license);
            }
            break;

        case 7:
            // Code 7 maps to the same renewal-within-ten-days message for three different actions:
            // 2, 107 and 6.
            if (actionType == 2 || 
                    actionType == 107 || 
                    actionType == 6) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_renewal_within_ten_days);
            }
            break;

        // Codes 9, 10 and 8 each have separate activation (action 1) and renewal (action 2)
        // messages; other actions leave these codes untouched.
        case 9:
            if (actionType == 1) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_activate_invalid_imei);
            } else if (actionType == 2) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_renewal_invalid_imei);
            }
            break;

        case 10:
            if (actionType == 1) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_activate_invalid_sim);
            } else if (actionType == 2) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_renewal_invalid_sim);
            }
            break;

        case 8:
            if (actionType == 1) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_activate_invalid_mobile_number);
            } else if (actionType == 2) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_renewal_invalid_mobile_number);
            }
            break;

        case 3:
            // Code 3 is translated only for action 3, which processServerResponse applies through
            // Activate like action 1.
            if (actionType == 3) {
                status.iAdditionalInfo = 1;
                status.strDescription = Main.appContext.getString(R.string.msg_failure_free_trial_expired);
            }
            break;
        }
    }

    /* ------ API methods ------ */

    /**
     * API to get the activation date
     * 
     * @return the activation date, or 0 if it is not available
     */
    public final long getActivationDate() {
        // Stays null unless InfoRI returns a date, which leads to the 0 result.
        String activationDate = null;
        // Any exception, including a parse failure, falls through to 0, the same value returned
        // for a missing date.
        try {
            Main.isCopyDisabled();
            // Additional info is set to 2 before the lookup and reset to 0 only once a date is
            // found. A failed SetPath or a missing date therefore leaves 2, or whatever SetPath
            // wrote.
            status.iAdditionalInfo = 2;
            InfoRI infoObtainer = new InfoRI();
            boolean result = infoObtainer.SetPath(path, status);
            if (result == false) {
                // status is already set
            } else {
                String retVal = infoObtainer.GetActivationDate(status);
                if (retVal != null) {
                    cachedActivationDate = retVal;
                    activationDate = retVal;
                    status.iAdditionalInfo = 0;
                }
            }
            if (activationDate != null) {
                // The stored date has six digits, two each for day, month and year, and DateUtils
                // turns it into the long returned here.
                return DateUtils.parseDateTime(activationDate, "ddMMyy");
            }
        } catch (Exception e) {
            // do-nothing
        }
        return 0;
    }

    /**
     * Sets the pirated flag and reason in LicenseManager2 before calling refreshFeatures with
     * action 103, and raises refreshPending afterwards.
     */
    public final void scheduleRefresh(int reason){
        LicenseManager2 mLicMgr = LicenseManager2.getInstance();
        mLicMgr.markPirated();
        mLicMgr.setPiratedReason(reason);
        LicenseManager.getInstance().refreshFeatures(103);
        refreshPending = true;
    }

    /**
     * Asks the server for a subscription extension of numDays using code and applies the reply.
     * Returns true only when ExtendSubscriptionPeriod succeeds and the resulting code is not 30.
     */
    public final boolean extendSubscription(int numDays, int code) {
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registrationManager = new Register();
        boolean result = registrationManager.SetPath(path, status);
        if (!result) {
            progress.unlock();
            return false;
        }
        String xmlRequest = registrationManager.GetExtendSubscriptionRequest(numDays, code, status);
        if (xmlRequest == null) {
            progress.unlock();
            return false;
        }
        // Method 2 is used regardless of the device's own activation method, and type 110 selects
        // the extension failure messages. This call releases progress, so nothing below unlocks.
        String sResp = resolveRegistrationData(xmlRequest, 110, 2);
        if (sResp == null) {
            return false;
        }
        // A rejected reply and an unacceptable code (30) both go through the same mapping, which
        // turns code 30 into 1000 with the extension-already-used text.
        result = registrationManager.ExtendSubscriptionPeriod(numDays, sResp, status);
        if (!result) {
            applyFailureStatus(110);
        } else if (!isStatusAcceptable(110)) {
            applyFailureStatus(110);
        } else {
            refreshSnapshot();
            LicenseManager.getInstance().refreshFeatures(110);
            return true;
        }
        return false;
    }

    /**
     * Applies a server reply that arrives apart from its request, for example after an activation
     * whose send returned an empty string. Returns true only after the matching Register call
     * succeeds and the status code is acceptable for actiType.
     */
    public final boolean processServerResponse(int actiType, String response) {
        progress.lock();
        Logger.log("RENEW", 3, "inside processResponse:type:" 
                + actiType + "regData:" + response);
        LicenseManager2 mLicMgr = LicenseManager2.getInstance();
        // A reply is accepted only when its type matches the one recorded by
        // resolveRegistrationData; type 104 is let through even without a matching request. With 1
        // in progress, a type 2 reply is dropped and returns false with additional info 0. Once
        // accepted, the request time is reset before SetPath, so even a reply that later fails
        // clears it.
        if (actiType == mLicMgr.getRegInProg()) {
            // Request was sent, so reset.
            mLicMgr.setRegInProg(0);
        } else if (actiType != 104) {
            // got unrequested response, so ignore
            status.iAdditionalInfo = 0;
            progress.unlock();
            return false;
        }
        // Response received, first reset the request time.
        mLicMgr.resetRegTime();
        
        status.iAdditionalInfo = 2;
        Logger.log("RENEW", 3, "inside processResponse1");
        Register registrationManager = new Register();
        boolean result = registrationManager.SetPath(path, status);
        if (!result) {
            progress.unlock();
            return false;
        }
        Logger.log("RENEW", 3, "inside processResponse2");
        // Types 1 and 3 apply through Activate, 104 through RenewOnline, 2 through Renew and 101
        // through Deactivate. Each failure maps the message, saves a fresh DeviceProfile and
        // unlocks before returning false.
        switch (actiType) {
        case 1:
        case 3:
            result = registrationManager.Activate(response, status);
            if (!result) {
                applyFailureStatus(actiType);
                // A new DeviceProfile is built here because the caller passes only the type and
                // the response.
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            if (!isStatusAcceptable(actiType)) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            refreshSnapshot();
            break;

        case 104:
            // Online renewal is applied only to an activated install that is not renewable.
            // Otherwise the reply is ignored with false, after regInProg and the request time were
            // already reset.
            if (!LicenseManager.getInstance().isActivated() || 
                    (LicenseManager.getInstance().isRenewable())) {
                progress.unlock();
                return false;
            }
            result = registrationManager.RenewOnline(response, status);
            if (!result) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            if (!isStatusAcceptable(actiType)) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            refreshSnapshot();
            break;

        case 2:
            result = registrationManager.Renew(response, status);
            if (!result) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            if (!isStatusAcceptable(actiType)) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            refreshSnapshot();
            break;

        case 101:
            result = registrationManager.Deactivate(response, status);
            if (!result) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            if (!isStatusAcceptable(actiType)) {
                applyFailureStatus(actiType);
                DeviceProfile md = new DeviceProfile();
                md.saveDeviceInfo();
                progress.unlock();
                return false;
            }
            refreshSnapshot();
            break;

        default:
            // An unknown type gets additional info 3 and an empty description, as in
            // resolveRegistrationData.
            status.iAdditionalInfo = 3;
            status.strDescription = "";
            Logger.log("LICENSE_MANAGER", 4, 
                    "Unknown registration type : " + actiType);
            DeviceProfile md = new DeviceProfile();
            md.saveDeviceInfo();
            progress.unlock();
            return false;
        }
        // Progress is released before refreshFeatures, so the feature refresh runs outside the
        // lock.
        status.iAdditionalInfo = 0;
        progress.unlock();
        LicenseManager.getInstance().refreshFeatures(actiType);
        return true;
    }
    
    /**
     * API to activate.
     * 
     * @return boolean representing success/failure of the activation.
     */
    public final boolean activate(DeviceProfile dev) {
        // Any exception is swallowed and reported as false.
        try {
            progress.lock();
            boolean ok = false;
            status.iAdditionalInfo = 2;
            Register registerObj = new Register();
            boolean result = registerObj.SetPath(path, status);
            if (!result) {
                progress.unlock();
                return false;
            }
            // The device's own type may be promoted from 1 to 4 inside buildRegisterInfo, while
            // the type used below for status checks and messages stays the unpromoted one.
            RegisterInfo regInfo = buildRegisterInfo(dev, dev.getRegistrationType());
            result = registerObj.SetRegistrationData(regInfo, status);
            if (!result) {
                progress.unlock();
                return false;
            }
            String regData = registerObj.GetRegistrationData(status);
            if (regData == null) {
                progress.unlock();
                return false;
            }
            // Releases progress. Under method 1 an empty reply means the outcome arrives later
            // through processServerResponse.
            String sResp = resolveRegistrationData(regData, dev.getRegistrationType(), dev.getActivationMethod());
            if (sResp == null) {
                return false;
            }
            // Device info is saved as soon as any reply arrives and before it is applied, so it is
            // stored whether activation then succeeds or fails.
            dev.saveDeviceInfo();
            // An empty reply counts as success with additional info 0, without a snapshot or
            // feature refresh.
            if (sResp.length() == 0) {
                status.iAdditionalInfo = 0;
                ok = true;
            } else {
                result = registerObj.Activate(sResp, status);
                if (!result) {
                    applyFailureStatus(dev.getRegistrationType());
                } else if (!isStatusAcceptable(dev.getRegistrationType())) {
                    applyFailureStatus(dev.getRegistrationType());
                } else {
                    refreshSnapshot();
                    LicenseManager.getInstance().refreshFeatures(dev.getRegistrationType());
                    ok = true;
                }
            }
            return ok;
        } catch (Exception e) {
            // do-nothing
        }
        return false;
    }

    /**
     * API to check for blacklisted key
     * 
     * @return boolean true/false for blacklisted status
     */
    public final boolean isKeyLocked(String key) {
        // True if the key is locked under type 2, then 1, then 3, checked in that order and
        // stopping at the first hit; false when SetPath fails or none match.
        boolean result;
        InfoRI infoObtainer = new InfoRI();
        result = (infoObtainer.SetPath(path, status) != true) ? false : ((infoObtainer.IsKeyLocked(key,
                2) == true) ? true : ((infoObtainer.IsKeyLocked(key,
                1) == true) ? true : ((infoObtainer
                .IsKeyLocked(key, 3) == true) ? true : false)));
        return result;
    }

    /**
     * API to validate the given key
     * 
     * @return true if the key is valid
     */
    public final boolean validateKey(String key, int keyType) {
        boolean isValidKey = true;
        status.iAdditionalInfo = 2;
        Register registerObj = new Register();
        if (registerObj.SetPath(path, status) == true) {
            int actualKeyType;
            // Maps the caller's key type to Register's numbering: 1 and 2 stay, 3 becomes 4,
            // anything else becomes 3. For example, keyType 7 is validated as type 3.
            switch (keyType) {
            case 1:
                actualKeyType = 1;
                break;

            case 2:
                actualKeyType = 2;
                break;

            case 3:
                actualKeyType = 4;
                break;

            default:
                actualKeyType = 3;
                break;
            }
            // On failure status keeps whatever ValidateKey wrote, with additional info still 2.
            if (registerObj.ValidateKey(actualKeyType, key, status) == false) {
                isValidKey = false;
            } else {
                status.iAdditionalInfo = 0;
            }
        } else {
            isValidKey = false;
        }
        return isValidKey;
    }

    /**
     * Adds 86400000 ms, one day, so a license whose expiry time equals now still shows a day left.
     * When getExpiryTime returns 0, the result is negative, because the current time is far beyond
     * one day.
     */
    public final long getRemainingTime() {
        long now = System.currentTimeMillis();
        return getExpiryTime() - now + 86400000L;
    }

    /**
     * API to extend the free trial period.
     * 
     * @param numDays
     * @param code
     * 
     * @return boolean representing success/failure of the Extension.
     */
    public final boolean extendFreeTrial(int numDays, int code) {
        // Extends the free trial of numDays using code; no request is built or sent here, and
        // Register is asked directly. Type 109 selects the trial-extension messages, where code 30
        // becomes 1000.
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registrationManager = new Register();
        boolean result = registrationManager.SetPath(path, status);
        if (!result) {
            progress.unlock();
            return false;
        }
        
        result = registrationManager.ExtendFreeTrialSubscriptionPeriod(numDays, code, status);
        if (!result) {
            progress.unlock();
            applyFailureStatus(109);
            return false;
        }
        if (!isStatusAcceptable(109)) {
            applyFailureStatus(109);
            return false;
        }
        progress.unlock();
        // The snapshot and feature refresh run after the lock is released.
        refreshSnapshot();
        LicenseManager.getInstance().refreshFeatures(109);
        return true;
    }

    /**
     * Renews the license for the given device.
     * @param deviceInfo
     * @return true if the renewal succeeded
     */
    public final boolean renew2(DeviceProfile deviceInfo) {
        // Follows the same steps as activate but uses GetRenewalData and Renew, and logs each
        // stage under the RENEW tag.
        Logger.log("RENEW", 3, "renew() called");
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registerObj = new Register();
        boolean result = registerObj.SetPath(path, status);
        if (!result) {
            // status is already set
            progress.unlock();
            return false;
        }
        RegisterInfo regInfo = buildRegisterInfo(deviceInfo, deviceInfo.getRegistrationType());
        // Logged through describeRegisterInfo so the product and renewal keys appear masked.
        Logger.log("RENEW", 3, describeRegisterInfo(regInfo));
        result = registerObj.SetRegistrationData(regInfo, status);
        if (!result) {
            // Unlike activate, a SetRegistrationData failure here also runs the message mapping
            // for the registration type.
            applyFailureStatus(deviceInfo.getRegistrationType());
            progress.unlock();
            return false;
        }
        String regData = registerObj.GetRenewalData(status);
        Logger.log("RENEW", 3, "Request " + regData);
        
        if (regData == null) {
            progress.unlock();
            return false;
        }
        // Releases progress. An empty reply under method 2 comes back as null, but under method 1
        // it reaches the length check below as success.
        String sResp = resolveRegistrationData(regData, deviceInfo.getRegistrationType(),
                deviceInfo.getActivationMethod());
        Logger.log("RENEW", 3, "Reponse " + sResp);
        if (sResp == null) 
            return false;
        
        deviceInfo.saveDeviceInfo();
        if (sResp.length() == 0) {
            status.iAdditionalInfo = 0;
            return true;
        }
        result = registerObj.Renew(sResp, status);
        if (!result) {
            applyFailureStatus(deviceInfo.getRegistrationType());
            Logger.log("RENEW", 3, "Renew failed " + status);
            return false;
        }
        if (!isStatusAcceptable(deviceInfo.getRegistrationType())) {
            applyFailureStatus(deviceInfo.getRegistrationType());
            Logger.log("RENEW", 3, "Renew bad status code " + status);
            return false;
        }
        Logger.log("RENEW", 3, "Renew successful");
        refreshSnapshot();
        LicenseManager.getInstance().refreshFeatures(deviceInfo.getRegistrationType());
        return true;
    }

    /**
     * Sends emailId to the user-details update address and applies the reply. The finally block
     * releases progress on every exit, including the early returns and network exceptions.
     */
    public final boolean updateEmailId(String emailId) {
        try {
            progress.lock();
            boolean ok = false;
            status.iAdditionalInfo = 2;
            Register registerObj = new Register();
            boolean result = registerObj.SetPath(path, status);
            if (!result)
                return ok;
            // construct the request data needed
            RegisterStatus regStat = new RegisterStatus();
            // A separate RegisterStatus collects request-building errors, so a failure here leaves
            // status with additional info 2 and no new description.
            String xmlReq = registerObj.GetEmailIdUpdateRequest(emailId, regStat);
            if (xmlReq == null)
                return ok;
            // get the url to post request to
            String url = LinkUrls.getUserDetailsUpdateUrl();
            if (url == null)
                return ok;

            // send the request
            CommunicationManager commMgr = new CommunicationManager();
            // Network failures jump to the catch blocks, which set additional info 1 with the
            // exception message and return false.
            String xmlResp = commMgr.getText(url, xmlReq);

            // analyse server response - whether updated as requested
            regStat = new RegisterStatus();
            // On rejection only the description is copied from regStat into status; additional
            // info stays 2.
            result = registerObj.SetEmailId(xmlResp, regStat);
            if (result) {
                status.iAdditionalInfo = 0;
                ok = true;
            } else {
                status.strDescription = regStat.strDescription;
            }
            return ok;
        } catch (NetworkUnavailableException e) {
            status.iAdditionalInfo = 1;
            status.strDescription = e.getMessage();
        } catch (CommunicationException ce) {
            status.iAdditionalInfo = 1;
            status.strDescription = ce.getMessage();
        } finally {
            progress.unlock();
        }
        return false;
    }

    /**
     * Checks a single key type instead of the three that isKeyLocked tries; false when SetPath
     * fails.
     */
    public final boolean isKeyLockedForType(String key, int foreignKeyType) {
        boolean result = false;
        InfoRI infoObtainer = new InfoRI();
        result = (infoObtainer.SetPath(path, status) != true) ? false : (infoObtainer.IsKeyLocked(
                key, foreignKeyType));
        return result;
    }

    /**
     * Gets the expiry time
     * 
     * @return Returns expiryTime: long
     */
    public final long getExpiryTime() {
        // Rereads the expiry date instead of using the cached field, and returns 0 for a missing
        // date or any parse exception.
        try {
            String expiryDate = getExpiryDate();
            if (expiryDate != null) {
                return DateUtils.parseDateTime(expiryDate, "ddMMyy");
            }
        } catch (Exception e) {
            // do-nothing
        }
        return 0;
    }

    /**
     * sends updated GCM id to server
     * 
     * @param gcmId
     * @return true if update succeeded.
     */
    public final boolean updateGcmId(String gcmId) {
        // Same steps as updateEmailId, with the GCM update request and SetGCMId applying the
        // reply; the finally block releases progress on every exit.
        try {
            progress.lock();
            boolean ok = false;
            status.iAdditionalInfo = 2;
            Register registerObj = new Register();
            boolean result = registerObj.SetPath(path, status);
            if (!result)
                return ok;
            // construct the request data needed
            RegisterStatus regStat = new RegisterStatus();
            String xmlReq = registerObj.GetGCMIdUpdateRequest(gcmId, regStat);
            if (xmlReq == null)
                return ok;
            // get the url to post request to
            String url = LinkUrls.getUserDetailsUpdateUrl();
            if (url == null)
                return ok;

            // send the request
            CommunicationManager commMgr = new CommunicationManager();
            String xmlResp = commMgr.getText(url, xmlReq);

            // analyse server response - whether updated as requested
            regStat = new RegisterStatus();
            result = registerObj.SetGCMId(xmlResp, regStat);
            if (result) {
                status.iAdditionalInfo = 0;
                ok = true;
            } else {
                status.strDescription = regStat.strDescription;
            }
            return ok;
        } catch (NetworkUnavailableException e) {
            status.iAdditionalInfo = 1;
            status.strDescription = e.getMessage();
        } catch (CommunicationException ce) {
            status.iAdditionalInfo = 1;
            status.strDescription = ce.getMessage();
        } finally {
            progress.unlock();
        }
        return false;
    }

    /**
     * Sends deactivation data built from the stored registration and applies the reply; only the
     * type and activation method are taken from dev.
     */
    public final boolean deactivate(DeviceProfile dev) {
        boolean ok = false;
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registerObj = new Register();
        boolean result = registerObj.SetPath(path, status);
        if (!result) {
            progress.unlock();
            return false;
        }
        String regData = registerObj.GetDeactivationData(status);
        if (regData == null) {
            progress.unlock();
            return false;
        }

        // Releases progress, so nothing below unlocks.
        String sResp = resolveRegistrationData(regData, dev.getRegistrationType(), dev.getActivationMethod());
        if (sResp == null) {
            return false;
        }
        // The profile saved here is a fresh DeviceProfile, not dev.
        DeviceProfile md = new DeviceProfile();
        md.saveDeviceInfo();
        // An empty reply counts as success without a snapshot or feature refresh.
        if (sResp.length() == 0) {
            status.iAdditionalInfo = 0;
            ok = true;
        } else {
            result = registerObj.Deactivate(sResp, status);
            if (!result) {
                applyFailureStatus(dev.getRegistrationType());
            } else if (!isStatusAcceptable(dev.getRegistrationType())) {
                applyFailureStatus(dev.getRegistrationType());
            } else {
                refreshSnapshot();
                LicenseManager.getInstance().refreshFeatures(dev.getRegistrationType());
                ok = true;
            }
        }
        return ok;
    }

    /**
     * API to get the activation status from Registration manager
     * 
     * @return whether the product is activated or not
     */
    public final boolean isActivated() {
        boolean isActivated = false;
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            // status is already set
        } else {
            // First checks activation tied to the device id with mode 1; a null or empty id skips
            // straight to the mode 6 check with an empty string.
            String deviceInfoID = SimStateHelper.getDeviceId();
            if (deviceInfoID != null && deviceInfoID.length() > 0) {
                isActivated = infoObtainer.IsActivated(deviceInfoID, 1, status);
            } else {
                isActivated = false;
            }
            if (isActivated == false) {
                // The second check runs whenever the first fails, so either mode marks the install
                // activated.
                isActivated = infoObtainer.IsActivated("", 6, status);
            }
            // Cached and additional info cleared only when the path opened; otherwise status keeps
            // what SetPath wrote.
            activated = isActivated;
            status.iAdditionalInfo = 0;
        }
        return isActivated;
    }

    /**
     * Written as nested branches instead of early returns: every failure falls through to return
     * ok, which is then still false.
     */
    public final boolean updateLicense(DeviceProfile dev) {
        boolean ok = false;
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registerObj = new Register();
        boolean result = registerObj.SetPath(path, status);
        if (!result) {
            // status is already set
        } else {
            String regData = registerObj.GetUpdateLicenseData(status);
            if (regData == null) {
                // status is already set
            } else {
                String sResp = resolveRegistrationData(regData, dev.getRegistrationType(), 
                        dev.getActivationMethod());
                // Null means resolveRegistrationData already unlocked and there is nothing to
                // apply; an empty string means success with nothing to apply.
                if (sResp != null) {
                    if (sResp.length() == 0) {
                        status.iAdditionalInfo = 0;
                        ok = true;
                    } else {
                        result = registerObj.UpdateLicense(sResp, status);
                        if (!result) {
                            applyFailureStatus(dev.getRegistrationType());
                        } else if (!isStatusAcceptable(dev.getRegistrationType())) {
                            applyFailureStatus(dev.getRegistrationType());
                        } else {
                            refreshSnapshot();
                            LicenseManager.getInstance().refreshFeatures(dev.getRegistrationType());
                            ok = true;
                        }
                    }
                }
            }
        }
        return ok;
    }
    
    /**
     * API to register the device through the market.
     * 
     * @return the activation data, or null on failure.
     */
    public final ActivationData registerFromMarket(DeviceProfile dev) {
        // Registers through the market and returns the activation data taken from the server's
        // validated reply, or null at any failure.
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registerObj = new Register();
        boolean result = registerObj.SetPath(path, status);
        if (!result) {
            progress.unlock();
            return null; // status is already set
        }
        // The request is always built as type 5, whatever the device's type, though the device's
        // type still goes to resolveRegistrationData and selects the failure messages.
        RegisterInfo regInfo = buildRegisterInfo(dev, 5);
        String regData = registerObj.ConstructMarketRegistrationRequest(regInfo, status);
        if (regData == null) {
            progress.unlock();
            return null;
        }
        String sResp = resolveRegistrationData(regData, dev.getRegistrationType(), dev.getActivationMethod());
        if (sResp == null) {
            return null;
        }
        // Returns the server's registration record, or null when the reply is rejected.
        RegisterInfo outRegInfo = registerObj.ValidateMarketRegistration(sResp, status);
        if (outRegInfo == null) {
            applyFailureStatus(dev.getRegistrationType());
            return null;
        }
        refreshSnapshot();
        // The returned product key is stored on dev through setActivationTime before the result is
        // built.
        dev.setActivationTime(outRegInfo.strProductKey);
        // Only a registered user gets user name, mobile number and email filled; otherwise those
        // three are null and only the key and pending-sync flag are set.
        if (!outRegInfo.bIsRegisteredUser) {
            return new ActivationData(outRegInfo.strProductKey, null, null, null, dev.isPendingSync());
        } else {
            return new ActivationData(outRegInfo.strProductKey, outRegInfo.strUserName,
                    outRegInfo.strMobileNumber, outRegInfo.strEmailID, dev.isPendingSync());
        }
    }

    /**
     * API to get the trial status from Registration manager
     * 
     * @return an boolean representing whether Product is free trial build or not
     */
    public final boolean isFreeTrialBuild() {
        boolean isFreeTrial;
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        boolean result = infoObtainer.SetPath(path, status);
        // An unreadable path is reported as a free trial build, without changing the freeTrial
        // field.
        if (result == false) {
            isFreeTrial = true;
        } else {
            status.iAdditionalInfo = 0;
            freeTrial = infoObtainer.IsFreeTrialBuild(status);
            isFreeTrial = freeTrial;
        }
        return isFreeTrial;
    }

    /**
     * Gets the expiry date
     * 
     * @return the expiry date string, or null if it is not available
     */
    public final String getExpiryDate() {
        // Null unless the path opens and InfoRI returns a date; in that case the value is also
        // cached and additional info is cleared.
        String expiryDate = null;
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            // status is already set
        } else {
            String retVal = infoObtainer.GetExpiryDate(status);
            if (retVal != null) {
                cachedExpiryDate = retVal;
                expiryDate = retVal;
                status.iAdditionalInfo = 0;
            }
        }
        return expiryDate;
    }

    /**
     * API to get the renewal options from server
     * 
     * @return the renewal options the user can select, or null on failure
     */
    public final RegistrationOption[] getRenewalOptions2(DeviceProfile dev) {
        // Fetches renewal choices from the market: builds a type 6 request, sends it, validates
        // the reply into RenewalType records and converts each one to a RegistrationOption.
        Logger.log("RENEW", 3, "getRenewalOptions() called");
        progress.lock();
        status.iAdditionalInfo = 2;
        Register registerObj = new Register();
        boolean result = registerObj.SetPath(path, status);
        if (!result) {
            progress.unlock();
            return null; // status is already set
        }
        // Type 6 is fixed here; buildRegisterInfo promotes only type 1, so 6 goes out unchanged.
        RegisterInfo regInfo = buildRegisterInfo(dev, 6);
        Logger.log("RENEW", 3, describeRegisterInfo(regInfo));
        // Construct market renewal request
        String regData = registerObj.ConstructMarketRenewalRequest(regInfo, status);
        Logger.log("RENEW", 3, "Request " + regData);
        if (regData == null) {
            progress.unlock();
            return null;
        }
        String sResp = resolveRegistrationData(regData, dev.getRegistrationType(),
                dev.getActivationMethod());
        Logger.log("RENEW", 3, "Reponse " + sResp);
        if (sResp == null) {
            return null;
        }
        // validate available renewals received from server
        RenewalType[] allTypes = registerObj.ValidateMarketRenewal(sResp, status);
        // Validation failure maps the message for the device's type and returns null, with
        // progress already released.
        if (allTypes == null) {
            applyFailureStatus(dev.getRegistrationType());
            Logger.log("RENEW", 3, "Validation failed " + status);
            return null;
        }
        status.iAdditionalInfo = 0;
        // A reply with no options yields an empty array rather than null, so null always means
        // failure.
        int count = allTypes.length;
        Logger.log("RENEW", 3, "Renewal options count " + count);
        RegistrationOption[] ros = new RegistrationOption[count];
        for (int i = 0; i < count; i++) {
            RenewalType type = allTypes[i];
            // Each option keeps the id, short description and full description, in that order.
            ros[i] = new RegistrationOption(type.strRenewalTypeID, type.strRenewalTypeShortDesc,
                    type.strRenewalTypeDesc);
            Logger.log("RENEW", 3, ros[i].toString());
        }
        return ros;
    }

    /**
     * gets the user email id, if registered with user name
     * 
     * @return the user email id
     */
    public final String getEmailId() {
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        String retVal;
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            retVal = null;
        } else {
            // The email lookup reports into a separate RegisterStatus, so status keeps additional
            // info 2 even when an address is found.
            RegisterStatus regStat = new RegisterStatus();
            retVal = infoObtainer.GetEmailID(regStat);
        }
        return retVal;
    }

    /**
     * API to get the user name
     * 
     * @return String representing user name
     */
    public final String getUserName() {
        Main.isCopyDisabled();
        String retVal;
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            retVal = null;
        } else {
            // Additional info is reset to 0 before the lookup, so anything GetUserName writes into
            // status is kept.
            status.iAdditionalInfo = 0;
            userName = infoObtainer.GetUserName(status);
            retVal = userName;
        }
        return retVal;
    }

    /**
     * API to get product key
     * 
     * @return The product key of the application
     */
    public final String getProductKey() {
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        String retVal;
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            retVal = null;
        } else {
            status.iAdditionalInfo = 0;
            productKey = infoObtainer.GetProductKey(status);
            retVal = productKey;
        }
        return retVal;
    }

    /**
     * Returns char 0 when the path cannot be opened; otherwise returns the stored copy type, which
     * is also cached in productCopyType.
     */
    public final char getProductCopyType() {
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            return 0;
        } else {
            status.iAdditionalInfo = 0;
            return productCopyType = infoObtainer.GetProductCopyType(status);
        }
    }

    /**
     * API to get the registered mobile number
     * 
     * @return the mobile number, or null if it is not available
     */
    public final String getMobileNumber() {
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        InfoRI infoObtainer = new InfoRI();
        String retVal;
        boolean result = infoObtainer.SetPath(path, status);
        if (result == false) {
            retVal = null;
        } else {
            status.iAdditionalInfo = 0;
            mobileNumber = infoObtainer.GetMobileNumber(status);
            retVal = mobileNumber;
        }
        return retVal;
    }

    /**
     * Returns the object stored by the last refreshSnapshot, or null before any successful change.
     */
    public final RegistrationError getStatusSnapshot() {
        return statusSnapshot;
    }

    /**
     * To check the piracy
     * 
     * @return 1 if the copy is pirated, 2 if it is suspended, 0 otherwise
     */
    public final int checkPiracy() {
        // Result is 0 unless the server reply marks the copy pirated (1) or suspended (2).
        int result = 0;
        Main.isCopyDisabled();
        status.iAdditionalInfo = 2;
        Register registrationObj = new Register();
        boolean rslt = registrationObj.SetPath(path, status);
        if (!rslt) {
            // status is already set
        } else {
            // With the piracy check switched off, the result is 0 and status keeps additional info
            // 2.
            if (!registrationObj.IsPiracyCheckON())
                return result;
            String piracyCheckReq = registrationObj.GetPiracyData(status);
            if (piracyCheckReq == null) {
                // status is already set
            } else {
                String piracyCheckRsp = null;
                try {
                    CommunicationManager mgr = new CommunicationManager();
                    // The request is posted to the address returned by getProductName.
                    piracyCheckRsp = mgr.getText(LicenseManager.getInstance().getProductName(), piracyCheckReq);
                } catch (NetworkUnavailableException e) {
                    // Network failures set additional info 1 with the exception message and give
                    // 0.
                    status.iAdditionalInfo = 1;
                    status.strDescription = e.getMessage();
                    piracyCheckRsp = null;
                } catch (CommunicationException ce) {
                    status.iAdditionalInfo = 1;
                    status.strDescription = ce.getMessage();
                    piracyCheckRsp = null; 
                }
                if (piracyCheckRsp == null || piracyCheckRsp.length() == 0) {
                    // status is already set
                } else {
                    // check if used copy is suspended or pirated or authentic 
                    if (registrationObj.IsCopyPirated(piracyCheckRsp)) {
                        // Pirated is checked before suspended, so a reply matching both returns 1;
                        // a pirated copy also resets LicenseManager state.
                        LicenseManager.getInstance().resetState();
                        status.iAdditionalInfo = 0;
                        result = 1;
                    } else if (registrationObj.IsCopySuspended(piracyCheckRsp, status)) {
                        status.iAdditionalInfo = 0;
                        result = 2;
                    } else {
                        // An authentic copy returns 0 with additional info 0, which a caller can
                        // tell apart from failures only through status.
                        status.iAdditionalInfo = 0;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Function that triggers removing registration information
     */
    public final void removeLicense() {
        // Clears license state in LicenseManager2 before any file is deleted. Then it deletes each
        // entry under path and the folder itself, recreates it with persistRegistration, and
        // refreshes features as for deactivation (101).
        LicenseManager2.getInstance().resetLicense();
        FileEntry fp = new FileEntry(path);
        String[] fileList = fp.list();
        for (int i = 0; i < fileList.length; i++) {
            FileEntry temp = new FileEntry(FileEntry.joinPath(path, fileList[i]));
            temp.deleteRecursively();
        }
        // Finally remove licence folder
        fp.deleteRecursively();
        // Recreating the folder right after deletion means it exists again after this call, filled
        // from the bundled register assets.
        persistRegistration();
        status.iAdditionalInfo = 0;
        LicenseManager.getInstance().refreshFeatures(101);
    }
    
    /**
     * Synchronized so two calls on this instance cannot both create and fill the folder. Registers
     * the activation handler with the core component first, then points a Register at path and
     * fills the folder if it is missing.
     */
    final synchronized void persistRegistration() {
        // Before registration, register activation handler.
        Main.coreComponent.register(ActivationCommandHandler.getInstance(), 
                5000);
        // Now install the registration info to recreate the registration data
        Register obj = new Register();
        // The SetPath result and the status it writes are discarded here.
        obj.SetPath(path, new RegisterStatus());
        FileEntry tempPath = null;
        // An IOException while creating or copying deletes the whole folder, so no partly copied
        // registration data is kept.
        try {
            tempPath = new FileEntry(path);
            // An existing folder is left untouched, so assets are copied only into a newly created
            // one.
            if (!tempPath.exists()) {
                tempPath.makeDirs();
                PrefsUtil.copyAssetDir("register", path);
            }
        } catch (IOException ie) {
            // Delete the entire registration data
            tempPath.deleteRecursively();
        }
    }
    
}
