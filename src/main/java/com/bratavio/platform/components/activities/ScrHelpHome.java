/*
 * Home screen of the help area, with four rounded buttons (help, support, a license action, about)
 * and share, rate and rate/promote entries. onResume rebuilds the layout and its labels from a new
 * HelpHomeStrings each time. It also sets which buttons are visible and clickable from
 * LicenseManager, the installer type and registration flags. onClick then opens the matching
 * screen. The screen is registered with ResponseHandler from onCreate to onDestroy, so handle()
 * can close it on certain events, and onActivityResult closes it when a child screen reports
 * RESULT_OK.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.ResponseHandler;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.PackageInfoUtil;

public class ScrHelpHome extends Activity implements View.OnClickListener,
		MessageHandler {
	private TextView helpHeadingText;

	private TextView helpSubheadingText;

	private TextView supportHeadingText;

	private TextView supportSubheadingText;

	private TextView topText3;

	private TextView bottomText3;

	private TextView aboutHeadingText;

	private TextView aboutSubheadingText;

	/**
	 * Rebuilt on every onResume, so labels and the licensed and premium flags are read fresh each
	 * time the screen is shown.
	 */
	private HelpHomeStrings model;

	/**
	 * Starts the class for a result with request code 0, so onActivityResult sees its outcome; a
	 * request for this screen itself is ignored.
	 */
	private void openActivity(Class<?> clasz) {
		if (this.getClass() != clasz) {
			startActivityForResult(new Intent(getApplicationContext(), clasz), 0);
		}
	}

	@Override
	public final int handle(int type, Object object) {
		// The event code arrives in object, not in type; object must be a non-null Integer, or the
		// cast or intValue() throws.
		Integer eventType =(Integer)object;
		int result;
		Log.i("Registration", "BackupRestoreCore eventNofity called type="+eventType.intValue());
		switch (eventType.intValue()) {
		// these events close the help screen
		case 101:
		case 1:
		case 4: 
		case 2:
			new HelpHomeExitThread(ScrHelpHome.this).start();
			// Handled codes return 2 after the exit thread starts; every other code returns 3 and
			// leaves the screen open.
			result = 2;
			break;
		default:
			result = 3;
			break;
		}

		return result;
	}	
	
	/*
	 * Closes this screen too when a child screen finished with RESULT_OK
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is acted on; a cancelled child screen leaves this one open.
		switch (resultCode) {
		case RESULT_OK:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onClick(final View elementView) {
		switch (elementView.getId()) {
		case R.id.rounded_button_1:
			openActivity(ScrHelp.class);
			break;
		case R.id.rounded_button_2:
			openActivity(ScrSupportHome.class);
			break;
		case R.id.rounded_button_3:
			// Licensed non-premium users go to deactivation and premium users go to
			// ScrTrialToRegistered. These are separate ifs, but the first requires !premium, so at
			// most one screen opens.
			if (model.licensed) {
				if (!model.premium) {
					openActivity(ScrDeactivation1.class);
				}
			}
			if (model.premium) {
				openActivity(ScrTrialToRegistered.class);
			}
			break;
		case R.id.rounded_button_4:
			openActivity(ScrAboutHome.class);
			break;
			
		case R.id.rate_now_btn:
		{
			int networkError = CommunicationManager.getNetworkError();
			// A nonzero network error shows its message in place of opening the store.
			if (networkError != 0) {
				String msg = UiHelper.getNetworkMessage(networkError);
				UiHelper.showCenteredText(msg, Toast.LENGTH_LONG);
			} else {
				// opening device market to give app rating
				String packageName = getPackageName();
				try {
					// Tries the store app through a market: URI first. If no activity handles it,
					// the web store page is opened, and any failure there is silently ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					try {
						String url = "https://play.google.com/store/apps/details?id="
								+ packageName;
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);

					} catch (Exception ee) {
					}
				}
			}
		}
	break;
	
	case R.id.share_now_btn:
	{
		// share app 
		String shareText = model.shareText;
		String packageName = getPackageName();
		// Shares the store link as plain text, with the share text used as both the subject and
		// the chooser title.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=" + packageName);                   
        startActivity(Intent.createChooser(sharingIntent,shareText));
	}
		break;
	
	case R.id.rate_promote_button:
	{
		// The target activity comes from the view's tag, which onResume sets to
		// ScrPromoteApplication or ScrRateApplication; with no tag, nothing starts.
		Object o = elementView.getTag();
		Class<?> cls = null;
		if (o != null)
			cls = (Class<?>) o;

		if (cls != null)
			startActivityForResult(new Intent(ScrHelpHome.this, cls), 0);
	}
		break;
	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Id 0 matches the unregister call in onDestroy, so handle() receives events for the
		// activity's whole life.
		ResponseHandler.getInstance().register(this, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ResponseHandler.getInstance().unregister(this,
				0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set again on every resume, so each view below is looked up afresh and all
		// listeners must be attached again.
		model = new HelpHomeStrings(this);
		setContentView(R.layout.rounded_buttons);
		setTitle(model.title);

		helpHeadingText = (TextView) this.findViewById(R.id.button_1_toptext);
		helpHeadingText.setText(model.helpHeading);
		helpHeadingText.setTextAppearance(this, model.headingStyle);
		helpSubheadingText = (TextView) this.findViewById(R.id.button_1_bottomtext);
		helpSubheadingText.setText(model.helpSubheading);
		helpSubheadingText.setTextAppearance(this, model.subheadingStyle);

		supportHeadingText = (TextView) this.findViewById(R.id.button_2_toptext);
		supportHeadingText.setText(model.supportHeading);
		supportHeadingText.setTextAppearance(this, model.headingStyle);
		supportSubheadingText = (TextView) this.findViewById(R.id.button_2_bottomtext);
		supportSubheadingText.setText(model.supportSubheading);
		supportSubheadingText.setTextAppearance(this, model.subheadingStyle);

		topText3 = (TextView) this.findViewById(R.id.button_3_toptext);
		bottomText3 = (TextView) this.findViewById(R.id.button_3_bottomtext);

		//Set deactivation subtext
		if(model.licensed) {
			if(!model.premium) {
				topText3.setText(model.deactivationHeading);
				bottomText3.setText(model.deactivationSubheading);
			}
		}
		
		//Set purchase renewal text
		if(model.premium) {
			topText3.setText(model.purchaseHeading);
			bottomText3.setText(model.purchaseSubheading);	
		}

		topText3.setTextAppearance(this, model.headingStyle);
		bottomText3.setTextAppearance(this, model.subheadingStyle);

		aboutHeadingText = (TextView) this.findViewById(R.id.button_4_toptext);
		aboutHeadingText.setText(model.aboutHeading);
		aboutHeadingText.setTextAppearance(this, model.headingStyle);
		aboutSubheadingText = (TextView) this.findViewById(R.id.button_4_bottomtext);
		aboutSubheadingText.setText(model.aboutSubheading);
		aboutSubheadingText.setTextAppearance(this, model.subheadingStyle);

		final RelativeLayout button4 = (RelativeLayout) this
				.findViewById(R.id.rounded_button_4);
		button4.setVisibility(View.VISIBLE);

		this.findViewById(R.id.rounded_button_1)
				.setOnClickListener(this);
		this.findViewById(R.id.rounded_button_2)
				.setOnClickListener(this);

		// Button 3 is clickable for an activated license that is neither trial nor renewable, and
		// hidden in the other cases here. The renewable check below shows it again, so renewable
		// licenses always get it.
		if (!LicenseManager.getInstance().isTrial() && 
			!LicenseManager.getInstance().isRenewable()) {
			if(LicenseManager.getInstance().isActivated()){
				this.findViewById(R.id.rounded_button_3)
						.setOnClickListener(this);
			}else{
				final View button3 = this.findViewById(R.id.rounded_button_3);
				button3.setVisibility(View.GONE);
			}
		} else {
			final View button3 = this
					.findViewById(R.id.rounded_button_3);
			button3.setVisibility(View.GONE);
		}
				
		if (LicenseManager.getInstance().isRenewable()) {
			final View button3 = this
					.findViewById(R.id.rounded_button_3);
			button3.setVisibility(View.VISIBLE);			
			this.findViewById(R.id.rounded_button_3)
					.setOnClickListener(this);
		}
		
		this.findViewById(R.id.rounded_button_4)
				.setOnClickListener(this);
		
		//style the rate and share buttons, onclicklistener for share button
		View rateNowBtn = this.findViewById(R.id.rate_now_btn);
		ViewStyler.styleLayout((RelativeLayout) rateNowBtn);
	
		View shareNowBtn = this.findViewById(R.id.share_now_btn);
		ViewStyler.styleLayout((RelativeLayout) shareNowBtn);
		this.findViewById(R.id.share_rate_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.share_now_btn).setOnClickListener(this);
		
		
		//onclicklistener for rate button
		View rateBtn = this.findViewById(R.id.rate_now_btn);
		// The rate-now button appears only when PackageInfoUtil reports installer type 1;
		// otherwise it is hidden and its listener removed.
		if (PackageInfoUtil.getInstallerType()==1){
			rateBtn.setOnClickListener(this);
			rateBtn.setVisibility(View.VISIBLE);
		}else {
			rateBtn.setOnClickListener(null);
			rateBtn.setVisibility(View.GONE);
		}
			
		
		//style and onclicklistener for rate/promote button
		View btn = this.findViewById(R.id.rate_promote_button);		
		TextView heading = (TextView) this.findViewById(R.id.rate_promote_button_heading);
		TextView subhead = (TextView) this.findViewById(R.id.rate_promote_button_subheading);
		
		// For an activated, non-renewable license, promote is offered when the SIM is supported
		// and registration flag 110 is unset. Failing that, rate is offered when activation flag
		// 110 is unset and the installer type is 1. Otherwise the row is hidden.
		if (LicenseManager.getInstance().isActivated() 
				&& !LicenseManager.getInstance().isRenewable()) {
			if (SettingsStore.getInstance().isSimSupported() && 
					!RegistrationIntents.hasRegistrationFlag(110)) {
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(this);
				
				heading.setText(R.string.lbl_promote_heading);
				subhead.setText(R.string.lbl_promote_subheading);
				
				heading.setTextAppearance(ScrHelpHome.this, model.headingStyle);
				subhead.setTextAppearance(ScrHelpHome.this, model.subheadingStyle);
				// The tag tells onClick which activity to start for this row.
				btn.setTag(ScrPromoteApplication.class);
			
			} else if (!RegistrationIntents.hasActivationFlag(110)  &&
					PackageInfoUtil.getInstallerType()==1) {
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(this);
				
				heading.setText(R.string.lbl_rate_heading);
				subhead.setText(R.string.lbl_rate_subheading);
				
				heading.setTextAppearance(ScrHelpHome.this, model.headingStyle);
				subhead.setTextAppearance(ScrHelpHome.this, model.subheadingStyle);			
				btn.setTag(ScrRateApplication.class);
				
			} else {
				btn.setVisibility(View.GONE);	
			}
		} else {
			btn.setVisibility(View.GONE);
		}

	}
}
