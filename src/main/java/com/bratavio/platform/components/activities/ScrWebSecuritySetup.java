package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.websec.BrowserGuard;

/**
 * Web security setup notice (notification 15): asks the user to make the protected browser the
 * default, or to clear the defaults of the browser chosen now. OK and Cancel both close it.
 */
public class ScrWebSecuritySetup extends Activity implements View.OnClickListener {
    private WebSecuritySetupStrings strings;

    /**
     * The label of the browser saved by BrowserGuard.startWebSecurity; its package name when the
     * package has no label.
     */
    static String getDefaultBrowserName() {
        PackageManager pm = Main.appContext.getPackageManager();
        String pkg = BrowserGuard.getSavedBrowserComponent().getPackageName();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strings = new WebSecuritySetupStrings(this, (byte) 0);
        setContentView(R.layout.dlg_confirm);
        ((TextView) findViewById(R.id.dlg_confirm_title)).setText(strings.appName);
        ((TextView) findViewById(R.id.dlg_confirm_message)).setText(strings.message);
        findViewById(R.id.dlg_two_btn_layout).setVisibility(View.VISIBLE);
        Button ok = (Button) findViewById(R.id.dlg_confirm_ok);
        ok.setText(strings.okLabel);
        ok.setOnClickListener(this);
        ViewStyler.styleAlt(ok);
        Button cancel = (Button) findViewById(R.id.dlg_confirm_cancel);
        cancel.setText(strings.cancelLabel);
        cancel.setOnClickListener(this);
        ViewStyler.styleAlt(cancel);
    }
}
