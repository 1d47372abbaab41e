/*
 * Shows one blocked-call report entry in a retained dialog fragment. Callers configure it through
 * the setters before it is shown. onCreateDialog then fills in the contact name, the reason and
 * extra text chosen by reasonIndex, and an expandable list backed by an adapter built from this
 * fragment. setCallTimes splits the given times into a header for the first entry and a list of
 * the remaining entries. The three buttons and the back key are handed to listener objects that
 * receive this fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Dialog for one, detailed blocking call report entry.
 * 
 */
@SuppressWarnings("boxing")
public class DlgFrgCbDetailedReport extends DialogFragment {

  private String contactName;
  /**
   * Index into both arr_cb_reasons and arr_cb_extras, so it must be within the bounds of each
   * array; the values 1 and 2 also relabel the second button.
   */
  private int reasonIndex;

  String[] callTimes;
  RelativeLayout infoLayout;
  private DetailedReportExpandableAdapter callTimesAdapter;

  int detailsLayoutId;
  String header;
  String shortHeader;

  /**
   * Choose which part of TabletActivity's layout to use.
   * 
   */
  public final void selectDetailsLayout() {
    detailsLayoutId = R.id.fl_detailsLayout;
  }

  /**
   * Set the reason for blocking.
   * 
   * @param reason
   *          Index describing why the call was blocked
   */
  public final void setReasonIndex(final int reason) {
    reasonIndex = reason;
  }

  /**
   * Set the contact name that blocking refers to.
   * 
   * @param name
   *          Name of the blocked contact
   */
  public final void setContactName(final String name) {
    this.contactName = name;
  }

  /**
   * Set the call times for this contact.
   * 
   * @param times
   *          All the times where calls from this contact were blocked
   */
  public final void setCallTimes(final String[] times) {
    // Expects at least one time. The first entry becomes the header together with the total count:
    // {"10:00", "09:30", "08:15"} gives header "10:00 (3)  " and shortHeader "10:00  ", while
    // callTimes gets {"09:30", "08:15"}.
    header = times[0] + " (" + times.length + ")  ";
    shortHeader = times[0] + "  ";
    callTimes = new String[times.length - 1];
    for (int i = 1; i < times.length; i++) {
      callTimes[i - 1] = times[i];
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance across configuration changes, which is what preserves the setter values,
    // since onSaveInstanceState writes nothing of its own to the Bundle.
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    TabletDialog dialog = new TabletDialog(getActivity());

    dialog.setContentView(R.layout.tablet_cb_dlg_detailed_report);

    dialog.setTitle(Main.appContext.getString(R.string.title_blocked_call));
    TextView callerInfo = (TextView) dialog.findViewById(R.id.tvContactName);
    callerInfo.setText(contactName);

    // also referenced deeper inside
    infoLayout = (RelativeLayout) dialog.findViewById(R.id.rlInfo);
    ExpandableListView lv = (ExpandableListView) dialog.findViewById(R.id.lvCallTimes);
    lv.setItemsCanFocus(false);
    // Built once per retained instance and reused whenever the dialog is recreated.
    if (callTimesAdapter == null) {
      callTimesAdapter = new DetailedReportExpandableAdapter(this);
    }
    lv.setAdapter(callTimesAdapter);

    TextView reason = (TextView) dialog.findViewById(R.id.tvReason);
    reason.setText(Main.appContext.getResources().getStringArray(R.array.arr_cb_reasons)[reasonIndex]);

    TextView extraItem = (TextView) dialog.findViewById(R.id.tvInfo);
    extraItem.setText(Main.appContext.getResources().getStringArray(R.array.arr_cb_extras)[reasonIndex]);

    Button delete = (Button) dialog.findViewById(R.id.btnDelete);
    delete.setText(Main.appContext.getString(R.string.btn_delete));
    Button allowCaller = (Button) dialog.findViewById(R.id.btnAllowCaller);
    Button share = (Button) dialog.findViewById(R.id.btn_share);

    // Other reason values keep whatever label the layout gives this button.
    if (reasonIndex == 1) {
      allowCaller.setText(Main.appContext.getString(R.string.btn_cb_allow_caller));
    } else if (reasonIndex == 2) {
      allowCaller.setText(Main.appContext.getString(R.string.btn_cb_add_to_contacts));
    }

    // refer to anonymous listener class
    delete.setOnClickListener(new DetailedReportFirstActionListener(this));
    allowCaller.setOnClickListener(new DetailedReportSecondActionListener(this));
    share.setOnClickListener(new DetailedReportThirdActionListener(this));
    dialog.setOnKeyListener(new DetailedReportBackListener(this));

    return dialog;
  }

  @Override
  public void onDestroyView() {
    // For a retained fragment, clears the dialog's dismiss message and listener before the view is
    // torn down, so destroying the view does not run the dismiss handling.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
      getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
  }

}
