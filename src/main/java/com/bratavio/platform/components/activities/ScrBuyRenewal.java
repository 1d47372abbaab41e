/*
 * Offers three renewal paths on a shared rounded-buttons layout: renew online, locate a dealer,
 * and call. onCreate sets this activity as click listener on each of the first three buttons,
 * fills each button's top and bottom text from string resources, and hides the fourth button.
 * onClick maps the pressed button id to a target screen and starts it through openActivity. Only
 * the dealer path first checks for a network error and shows its message instead of opening.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;

public class ScrBuyRenewal extends SettingsListBaseClass implements View.OnClickListener {
    private View onlineButton;
    private TextView onlineTopText;
    private TextView onlineBottomText;
    private RelativeLayout dealerButton;
    private TextView dealerTopText;
    private TextView dealerBottomText;
    private RelativeLayout callButton;
    private TextView callTopText;
    private TextView callBottomText;

    /**
     * Starts the given screen from the application context, but skips the start when the target is
     * this very class, so the screen never opens a copy of itself.
     */
    private void openActivity(final Class<? extends Activity> activity) {
        if (this.getClass() != activity) {
            startActivity(new Intent(getApplicationContext() , activity));
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.rounded_button_1: {
                openActivity(ScrRenewal2.class);
                break;
            }
            case R.id.rounded_button_2: {
                // Only the dealer search depends on the network. A nonzero error code shows the
                // matching message as a long toast, and nothing opens.
                final int nwError = CommunicationManager.getNetworkError();
                if (nwError != 0) {
                    UiHelper.showCenteredText(UiHelper.getNetworkMessage(nwError), Toast.LENGTH_LONG);
                } else {
                    openActivity(ScrLocateDealer.class);
                }
                break;
            }
            case R.id.rounded_button_3: {
                openActivity(ScrCallUs.class);
                break;
            }
      }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rounded_buttons);

        setTitle(R.string.title_buy_renewal);

        this.onlineButton = this.findViewById(R.id.rounded_button_1);
        this.onlineButton.setOnClickListener(this);
        this.onlineTopText = (TextView) this.findViewById(R.id.button_1_toptext);
        this.onlineTopText.setText(getString(R.string.lbl_renewnow_online));
        this.onlineBottomText = (TextView) this.findViewById(R.id.button_1_bottomtext);
        this.onlineBottomText.setText(getString(R.string.lbl_renewnow_online_subheading));

        this.dealerButton = (RelativeLayout) this.findViewById(R.id.rounded_button_2);
        this.dealerButton.setOnClickListener(this);
        this.dealerTopText = (TextView) this.findViewById(R.id.button_2_toptext);
        this.dealerTopText.setText(getString(R.string.lbl_locate_dealer));
        this.dealerBottomText = (TextView) this.findViewById(R.id.button_2_bottomtext);
        this.dealerBottomText.setText(getString(R.string.lbl_locate_dealer_subheading));

        this.callButton = (RelativeLayout) this.findViewById(R.id.rounded_button_3);
        this.callButton.setOnClickListener(this);
        this.callTopText = (TextView) this.findViewById(R.id.button_3_toptext);
        this.callTopText.setText(getString(R.string.lbl_call_us));
        this.callBottomText = (TextView) this.findViewById(R.id.button_3_bottomtext);
        this.callBottomText.setText(getString(R.string.lbl_call_us_subheading));

        // The layout carries four buttons but this screen uses three, so the fourth is removed
        // from layout.
        final View button4 = findViewById(R.id.rounded_button_4);
        button4.setVisibility(View.GONE);
    }
}
