/*
 * Dialog-styled screen whose title, message and button labels come from InvalidAnswersTexts. The
 * OK button returns RESULT_OK to the caller and finishes. The button labelled for forgotten
 * answers opens the recovery-code screen in a new task, returns RESULT_CANCELED and finishes.
 * onCreate shows either the portrait or the landscape button pair depending on the orientation
 * mode, and onClick accepts the ids of both pairs, so either layout works.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

public class ScrAtInvalidAnswers 
		extends ScrAtBlockFlowActivity 
		implements View.OnClickListener
	{
	Button enableButton, cancelButton;
	RelativeLayout dialogLayout;
	private InvalidAnswersTexts dialogInfo;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_enable_antitheft_feature_horizontal:
		case R.id.btn_enable_antitheft_feature_vertical:
			// if selected YES

			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_cancel_antitheft_feature_horizontal:
		case R.id.btn_cancel_antitheft_feature_vertical:
			
			// The launch target is stored with BlockScreenUtils only while the phone is not
			// blocked; on a blocked phone any stored callback stays as it was.
			if (!AntitheftSettings.getInstance().isPhoneBlocked())
			{
				BlockScreenUtils.getInstance().setCallback(LaunchTarget.ATSETTINGS);
			}
			UiHelper.startActivityNewTask(this,ScrAtRecoveryCode.class);
			
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dialogInfo = new InvalidAnswersTexts(this);
		
		setContentView(R.layout.dlg_antitheft_feature_info);
		
		// Only modes 1 and 2 assign the buttons and the layout; the calls after this block expect
		// one of these two branches to have run.
		int screenOrientation = DisplayUtil.getScreenOrientationMode();
		
		//depending on whether the app is in portrait mode or landscape mode the buttons should be displayd in a distinctive manner
		if (screenOrientation == 1) {
			findViewById(R.id.dlg_enable_at_btns_vertical).setVisibility(View.VISIBLE);
			enableButton = (Button) findViewById(
					R.id.btn_enable_antitheft_feature_vertical);
			cancelButton = (Button) findViewById(
					R.id.btn_cancel_antitheft_feature_vertical);
			dialogLayout = (RelativeLayout)findViewById(R.id.dlg_antitheft_feature);
			dialogLayout.setBackgroundResource(R.drawable.bg_dialog4);
		} else if (screenOrientation == 2) {
			findViewById(R.id.dlg_enable_at_btns_horizontal).setVisibility(
					View.VISIBLE);			
			enableButton = (Button) findViewById(
					R.id.btn_enable_antitheft_feature_horizontal);
			cancelButton = (Button) findViewById(
					R.id.btn_cancel_antitheft_feature_horizontal);
			// In landscape both buttons get the same width, 146 scaled by ScreenMetrics.scaleWidth
			// for this screen, so the side-by-side pair stays equal in size.
			ScreenMetrics metrics = new ScreenMetrics(this);
			int toScale = 146;
			int scaledMetrics = metrics.scaleWidth(toScale);
			enableButton.setWidth(scaledMetrics);
			cancelButton.setWidth(scaledMetrics);  
			dialogLayout = (RelativeLayout)findViewById(R.id.dlg_antitheft_feature);
			dialogLayout.setBackgroundResource(R.drawable.bg_dialog1);
		}		
		
		
		enableButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.title_antitheft_feature_dlg)).setText(dialogInfo.title);
		((TextView) findViewById(R.id.dlg_antitheft_sub_heading)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_antitheft_feature_info)).setText(dialogInfo.message);

		  // Each button gets its text, this activity as its listener and the dialog button style;
		  // onClick tells the two apart only by view id.
		  enableButton.setText(dialogInfo.okLabel);
		  enableButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(enableButton);
		
		  cancelButton.setText(dialogInfo.forgotAnswersLabel);
		  cancelButton.setOnClickListener(this);
		  ViewStyler.styleDialogButton(cancelButton);
    
	}
}
