/*
 * Shows the data-usage summary: a global monitoring switch, a reset button, a usage list per app,
 * and a block for each of 2G, 3G and Wi-Fi with its billing-cycle range, progress bar and
 * used/remaining megabytes. setupViews reads everything from a NetworkUsageManager,
 * NetworkMonitorSettings and NetworkMonitor, and it runs again whenever handle receives key 46.
 * Turning monitoring off and resetting both go through a confirmation dialog; pendingMonitorToggle
 * records which of the two was asked, and reload and onShown act on it, with reload starting a
 * load task or a reset task behind a wait dialog. The instance is retained across configuration
 * changes and is registered with Main.settingsStore from onCreate until onDestroy.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.database.NetworkMonitor;
import com.bratavio.platform.market.R;
import com.bratavio.platform.netusage.AppUsageAdapter;
import com.bratavio.platform.netusage.AppUsageItem;
import com.bratavio.platform.netusage.BillingCycle;
import com.bratavio.platform.netusage.BillingCycleCalculator;
import com.bratavio.platform.netusage.NetworkMonitorSettings;
import com.bratavio.platform.netusage.NetworkUsageManager;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FrgNmSummary
  extends BaseFragment
  implements View.OnClickListener, MessageHandler
{
  /**
   * True while the confirmation is about turning monitoring off, and false while it is about a
   * reset. onClick sets it; showConfirmation, reload and onShown read it.
   */
  private boolean pendingMonitorToggle;
  /**
   * A single wait dialog is reused for every task started from this fragment.
   */
  DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();
  private int selectedIndex = 0;
  private int layoutId = R.layout.tablet_nm_summary;
  NetworkUsageManager dataManager;
  View rootView;
  private RelativeLayout layout2G;
  private RelativeLayout layout3G;
  private RelativeLayout layoutWifi;
  CheckBox monitorSwitch;
  private ArrayList appUsageItems;
  AppUsageAdapter appUsageAdapter;
  private TextView notEnabled2GText;
  private TextView notEnabled3GText;
  private TextView notEnabledWifiText;
  private TextView duration2GText;
  private TextView duration3GText;
  private TextView durationWifiText;
  private ProgressBar progress2G;
  private ProgressBar progress3G;
  private ProgressBar progressWifi;
  private TextView used2GText;
  private TextView remaining2GText;
  private TextView used3GText;
  private TextView remaining3GText;
  private TextView usedWifiText;
  private TextView remainingWifiText;
  private String usedFormat = null;
  private String remainingFormat = null;
  private TextView notSupportedText;
  TextView appsTitle;
  Button resetButton;
  ListView appListView;
  
  /**
   * Puts index 0 and the summary layout into the arguments, so onCreateView inflates that layout
   * unless the arguments are replaced later.
   */
  public FrgNmSummary()
  {
    Bundle args = new Bundle();
    args.putInt("_index", selectedIndex);
    args.putInt("layout", layoutId);
    setArguments(args);
    dataManager = new NetworkUsageManager();
  }
  
  /**
   * Formats with Locale.US symbols so the decimal separator is a dot that Double.parseDouble
   * accepts; 12.36 becomes "12.4" and then 12.4. A comma locale would produce "12,4", which
   * parseDouble rejects.
   */
  private static double roundToOneDecimal(double d)
  {
    DecimalFormat twoDForm = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
    return Double.parseDouble(twoDForm.format(d));
  }
  
  /**
   * Fills the template with the start month abbreviation, start day, end month abbreviation and
   * end day of the cycle computed from the int passed, which callers take from getNetworkIntValue.
   * Field 2 is MONTH. The day is set to 1 before the month so that a lenient Calendar does not
   * roll over: setting February on the 31st would otherwise land in March.
   */
  private static String formatCycleRange(String template, int network)
  {
    BillingCycle cycle = new BillingCycleCalculator().getBillingCycle(network);
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(2, cycle.startMonth);
    String first = (String)DateFormat.format("MMM", cal);
    cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(2, cycle.endMonth);
    String second = (String)DateFormat.format("MMM", cal);
    String value = String.format(template, new Object[] { first, Integer.valueOf(cycle.startDay), second, Integer.valueOf(cycle.endDay) });
    return value;
  }
  
  /**
   * Indexes 1, 2 and 3 come from the not-enabled texts for 2G, 3G and Wi-Fi. The titles fragment
   * must exist under R.id.titles, because its result is used without a check.
   */
  private void selectTitle(int selected)
  {
    FrgNetworkMonitorTitles titles =
      (FrgNetworkMonitorTitles)getFragmentManager().findFragmentById(R.id.titles);
    titles.selectTab(selected);
    titles.listView.setItemChecked(selected, true);
  }
  
  /**
   * Only the three not-enabled texts follow this flag; setupViews passes the switch's checked
   * state.
   */
  void setControlsEnabled(boolean flag)
  {
    notEnabled2GText.setEnabled(flag);
    
    notEnabled3GText.setEnabled(flag);
    
    notEnabledWifiText.setEnabled(flag);
  }
  
  // -1 when no limit is set, otherwise the used share of the limit in percent
  private int usagePercent(String network)
  {
    long usage = getUsedBytes(network);
    // The stored limit is in megabytes. For example, "500" gives 524,288,000 bytes, and
    // 262,144,000 bytes used gives 50. A stored "0" returns -1, and usage under 1 MB returns 0.
    long max = Long.parseLong(dataManager.getNetworkLongValue(network)) * 1024L * 1024L;
    if (max == 0L) {
      return -1;
    }
    if ((int)(usage / 1024L / 1024L) <= 0) {
      return 0;
    }
    // The multiplication is done in long before dividing, and the result can pass 100 once usage
    // exceeds the limit.
    int percent = (int)(usage * 100L / max);
    return percent;
  }
  
  private long getUsedBytes(String network)
  {
    // The cycle comes from this network's stored bill day, and NetworkMonitor sums the usage over
    // that month/day range.
    BillingCycle cycle = new BillingCycleCalculator().getBillingCycle(dataManager.getNetworkIntValue(network));
    NetworkMonitor.getInstance();
    long usage = NetworkMonitor.getRangeUsage(cycle.startMonth, cycle.startDay, cycle.endMonth, cycle.endDay, network);
    return usage;
  }
  
  final void setupViews()
  {
    monitorSwitch = ((CheckBox)rootView.findViewById(R.id.cb_network_monitor_switch));
    monitorSwitch.setOnClickListener(this);
    monitorSwitch.setChecked(dataManager.isMonitoringEnabled());
    notSupportedText = ((TextView)rootView.findViewById(R.id.tv_nmNotSupported));
    resetButton = ((Button)rootView.findViewById(R.id.btnResetNM));
    
    RelativeLayout infoLayout = (RelativeLayout)rootView.findViewById(R.id.rl_summaryInfo);
    // Without per-uid traffic stats, the summary is hidden and both controls are disabled. The
    // per-network views, the list and the texts are looked up only in the else branch.
    if (!NetworkUsageManager.hasUidStats())
    {
      notSupportedText.setVisibility(View.VISIBLE);
      infoLayout.setVisibility(View.GONE);
      monitorSwitch.setEnabled(false);
      resetButton.setEnabled(false);
    }
    else
    {
      resetButton.setOnClickListener(this);
      
      resetButton.setEnabled(dataManager.isMonitoringEnabled());
      
      infoLayout.setVisibility(View.VISIBLE);
      
      monitorSwitch.setEnabled(true);
      
      // Shows or hides each network's outer block according to its network flag. The locals just
      // below are the inner usage layouts and hide the same-named RelativeLayout fields within
      // this branch.
      updateLayoutVisibility();
      
      LinearLayout layout2G = (LinearLayout)rootView.findViewById(R.id.rl_2G_data_usage);
      LinearLayout layout3G = (LinearLayout)rootView.findViewById(R.id.rl_3G_data_usage);
      LinearLayout layoutWifi = (LinearLayout)rootView.findViewById(R.id.rl_wifi_data_usage);
      
      notEnabled2GText = ((TextView)rootView.findViewById(R.id.tvNotEnabled2G));
      notEnabled2GText.setOnClickListener(this);
      
      notEnabled3GText = ((TextView)rootView.findViewById(R.id.tvNotEnabled3G));
      notEnabled3GText.setOnClickListener(this);
      
      notEnabledWifiText = ((TextView)rootView.findViewById(R.id.tvNotEnabledwifi));
      notEnabledWifiText.setOnClickListener(this);
      
      setControlsEnabled(monitorSwitch.isChecked());
      
      duration2GText = ((TextView)rootView.findViewById(R.id.tv_2G_data_usage_duration));
      duration3GText = ((TextView)rootView.findViewById(R.id.tv_3G_data_usage_duration));
      durationWifiText = ((TextView)rootView.findViewById(R.id.tv_wifi_data_usage_duration));
      // The maximum alert values are parsed as ints; zero or less marks that network as not
      // enabled here, and the inner usage layout is hidden in favour of the clickable text.
      int settings2g = Integer.parseInt(NetworkMonitorSettings.getInstance().getDataUsageMaxAlertValue("NETWORK_2G"));
      int settings3g = Integer.parseInt(NetworkMonitorSettings.getInstance().getDataUsageMaxAlertValue("NETWORK_3G"));
      int settingswifi = Integer.parseInt(NetworkMonitorSettings.getInstance().getDataUsageMaxAlertValue("NETWORK_Wifi"));
      
      String dur2gTemplate = getString(R.string.lbl_nm_usageDuration2G);
      String dur3gTemplate = getString(R.string.lbl_nm_usageDuration3G);
      String turWifiTemplate = getString(R.string.lbl_nm_usageDurationWifi);
      
      int cycle2G = dataManager.getNetworkIntValue("NETWORK_2G");
      int cycle3G = dataManager.getNetworkIntValue("NETWORK_3G");
      int cycleWifi = dataManager.getNetworkIntValue("NETWORK_Wifi");
      String durationText;
      if (settings2g <= 0)
      {
        notEnabled2GText.setVisibility(View.VISIBLE);
        layout2G.setVisibility(View.GONE);
      }
      else
      {
        notEnabled2GText.setVisibility(View.GONE);
        layout2G.setVisibility(View.VISIBLE);
        
        durationText = formatCycleRange(dur2gTemplate, cycle2G);
        duration2GText.setText(durationText);
      }
      if (settings3g <= 0)
      {
        notEnabled3GText.setVisibility(View.VISIBLE);
        layout3G.setVisibility(View.GONE);
      }
      else
      {
        notEnabled3GText.setVisibility(View.GONE);
        layout3G.setVisibility(View.VISIBLE);
        
        durationText = formatCycleRange(dur3gTemplate, cycle3G);
        duration3GText.setText(durationText);
      }
      if (settingswifi <= 0)
      {
        notEnabledWifiText.setVisibility(View.VISIBLE);
        layoutWifi.setVisibility(View.GONE);
      }
      else
      {
        notEnabledWifiText.setVisibility(View.GONE);
        layoutWifi.setVisibility(View.VISIBLE);
        
        durationText = formatCycleRange(turWifiTemplate, cycleWifi);
        durationWifiText.setText(durationText);
      }
      appsTitle = ((TextView)rootView.findViewById(R.id.tv_apps_list_title));
      // The list and its title are filled only while monitoring is on; otherwise the list is empty
      // and the title keeps the text from the layout.
      if (dataManager.isMonitoringEnabled()) {
        updateAppsTitle();
      }
      if (dataManager.isMonitoringEnabled()) {
        appUsageItems = buildAppUsageList();
      } else {
        appUsageItems = new ArrayList();
      }
      appUsageAdapter = new AppUsageAdapter(getActivity(), appUsageItems);
      appListView = ((ListView)rootView.findViewById(R.id.lv_data_usage_app_list));
      
      // The items are sorted once, before the adapter is attached, with the comparator that takes
      // this fragment.
      appUsageAdapter.sort(new FrgNmSummaryUsageComparator(this));
      appListView.setAdapter(appUsageAdapter);
      
      progress2G = ((ProgressBar)rootView.findViewById(R.id.pb_2G_data_usage));
      progress3G = ((ProgressBar)rootView.findViewById(R.id.pb_3G_data_usage));
      progressWifi = ((ProgressBar)rootView.findViewById(R.id.pb_wifi_data_usage));
      
      int percent2G = usagePercent("NETWORK_2G");
      // -1 means no limit is stored, and it is drawn as a full bar.
      progress2G.setProgress(percent2G == -1 ? 100 : percent2G);
      
      int percent3G = usagePercent("NETWORK_3G");
      progress3G.setProgress(percent3G == -1 ? 100 : percent3G);
      
      int percentWifi = usagePercent("NETWORK_Wifi");
      progressWifi.setProgress(percentWifi == -1 ? 100 : percentWifi);
      
      usedFormat = getString(R.string.lbl_nm_usedData);
      remainingFormat = getString(R.string.lbl_nm_remainingData);
      
      used2GText = ((TextView)rootView.findViewById(R.id.tv_2G_data_used));
      // These texts first show 0 and are overwritten further down with the computed megabyte
      // values.
      used2GText.setText(String.format(usedFormat, new Object[] { Integer.valueOf(0) }));
      
      remaining2GText = ((TextView)rootView.findViewById(R.id.tv_2G_data_remaining));
      remaining2GText.setText(String.format(remainingFormat, new Object[] { Integer.valueOf(0) }));
      
      used3GText = ((TextView)rootView.findViewById(R.id.tv_3G_data_used));
      used3GText.setText(String.format(usedFormat, new Object[] { Integer.valueOf(0) }));
      
      remaining3GText = ((TextView)rootView.findViewById(R.id.tv_3G_data_remaining));
      remaining3GText.setText(String.format(remainingFormat, new Object[] { Integer.valueOf(0) }));
      
      usedWifiText = ((TextView)rootView.findViewById(R.id.tv_wifi_data_used));
      usedWifiText.setText(String.format(usedFormat, new Object[] { Integer.valueOf(0) }));
      
      remainingWifiText = ((TextView)rootView.findViewById(R.id.tv_wifi_data_remaining));
      remainingWifiText.setText(String.format(remainingFormat, new Object[] { Integer.valueOf(0) }));
      
      String mbsUsedFormat = getString(R.string.lbl_nm_usedData);
      String mbsRemaingFormat = getString(R.string.lbl_nm_remainingData);
      
      // Converts bytes to megabytes with one decimal; 5,347,737 bytes is about 5.0999 MB and shows
      // as 5.1.
      double used2G = roundToOneDecimal(getUsedBytes("NETWORK_2G") / 1024.0D / 1024.0D);
      double used3G = roundToOneDecimal(getUsedBytes("NETWORK_3G") / 1024.0D / 1024.0D);
      double usedWifi = roundToOneDecimal(getUsedBytes("NETWORK_Wifi") / 1024.0D / 1024.0D);
      
      // Remaining is the stored limit in megabytes minus the rounded usage, clamped at zero below.
      // A limit of 500 with 512.3 used gives -12.3, which shows as "0.0".
      double remaining2G = roundToOneDecimal(Double.parseDouble(dataManager.getNetworkLongValue("NETWORK_2G")) - used2G);
      double remaining3G = roundToOneDecimal(Double.parseDouble(dataManager.getNetworkLongValue("NETWORK_3G")) - used3G);
      double remainingWifi = roundToOneDecimal(Double.parseDouble(dataManager.getNetworkLongValue("NETWORK_Wifi")) - usedWifi);
      if (remaining2G < 0.0D) {
        remaining2G = 0.0D;
      }
      if (remaining3G < 0.0D) {
        remaining3G = 0.0D;
      }
      if (remainingWifi < 0.0D) {
        remainingWifi = 0.0D;
      }
      // The values are passed as text from String.valueOf, so the format strings receive strings
      // such as "12.4".
      used2GText.setText(String.format(mbsUsedFormat, new Object[] { String.valueOf(used2G) }));
      remaining2GText.setText(String.format(mbsRemaingFormat, new Object[] { String.valueOf(remaining2G) }));
      
      used3GText.setText(String.format(mbsUsedFormat, new Object[] { String.valueOf(used3G) }));
      remaining3GText.setText(String.format(mbsRemaingFormat, new Object[] { String.valueOf(remaining3G) }));
      
      usedWifiText.setText(String.format(mbsUsedFormat, new Object[] { String.valueOf(usedWifi) }));
      remainingWifiText.setText(String.format(mbsRemaingFormat, new Object[] { String.valueOf(remainingWifi) }));
    }
  }
  
  /**
   * Past the window, the title gets the fixed 30-day suffix; otherwise it gets a suffix showing
   * the stored timestamp formatted with UiHelper.virusDbDateFormat. 2,678,400,000 ms equals 31 ×
   * 86,400,000.
   */
  final void updateAppsTitle()
  {
    long timestamp = dataManager.getTimestamp();
    // older than 31 days
    if (System.currentTimeMillis() - timestamp > 2678400000L)
    {
      String title = getString(R.string.ttl_nm_appsDataUsageTitlePrefix);
      
      title = title.concat(" " + getString(R.string.ttl_nm_appsDataUsageTitleSuffix30Days));
      appsTitle.setText(title);
    }
    else
    {
      String timeStampStr = DateUtils.formatWithPattern(dataManager.getTimestamp(), UiHelper.virusDbDateFormat);

      String title = getString(R.string.ttl_nm_appsDataUsageTitlePrefix);
      title = title.concat(" " + String.format(getString(R.string.ttl_nm_appsDataUsageTitleSuffix), new Object[] { timeStampStr }));

      appsTitle.setText(title);
    }
  }
  
  /**
   * Also assigns the three RelativeLayout fields, so it needs rootView to be inflated already.
   */
  final void updateLayoutVisibility()
  {
    layout2G = ((RelativeLayout)rootView.findViewById(R.id.rlSummary2G));
    layout3G = ((RelativeLayout)rootView.findViewById(R.id.rlSummary3G));
    layoutWifi = ((RelativeLayout)rootView.findViewById(R.id.rlSummaryWifi));
    if (dataManager.isNetworkFlagSet("NETWORK_2G")) {
      layout2G.setVisibility(View.VISIBLE);
    } else {
      layout2G.setVisibility(View.GONE);
    }
    if (dataManager.isNetworkFlagSet("NETWORK_3G")) {
      layout3G.setVisibility(View.VISIBLE);
    } else {
      layout3G.setVisibility(View.GONE);
    }
    if (dataManager.isNetworkFlagSet("NETWORK_Wifi")) {
      layoutWifi.setVisibility(View.VISIBLE);
    } else {
      layoutWifi.setVisibility(View.GONE);
    }
  }
  
  // one entry per uid; apps sharing a uid are merged into one entry
  final ArrayList buildAppUsageList()
  {
    // The first AppInfo seen for a uid creates the entry and supplies its byte count. Later ones
    // with the same uid only append their label, so a merged entry keeps the first one's usage.
    // HashMap key order decides which one comes first.
    ArrayList<AppUsageItem> result = new ArrayList();
    HashMap<AppInfo, Long> usageMap = dataManager.getUsageMap();
    Set<AppInfo> uids = usageMap.keySet();
    HashSet<Long> seen = new HashSet();
    
    Drawable androidIcon = getResources().getDrawable(R.drawable.tablet_ic_android_apps);
    Drawable groupIcon = getResources().getDrawable(R.drawable.tablet_ic_app_group);
    for (AppInfo appInfo : uids) {
      if (seen.add(appInfo.getUid()))
      {
        AppUsageItem item;
        // Entries with this uid get the generic Android icon instead of an icon from the AppInfo.
        if (appInfo.getUid() == -999999L) {
          item = new AppUsageItem(appInfo.getLabel(), usageMap.get(appInfo).longValue(), androidIcon, appInfo.getPackageName(), appInfo.getUid());
        } else {
          item = new AppUsageItem(appInfo.getLabel(), usageMap.get(appInfo).longValue(), appInfo.getIcon(), appInfo.getPackageName(), appInfo.getUid());
        }
        result.add(item);
      }
      else
      {
        for (AppUsageItem item : result) {
          if (item.uid.longValue() == appInfo.getUid())
          {
            // Labels build up as "A, B, C". For uid 1000 the name is then replaced outright, so
            // the joined labels are dropped, while other shared uids get the group icon.
            item.appName = item.appName.concat(", " + appInfo.getLabel());
            // uid 1000 is the Android system uid
            if (item.uid.longValue() == 1000L)
            {
              item.appIcon = androidIcon;
              item.appName = "Android System";
            }
            else
            {
              item.appIcon = groupIcon;
            }
            break;
          }
        }
      }
    }
    return result;
  }
  
  private void showConfirmation() {
    String message;
    // The same dialog serves both requests; only the message differs, chosen by
    // pendingMonitorToggle.
    if (pendingMonitorToggle) {
      message = getString(R.string.msg_nm_on_off_Confirmation);
    } else {
      message = getString(R.string.msg_nm_resetConfirmation);
    }
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    DlgFrgConfirmation dialog = new DlgFrgConfirmation();
    dialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
    dialog.setMessage(message);
    dialog.setOkText(getString(R.string.btn_yes));
    dialog.setCancelText(getString(R.string.btn_no));
    
    // The dialog is placed over the details frame. commitAllowingStateLoss lets the add go through
    // even after the activity has saved its state.
    dialog.setPosition(R.id.fl_detailsLayout);
    ft.add(dialog, "DlgFrgConfirmation");
    ft.commitAllowingStateLoss();
  }
  
  @Override
  public final int handle(int key, Object component)
  {
    switch (key)
    {
    // Key 46 rebuilds every view from the stored data. The method returns 2 for every key.
    case 46: 
      Logger.log("NETWORK_MONITOR", 3, "Summary Screen Refreshed !!");
      setupViews();
    }
    return 2;
  }
  
  @Override
  public final void reload()
  {
    // A pending toggle unchecks the switch and starts the load task with false; otherwise a reset
    // task runs. Both show the non-cancelable wait dialog first.
    if (pendingMonitorToggle)
    {
      waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
      waitDialog.show(getActivity());
      monitorSwitch.setChecked(false);
      new FrgNmSummaryLoadTask(this, false).execute(new Void[0]);
    }
    else
    {
      waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
      waitDialog.show(getActivity());
      new FrgNmSummaryResetTask(this).execute(new Void[0]);
    }
  }
  
  @Override
  public final void onShown()
  {
    // Tapping the switch to turn it off unchecks it at once. While the confirmation is shown it is
    // checked again, so it stays on until reload runs.
    if (pendingMonitorToggle) {
      monitorSwitch.setChecked(true);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.cb_network_monitor_switch: 
      // The checkbox has already flipped when onClick runs, so unchecked means the user is turning
      // monitoring off, which needs confirmation. Turning it on starts the load task with true at
      // once.
      if (!monitorSwitch.isChecked())
      {
        pendingMonitorToggle = true;
        showConfirmation();
      }
      else
      {
        waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
        waitDialog.show(getActivity());
        monitorSwitch.setChecked(true);
        new FrgNmSummaryLoadTask(this, true).execute(new Void[0]);
      }
      break;
    case R.id.btnResetNM: 
      // Marks the confirmation as a reset, so reload starts the reset task.
      pendingMonitorToggle = false;
      showConfirmation();
      break;
    case R.id.tvNotEnabled2G: 
      selectTitle(1);
      break;
    case R.id.tvNotEnabled3G: 
      selectTitle(2);
      break;
    case R.id.tvNotEnabledwifi: 
      selectTitle(3);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Keeping the instance preserves pendingMonitorToggle, the wait dialog and the data manager
    // across configuration changes. The registration under 950 is undone in onDestroy, which a
    // retained fragment reaches only when it is removed for good.
    setRetainInstance(true);
    Main.settingsStore.register(this, 950);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // With no container there is nowhere to show a view, so setupViews is skipped along with
    // inflation.
    if (container == null) {
      return null;
    }
    rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);
    setupViews();
    return rootView;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    Main.settingsStore.unregister(this, 950);
  }
}
