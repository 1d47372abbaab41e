/*
 * Base for registration dialogs built on one frame layout: a title view, a ViewStub for the body,
 * and one button that dismisses. show installs the frame after super.show. The overridden
 * setContentView and setTitle write into that frame, so subclasses must call them after
 * super.show().
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

public abstract class RegistrationBaseDialog extends BaseDialog implements View.OnClickListener
{	
	public RegistrationBaseDialog(final Activity activity)
	{
		super(activity);
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
		// This base handles only its own button. Subclasses that add clickable views must handle
		// them themselves.
		case R.id.dlg_registration_base_button:
			this.dismiss();
			break;
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(final int resourceId)
	{
		// A ViewStub leaves the view tree once inflated, so each frame can take only one body
		// layout.
		final ViewStub stub = (ViewStub) this.findViewById(R.id.dlg_registration_base_stub);
		stub.setLayoutResource(resourceId);
		stub.inflate();
	}
	
	@Override
	public void setTitle(final int bodyResId)
	{
		final TextView textView = (TextView) this.findViewById(R.id.dlg_registration_base_title);
		textView.setText(bodyResId);
	}
	
	@Override
	public void setTitle(final CharSequence body)
	{
		final TextView textView = (TextView) this.findViewById(R.id.dlg_registration_base_title);
		textView.setText(body);
	}
	
	@Override
	public void show()
	{
		super.show();
		
		// Calls the superclass version on purpose, because the override above would look for the
		// stub before the frame exists.
		super.setContentView(R.layout.dlg_registration_base);
		
		final Button button = (Button) this.findViewById(R.id.dlg_registration_base_button);
		ViewStyler.applyButtonStyle(button);
		button.setOnClickListener(this);
	}
}
