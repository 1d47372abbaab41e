/*
 * Shows the firewall feature info layout with one button that dismisses the dialog. The layout is
 * set in show() after the base show, so the button exists and gets its listener only from then on.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratavio.platform.market.R;

/**
 * Information dialog for the firewall feature with a single button that
 * dismisses it.
 */

public final class FeatureInfoDialog extends BaseDialog implements View.OnClickListener
{
	Button infoButton;


	private Activity ownerActivity = null;

	public FeatureInfoDialog(Activity activity)
	{
		super (activity, (byte) 0);
		this.ownerActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View view)
	{

		switch (view.getId ())
		{
		// Clicks on any other id are ignored.
		case R.id.btn_fw_info:
				dismiss();
			break;
		}
	}


	@Override
	public void show()
	{		
		super.show();
		setContentView(R.layout.dlg_fw_feature_info);

		infoButton   = (Button) findViewById(R.id.btn_fw_info);		
		
		infoButton.setOnClickListener(this);
		
	}
}
