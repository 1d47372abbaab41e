package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratavio.platform.market.R;

/**
 * Renewal chooser, the twin of ScrRegistrationType: renew with a renewal key, or buy one. A child
 * screen returning RESULT_OK closes this one with RESULT_OK too.
 */
public class ScrRenewNow extends TabletActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_renew_now);
		findViewById(R.id.rlRenewWithKey).setOnClickListener(this);
		findViewById(R.id.rlBuyKey).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Class<?> target = view.getId() == R.id.rlRenewWithKey ? ScrRenewalUsingInternet.class
				: ScrRenewalPurchaseInformation.class;
		// Flow 3 as from ScrRegistrationType: a renewal result brings Tabsec back to the front.
		startActivityForResult(new Intent(this, target).putExtra("registrationFlow", 3), 0);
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
