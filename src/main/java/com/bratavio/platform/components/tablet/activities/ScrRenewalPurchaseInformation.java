/*
 * Builds a purchase information screen with one call button per number in a string-array resource,
 * plus a locate-dealer button, all routed through onClick. Each call button carries its number as
 * its view tag, and onClick passes that tag to CallBlocker.callNumber.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.components.activities.ScrLocateDealer;
import com.bratavio.platform.components.activities.SettingsListBaseClass;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.telephony.CallBlocker;
import com.bratavio.platform.ui.UiHelper;

public class ScrRenewalPurchaseInformation extends SettingsListBaseClass
		implements View.OnClickListener {

	private View phoneButtonView;
	private String[] supportNumbers;
	private RelativeLayout locateDealerButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_button:
			// The tag set in onCreate holds the number. A tag that is not a String is ignored.
			Object obj = v.getTag();
			if (obj instanceof String) {
				CallBlocker.callNumber((String) obj);
			}
			break;

		case R.id.locate_dealer:
			// Zero means no network error. Otherwise the error message is shown and the dealer
			// screen is not opened.
			int errorCode = CommunicationManager.getNetworkError();
			if (errorCode != 0) {
				UiHelper.showCenteredText(
						UiHelper.getNetworkMessage(errorCode), Toast.LENGTH_LONG);
			} else {
					Intent locateDealerIntent = new Intent(
							getApplicationContext(), ScrLocateDealer.class);
					startActivity(locateDealerIntent);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_buy_renewal);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		supportNumbers = getResources().getStringArray(
				R.array.tablet_support_contact_numbers);
		ViewGroup phonesViewGroup = (ViewGroup) findViewById(R.id.call_button);

		final int count = supportNumbers.length;
		for (int i = 0; i < count; i++) {
			// Inflated with no parent, so addView gives each row the group's default layout
			// params. The field ends up holding the last row.
			phoneButtonView = inflater.inflate(R.layout.tablet_phone_button,
					null);
			RelativeLayout phoneButton = (RelativeLayout) phoneButtonView
					.findViewById(R.id.phone_button);
			TextView phoneText = (TextView) phoneButtonView
					.findViewById(R.id.phone_button_text);
			String number = supportNumbers[i];
			phoneText.setText(number);
			phoneButton.setTag(number);
			// Without SIM support, the buttons still show their numbers but are disabled, so no
			// call can be started.
			if (SettingsStore.getInstance().isSimSupported()) {
				phoneButton.setOnClickListener(this);
			} else {
				phoneButton.setEnabled(false);
			}
			phonesViewGroup.addView(phoneButtonView);
		}

		locateDealerButton = (RelativeLayout) findViewById(R.id.locate_dealer);
		locateDealerButton.setOnClickListener(this);
	}

}
