/*
 * Tablet page with one checkbox that turns uninstall protection on through Android device
 * administration. When remote lock isn't allowed, a click enables the admin receiver and requests
 * admin rights with request code 50. That request's result sets remote lock, or on cancel disables
 * the admin and clears it. When remote lock is allowed, a click shows a confirmation dialog
 * instead, and reload drops remote lock and admin rights and unchecks the box. onCreateView and
 * onResume sync the box with isRemoteLockAllowed.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.util.DeviceAdminHelper;

public class FrgAtUninstallProtection extends BaseFragment implements View.OnClickListener {
	private int layoutId = R.layout.tablet_at_uninstall_protection;

	private CheckBox deviceAdminCheck;
	private View rootView;
	private AntiTheftSettings protectionSettings;
	private int adminLevel = 1;
	boolean confirmPending = false;

	public FrgAtUninstallProtection() {
		super();
		Bundle args = new Bundle();
		// Settings are read at construction; adminLevel becomes 7 when they report active and
		// otherwise stays 1.
		protectionSettings = new AntiTheftSettings();
		if (protectionSettings.isActive()) {
			adminLevel = 7;
		}
		args.putInt("layout", layoutId);
		setArguments(args);
	}

	@Override
	public final void reload(){
		
		protectionSettings.setRemoteLock(false);
    	
		DeviceAdminHelper dvmpMgrHelper = DeviceAdminHelper.getInstance();
		dvmpMgrHelper.disableAdmin();
		
		deviceAdminCheck.setChecked(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 50, the device-admin request from onClick, is handled; all other codes
		// fall through unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:

			switch (requestCode) {
			case 50:
				protectionSettings.setRemoteLock(true);
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			case 50:

				DeviceAdminHelper.getInstance().disableAdmin();
				protectionSettings.setRemoteLock(false);

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.toggleDeviceAdmin:

			if(!protectionSettings.isRemoteLockAllowed())
			{
				DeviceAdminHelper.getInstance().enableReceiver();
				Intent adminIntent = new Intent(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				adminIntent.putExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						DeviceAdminHelper.getInstance().getAdminComponent());
				startActivityForResult(adminIntent, 50);
			}
			else{
				// show confirmation box.
				DlgFrgConfirmation dialog = new DlgFrgConfirmation();
				dialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				dialog.setMessage(getString(R.string.lbl_at_uninstall_secure_confirm));
				dialog.setPosition(R.id.fl_detailsLayout);
				dialog.setOkText(getString(R.string.btn_yes));
				dialog.setCancelText(getString(R.string.btn_no));
				dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
		
				// Clicking a CheckBox toggles it before onClick runs, so this restores the tick
				// while the confirmation is open.
				deviceAdminCheck.setChecked(true);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getArguments().getInt("layout", layoutId),
				container, false);
		deviceAdminCheck = (CheckBox) rootView.findViewById(R.id.toggleDeviceAdmin);
		deviceAdminCheck.setChecked(protectionSettings.isRemoteLockAllowed());
		deviceAdminCheck.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so the box shows the remote-lock state that the
		// admin request's result just wrote.
		deviceAdminCheck.setChecked(protectionSettings.isRemoteLockAllowed());
	}
	
}
