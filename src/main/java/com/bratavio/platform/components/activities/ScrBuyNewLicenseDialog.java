/*
 * Full-screen confirmation shown before the license purchase page. onCreate fills the title, the
 * message and a single confirm button from BuyLicenseStrings and shows the single-button row.
 * Pressing the button closes this dialog and then either reports the current network error or
 * opens ScrBuyNewLicense.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Confirmation dialog shown before opening the buy new license screen.
 */
public class ScrBuyNewLicenseDialog extends Activity implements
        View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private LinearLayout buttonLayout;
    private Intent intent = null;
    private BuyLicenseStrings texts;

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.dlg_confirm_single_btn: {
                // The dialog finishes first, so it is not left behind the purchase page or the
                // error toast; finish does not stop the rest of this handler.
                finish();
                final int nwError = CommunicationManager.getNetworkError();
                // A nonzero code from CommunicationManager means the page is not opened; the
                // matching network message is shown as a long toast instead.
                if (nwError != 0) {
                    UiHelper.showCenteredText(UiHelper.getNetworkMessage(nwError), Toast.LENGTH_LONG);
                } else {
                    startActivity(new Intent(this, ScrBuyNewLicense.class));
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        texts = new BuyLicenseStrings(this);

        setContentView(R.layout.dlg_confirm_fullscreen);

        titleView = (TextView) findViewById(R.id.dlg_confirm_title);
        titleView.setText(texts.titleText);

        messageView = (TextView) findViewById(R.id.dlg_confirm_message);
        messageView.setText(texts.messageText);

        confirmButton = (Button) findViewById(R.id.dlg_confirm_single_btn);
        confirmButton.setText(texts.okLabel);
        confirmButton.setOnClickListener(this);

        ViewStyler.styleButton(confirmButton);

        buttonLayout = (LinearLayout) findViewById(R.id.dlg_single_btn_layout);
        // Makes the row holding the single confirm button visible.
        buttonLayout.setVisibility(View.VISIBLE);
    }
}
