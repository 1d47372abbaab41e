/*
 * Shows a retained dialog that offers to set up anti-theft, with a benefits list whose text
 * depends on SIM support. The fragment itself is the click listener for both buttons. The setup
 * button records ScrAtSetupSettings as the last launched class, dismisses the dialog and starts
 * that activity at the first wizard step. Cancel only dismisses.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.ScrAtSetupSettings;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.components.tablet.activities.fragments.WizardStep;
import com.bratavio.platform.market.R;

public class DlgFrgAtSetupInfo extends DialogFragment implements
		View.OnClickListener {

	/**
	 * onCreate Retain instance of the fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

    /**
     * onCreateDialog Create dialog box using custom layout and set listeners on buttons
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context ctx = getActivity();
		final TabletDialog customDialog = new TabletDialog(ctx);
		customDialog.setContentView(R.layout.tablet_antitheft_dlg_setup_info);

		customDialog.setTitle(R.string.title_dlg_at_enable);
		
		TextView tvBenefits = (TextView)customDialog.findViewById(R.id.tvBenifitsList);
		
		// Devices with SIM support get the full benefits list, and all others get the no-SIM
		// variant.
		if(SettingsStore.getInstance().isSimSupported())
			tvBenefits.setText(R.string.lbl_AT_dlg_benefits_list);
		else
			tvBenefits.setText(R.string.lbl_AT_dlg_benefits_list_no_SIM);
		
		Button btnSetupAntitheft = (Button) customDialog
				.findViewById(R.id.btnSetupAntitheft);
		// Both buttons share this fragment as their listener, and onClick tells them apart by view
		// id.
		btnSetupAntitheft.setOnClickListener(this);
		Button btnCancel = (Button) customDialog
				.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);


		return customDialog;
	}

	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		// Clearing the dismiss message and listener means destroying only the view, as on
		// rotation, sends no dismiss callback, so the retained fragment is not removed.
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSetupAntitheft:
			// Sets the static TabletMenuActivity.lastLaunchedClass before the dialog closes and
			// the activity starts.
			TabletMenuActivity.lastLaunchedClass = ScrAtSetupSettings.class;
			getDialog().dismiss();

			
			// The wizard step is passed as an ordinal under the "FragmentId" extra, so reordering
			// WizardStep constants changes the value sent.
			int launchedFragmentID = WizardStep.STEP1.ordinal();
			Intent intent = new Intent(Main.appContext, ScrAtSetupSettings.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(
					"FragmentId",
					launchedFragmentID);
			Main.appContext.startActivity(intent);
			break;

		case R.id.btnCancel:
			getDialog().dismiss();
			break;
		}
	}
}
