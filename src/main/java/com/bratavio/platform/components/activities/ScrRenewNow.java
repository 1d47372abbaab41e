package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Renewal chooser on the rounded_buttons layout: renew with a renewal key (ScrRenewal2) or buy a
 * renewal (ScrBuyRenewal). A RESULT_OK from the choice closes it with RESULT_OK.
 */
public class ScrRenewNow extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rounded_buttons);
        setTitle(R.string.lbl_dbst_renew_now);
        findViewById(R.id.rounded_button_1).setOnClickListener(this);
        ((TextView) findViewById(R.id.button_1_toptext)).setText(R.string.lbl_renewnow_online);
        ((TextView) findViewById(R.id.button_1_bottomtext)).setText(R.string.lbl_renewnow_online_subheading);
        findViewById(R.id.rounded_button_2).setOnClickListener(this);
        ((TextView) findViewById(R.id.button_2_toptext)).setText(R.string.title_buy_renewal);
        ((TextView) findViewById(R.id.button_2_bottomtext)).setText(R.string.lbl_buy_renewal_subheading);
        findViewById(R.id.rounded_button_3).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        Class<?> target = view.getId() == R.id.rounded_button_1 ? ScrRenewal2.class : ScrBuyRenewal.class;
        startActivityForResult(new Intent(this, target), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
