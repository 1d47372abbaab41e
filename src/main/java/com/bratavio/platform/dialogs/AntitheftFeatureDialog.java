/*
 * Shows the AntiTheft feature description with enable and cancel buttons, plus a location-settings
 * button when GPS is off, laid out for vertical or horizontal orientation. The constructor only
 * resolves texts. show() inflates dlg_antitheft_feature_info after super.show() and picks the
 * button row for the orientation DisplayUtil reports, so the Button fields are filled there and
 * then read in the same method. onClick sets the owner activity's result, then opens location
 * settings, starts the block-screen demo or just closes. GPS state is read again from
 * LocationFinder at each check rather than kept.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.LocationFinder;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

/**
 * Class defines an Alert dialog box describing the AntiTheft features. It provides buttons to
 * start the demo, to close the dialog and, when GPS is off, to open the location settings.
 * 
 */
public final class AntitheftFeatureDialog extends BaseDialog implements OnClickListener
{
	/**
	 * Parent activity; it is cleared on enable and cancel, while the GPS branch of onClick still
	 * uses it to start the settings screen.
	 */
	Activity activity = null;
	private EnabledDialogText texts;
	LocationFinder prefs;
	Button enableButton;
	Button cancelButton;
	Button gpsButton;
	RelativeLayout layout;
	
		/**
		 * Constructor creates object of this class.
		 * 
		 * @param parent represents instance of Activity from which instance of this class is called.
		 */
	public AntitheftFeatureDialog(Activity parent)
	{
		super(parent, (byte) 0);
		activity = parent;
		texts = new EnabledDialogText(this);
	}

	/**
	 * Method handles the button clicks and sets the owner activity's result. 'GPS setting' opens the
	 * location settings, the enable button starts the demo and the cancel button closes the dialog.
	 */
	@Override
	public void onClick(final View v)
	{
		// Vertical and horizontal ids share each case because show() makes visible only the button
		// row that matches the orientation.
		switch(v.getId())
		{
			case R.id.btn_gps_setting_horizontal: 
			case R.id.btn_gps_setting_vertical:
				// RESULT_OK is set for both the GPS and the enable buttons; only cancel sets
				// RESULT_CANCELED.
				getOwnerActivity().setResult(Activity.RESULT_OK);
				Intent gpsSettingsIntent;
				gpsSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.startActivity(gpsSettingsIntent);		
				dismiss();
				break;		
			case R.id.btn_enable_antitheft_feature_horizontal: 
			case R.id.btn_enable_antitheft_feature_vertical:
				getOwnerActivity().setResult(Activity.RESULT_OK);
				activity = null;
				// The demo flag is set before the block-screen controller starts.
				BlockScreenUtils.setDemoActive(true);
				BlockScreenController bsc = BlockScreenController.getInstance();
				bsc.start();
				dismiss();	
				break;
			case R.id.btn_cancel_antitheft_feature_horizontal:
			case R.id.btn_cancel_antitheft_feature_vertical:	
				getOwnerActivity().setResult(Activity.RESULT_CANCELED);
				activity = null;
				dismiss();	
				break;
		}
	}	

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		prefs = new LocationFinder();
	}
	
	@Override
	public void show()
	{
		super.show();
		setContentView(R.layout.dlg_antitheft_feature_info);
		int mode = 0;
		mode = DisplayUtil.getScreenOrientationMode();
		// Mode 1 takes the vertical button row and mode 2 the horizontal one; the Button fields
		// assigned in these branches are used without checks further down.
		if(mode == 1) // vertical
		{
			findViewById(R.id.dlg_enable_at_btns_vertical).setVisibility(View.VISIBLE);
			enableButton =(Button)findViewById(R.id.btn_enable_antitheft_feature_vertical);
			cancelButton =(Button)findViewById(R.id.btn_cancel_antitheft_feature_vertical);
			gpsButton =(Button)findViewById(R.id.btn_gps_setting_vertical);
			layout =(RelativeLayout)findViewById(R.id.dlg_antitheft_feature);
			// With GPS off the extra button and the fourth info row appear, so that case gets its
			// own background.
			if(!LocationFinder.isGpsEnabled()) 
			{
				layout.setBackgroundResource(R.drawable.bg_dialog6);
			}
			else
			{
				layout.setBackgroundResource(R.drawable.bg_dialog4);
			}
		}
		else if(mode == 2) // horizontal
		{
			findViewById(R.id.dlg_enable_at_btns_horizontal).setVisibility(View.VISIBLE);
			enableButton =(Button)findViewById(R.id.btn_enable_antitheft_feature_horizontal);
			cancelButton =(Button)findViewById(R.id.btn_cancel_antitheft_feature_horizontal);
			gpsButton =(Button)findViewById(R.id.btn_gps_setting_horizontal);
			
			ScreenMetrics metrics = new ScreenMetrics(activity);
			// With GPS off three buttons share the row, so each width is scaleWidth(100) instead
			// of scaleWidth(150).
			int width = LocationFinder.isGpsEnabled() ?  metrics.scaleWidth(150) : metrics.scaleWidth(100);
			enableButton.setWidth(width);
			cancelButton.setWidth(width);
			gpsButton.setWidth(width);
			layout =(RelativeLayout)findViewById(R.id.dlg_antitheft_feature);
			layout.setBackgroundResource(R.drawable.bg_dialog1);
		}
		enableButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		
		// The GPS button is made visible only when GPS is off, but it still gets its text,
		// listener and style below in both cases.
		if(!LocationFinder.isGpsEnabled()) gpsButton.setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title_antitheft_feature_dlg)).setText(texts.title);
		((TextView)findViewById(R.id.dlg_antitheft_sub_heading)).setText(texts.subheading);
		// This dialog uses the row layout: the single text block is hidden and rows 1 to 3 are
		// shown, with row 4 added only when GPS is off.
		findViewById(R.id.tv_antitheft_feature_info).setVisibility(View.GONE);
		findViewById(R.id.ll_info1).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_antitheft_feature_info1)).setText(texts.info1);
		findViewById(R.id.ll_info2).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_antitheft_feature_info2)).setText(texts.info2);
		findViewById(R.id.ll_info3).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_antitheft_feature_info3)).setText(texts.info3);
		if(!LocationFinder.isGpsEnabled()) 
		{
			findViewById(R.id.ll_info4).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_antitheft_feature_info4)).setText(texts.info4);
		}
		
		// The enable button carries the view-demo label, and the cancel button carries the OK
		// label.
		enableButton.setText(texts.viewDemoButton);
		enableButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(enableButton);
		
		cancelButton.setText(texts.okButton);
		cancelButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(cancelButton);
		
		gpsButton.setText(texts.gpsSettingButton);
		gpsButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(gpsButton);
	}
}
