/*
 * Shows the licence agreement from a bundled HTML asset and reports the user's choice to the
 * caller as the activity result: RESULT_OK for the agree button, RESULT_CANCELED for cancel or
 * back. A non-cancelable please-wait dialog is added before loading starts, and
 * AgreementWebViewClient is given this activity.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;

public class ScrAgreement extends FragmentActivity implements View.OnClickListener {
    private WebView agreementView;
    private Button agreeButton;
    private Button cancelButton;
    /**
     * Package-visible, so other classes in this package, such as the web view client that receives
     * this activity, can reach the dialog.
     */
    DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        // The result is set and finish is called before the default back handling runs.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_IAgree:
            setResult(RESULT_OK);
            break;

        case R.id.bt_cancel:
            setResult(RESULT_CANCELED);
            break;

        // A click on any other view sets no result but still finishes the activity.
        default:
            break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_agreement);

        waitDialog.setMessageAndCancelable(getString(R.string.title_dlg_loading_agreement), false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(waitDialog, "loading");
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        ft.commitAllowingStateLoss();

        agreementView = (WebView)findViewById(R.id.agreement_text);
        agreeButton = (Button)findViewById(R.id.bt_IAgree);
        cancelButton = (Button)findViewById(R.id.bt_cancel);

        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WebSettings webSettings = agreementView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        agreementView.setWebViewClient(new AgreementWebViewClient(this));

        agreementView.loadUrl("file:///android_asset/LicenceAgreement.html");
    }
}
