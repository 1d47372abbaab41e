package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.VirusBundles;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Warns about one scan item rebuilt from a bundle and offers Uninstall or Skip. The choice goes to
 * the owner activity as result 100 for uninstall or 101 for skip, and back press also gives 101.
 * show installs the layout after super.show. It fills a heading and detail text chosen by the
 * item's flags, plus a line for the path. It hides the image, the single-button row and two
 * message lines, and shows the two-button row.
 */
public final class ThreatAlertDialog extends BaseDialog implements View.OnClickListener
{
	private Activity activity17;
	private ScanItem threatInfo;
	
	public ThreatAlertDialog(final Activity activity, final Bundle bundle)
	{
		super(activity, (byte) 0);
		
		activity17 = activity;
		threatInfo = VirusBundles.fromBundle(bundle);
	}
	
	@Override
	public final void onBackPressed()
	{
		// 101: skip
		this.getOwnerActivity().setResult(101);
		this.dismiss();
	}
	
	@Override
	public final void onClick(final View view)
	{
		switch (view.getId())
		{
			case R.id.dlg_confirm_ok:
			
				// 100: uninstall
				this.getOwnerActivity().setResult(100);
				this.dismiss();
				break;
			
			case R.id.dlg_confirm_cancel:
			
				// Same result as back press, so the owner handles both the same way.
				this.getOwnerActivity().setResult(101);
				this.dismiss();
				break;
		}
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void show()
	{
		super.show();
		
		this.setContentView(R.layout.dlg_threat_alert);
		
		((ImageView) this.findViewById(R.id.imgBlocked)).setVisibility(View.GONE);
		
		final TextView title = (TextView) this.findViewById(R.id.dlg_confirm_title);
		
		title.setText(activity17.getString(R.string.title_threat_dialog));
		
		final View singleButtonLayout = this.findViewById(R.id.dlg_single_btn_layout);
		singleButtonLayout.setVisibility(View.GONE);
		
		String messageText  = null;
		final TextView message = (TextView) this.findViewById(R.id.dlg_confirm_message);
		
		// For example, flags 3 gives the suspicious-app heading with the PUA details, 4 gives the
		// same heading with the adware details, and any other value gives the threat-found
		// heading.
		if(threatInfo.getFlags() == 3)
		{
			((TextView) this.findViewById(R.id.threatText)).setText(R.string.lbl_suspicious_app);
			// The label is wrapped in b tags so Html.fromHtml shows it bold ahead of the detail
			// text.
			messageText  = "<b>" + threatInfo.getLabel() + "</b> " + activity17.getString(R.string.msg_threat_pua_details);
		} 
		else if(threatInfo.getFlags() == 4)
		{
			((TextView) this.findViewById(R.id.threatText)).setText(R.string.lbl_suspicious_app);
			messageText  = "<b>" + threatInfo.getLabel() + "</b> " + activity17.getString(R.string.msg_threat_adware_details);
			
		}
		else
		{   ((TextView) this.findViewById(R.id.threatText)).setText(R.string.lbl_threat_found);
		    messageText  = "<b>" + threatInfo.getLabel() + "</b> " + activity17.getString(R.string.msg_threat_details);
		}
		
		// Renders the markup built above instead of showing the tags as text.
		message.setText(Html.fromHtml(messageText));
		
		final TextView message1 = (TextView) this.findViewById(R.id.dlg_confirm_message1);
		// The bold detected label is followed by the item's path on the same line.
		message1.setText(Html.fromHtml("<b>" + activity17.getString(R.string.lbl_threat_detected) + "</b>" + threatInfo.getPath()));
		
		final TextView message2 = (TextView) this.findViewById(R.id.dlg_confirm_message2);
		message2.setVisibility(View.GONE);
		
		final TextView message3 = (TextView) this.findViewById(R.id.dlg_confirm_message3);
		message3.setVisibility(View.GONE);

		// The ok/cancel ids are reused as Uninstall/Skip, so onClick's cases must keep matching
		// these ids.
		final Button uninstallButton = (Button) this.findViewById(R.id.dlg_confirm_ok);
		uninstallButton.setText(R.string.btn_uninstall);
		uninstallButton.setOnClickListener(this);
		ViewStyler.applyButtonStyle(uninstallButton);
		
		final Button skipButton = (Button) this.findViewById(R.id.dlg_confirm_cancel);
		skipButton.setText(R.string.btn_skip);
		skipButton.setOnClickListener(this);
		ViewStyler.applyButtonStyle(skipButton);
		
		final LinearLayout twoButtonLayout = (LinearLayout) this.findViewById(R.id.dlg_two_btn_layout);
		// Made visible after its buttons are set up, while the single-button row stays hidden.
		twoButtonLayout.setVisibility(View.VISIBLE);
	}
}
