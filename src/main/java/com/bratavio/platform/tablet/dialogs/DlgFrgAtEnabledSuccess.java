/*
 * Dialog shown after the anti-theft feature is enabled. It offers OK, a demo of the block screen
 * and, when no location provider is on, a way to open the system location settings. Every button
 * and the back key end in openAntitheftSettings, which finishes the current activity and starts
 * the settings screen with a setup flag. The information text depends on whether SIM is supported.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.LocationFinder;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.market.R;

public class DlgFrgAtEnabledSuccess extends DialogFragment implements
		View.OnClickListener {

	private LocationFinder status = new LocationFinder();

	/**
	 * Records ScrAntitheftSettings as the last launched class, builds the intent from the activity
	 * before finishing it, and starts the settings screen with setupFlag set to true.
	 */
	final void openAntitheftSettings() {
		new AntiTheftSettings();
		TabletMenuActivity.lastLaunchedClass = ScrAntitheftSettings.class;
		Intent intent = new Intent(getActivity(), ScrAntitheftSettings.class);
		getActivity().finish();
		intent.putExtra("setupFlag", true);
		startActivity(intent);
	}

	/**
	 * Opens the settings screen and lets the key event pass on.
	 */
	boolean onBackKey() {
		openAntitheftSettings();
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case dismisses the dialog before opening the settings screen.
		switch (v.getId()) {
		case R.id.btnOk:
			getDialog().dismiss();
			openAntitheftSettings();
			break;
		case R.id.btnGpsSetting:
			getDialog().dismiss();
			openAntitheftSettings();
			// The system location settings are started after the settings screen so the user can
			// turn on a location provider.
			Intent locationSettings = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(locationSettings);
			break;
		case R.id.btnViewDemo:
			getDialog().dismiss();
			openAntitheftSettings();
			// The demo flag is set before the block screen controller starts.
			BlockScreenUtils.setDemoActive(true);
			BlockScreenController.getInstance().start();

			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		TabletDialog dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_dlg_enabled_success);
		dialog.setTitle(Main.appContext
				.getString(R.string.lbl_at_enabled_success));

		Button btn = (Button) dialog.findViewById(R.id.btnViewDemo);
		btn.setOnClickListener(this);

		btn = (Button) dialog.findViewById(R.id.btnOk);
		btn.setOnClickListener(this);

		// The GPS button and its information block are shown and wired only when both GPS and
		// network location are off. Otherwise they keep the layout's visibility and get no
		// listener.
		btn = (Button) dialog.findViewById(R.id.btnGpsSetting);
		RelativeLayout rl = (RelativeLayout) dialog
				.findViewById(R.id.rl_gps_info);

		if (!LocationFinder.isGpsEnabled()
				&& !LocationFinder.isNetworkEnabled()) {
			btn.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}
		
		// Back is routed through EnabledSuccessBackListener, which is given this fragment.
		dialog.setOnKeyListener(new EnabledSuccessBackListener(this));
		
		TextView tvInfo = (TextView)dialog.findViewById(R.id.tvInfo);
		
		if(SettingsStore.getInstance().isSimSupported())
		{
			tvInfo.setText(R.string.lbl_AT_dlg_enable_success_list);
		}
		else
			tvInfo.setText(R.string.lbl_AT_dlg_enable_success_list_no_SIM);
		
		return dialog;

	}

	@Override
	public void onDestroyView() {
		// keeps the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

}
