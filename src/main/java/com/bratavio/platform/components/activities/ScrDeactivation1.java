/*
 * Shows the first deactivation step and puts it behind the secret code screen when a password is
 * set and protection is on. onCreate takes one of three paths: a one-shot static bypass, a round
 * trip to ScrGSValidateSecretCode under request code 100, or direct display. On the direct path,
 * if service 2 is enabled, it first starts the phone state module and saves a blocked-deactivation
 * anti-theft report. retainedInstance becomes non-null once the code is accepted and is handed
 * across configuration changes, so a rotated screen skips the check. The Next button opens
 * ScrDeactivation2, and an OK result from it closes this screen as well.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.PhoneStateMonitor;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Deactivation screen
 */
public class ScrDeactivation1 extends ScrActivationBase implements View.OnClickListener
    {

    // When set, the secret code check is skipped once for this deactivation.
    public static boolean skipNextCheck = false;

    
    // Object retained across configuration changes.
    private Object retainedInstance;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
            {
            case 100:           // Return code from secret code validation.
                // On this path onCreate never set a layout, so the deactivation layout is inflated
                // here before showBody looks up its views.
                if (resultCode == RESULT_OK)
                    {
                    // Mark this instance as having passed the secret code check,
                    // so that it is not asked again after a configuration change.
                    retainedInstance = new Object();
                    
                    setContentView(R.layout.deactivation1);
                    showBody();
                    }
                else
                    {
                    // A cancelled or failed code check ends deactivation without ever showing the
                    // body.
                    finish();
                    }
                break;
            default:
                // Covers the result of ScrDeactivation2, which was started with request code 0;
                // RESULT_OK means the flow moved on, so this step closes too.
                if (resultCode == RESULT_OK)
                    {
                    finish();
                    }
                break;
            }
        }

    @Override
    public void onClick(View v)
        {
        switch (v.getId())
            {
            case R.id.activation_base_button:
                startActivityForResult(new Intent(this, ScrDeactivation2.class), 0);
                break;
            default: break;
            }
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
        {
        super.onConfigurationChanged(newConfig);
        // setContentView replaces every view, so the body text, button label and click listener
        // have to be applied again by showBody.
        setContentView(R.layout.deactivation1);
        showBody();
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // Null on a fresh start; it is non-null only when an earlier instance passed the code
        // check and returned its marker from onRetainNonConfigurationInstance.
        retainedInstance = getLastNonConfigurationInstance();
        
        GeneralSettings obj = GeneralSettings.getInstance();
        if (skipNextCheck)
            {
            // The flag is reset before the screen is shown, so the bypass covers this one creation
            // only.
            skipNextCheck = false;
            setContentView(R.layout.deactivation1);
            showBody();
            }
        else if (retainedInstance == null && obj.hasPassword() && obj.isPwdProtectionEnabled())
            {
            Intent intent = new Intent(this, ScrGSValidateSecretCode.class);
            intent.putExtra("LoadScreen", "deactivate");
            intent.addFlags(0x10000);
            // No content view is set until the result arrives in onActivityResult under request
            // code 100.
            startActivityForResult(intent, 100);
            }
        else
            {
            // Reached when no check is needed or the check already passed; with service 2 enabled,
            // a timestamped BLOCKED_DEACTIVATION report is stored each time this branch runs.
            if (ServiceManager.getInstance().isEnabled(2))
                {
                new PhoneStateMonitor();
                PhoneStateMonitor.startModule(2);
                // Log blocked attempt.
                String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_deactivate);
                AntiTheftReport rep;
                rep = new AntiTheftReport(System.currentTimeMillis(),
                        AntiTheftReport.BLOCKED_DEACTIVATION, reason);
                AntitheftReportStore.getInstance().saveReport(rep);
                }
            setContentView(R.layout.deactivation1);
            showBody();
            }
        
        }

    @Override
    public Object onRetainNonConfigurationInstance()
        {
        // Handing the marker on lets the next instance see the check as already passed.
        return retainedInstance;
        }

    private void showBody()
        {
        TextView tv = (TextView) findViewById(R.id.deactivation1_body);
        int productCode = BuildInfo.getBuildPack();
        String body = null;
        // Build pack 1 selects the lifetime text and 2 the freedom text; any other value falls
        // back to the market text.
        switch (productCode)
            {
            case 1:
                body = Main.appContext.getString(R.string.msg_deactivation1_body_lifetime);
                break;
            case 2:
                body = Main.appContext.getString(R.string.msg_deactivation1_body_freedom);
                break;
            default:
                body = Main.appContext.getString(R.string.msg_deactivation1_body_market);
                break;
            }
        tv.setText(body);
        Button b = (Button) findViewById(R.id.activation_base_button);
        b.setText(R.string.btn_next);
        b.setOnClickListener(this);
        ViewStyler.styleButton(b);
        }

    }
