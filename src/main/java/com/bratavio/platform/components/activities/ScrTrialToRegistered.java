/*
 * Prompts a trial user to register or buy a license, with an optional third button that offers
 * either a promotion screen or a rating screen. Each button starts its screen for a result. A
 * RESULT_OK from any of them is passed back up, and this screen then closes. The optional offer is
 * recomputed on create and on every resume.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.PackageInfoUtil;

public class ScrTrialToRegistered extends Activity implements View.OnClickListener
{
	/**
	 * Chooses between the promote and rate offers, or hides both, and stores the class to open in
	 * the button tag for onClick. Promote needs SIM support and no registration flag 109; rate
	 * needs no activation flag 109 and installer type 1.
	 */
	private void refreshPromotion()
	{
		TextView	heading = (TextView) findViewById(R.id.rate_promote_heading);
		TextView	text    = (TextView) findViewById(R.id.rate_promote_button_text);
		View		button  = findViewById(R.id.rate_promote_button);
		
		if (SettingsStore.getInstance().isSimSupported() && (!RegistrationIntents.hasRegistrationFlag(109)))
		{
			heading.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			heading.setText(R.string.lbl_using_trial_promote_heading);
			text.setText(R.string.lbl_using_trial_promote);
			button.setOnClickListener(this);
			button.setTag(ScrPromoteApplication.class);
		}        
        else if ((!RegistrationIntents.hasActivationFlag(109)) && (PackageInfoUtil.getInstallerType() == 1))
        {
			heading.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			heading.setText(R.string.lbl_using_trial_rate_heading);
			text.setText(R.string.lbl_using_trial_rate);
			button.setOnClickListener(this);
			button.setTag(ScrRateApplication.class);
        }
		else 
		{
			heading.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Take some action according to the result of the registration/purchase/promote screen
        switch (resultCode)
        {
        // Any child screen that reports RESULT_OK closes this one with RESULT_OK as well; other
        // results keep it open.
        case RESULT_OK:
            setResult(RESULT_OK);
            finish();
            break;
        
        default:
            break;
        }
    }
    
	@Override
	public void onClick(View v)
	{
		Intent 	intent = null;
		
	    switch (v.getId())
        {
        case R.id.layout_register_now:
        	intent = new Intent(this, ScrActivationHome.class);
        	break;
        	
        // Check network availability before navigating to purchase screen
        case R.id.layout_purchase_now:
            int errorCode = CommunicationManager.getNetworkError();

            // Only error code 0 opens the purchase screen; otherwise the matching network message
            // is shown and nothing starts.
            if (errorCode == 0)
            	intent = new Intent(this, ScrBuyNewLicense.class);
            else
            {
                UiHelper.showCenteredText(UiHelper.getNetworkMessage(errorCode), Toast.LENGTH_LONG);
                return;
            }
            break;
            
        case R.id.rate_promote_button:
        	// The tag is the class set by refreshPromotion; a null tag means no offer was set, and
        	// the click is ignored.
        	Class<?>	startThis = (Class<?>) v.getTag();
        	
        	if (startThis != null)
        		intent = new Intent(this, startThis);
        	else
        		return;
        	break;

        default:
        	return;
        }

		startActivityForResult(intent, 0);  
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trial_to_registered);

        findViewById(R.id.layout_purchase_now).setOnClickListener(this);
        findViewById(R.id.layout_register_now).setOnClickListener(this);

        refreshPromotion();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Rechecked on every resume so the offer follows changes made on the screens opened from
		// here.
		refreshPromotion();
	}
}
