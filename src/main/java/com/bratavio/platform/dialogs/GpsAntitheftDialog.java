/*
 * Shows the AntiTheft device-locator description with an OK button, plus a button that opens
 * location settings when GPS is off. It reuses the dlg_antitheft_feature_info layout and the
 * button ids of AntitheftFeatureDialog: the enable button serves as OK, and the cancel buttons are
 * never touched. show() inflates after super.show(), picks the vertical or horizontal row from
 * DisplayUtil, and shows the body as a single text block when GPS is on or as two rows when it is
 * off. Both clicks end in closeDialog.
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

import com.bratavio.platform.antitheft.LocationFinder;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

/**
 * Dialog describing the AntiTheft device locator. It provides an 'OK' button to close it
 * and, when GPS is off, a button that opens the location settings.
 * 
 */
public final class GpsAntitheftDialog extends BaseDialog implements OnClickListener
{
	Activity activity = null;
	private GpsAntitheftTexts texts;
	LocationFinder prefs;
	Button enableButton;
	Button gpsButton;
	RelativeLayout layout;
	
		/**
		 * Constructor creates object of this class.
		 * 
		 * @param parent represents instance of Activity from which instance of this class is called.
		 */
	public GpsAntitheftDialog(Activity parent)
	{
		super(parent, (byte) 0);
		activity = parent;
		// texts is created after activity is assigned because GpsAntitheftTexts reads
		// owner.activity for every string.
		texts = new GpsAntitheftTexts(this);
	}

	/**
	 * Method handles click event on 'GPS setting'/'OK' button. 'GPS setting' opens the location
	 * settings screen; both buttons close the dialog.
	 */
	@Override
	public void onClick(final View v)
	{
		switch(v.getId())
		{
			// The settings screen is started from the parent before closeDialog clears that
			// reference.
			case R.id.btn_gps_setting_horizontal: 
			case R.id.btn_gps_setting_vertical:
				Intent gpsSettingsIntent;
				gpsSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.startActivity(gpsSettingsIntent);		
				closeDialog();
				break;		
			case R.id.btn_enable_antitheft_feature_horizontal: 
			case R.id.btn_enable_antitheft_feature_vertical:				
				closeDialog();
				break;
		}
	}	

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		prefs = new LocationFinder();
	}
	/**
	 * Drops the parent activity reference and dismisses the dialog; both buttons end here.
	 */
	private void closeDialog()
	{
		activity = null;
		dismiss();		
	}
	
	@Override
	public void show()
	{
		super.show();
		setContentView(R.layout.dlg_antitheft_feature_info);
		int mode = 0;
		mode = DisplayUtil.getScreenOrientationMode();
		// Mode 1 and mode 2 choose which button row is shown and fill the Button fields used
		// below.
		if(mode == 1) // vertical
		{
			findViewById(R.id.dlg_enable_at_btns_vertical).setVisibility(View.VISIBLE);
			enableButton =(Button)findViewById(R.id.btn_enable_antitheft_feature_vertical);
			gpsButton =(Button)findViewById(R.id.btn_gps_setting_vertical);
			layout =(RelativeLayout)findViewById(R.id.dlg_antitheft_feature);
			if(!LocationFinder.isGpsEnabled()) 
			{
				layout.setBackgroundResource(R.drawable.bg_dialog4);
			}
			else
			{
				layout.setBackgroundResource(R.drawable.bg_dialog1);
			}
		}
		else if(mode == 2) // horizontal
		{
			findViewById(R.id.dlg_enable_at_btns_horizontal).setVisibility(View.VISIBLE);
			enableButton =(Button)findViewById(R.id.btn_enable_antitheft_feature_horizontal);
			gpsButton =(Button)findViewById(R.id.btn_gps_setting_horizontal);
			
			ScreenMetrics metrics = new ScreenMetrics(activity);
			// Both buttons get the same scaled width of 150 whatever the GPS state.
			int width = metrics.scaleWidth(150);
			enableButton.setWidth(width);
			gpsButton.setWidth(width);
			
			layout =(RelativeLayout)findViewById(R.id.dlg_antitheft_feature);
			layout.setBackgroundResource(R.drawable.bg_dialog1);
		}
		enableButton.setVisibility(View.VISIBLE);
		
		if(!LocationFinder.isGpsEnabled()) gpsButton.setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title_antitheft_feature_dlg)).setText(texts.titleText);
		((TextView)findViewById(R.id.dlg_antitheft_sub_heading)).setText(texts.subheadingText);
		// With GPS on the body is one paragraph; with GPS off it becomes two rows, the body text
		// and then the enable-GPS info text.
		if(LocationFinder.isGpsEnabled())
		{
			findViewById(R.id.tv_antitheft_feature_info).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_info1).setVisibility(View.GONE);
			findViewById(R.id.ll_info2).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_antitheft_feature_info)).setText(texts.bodyText);
		}
		else
		{
			findViewById(R.id.tv_antitheft_feature_info).setVisibility(View.GONE);
			findViewById(R.id.ll_info1).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_antitheft_feature_info1)).setText(texts.bodyText);
			findViewById(R.id.ll_info2).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_antitheft_feature_info2)).setText(texts.infoText);
		}
		
		enableButton.setText(texts.okLabel);
		enableButton.setOnClickListener(this);
		enableButton.setVisibility(View.VISIBLE);
		ViewStyler.styleDialogButton(enableButton);
		// The GPS button gets its label, listener and style only when GPS is off, so with GPS on
		// this method never makes it clickable.
		if(!LocationFinder.isGpsEnabled()) 
		{
			gpsButton.setText(texts.gpsLabel);
			gpsButton.setOnClickListener(this);
			gpsButton.setVisibility(View.VISIBLE);
			ViewStyler.styleDialogButton(gpsButton);
		}
	}
}
