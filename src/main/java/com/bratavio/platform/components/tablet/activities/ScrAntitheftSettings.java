/*
 * Runs the anti-theft settings screen, which can start device-admin activation and gates entry
 * behind a chain of dialogs. onCreate starts activation with request code 50 when the
 * "deviceAdminSetup" preference "isChecked" is set, and onActivityResult turns the remote lock on
 * or off from the answer. Unless the intent carries setupFlag or the screen is being recreated,
 * the first unmet step among the static AntiTheftSettings flags gets its dialog. stateSaved2 and
 * isDestroyed, set across onSaveInstanceState, onResume and onDestroy, decide whether leaving the
 * screen clears the unlock flags.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtAnswerQuestion;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtChangeSecretCode;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtChangeSecurityQuestion;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtRecoveryCode;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtSettingsProtectedPassword;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtWebView;
import com.bratavio.platform.tablet.dialogs.DlgFrgUninstallationNotSecureWarning;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.util.LinkUrls;

public class ScrAntitheftSettings extends TabletMenuActivity {
    /**
     * True between onSaveInstanceState and the next onResume. onDestroy then keeps the flags for
     * the recreated screen.
     */
    private boolean stateSaved2 = false;
    /**
     * Set in onDestroy; once teardown has begun, it keeps onResume from clearing stateSaved2.
     */
    private boolean isDestroyed = false;
    /**
     * True once onCreate has requested device-admin activation for this screen.
     */
    private boolean deviceAdminRequested = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AntiTheftSettings antiTheftUtilsObj = new AntiTheftSettings();
        SharedPreferences prefs = Main.appContext.getSharedPreferences("deviceAdminSetup", MODE_PRIVATE);
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 50:
                // A granted device-admin request turns the remote lock on.
                antiTheftUtilsObj.setRemoteLock(true);
                break;
            }
            break;
        case RESULT_CANCELED:
            switch (requestCode) {
            case 50:
                // A refused request turns the remote lock off. Because onCreate removes
                // "isChecked" right after starting the request, a refusal of that request usually
                // reaches the warning through deviceAdminRequested.
                antiTheftUtilsObj.setRemoteLock(false);
                // The warning appears when activation was requested here or "isChecked" is still set in deviceAdminSetup.
                if (deviceAdminRequested || prefs.getBoolean("isChecked", false)) {
                    DlgFrgUninstallationNotSecureWarning dlgUninstallationNotSecureObj = new DlgFrgUninstallationNotSecureWarning();
                    dlgUninstallationNotSecureObj.setTitle(getString(R.string.title_warning));
                    dlgUninstallationNotSecureObj.setMessage(getString(R.string.msg_at_uninstall_secure));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // commitAllowingStateLoss avoids the exception a plain commit throws once
                    // state is saved, which can still be the case when a result is delivered
                    // before onResume.
                    ft.add(dlgUninstallationNotSecureObj, "DlgFrgRegistrationResult");
                    ft.commitAllowingStateLoss();
                    Intent mainIntent = getIntent();
                    // Written into this screen's own launch Intent; this class never reads it
                    // back.
                    mainIntent.putExtra("showDeviceAdminActivation", false);
                }
                break;
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_at_settings);
        // Restores the request marker, so a recreated screen still shows the warning when the
        // pending activation is refused.
        deviceAdminRequested = savedInstanceState != null && savedInstanceState.getBoolean("deviceAdminRequested", false);

        SharedPreferences prefs = Main.appContext.getSharedPreferences("deviceAdminSetup", MODE_PRIVATE);

        if (prefs.getBoolean("isChecked", false)) {
            Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            DeviceAdminHelper dpmObj = DeviceAdminHelper.getInstance();
            ComponentName deviceAdminComponment = dpmObj.getAdminComponent();
            activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdminComponment);

            // Request code 50 is the code onActivityResult matches.
            startActivityForResult(activateDeviceAdmin, 50);
            deviceAdminRequested = true;

            SharedPreferences.Editor editor = prefs.edit();
            // Removing the key makes the request fire only once per set flag; commit writes
            // synchronously before onCreate continues.
            editor.remove("isChecked");
            editor.commit();
        }

        boolean isFillReqDetailsSelected = AntiTheftSettings.fillReqDetailsSelected;

        // With setupFlag set, no gating dialog is shown. A recreated screen gets back the dialog
        // that was showing from its saved state.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("setupFlag", false)) {
            // Nothing is asked when the detail-filling step was chosen or settings are already
            // unlocked. Otherwise the branches below are tried in order, and only the first unmet
            // step gets a dialog: password, question answer, requested recovery code, secret code,
            // security question, then recovery code display.
            if (!isFillReqDetailsSelected && !AntiTheftSettings.settingsUnlocked) {
                if (!AntiTheftSettings.passwordVerified) {
                    DlgFrgAtSettingsProtectedPassword dlgAtSettingsProtectedPassword = new DlgFrgAtSettingsProtectedPassword();
                    dlgAtSettingsProtectedPassword.show(getSupportFragmentManager(), "dlgAtSettingsProtectedPassword");
                } else if (!AntiTheftSettings.questionAnswered) {
                    DlgFrgAtAnswerQuestion dlgObj = new DlgFrgAtAnswerQuestion();
                    dlgObj.show(getSupportFragmentManager(), "DlgAtAnswerQuestion");
                } else if (AntiTheftSettings.recoveryCodeRequested) {
                    DlgFrgAtRecoveryCode dlgObj = new DlgFrgAtRecoveryCode();
                    // The value 16 is passed to every dialog in this chain that takes a code, mode
                    // or id.
                    dlgObj.setRequestCode(16);
                    dlgObj.show(getSupportFragmentManager(), "DlgFrgAtRecoveryCode");
                } else if (!AntiTheftSettings.secretCodeChanged) {
                    DlgFrgAtChangeSecretCode dlgChangeSecretCode = new DlgFrgAtChangeSecretCode();
                    dlgChangeSecretCode.setMode(16);
                    dlgChangeSecretCode.show(getSupportFragmentManager(), "DlgAtChangeSecretCode");
                } else if (!AntiTheftSettings.securityQuestionChanged) {
                    DlgFrgAtChangeSecurityQuestion changeSecurityQuesFragInst = new DlgFrgAtChangeSecurityQuestion();
                    // securityQuestion must be non-null here, since trim is called on it.
                    changeSecurityQuesFragInst.setTitle(AntiTheftSettings.securityQuestion.trim());

                    changeSecurityQuesFragInst.show(getSupportFragmentManager(), "DlgAtSecurityQuestion");
                } else if (!AntiTheftSettings.recoveryCodeShown) {
                    DlgFrgAtRecoveryCode dlgObj = new DlgFrgAtRecoveryCode();
                    dlgObj.setRequestCode(16);
                    dlgObj.show(getSupportFragmentManager(), "DlgFrgAtRecoveryCode");

                    // This last step shows two dialogs together: the recovery code and a web view
                    // loading the recovery-code URL.
                    DlgFrgAtWebView dlgAtWebView = new DlgFrgAtWebView();
                    // setRequestId is called on the class, so the id is not tied to this one
                    // dialog instance.
                    DlgFrgAtWebView.setRequestId(16);
                    dlgAtWebView.setUrl(LinkUrls.getRecoveryCodeUrl());
                    dlgAtWebView.show(getSupportFragmentManager(), "DlgAtWebView");
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // With no saved state, leaving resets both flags so the next entry asks again. After a
        // save both stay as they are.
        if (!stateSaved2) {
            AntiTheftSettings.fillReqDetailsSelected = false;
            AntiTheftSettings.settingsUnlocked = false;
        }
        SharedPreferences prefs = Main.appContext.getSharedPreferences("deviceAdminSetup", MODE_PRIVATE);
        AntiTheftSettings antiObj = new AntiTheftSettings();
        // If "isChecked" is still set when the screen goes away and anti-theft is active, the
        // remote lock is turned off and device admin is disabled.
        if (prefs.getBoolean("isChecked", false)) {
            if (antiObj.isActive()) {
                antiObj.setRemoteLock(false);
                DeviceAdminHelper dpmObj = DeviceAdminHelper.getInstance();
                dpmObj.disableAdmin();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isDestroyed) {
            // Returning to the foreground means no saved state is pending, so a later onDestroy
            // clears the unlock flags again.
            stateSaved2 = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore deviceAdminRequested after recreation.
        outState.putBoolean("deviceAdminRequested", deviceAdminRequested);
        stateSaved2 = true;
    }
}
