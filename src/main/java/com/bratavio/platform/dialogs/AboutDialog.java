package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Dialog showing the licence details, with a 'Done' button that closes it.
 * 
 */
public final class AboutDialog extends BaseDialog implements OnClickListener
{
	/**
	 * Needed for text appearance in onCreate; cleared when Done is clicked.
	 */
	Activity activity = null;
	private LicenceInfo texts;

		/**
		 * Constructor creates object of this class.
		 * 
		 * @param parentActivity represents instance of Activity from which instance of this class is called.
		 */
	public AboutDialog(Activity parentActivity)
	{
		super(parentActivity, (byte) 0);

		activity = parentActivity;

		texts = new LicenceInfo(this);
	}

	/**
	 * Method handles click event on Done button.
	 */
	@Override
	public void onClick(final View v)
	{
		switch(v.getId())
		{
			case R.id.dlg_done_btn:
				// Drops the activity reference before closing.
				activity = null;
				dismiss();
				break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views exist only after setContentView, so every findViewById below depends on it.
		setContentView(R.layout.dlg_about);

		TextView textView;

		textView = (TextView)findViewById(R.id.licence_to_key);
		textView.setText(texts.licenceToLabel);
		textView.setTextAppearance(activity, texts.keyInfoStyle);

		textView = (TextView)findViewById(R.id.licence_to_value);
		textView.setText(texts.registrationId);
		textView.setTextAppearance(activity, texts.licenseToStyle);

		textView = (TextView)findViewById(R.id.licence_valid_till_key);
		textView.setText(texts.licenceTillLabel);
		textView.setTextAppearance(activity, texts.keysStyle);

		textView = (TextView)findViewById(R.id.licence_valid_till_value);
		textView.setText(texts.validityText);
		textView.setTextAppearance(activity, texts.infoValueStyle);

		textView = (TextView)findViewById(R.id.product_key);
		textView.setText(texts.productLabel);
		textView.setTextAppearance(activity, texts.keysStyle);

		textView = (TextView)findViewById(R.id.product_key_value);
		textView.setText(texts.productKey);
		textView.setTextAppearance(activity, texts.textStyle);

		// Label and value are both hidden when the licence is not activated or is a trial
		// licence.
		if(!(texts.activated) || (texts.trialLicense))
		{
			textView = (TextView)findViewById(R.id.product_key);
			textView.setVisibility(View.GONE);
			textView = (TextView)findViewById(R.id.product_key_value);
			textView.setVisibility(View.GONE);
		}

		textView = (TextView)findViewById(R.id.license_type);
		textView.setText(texts.licenseTypeText);
		textView.setTextAppearance(activity, texts.infoValueStyle);

		Button button = (Button)findViewById(R.id.dlg_done_btn);
		button.setText(texts.okLabel);
		ViewStyler.styleButton(button);
		((Button)findViewById(R.id.dlg_done_btn)).setOnClickListener(this);
	}

	@Override
	public void show()
	{
		super.show();
	}
}
