package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.components.activities.ScrAtValidateSecretCode;
import com.bratavio.platform.components.activities.ScrAtVitalInfo1;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Class defines an Alert dialog box listing the benefits of the AntiTheft feature. It provides
 * two buttons, 'Set up' or 'Cancel', to start the AntiTheft setup or close the dialog.
 * 
 */
public final class EnableAntitheftDialog extends BaseDialog implements OnClickListener
{
	Activity activity = null;
	private EnableAntitheftTexts texts;
	Button setupButton;
	Button cancelButton;
	RelativeLayout layout;
	
		/**
		 * Constructor creates object of this class.
		 * 
		 * @param parent represents instance of Activity from which instance of this class is called.
		 */
	public EnableAntitheftDialog(Activity parent)
	{
		super(parent, (byte) 0);
		activity = parent;
		texts = new EnableAntitheftTexts(this);
	}

	/**
	 * Method handles click event on 'Set up'/'Cancel' button. 'Set up' opens the vital info screen,
	 * or the secret code screen once the vital info is entered. Both buttons close the dialog.
	 */
	@Override
	public void onClick(final View v)
	{
		// Both orientation variants of each button share a case, as only one set is shown.
		switch(v.getId())
		{
			case R.id.btn_setup_antitheft_horizontal: 
			case R.id.btn_setup_antitheft_vertical:
				
				Intent launchIntent;

				AntitheftSettings settings = AntitheftSettings.getInstance();
				BlockScreenUtils.getInstance();
				/*
				 * If the Vital Info 1 is not entered, then launch the 
				 * setup screen otherwise go to enter the secret code to activate.
				 */
				if(!settings.isVitalInfoEntered()){
					launchIntent = new Intent(activity, ScrAtVitalInfo1.class);
					launchIntent.putExtra("FLOW", "SETUP_ANTITHEFT_FLOW");
					activity.startActivity(launchIntent);							
				}else{
					BlockScreenUtils.launchActivity(activity, ScrAtValidateSecretCode.class);
				}
				// Dismissed after the next screen has been started.
				dismiss();
				break;
			case R.id.btn_cancel_antitheft_horizontal: 
			case R.id.btn_cancel_antitheft_vertical:
				/*
				 * Drop the activity reference and close the dialog.
				 */
				activity = null;
				dismiss();
				break;
		}
	}	

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void show()
	{
		// Content is set after super.show, so the layout is rebuilt on every show.
		super.show();
		setContentView(R.layout.dlg_at_enable_antitheft);
		// Orientation comes from the default display rotation; a null window manager leaves the
		// buttons unassigned.
		WindowManager wm = (WindowManager)activity.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		if(wm != null){
			Display display = wm.getDefaultDisplay();
			int orientation = display.getOrientation();
			// ROTATION_0 or 180 is taken as vertical, 90 or 270 as horizontal, so setupButton
			// and cancelButton are always assigned, as the code below needs them set.
			if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180){// Vertical mode
				findViewById(R.id.dlg_enable_at_btns_vertical).setVisibility(View.VISIBLE);
				setupButton =(Button)findViewById(R.id.btn_setup_antitheft_vertical);
				cancelButton =(Button)findViewById(R.id.btn_cancel_antitheft_vertical);
				layout =(RelativeLayout)findViewById(R.id.dlg_at_enable_antitheft);
				layout.setBackgroundResource(R.drawable.bg_dialog4);
			}else{
				if(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270 ){// Horizontal mode
					findViewById(R.id.dlg_enable_at_btns_horizontal).setVisibility(View.VISIBLE);
					setupButton =(Button)findViewById(R.id.btn_setup_antitheft_horizontal);
					cancelButton =(Button)findViewById(R.id.btn_cancel_antitheft_horizontal);
					
					ScreenMetrics metrics = new ScreenMetrics(activity);
					// Both buttons get the same width, scaled from 150.
					int width = metrics.scaleWidth(150);
					setupButton.setWidth(width);
					cancelButton.setWidth(width);
					
					layout =(RelativeLayout)findViewById(R.id.dlg_at_enable_antitheft);
					layout.setBackgroundResource(R.drawable.bg_dialog1);
				}
			}
		}
		//Display Text Values
		((TextView)findViewById(R.id.title_enable_antithft_dlg)).setText(texts.titleText);
		((TextView)findViewById(R.id.dlg_at_benifit_heading)).setText(texts.benefitHeading);
		((TextView)findViewById(R.id.dlg_at_benifit_subheading)).setText(texts.benefitSubheading);
		((TextView)findViewById(R.id.tv_at_benifit1)).setText(texts.benefit1);
		((TextView)findViewById(R.id.tv_at_benefit2)).setText(texts.benefit2);
		((TextView)findViewById(R.id.tv_at_benefit3)).setText(texts.benefit3);
		((TextView)findViewById(R.id.tv_at_benefit4)).setText(texts.benefit4);
		((TextView)findViewById(R.id.tv_at_benefit5)).setText(texts.benefit5);
		((TextView)findViewById(R.id.tv_at_benefit6)).setText(texts.benefit6);
		
		setupButton.setText(texts.setupLabel);
		setupButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(setupButton);
		
		cancelButton.setText(texts.cancelLabel);
		cancelButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(cancelButton);
	}
}
