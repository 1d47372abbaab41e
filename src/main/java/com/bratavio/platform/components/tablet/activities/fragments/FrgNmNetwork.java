/*
 * Lets the user edit data-usage monitoring settings for one network, whose key (such as
 * "NETWORK_Wifi") is held in networkType. onCreate reads the key from the arguments, onCreateView
 * inflates the layout, and setupViews loads stored values from a NetworkUsageManager into the
 * widgets and wires the listeners. updateEnabledStates and updateUsageLimitFields set enabled
 * states in a cascade: the limit fields depend on the limit checkbox, which depends on the network
 * flag and the monitor switch. The save button validates the limit fields, writes every value back
 * and clears the network's flags, and each click then refreshes the widget view.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.netusage.NetworkUsageManager;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class FrgNmNetwork
  extends Fragment
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener
{
  /**
   * Cached result of settings.isNetworkFlagSet(networkType); setupViews and both update methods
   * refresh it, and the save handler reads it.
   */
  private boolean networkAllowed;
  private boolean monitorOn;
  private Button saveButton;
  private Spinner billDateSpinner;
  private TableRow usageLimitRow;
  private EditText usageAlertEdit;
  private CheckBox stopConnectionCheck;
  private EditText maxAlertEdit;
  private CheckBox monitorSwitch;
  private CheckBox usageLimitCheckBox;
  private View rootView;
  private InputMethodManager inputMethodManager;
  /**
   * Layout that takes focus after a save, a checkbox change or the Done key, so that no edit text
   * keeps the cursor.
   */
  private LinearLayout focusDump;
  /**
   * Used when the arguments carry no "layout" entry.
   */
  private int defaultLayout = R.layout.tablet_nm_network3g;
  /**
   * Key passed to every NetworkUsageManager call; it must begin with "NETWORK_" because setupViews
   * cuts off the first eight characters to build the title.
   */
  private String networkType;
  private TextView titleText;
  private int pendingIndex = 0;
  private NetworkUsageManager settings = new NetworkUsageManager();
  
  /**
   * Enables the three limit widgets only when the network flag is set, the limit checkbox is
   * enabled and that checkbox is checked. The checkbox's enabled state comes from
   * updateEnabledStates, so that method has to run first for a consistent result.
   */
  private void updateUsageLimitFields()
  {
    boolean isChecked = usageLimitCheckBox.isChecked();
    networkAllowed = settings.isNetworkFlagSet(networkType);
    usageAlertEdit.setEnabled((networkAllowed) && (usageLimitCheckBox.isEnabled()) && (isChecked));
    maxAlertEdit.setEnabled((networkAllowed) && (usageLimitCheckBox.isEnabled()) && (isChecked));
    stopConnectionCheck.setEnabled((networkAllowed) && (usageLimitCheckBox.isEnabled()) && (isChecked));
  }
  
  /**
   * Enables the bill-date spinner, the limit row, the limit checkbox and the save button when the
   * network flag is set and the monitor switch is enabled, then cascades to the limit fields. It
   * reads the switch's enabled state, which setupViews ties to the global monitoring setting, and
   * not its checked state.
   */
  private void updateEnabledStates()
  {
    boolean isChecked = monitorSwitch.isEnabled();
    networkAllowed = settings.isNetworkFlagSet(networkType);
    billDateSpinner.setEnabled((networkAllowed) && (isChecked));
    usageLimitRow.setEnabled((networkAllowed) && (isChecked));
    usageLimitCheckBox.setEnabled((networkAllowed) && (isChecked));
    saveButton.setEnabled((networkAllowed) && (isChecked));
    updateUsageLimitFields();
  }
  
  public final void setupViews()
  {
    titleText = ((TextView)rootView.findViewById(R.id.tv_sub_action_bar_title));
    focusDump = ((LinearLayout)rootView.findViewById(R.id.ll_dump_focus));
    String typeName = networkType;
    // Only the Wi-Fi key is respelled. For example, "NETWORK_Wifi" becomes "NETWORK_Wi-Fi", and
    // cutting the eight-character prefix leaves "Wi-Fi".
    if (this.networkType.equals("NETWORK_Wifi")) {
      typeName = "NETWORK_Wi-Fi";
    }
    // strip the "NETWORK_" prefix for the title
    String subTitle = String.format(getActivity().getString(R.string.ttl_nm_networkSubActionBar), typeName.substring(8, typeName.length()));
    if (titleText != null) {
      titleText.setText(subTitle);
    }
    networkAllowed = settings.isNetworkFlagSet(networkType);
    monitorOn = settings.isMonitoringEnabled();
    monitorSwitch = (CheckBox)rootView.findViewById(R.id.cb_network_monitor_switch);
    monitorSwitch.setOnClickListener(this);
    // The switch shows as checked only when monitoring is on globally and this network's flag is
    // set, and it can be toggled only while monitoring is on.
    monitorSwitch.setChecked((monitorOn) && (networkAllowed));
    monitorSwitch.setEnabled(monitorOn);
    
    billDateSpinner = ((Spinner)rootView.findViewById(R.id.sp_bill_date));
    ArrayList dateList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.array_NM_bill_date)));
    Calendar cal = Calendar.getInstance();
    // Calendar field 5 is DAY_OF_MONTH, so this is the length of the current month. The code
    // treats the array as 31 entries and trims it from the end by 31 minus that length; a 28-day
    // month removes three entries and keeps days 1 to 28.
    int activeDaysInNextMonth = cal.getActualMaximum(5);
    int deletedDiff = 31 - activeDaysInNextMonth;
    for (int i = 0; i < deletedDiff; i++) {
      dateList.remove(dateList.size() - 1);
    }
    ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.tablet_subtitle_spinner_item, dateList);
    
    billDateSpinner.setAdapter(spinnerAdapter);
    
    // The stored bill day is 1-based and spinner positions are 0-based. The index is clamped to
    // the last entry, so a stored 31 in a 28-day month selects index 27, the 28th.
    billDateSpinner.setSelection(Math.min(settings.getNetworkIntValue(networkType) - 1, dateList.size() - 1));
    
    usageLimitRow = ((TableRow)rootView.findViewById(R.id.trUsageLimitCheckbox));
    usageLimitRow.setOnClickListener(this);
    usageLimitCheckBox = ((CheckBox)rootView.findViewById(R.id.cb_set_usage_limit));
    usageLimitCheckBox.setChecked(settings.isNetworkAlertSet(networkType));
    // The listener is attached after setChecked, so loading the stored value does not fire
    // onCheckedChanged before the edit texts below have been looked up.
    usageLimitCheckBox.setOnCheckedChangeListener(this);
    
    maxAlertEdit = ((EditText)rootView.findViewById(R.id.et_alert_for_max_limit));
    maxAlertEdit.setText(settings.getNetworkLongValue(networkType));
    
    usageAlertEdit = ((EditText)rootView.findViewById(R.id.et_alert_for_usage));
    usageAlertEdit.setText(settings.getNetworkStringValue(networkType));
    usageAlertEdit.setOnEditorActionListener(this);
    
    stopConnectionCheck = ((CheckBox)rootView.findViewById(R.id.cb_stop_connection));
    stopConnectionCheck.setOnClickListener(this);
    stopConnectionCheck.setChecked(settings.isNetworkFlagTrue(networkType));
    
    saveButton = ((Button)rootView.findViewById(R.id.btn_save));
    saveButton.setOnClickListener(this);
    
    // Runs last because it touches every widget looked up above.
    updateEnabledStates();
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // After recreation, the key saved by onSaveInstanceState is restored and the views are built
    // again with it, on top of the build onCreateView already did from the arguments.
    if (savedInstanceState != null)
    {
      networkType = savedInstanceState.getString("networkType");
      setupViews();
    }
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Fires both for a direct tap on the checkbox and for the row toggle in onClick.
    updateUsageLimitFields();
    
    focusDump.requestFocus();
  }
  
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.cb_network_monitor_switch: 
      boolean isChecked = ((CheckBox)v).isChecked();
      // Stores the switch state for this network at once, without needing the save button, and
      // reruns the enabled-state cascade.
      settings.setBooleanValue(networkType, isChecked);
      updateEnabledStates();
      break;
    case R.id.btn_save: 
      try
      {
        // The limit values are validated and stored only while the limit checkbox is enabled and
        // checked; otherwise only the bill day and the checkbox state below are saved.
        if ((networkAllowed) && (usageLimitCheckBox.isEnabled()) && (usageLimitCheckBox.isChecked()))
        {
          String usage = usageAlertEdit.getText().toString();
          String max = maxAlertEdit.getText().toString();
          // The checks run in order: max empty or not positive, then usage empty or not positive,
          // then max below usage. For example, max 100 with usage 150 fails the third check. Each
          // failure resets the fields to their stored text and throws to the handler below, so
          // nothing after it is saved.
          if ((max.equals("")) || (Integer.parseInt(max) <= 0))
          {
            maxAlertEdit.setText(settings.getNetworkLongValue(networkType));
            usageAlertEdit.setText(settings.getNetworkStringValue(networkType));
            throw new FrgNmNetworkException(this, getString(R.string.msg_nm_maxAlertValueEmptyOrZero));
          }
          if ((usage.equals("")) || (Integer.parseInt(usage) <= 0))
          {
            usageAlertEdit.setText(settings.getNetworkStringValue(networkType));
            throw new FrgNmNetworkException(this, getString(R.string.msg_nm_usageAlertValueEmptyOrZero));
          }
          if (Integer.parseInt(max) < Integer.parseInt(usage))
          {
            maxAlertEdit.setText(settings.getNetworkLongValue(networkType));
            usageAlertEdit.setText(settings.getNetworkStringValue(networkType));
            throw new FrgNmNetworkException(this, getString(R.string.msg_nm_maxValueSmallerThanUsage));
          }
          // The usage alert text is saved through setStringValue and the maximum through
          // setNetworkStringValue. The stop-connection choice is saved with them, only in this
          // branch.
          settings.setStringValue(networkType, usageAlertEdit.getText().toString());
          
          settings.setNetworkStringValue(networkType, maxAlertEdit.getText().toString());
          
          settings.setNetworkFlagBoolean(networkType, stopConnectionCheck.isChecked());
        }
        // The position is saved plus one, the inverse of the minus one in setupViews; position 0
        // stores day 1.
        settings.setIntValue(networkType, billDateSpinner.getSelectedItemPosition() + 1);
        
        settings.setNetworkBooleanValue(networkType, usageLimitCheckBox.isChecked());
        // These three per-network flags, and the static limit-crossed state below, are reset to
        // false after every save that passes validation.
        settings.setNetworkFlag(false, networkType);
        settings.setNetworkLimitFlag(false, networkType);
        settings.setNetworkAlertFlag(false, networkType);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        
        focusDump.requestFocus();
        
        NetworkUsageManager.setLimitCrossed(false);
        
        UiHelper.showCenteredText(getString(R.string.msg_nm_settingsSaved), 0);
      }
      catch (FrgNmNetworkException exception)
      {
        UiHelper.showCenteredText(exception.getMessage(), 0);
      }
      catch (NumberFormatException exception)
      {
        maxAlertEdit.setText(settings.getNetworkLongValue(networkType));
        usageAlertEdit.setText(settings.getNetworkStringValue(networkType));
        UiHelper.showCenteredText(exception.getMessage(), 0);
      }
      break;
    case R.id.trUsageLimitCheckbox: 
      usageLimitCheckBox.setChecked(!usageLimitCheckBox.isChecked());
      break;
    }
    // Runs after every click, including failed saves, switch toggles and row toggles.
    WidgetBroadcastReceiver.updateNetworkMonitorView();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The arguments must carry "networkType", because setupViews calls equals on it.
    networkType = getArguments().getString("networkType");
    inputMethodManager = ((InputMethodManager)Main.appContext.getSystemService("input_method"));
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // With no container there is nowhere to show a view, so nothing is inflated and setupViews is
    // skipped.
    if (container == null) {
      return null;
    }
    rootView = inflater.inflate(getArguments().getInt("layout", defaultLayout), container, false);
    
    setupViews();
    return rootView;
  }
  
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    switch (v.getId())
    {
    case R.id.et_alert_for_usage: 
      // Either the IME Done action or a hardware Enter key hides the keyboard and moves focus
      // away. Returning false leaves the event to default handling as well.
      if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
      {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        focusDump.requestFocus();
      }
      break;
    }
    return false;
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("networkType", networkType);
  }
  
  /**
   * Only replaces the key. onCreate sets it again from the arguments, and the views are not
   * refreshed here.
   */
  public final void setNetworkType(String type)
  {
    networkType = type;
  }
}
