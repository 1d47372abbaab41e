package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.PerformanceMonitorSettings;
import com.bratavio.platform.tablet.dialogs.TabletDialog;

/**
 * Power saving: on/off, the battery limit it starts at, the screen brightness it sets (both in
 * percent, picked with DlgFrgHelper) and what it turns off.
 */
public class FrgPfPowerSaving extends Fragment implements View.OnClickListener {

	private View	rootView;
	/** The value of the row being edited; DlgFrgHelper's Done sets it. */
	int				savedValue;
	/** The row whose value DlgFrgHelper edits: rl_pf_battery_limit or rl_pf_brightness. */
	int				editedRow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_pf_power_saving, container, false);
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		initBox(R.id.cb_pf_power_saving, settings.isPowerSavingEnabled());
		initBox(R.id.cb_pf_disable_wifi, settings.isDisableWiFiInPowerSaving());
		initBox(R.id.cb_pf_disable_bluetooth, settings.isDisableBluetoothInPowerSaving());
		initBox(R.id.cb_pf_disable_network, settings.isDisableNetworkInPowerSaving());
		rootView.findViewById(R.id.rl_pf_battery_limit).setOnClickListener(this);
		rootView.findViewById(R.id.rl_pf_brightness).setOnClickListener(this);
		showValues();
		return rootView;
	}

	private void initBox(int id, boolean checked) {
		CheckBox box = (CheckBox) rootView.findViewById(id);
		box.setChecked(checked);
		box.setOnClickListener(this);
	}

	private void showValues() {
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		((TextView) rootView.findViewById(R.id.tv_pf_battery_limit)).setText(getString(R.string.power_saving_default_value, settings.getPowerSavingModeLimit()));
		((TextView) rootView.findViewById(R.id.tv_pf_brightness)).setText(getString(R.string.power_saving_default_value, settings.getBrightnessLimit()));
	}

	final int getValue(SeekBar seekBar) {
		return seekBar.getProgress();
	}

	/**
	 * Stores savedValue as the edited row's value.
	 */
	final void applyValue() {
		if (editedRow == R.id.rl_pf_brightness) {
			PerformanceMonitorSettings.getInstance().setBrightnessLimit(savedValue);
		} else {
			PerformanceMonitorSettings.getInstance().setPowerSavingModeLimit(savedValue);
		}
		if (isAdded()) {
			showValues();
		}
	}

	@Override
	public void onClick(View view) {
		PerformanceMonitorSettings settings = PerformanceMonitorSettings.getInstance();
		switch (view.getId()) {
		case R.id.cb_pf_power_saving:
			settings.setPowerSavingEnabled(((CheckBox) view).isChecked());
			break;
		case R.id.cb_pf_disable_wifi:
			settings.setDisableWiFiInPowerSaving(((CheckBox) view).isChecked());
			break;
		case R.id.cb_pf_disable_bluetooth:
			settings.setDisableBluetoothInPowerSaving(((CheckBox) view).isChecked());
			break;
		case R.id.cb_pf_disable_network:
			settings.setDisableNetworkInPowerSaving(((CheckBox) view).isChecked());
			break;
		case R.id.rl_pf_battery_limit:
		case R.id.rl_pf_brightness:
			editedRow = view.getId();
			savedValue = editedRow == R.id.rl_pf_brightness ? settings.getBrightnessLimit() : settings.getPowerSavingModeLimit();
			DlgFrgHelper helper = new DlgFrgHelper();
			helper.fragment = this;
			helper.show(getActivity().getSupportFragmentManager(), "DlgFrgHelper");
			break;
		}
	}

	/**
	 * Picks a percent with a seek bar; Done hands it to the fragment, which stores it when the
	 * dialog closes.
	 */
	public static class DlgFrgHelper extends DialogFragment {
		FrgPfPowerSaving	fragment;
		SeekBar				seekBar;
		TextView			valueText;
		int					value;
		/** True once the bar moved; a recreated dialog then shows value instead of savedValue. */
		boolean				changed;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			TabletDialog dialog = new TabletDialog(getActivity());
			dialog.setContentView(R.layout.tablet_pf_dlg_value);
			dialog.setTitle(fragment.editedRow == R.id.rl_pf_brightness ? R.string.lbl_pf_brightness : R.string.lbl_pf_battery_limit);
			seekBar = (SeekBar) dialog.findViewById(R.id.sb_pf_value);
			valueText = (TextView) dialog.findViewById(R.id.tv_pf_value);
			seekBar.setProgress(changed ? value : fragment.savedValue);
			valueText.setText(getString(R.string.power_saving_default_value, fragment.getValue(seekBar)));
			seekBar.setOnSeekBarChangeListener(new FrgPfPowerSavingSeekListener(this));
			dialog.findViewById(R.id.btn_done).setOnClickListener(new FrgPfPowerSavingDoneListener(this));
			return dialog;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			changed = false;
			fragment.applyValue();
		}

		@Override
		public void onDestroyView() {
			if (getDialog() != null && getRetainInstance()) {
				getDialog().setDismissMessage(null);
				getDialog().setOnDismissListener(null);
			}
			super.onDestroyView();
		}
	}
}
