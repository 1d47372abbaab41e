/*
 * Shows three call-blocking checkboxes and keeps them in step with a CallBlockSettings object
 * created in the constructor. onCreateView inflates the layout named in the arguments and sets
 * each box from the stored settings. It then registers the fragment as the listener, and enables
 * the two dependent boxes only while blocking is on. onCheckedChanged writes each toggle back to
 * the settings. Toggling the blocking box also enables or disables the other two boxes.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bratavio.platform.callblock.CallBlockSettings;
import com.bratavio.platform.market.R;

public class FrgCbSettings extends Fragment implements CompoundButton.OnCheckedChangeListener{
    private int index = 1;
    private int layoutId = R.layout.tablet_cb_settings;
    View rootView;
    CallBlockSettings settings;
    private CheckBox blockScanCheckBox;
    private CheckBox nonContactsCheckBox;
    private CheckBox notificationCheckBox;

    /**
     * Puts the index and layout id into the arguments; onCreateView reads the layout back from
     * them and falls back to layoutId.
     */
    public FrgCbSettings() {
        Bundle bundle = new Bundle();
        bundle.putInt("_index", index);
        bundle.putInt("layout", layoutId);
        setArguments(bundle);
        settings = new CallBlockSettings();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cb_call_block_scan:
            settings.setEnabled(isChecked);
            // Reads the value back from the settings instead of using isChecked, so the dependent
            // boxes follow whatever the settings hold after the write.
            boolean cbChecked = settings.isEnabled();
            nonContactsCheckBox.setEnabled(cbChecked);
            notificationCheckBox.setEnabled(cbChecked);
            break;
        case R.id.cb_call_show_notification_of_calls:
            settings.setNotificationShown(isChecked);
            break;
        case R.id.cb_call_non_contacts:
            settings.setNonContactsBlocked(isChecked);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container there is no view, so the box fields stay null and no listener is
        // registered.
        if (container == null) {
            return null;
        } else {
            rootView = inflater.inflate(
                    getArguments().getInt("layout", layoutId), container, false);
            boolean isEnabled = settings.isEnabled();
            blockScanCheckBox = (CheckBox) rootView
                    .findViewById(R.id.cb_call_block_scan);
            // The box is checked before the listener is attached, so seeding it from the settings
            // does not trigger onCheckedChanged and write the value straight back.
            blockScanCheckBox.setChecked(isEnabled);
            blockScanCheckBox.setOnCheckedChangeListener(this);
            nonContactsCheckBox = (CheckBox) rootView
                    .findViewById(R.id.cb_call_non_contacts);
            nonContactsCheckBox.setChecked(settings.isNonContactsBlocked());
            nonContactsCheckBox.setOnCheckedChangeListener(this);
            // While blocking is off, the non-contacts and notification boxes show their stored
            // values but cannot be changed.
            nonContactsCheckBox.setEnabled(isEnabled);
            notificationCheckBox = (CheckBox) rootView
                    .findViewById(R.id.cb_call_show_notification_of_calls);
            notificationCheckBox.setChecked(settings.isNotificationShown());
            notificationCheckBox.setOnCheckedChangeListener(this);
            notificationCheckBox.setEnabled(isEnabled);

            return rootView;
        }

    }
}
