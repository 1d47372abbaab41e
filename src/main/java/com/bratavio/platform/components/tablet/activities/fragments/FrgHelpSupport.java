/*
 * Builds the support tab. It offers buttons that open support web pages in ScrBrowser, a switch
 * for diagnostic logging with a button to email the logs, and, for activated licenses that cannot
 * be renewed, a list of phone numbers to call. Every click goes through onClick, which first hands
 * the view to the base class and then acts on the view id. The LogSettings singleton is the shared
 * state: the checkbox and the send button are set from it when the view is built, the toggles
 * write to it, and onResume re-syncs the send button with it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.LogSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.telephony.CallBlocker;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.PackageInfoUtil;
import com.bratavio.platform.util.SupportReport;
import com.bratavio.platform.util.SystemInfo;

public class FrgHelpSupport extends FrgHelpBase implements View.OnClickListener {
    View rootView;
    private int layoutId = R.layout.tablet_help_support;
    private int index = 1;
    private LogSettings logSettings = LogSettings.getInstance();
    private SupportReport logger = SupportReport.getInstance();
    private Button sendLogsButton;

    public FrgHelpSupport() {
        Bundle args = new Bundle();
        args.putInt("_index", index);
        args.putInt("layout", layoutId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; rl_rate and rl_share have no case in this switch,
        // so only the base class acts on them.
        super.onClick(v);
        // Built for every click but started only in the three web cases, each of which puts its
        // target address in the "URL" extra.
        Intent intent = new Intent(getActivity(), ScrBrowser.class);
        switch (v.getId()) {
            case R.id.phone_button :
                // The button's tag holds the support number to call
                Object tag = v.getTag();
                // Tags are set only on number buttons whose text has two or more characters; a
                // missing or non-String tag makes the click do nothing.
                if (tag instanceof String) {
                    CallBlocker.callNumber((String) tag);
                }
                break;
            case R.id.btn_help_visit_faq :
                int error = CommunicationManager.getNetworkError();
                // Only code 0 opens the page; any other code becomes a long centered toast with
                // the text from UiHelper.getNetworkMessage.
                if (error == 0) {
                    intent.putExtra("URL", LinkUrls.getFaqUrl());
                    getActivity().startActivity(intent);
                } else {
                    String errorMsg = UiHelper.getNetworkMessage(error);
                    UiHelper.showCenteredText(errorMsg, Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_help_submit_ticket :
                int error2 = CommunicationManager.getNetworkError();
                if (error2 == 0) {
                    intent.putExtra("URL", LinkUrls.getSubmitTicketUrl());
                    getActivity().startActivity(intent);
                } else {
                    String errorMsg = UiHelper.getNetworkMessage(error2);
                    UiHelper.showCenteredText(errorMsg, Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_help_chat_now :

                int error3 = CommunicationManager.getNetworkError();
                if (error3 == 0) {
                    intent.putExtra("URL", getString(R.string.url_help_chat_now_url));

                    getActivity().startActivity(intent);
                } else {
                    String errorMsg = UiHelper.getNetworkMessage(error3);
                    UiHelper.showCenteredText(errorMsg, Toast.LENGTH_LONG);
                }

                break;
            case R.id.rl_help_enable_logs :
                // Turning logging on needs mounted external storage; turning it off does not.
                if (!logSettings.isEnabled() && !SystemInfo.isExternalStorageMounted()) {
                    String msg = this.getString(R.string.MSG_SDCARD_NOT_PRESENT_LOG_ENABLED_BUILD);
                    UiHelper.showCenteredText(msg, Toast.LENGTH_LONG);
                    break;
                }
                // createLogFile runs before the toggle in both directions.
                logger.createLogFile();
                boolean isEnabled = logSettings.isEnabled();
                logSettings.setEnabled(!isEnabled);
                ((CheckBox) rootView.findViewById(R.id.cb_help_enable_logs)).setChecked(!isEnabled);
                sendLogsButton.setEnabled(!isEnabled);
                // isEnabled still holds the old value, so true means logging was just switched
                // off. Example: logging on → setEnabled(false), checkbox unchecked, send button
                // disabled, log files deleted.
                if (isEnabled) {
                    logger.deleteLogFiles();
                }

                break;
            case R.id.cb_help_enable_logs :
                // The widget has already toggled itself, so its new checked state is stored;
                // unlike the row, this path neither creates nor deletes log files.
                LogSettings.getInstance().setEnabled(((CheckBox) v).isChecked());
                sendLogsButton.setEnabled(((CheckBox) v).isChecked());
                logSettings.setEnabled(((CheckBox) v).isChecked());
                break;
            case R.id.btn_help_send_logs :
                if (!SystemInfo.isExternalStorageMounted()) {
                    String msg = this.getString(R.string.MSG_SDCARD_NOT_PRESENT_LOG_ENABLED_BUILD);
                    UiHelper.showCenteredText(msg, Toast.LENGTH_LONG);
                    break;
                }

                // The button is disabled to block repeat sends; onResume enables it again while
                // logging is on.
                v.setEnabled(false);
                logger.copyLogsToSd();
                try {
                    // A null intent skips the chooser without a message; any exception while
                    // building or starting it is logged at level 5 and swallowed.
                    Intent emailIntent = logger.createEmailIntent();
                    if (emailIntent != null) {
                        Activity activity = getActivity();
                        activity.startActivity(Intent.createChooser(emailIntent, getString(R.string.msg_support_send_log)));
                    }
                } catch (Exception e) {
                    Logger.log("LOGGER", 5, "ScrSupportHome sendEmail()", e);
                    e.printStackTrace();
                    Thread.currentThread().getStackTrace();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView runs before the null-container check, so it runs even when
        // no view is built.
        super.onCreateView(inflater, container, savedInstanceState);

        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);

        CheckBox cb = (CheckBox) rootView.findViewById(R.id.cb_help_enable_logs);
        cb.setOnClickListener(this);
        // The send button starts enabled only while logging is on, matching the checkbox.
        boolean isEnabled = LogSettings.getInstance().isEnabled();
        cb.setChecked(isEnabled);
        sendLogsButton = ((Button) rootView.findViewById(R.id.btn_help_send_logs));
        sendLogsButton.setOnClickListener(this);
        sendLogsButton.setEnabled(isEnabled);

        View rateView = rootView.findViewById(R.id.rl_rate);
        // The rate row is visible and clickable only for installer type 1; otherwise it is removed
        // from layout and its listener cleared.
        if (PackageInfoUtil.getInstallerType() == 1) {
            rateView.setOnClickListener(this);
            rateView.setVisibility(View.VISIBLE);
        } else {
            rateView.setOnClickListener(null);
            rateView.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.rl_share).setOnClickListener(this);
        rootView.findViewById(R.id.rl_help_enable_logs).setOnClickListener(this);
        rootView.findViewById(R.id.btn_help_visit_faq).setOnClickListener(this);
        rootView.findViewById(R.id.btn_help_submit_ticket).setOnClickListener(this);
        rootView.findViewById(R.id.btn_help_chat_now).setOnClickListener(this);

        LicenseManager licenseManager = LicenseManager.getInstance();
        // The phone section appears only for an activated license that is not renewable, and the
        // paid-version note is hidden then.
        if (!licenseManager.isRenewable() && licenseManager.isActivated()) {
            rootView.findViewById(R.id.tv_telephonic_support_with_paid_version).setVisibility(View.GONE);

            // Build target 2 gets a different wording for the call label.
            if (BuildInfo.getBuildTarget() == 2) {
                ((TextView) rootView.findViewById(R.id.lbl_help_call_our_support_center)).setText(R.string.tablet_lbl_help_please_call_our_support_center);
            }
            rootView.findViewById(R.id.ll_phone_support).setVisibility(View.VISIBLE);

            LayoutInflater inflaterObj = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The array is read as label/number pairs, by index parity.
            String[] contactNumbers = getResources().getStringArray(R.array.support_contact_numbers);

            LinearLayout llSupportContacts = (LinearLayout) rootView.findViewById(R.id.ll_support_contact_numbers);

            /* Add contact numbers to the layout */
            int arraySize = contactNumbers.length;
            for (int i = 0; i < arraySize; i++) {
                View item = null;
                String number = contactNumbers[i];
                // Empty entries are skipped in either position, and pairing stays by index, so an
                // empty label leaves its number unlabeled.
                if (number.length() > 0) {

                    // Even entries are labels, odd entries are phone numbers
                    if (i % 2 == 0) {
                        item = new TextView(getActivity());
                        TextView txtView = (TextView) item;
                        txtView.setText(number);
                        txtView.setTextColor(getResources().getColor(R.color.black));
                        txtView.setPadding(0, 5, 0, 5);
                    } else {
                        item = (RelativeLayout) inflaterObj.inflate(R.layout.tablet_phone_button_light, null);
                        RelativeLayout phoneButton = (RelativeLayout) item.findViewById(R.id.phone_button);
                        TextView textView = (TextView) item.findViewById(R.id.phone_button_text);
                        int numLength = number.length();
                        if ((number != null) && (numLength > 1)) {
                            textView.setText(number);
                            phoneButton.setTag(number);
                            // Number buttons are clickable only with SIM support; otherwise they
                            // are shown disabled.
                            if (SettingsStore.getInstance().isSimSupported()) {
                                phoneButton.setOnClickListener(this);
                            } else {
                                phoneButton.setEnabled(false);
                            }
                        } else {
                            continue;
                        }
                    }

                    llSupportContacts.addView(item);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the setting so that a button disabled by a send click comes back, while it
        // stays off when logging is off.
        rootView.findViewById(R.id.btn_help_send_logs).setEnabled(logSettings.isEnabled());
    }
}
