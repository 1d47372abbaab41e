/*
 * Lets the user pick which personal data to wipe (contacts, SMS, calendar, SD card) and a wipe
 * method, then runs the wipe in a WipeTask and reports the outcome. A click on the delete button
 * checks that at least one box is ticked. It then asks for the anti-theft password, the general
 * settings password, or just a confirmation, depending on which protection is on. reload reads the
 * boxes and wipePasses, disables the delete button, shows a wait dialog and starts the task.
 * onDetach takes the ScanResult, re-enables the button, closes the dialog and shows a success or
 * failure toast. The instance is retained, so the chosen method and the task survive configuration
 * changes.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.components.tablet.activities.helper.RadioButtonGroup;
import com.bratavio.platform.components.tablet.activities.helper.SecureDataWiper;
import com.bratavio.platform.components.tablet.activities.helper.WipeTask;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtSettingsProtectedPassword;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgGSPasswordProtection;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.util.SettingsAccessor;

import java.util.Objects;

public class FrgToolsPersonalData extends BaseFragment implements DialogInterface.OnKeyListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, Observer {

	/**
	 * Static, so it holds the button of the most recently built view; onCreateView rebinds it, and
	 * reload and onDetach switch it off and on.
	 */
	private static Button	secureDeleteButton;

	private View			rootView;
	private FragmentActivity	activity;

	/**
	 * Replaced by a new task on each reload, so one task exists per wipe run.
	 */
	private WipeTask		wipeTask;

	// Wipe method code: 258 = DoD, 256 = one pass, 257 = multi pass
	private int wipePasses = 258;
	/**
	 * Created once with the fragment and handed to every WipeTask this fragment starts.
	 */
	private SecureDataWiper	wipeTargets = new SecureDataWiper();

	/**
	 * One wait dialog, shown by reload and dismissed in onDetach.
	 */
	private DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();

	/**
	 * Anchors the dialog at fl_detailsLayout and labels its OK button as delete; used directly
	 * when no password protection applies, and again from notifyDataChanged.
	 */
	private void showWipeConfirmation() {
		final Activity parentActivity = this.getActivity();
		final DlgFrgConfirmation confirmationDialog = new DlgFrgConfirmation();
		confirmationDialog.setTitle(parentActivity.getString(R.string.title_dlg_confirm));
		confirmationDialog.setMessage(parentActivity.getString(R.string.msg_at_secure_wipe_confirmation));
		confirmationDialog.setPosition(R.id.fl_detailsLayout);
		confirmationDialog.setOkText(parentActivity.getString(R.string.title_dialog_delete));
		confirmationDialog.show(this.getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
	}

	@Override
	public final void reload() {
		// Kept disabled for the whole run so a second wipe cannot be started; onDetach enables it
		// again.
		FrgToolsPersonalData.secureDeleteButton.setEnabled(false);

		// The index is the only label each flag carries: 0 contacts, 1 SMS, 2 calendar, 3 SD card.
		boolean passOptions[] = new boolean[4];

		passOptions[0] = ((CheckBox) this.rootView.findViewById(R.id.cb_contacts)).isChecked();
		passOptions[1] = ((CheckBox) this.rootView.findViewById(R.id.cb_sms)).isChecked();
		passOptions[2] = ((CheckBox) this.rootView.findViewById(R.id.cb_calendar)).isChecked();
		passOptions[3] = ((CheckBox) this.rootView.findViewById(R.id.cb_sd_card)).isChecked();

		// wipePasses is the code set last in onCheckedChanged, or 258 if no radio change has been
		// seen.
		this.wipeTask = new WipeTask(Objects.requireNonNull(this.wipeTargets), this, passOptions, this.wipePasses);

		// Not cancelable, so the dialog stays up until onDetach dismisses it.
		this.waitDialog.setMessageAndCancelable(this.getString(R.string.msg_please_wait), false);
		this.waitDialog.show(this.getActivity());

		// Started only after the wait dialog is up, so the dialog covers the whole run.
		this.wipeTask.execute();
	}

	@Override
	public final void onAttach(ScanResult req) {
	}

	@Override
	public final void onDetach(ScanResult req) {

		// Undoes what reload set up, starting with the delete button.
		FrgToolsPersonalData.secureDeleteButton.setEnabled(true);

		// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
		// state, where a plain dismiss would throw.
		this.waitDialog.dismissAllowingStateLoss();

		// getEnabled on the result picks the toast: true gives the success text, false the failure
		// text.
		if (req.getEnabled()) {
			UiHelper.showCenteredResToast(R.string.msg_at_secure_wipe_success, Toast.LENGTH_LONG);
		}
		else {
			UiHelper.showCenteredResToast(R.string.msg_at_secure_wipe_failure, Toast.LENGTH_LONG);
		}
	}

	@Override
	public final void notifyDataChanged() {
		// Leads to the same wipe confirmation as the path with no password protection.
		this.showWipeConfirmation();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to its method code; any other id leaves wipePasses as it was.
		switch (checkedId) {
			case R.id.rb_dod:
				this.wipePasses = 258;
				break;
			case R.id.rb_one_pass:
				this.wipePasses = 256;
				break;
			case R.id.rb_multi_pass:
				this.wipePasses = 257;
				break;
		}
	}

	@Override
	public void onClick(View v) {
		RadioButton rbDod = (RadioButton) this.rootView.findViewById(R.id.rb_dod);
		RadioButton rbOnePass = (RadioButton) this.rootView.findViewById(R.id.rb_one_pass);
		RadioButton rbMultiPass = (RadioButton) this.rootView.findViewById(R.id.rb_multi_pass);

		switch (v.getId()) {

			case R.id.rl_tools_contacts:
				// Each row click toggles the checkbox found inside the clicked row, so the whole
				// row acts as the checkbox's touch area.
				CheckBox cbContact = (CheckBox) v.findViewById(R.id.cb_contacts);
				cbContact.setChecked(!cbContact.isChecked());
				break;

			case R.id.rl_tools_sms:
				CheckBox cbSms = (CheckBox) v.findViewById(R.id.cb_sms);
				cbSms.setChecked(!cbSms.isChecked());
				break;

			case R.id.rl_tools_calendar:
				CheckBox cbCalendar = (CheckBox) v.findViewById(R.id.cb_calendar);
				cbCalendar.setChecked(!cbCalendar.isChecked());
				break;

			case R.id.rl_tools_sdcard:
				CheckBox cbSdCard = (CheckBox) v.findViewById(R.id.cb_sd_card);
				cbSdCard.setChecked(!cbSdCard.isChecked());
				break;

			case R.id.rl_tools_Dod:
				// Only flips the radio button; the method code itself is set in onCheckedChanged.
				rbDod.setChecked(!rbDod.isChecked());
				break;

			case R.id.rl_tools_onePass:
				rbOnePass.setChecked(!rbOnePass.isChecked());
				break;

			case R.id.rl_tools_multiPass:
				rbMultiPass.setChecked(!rbMultiPass.isChecked());
				break;

			case R.id.btn_secure_delete:
				// Read from rootView, not from v, because v here is the button itself.
				boolean bCntc = ((CheckBox) this.rootView.findViewById(R.id.cb_contacts)).isChecked();
				boolean bCAL = ((CheckBox) this.rootView.findViewById(R.id.cb_calendar)).isChecked();
				boolean bSMS = ((CheckBox) this.rootView.findViewById(R.id.cb_sms)).isChecked();
				boolean bSD = ((CheckBox) this.rootView.findViewById(R.id.cb_sd_card)).isChecked();
				boolean isOnePasswordSelected = false;

				// The flag is true when any of the four boxes is ticked; with none ticked, only
				// the error toast shows and no dialog opens.
				if (bCntc || bCAL || bSMS || bSD) {
					isOnePasswordSelected = true;
				}

				if (!isOnePasswordSelected) {
					UiHelper.showCenteredResToast(R.string.msg_tools_delete_error, Toast.LENGTH_SHORT);
				}

				if (isOnePasswordSelected) {
					final AntiTheftSettings atSettings = new AntiTheftSettings();
					SettingsAccessor settingsAccessor = new SettingsAccessor();

					// Checked in order: an active anti-theft setup asks for its password first.
					// Otherwise the general settings password is asked only if it is both enabled
					// and ready. With neither, the confirmation shows at once.
					if (atSettings.isActive()) {
						final DlgFrgAtSettingsProtectedPassword passwordDialog = new DlgFrgAtSettingsProtectedPassword();
						passwordDialog.enableAntitheftMode();
						passwordDialog.setDetailsLayoutId();
						passwordDialog.show(this.getActivity().getSupportFragmentManager(),
								"dlgAtSettingsProtectedPassword");
		
					} else if((settingsAccessor.isEnabledState()) && (settingsAccessor.isReady()) ){
						DlgFrgGSPasswordProtection generalSettingsPassword = new DlgFrgGSPasswordProtection();
						generalSettingsPassword.setGeneralPassword();
						generalSettingsPassword.selectDetailsLayout();
						generalSettingsPassword.show(this.getActivity().getSupportFragmentManager(),
								"dlgSettingsProtection");
					}else
						showWipeConfirmation();
				  }
				break;

			default:
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is built, and rootView stays unset.
		if (container == null) {
			return null;
		}

		this.rootView = inflater.inflate(R.layout.tablet_tools_personal_data, container, false);

		// Showing sms preferences only if sim support is present
		if (SettingsStore.getInstance().isSimSupported()) {
			this.rootView.findViewById(R.id.rl_tools_sms).setVisibility(View.VISIBLE);
		}
		else {
			this.rootView.findViewById(R.id.rl_tools_sms).setVisibility(View.GONE);
		}

		// Groups the three wipe-method buttons, with this fragment passed in as the listener.
		RadioButtonGroup wipeModes = new RadioButtonGroup(this);

		wipeModes.addButton((RadioButton) this.rootView.findViewById(R.id.rb_dod));
		wipeModes.addButton((RadioButton) this.rootView.findViewById(R.id.rb_one_pass));
		wipeModes.addButton((RadioButton) this.rootView.findViewById(R.id.rb_multi_pass));

		// The static button is rebound to this view every time the view is built.
		FrgToolsPersonalData.secureDeleteButton = (Button) this.rootView.findViewById(R.id.btn_secure_delete);

		FrgToolsPersonalData.secureDeleteButton.setOnClickListener(this);

		this.rootView.findViewById(R.id.rl_tools_contacts).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_tools_calendar).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_tools_sdcard).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_tools_sms).setOnClickListener(this);

		this.rootView.findViewById(R.id.rl_tools_Dod).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_tools_onePass).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_tools_multiPass).setOnClickListener(this);

		this.activity = this.getActivity();
		LicenseManager.getInstance();
		// Unless the license is renewable, or is activated with edition code 2012, the host shows
		// a license message and every child of the main layout is disabled. The cast requires the
		// host to be a TabletMenuActivity.
		if (!LicenseManager.isRenewable() && !(LicenseManager.isActivated() && LicenseManager.getEditionCode() == 2012)) {
			((TabletMenuActivity) this.activity).showLicenseMessage(LicenseManager.getEditionCode());
			UiHelper.setChildrenEnabled((RelativeLayout) this.rootView.findViewById(R.id.rl_parent_remove_personal_data), false);
		}
		
		// Keeps this instance, with wipePasses, wipeTask and the wait dialog, across configuration
		// changes.
		this.setRetainInstance(true);
		return this.rootView;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true marks every key event as handled, so keys such as Back do nothing in a
		// dialog that uses this listener.
		return true;
	}
}
