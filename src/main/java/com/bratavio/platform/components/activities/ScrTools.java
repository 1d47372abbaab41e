/*
 * Tools menu with three buttons, for Backup, Update and Quarantine, each opening its screen
 * through onClick. Backup and Update must first pass the license and app-state checks in
 * openGatedScreen, which shows a toast instead of opening the screen when a check fails.
 * Quarantine opens directly. The Backup button is hidden for license type 'M'.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DisplayUtil;

public class ScrTools extends SettingsListBaseClass implements View.OnClickListener
{
	private View button1Layout;
	private TextView button1TopText,button1BottomText;

	private RelativeLayout button2Layout;
	private TextView button2TopText,button2BottomText;

	private RelativeLayout button3Layout;
	private TextView button3TopText,button3BottomText;

	/**
	 * Checks the app state flags in a fixed order and shows the message of the first check that
	 * applies; the screen opens only when none applies. Example: with flags 12 and 1 both set, the
	 * trial-expired message wins.
	 */
	private void openGatedScreen(Class<?> OpenScreenClass) {		

		if (AppStateBroadcaster.hasFlag(12L))
		{
			UiHelper.showCenteredText(getString(R.string.lbl_msg_trial_expired), Toast.LENGTH_SHORT);
		}
		else if (AppStateBroadcaster.hasFlag(5L))
		{
			UiHelper.showCenteredText(DisplayUtil.getLocalizedString(R.string.lbl_msg_no_access_to_feature_lifetime, R.string.lbl_msg_no_access_to_feature_freedom), Toast.LENGTH_SHORT);
		}
		else if (!AppStateBroadcaster.hasFlag(1L))
		{
			UiHelper.showCenteredText(getString(R.string.lbl_register_to_access_feature), Toast.LENGTH_SHORT);
		}
		else if (AppStateBroadcaster.hasFlag(256L)) { 
			UiHelper.showCenteredText(UiHelper.getPurchaseStatusMessage(), Toast.LENGTH_SHORT);

		}
		else openScreen (OpenScreenClass); 
	}
	
	private void openScreen(Class<?> OpenScreenClass)
	{
		Intent intent;
		// Does nothing when asked to open this same class.
		if(getClass()!=OpenScreenClass){	
		intent = new Intent(getApplicationContext(), OpenScreenClass);
		startActivity(intent);
		}
	
		
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()){

		case R.id.rounded_button_1:
			// Backup needs feature 7 from the license and then passes the same gate as Update;
			// Quarantine skips both checks.
			if(LicenseManager.getInstance().isFeatureEnabled(7))
			{
				openGatedScreen(ScrBackupRestore.class);
		
			}
			else{
				UiHelper.showStatusToast();
			}
			break;

		case R.id.rounded_button_2:
			openGatedScreen(ScrUpdate.class);
			break;

		case R.id.rounded_button_3:	
		
			openScreen(ScrQntMainScreen.class);
			break;
		
				default:
			break;
		}
	}


	@Override	
	protected void onCreate(Bundle savedInstanceState) {		
	
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.rounded_buttons);

		setTitle(R.string.title_tools);			
		// Find the first mobsec button object		
		button1Layout = findViewById(R.id.rounded_button_1);
		// For license type 'M' the first button is hidden and gets no listener, so button1TopText
		// and button1BottomText stay null.
		if(LicenseManager.getInstance().getLicenseType() != 'M')
		{
		button1Layout.setOnClickListener(this);			
		button1TopText = (TextView)findViewById(R.id.button_1_toptext);		
		button1TopText.setText(getString(R.string.lbl_backup)); 
		button1BottomText = (TextView)findViewById(R.id.button_1_bottomtext);
		button1BottomText.setText(getString(R.string.lbl_backup_list_subheading));
		}
		else{
			button1Layout.setVisibility(View.GONE);
		}
		
		//Tools for Update
		 
		button2Layout = (RelativeLayout)findViewById(R.id.rounded_button_2);		

		// Intercept all the clicks on this object		
		button2Layout.setOnClickListener(this);	
		
		button2TopText = (TextView)findViewById(R.id.button_2_toptext); 		
		
		button2TopText.setText(getString(R.string.lbl_update));
		button2BottomText = (TextView)findViewById(R.id.button_2_bottomtext); 
		button2BottomText.setText(getString(R.string.lbl_update_subheading));

		
		//Qurantine 		
		button3Layout = (RelativeLayout)findViewById(R.id.rounded_button_3);

		// Intercept all the clicks on this object		
		button3Layout.setOnClickListener(this);		
		
		button3TopText = (TextView)findViewById(R.id.button_3_toptext);	
		
		button3TopText.setText(getString(R.string.lbl_qurantine)); 		
		button3BottomText = (TextView)findViewById(R.id.button_3_bottomtext); 		
		button3BottomText.setText(getString(R.string.lbl_qurantine_subheading)); 			
	}	
}
