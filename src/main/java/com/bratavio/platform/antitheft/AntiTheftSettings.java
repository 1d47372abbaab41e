package com.bratavio.platform.antitheft;

import android.content.Intent;
import android.provider.Settings;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.SettingsStore;
import com.bratavio.platform.Main;

/**
 * The screens' view of the anti-theft settings: every call goes to the one stored record,
 * AntitheftSettings.getInstance(), so any number of instances share it. The static flags carry
 * the state of the tablet settings gate and setup wizard between screens and dialogs.
 */
public class AntiTheftSettings {

    public static boolean activated, webAccessEnabled, fillReqDetailsSelected, settingsUnlocked;
    public static boolean passwordVerified, recoveryCodeRequested;
    // Set to true: once the password is verified, the settings gate asks for nothing more.
    public static boolean questionAnswered = true, secretCodeChanged = true,
            securityQuestionChanged = true, recoveryCodeShown = true;
    public static String securityQuestion = "";
    public static boolean passwordDialogShowing, answerQuestionActive, answerQuestionDialogShowing,
            changeQuestionDialogShowing, recoveryCodeDialogShowing, webViewDialogShowing;
    public static boolean currentCodeRequired, recoveryCodeVerified, recoveryUrlOpened, flagA, flagG;
    public static int selectedTitleIndex = -1, selectedItemIndex = -1;
    public static String setupTextOne = "", setupTextTwo = "", setupTextThree = "";

    private final AntitheftSettings store = AntitheftSettings.getInstance();

    /** Anti-theft is on once its service (2) is enabled. */
    public boolean isActive() {
        return SettingsStore.getInstance().isServiceEnabled(2);
    }

    public boolean isWipeEnabled() {
        return store.isUseDefaultMessage();
    }

    public void setActive(boolean on) {
        store.setUseDefaultMessage(on);
    }

    public String getWipeMessage() {
        return store.getBlockMessage();
    }

    /** The message shown on the block screen. */
    public String blockPhone() {
        return store.getBlockMessage();
    }

    public void setDefaultMessage(String message) {
        store.setBlockMessage(message);
    }

    /** The number shown on, and dialled from, the block screen. */
    public String getCommandPassword() {
        return store.getNumberOnBlockedDevice();
    }

    public void setSimSerial(String number) {
        store.setNumberOnBlockedDevice(number);
    }

    public boolean isSimChangeAlertOn() {
        return store.isPhoneBlocked();
    }

    public boolean isLocationEnabled() {
        return store.isBlockOnSimChangeEnabled();
    }

    public void setSecretCodeLocked(boolean on) {
        store.setBlockOnSimChangeEnabled(on);
    }

    public boolean isRemoteLockAllowed() {
        return store.isUninstallHardened();
    }

    public void setRemoteLock(boolean on) {
        store.setMakeUninstallHarder(on);
    }

    public String getFirstContact() {
        return store.getPhoneNumber1();
    }

    public String getAlertContact() {
        return store.getPhoneNumber1();
    }

    public void setAlertContact(String number) {
        store.setPhoneNumber1(number);
    }

    public String getSecondContact() {
        return store.getPhoneNumber2();
    }

    public void setDeviceId(String number) {
        store.setPhoneNumber2(number);
    }

    public String getSecretCode() {
        return store.getSecretCode();
    }

    public void setSecretCode(String code) {
        store.setSecretCode(code);
    }

    public int getSecretQuestion1Pos() {
        return store.getSecretQuestion1Pos();
    }

    public void setSecretQuestion1Pos(int pos) {
        store.setSecretQuestion1Pos(pos);
    }

    public int getSecretQuestion2Pos() {
        return store.getSecretQuestion2Pos();
    }

    public void setSecretQuestion2Pos(int pos) {
        store.setSecretQuestion2Pos(pos);
    }

    public String getSecretAnswer1() {
        return store.getSecretAnswer1();
    }

    public void setSecretAnswer1(String answer) {
        store.setSecretAnswer1(answer);
    }

    public String getSecretAnswer2() {
        return store.getSecretAnswer2();
    }

    public void setSecretAnswer2(String answer) {
        store.setSecretAnswer2(answer);
    }

    /** Ends setup: the required details are in and anti-theft (service 2) is turned on. */
    public void resetToDefaults() {
        store.setVitalInfoEntered();
        store.setSetupComplete();
        SettingsStore.getInstance().enableService(2);
    }

    /** Opens the system location settings. */
    public void enableLocation() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Main.appContext.startActivity(intent);
    }
}
