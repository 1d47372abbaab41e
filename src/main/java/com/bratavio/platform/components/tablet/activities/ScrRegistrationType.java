/*
 * Offers three registration paths: activation, free trial and renewal. Each opens its own screen
 * for a result, and this screen closes with RESULT_OK when any of them succeeds. When
 * Main.showDashboard is set, onCreate forwards to the dashboard instead.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.TextUtil;

public class ScrRegistrationType extends TabletActivity implements View.OnClickListener {

	public static int requestCode = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a child screen is passed up and ends this screen. Other results leave
		// it open.
		switch (resultCode) {
		case RESULT_OK:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		new AntiTheftSettings();
		switch (view.getId()) {
		case R.id.rlActivation:
			 intent = new Intent(ScrRegistrationType.this,ScrInternetActivation.class);
			break;
		case R.id.rlFreeTrial:
            // Opens the free trial screen when the multiple_free_trial_allowed resource is true,
            // or when there is no system setting named by TextUtil.md5Hex of the package name.
            // Otherwise a toast is shown and nothing starts.
            if (Main.appContext.getResources().getBoolean(R.bool.multiple_free_trial_allowed)
                    || Settings.System.getString(getContentResolver(), TextUtil.md5Hex(Main.appContext
                            .getPackageName())) == null) {
               intent = new Intent(ScrRegistrationType.this, ScrInternetFreeTrialActivation.class);
            } else {
            	UiHelper.showCenteredText(Main.appContext.getString(R.string.msg_free_trial_already_activated),Toast.LENGTH_LONG);
    		    return;
            }
			break;
		case R.id.rlRenewal:
			intent = new Intent(this,ScrRenewNow.class);
			break;
		// Other views return here, so intent is non-null below.
		default:
			return;
		}
		
		// Every target receives the same registrationFlow extra. REORDER_TO_FRONT brings an
		// existing instance of that screen forward instead of stacking a new one.
		intent.putExtra("registrationFlow", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
		startActivityForResult(intent, 0);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_registration_type);

		if(Main.showDashboard){
			Intent dashboardIntent = new Intent(
					ScrRegistrationType.this,
					Main.dashboardClass);
			dashboardIntent
			.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			dashboardIntent
			.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			dashboardIntent
			.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(dashboardIntent);
			// finish does not return, so the click listeners below are still attached before the
			// activity closes.
			finish();
		}
		
		findViewById(R.id.rlActivation).setOnClickListener(this);
		findViewById(R.id.rlRenewal).setOnClickListener(this);
		findViewById(R.id.rlFreeTrial).setOnClickListener(this);
	}

}
