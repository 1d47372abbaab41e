package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.UninstallWatcher;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DeviceAdminHelper;

/**
 * Dialog fragment shown when deactivation of license succeeded.
 * 
 */
public class DlgFrgDeactivationSuccess extends DialogFragment {

  private String title;
  private String stillValidText;
  /**
   * These are per instance, so each dialog keeps the values passed to its own show() call.
   */
  private String validityText;
  private String notificationText;
  private int notificationMode;
  private Button okButton;
  private boolean showRequested = false;
  int resultCode;
  private boolean legacyMode = false;

  /**
   * Device admin is disabled first, because Android refuses to uninstall an app whose device admin
   * is active. The activity is finished once the system uninstall screen is started.
   */
  final void uninstallApp() {
    // uninstall application
    if (DeviceAdminHelper.isSupported()) {
      DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance();
      if (deviceAdminHelper.isAdminActive()) {
        DeviceAdminHelper.getInstance().disableAdmin();
      }
    }
    Intent packageURI = new Intent(Intent.ACTION_DELETE);
    packageURI.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
    UninstallWatcher.getEntries();
    startActivity(packageURI);
    getActivity().finish();
  }

  /**
   * Create a dialog instance to show success messages.
   * 
   * @param activity
   *          Activity to attach to
   * @param title
   *          Dialog title
   * @param stillValidText
   *          Info text for still valid licensing status
   * @param notificationText
   *          Notification text to use
   * @param validityText
   *          Validity text to use
   * @param notificationMode
   *          Notification mode, 1 shows the notification text instead of the validity text
   */
  public static final void show(final TabletActivity activity, final String title, final String stillValidText,
                                final String notificationText, final String validityText, final int notificationMode) {

    DlgFrgDeactivationSuccess dlg = new DlgFrgDeactivationSuccess();
    dlg.title = title;
    dlg.stillValidText = stillValidText;
    dlg.validityText = validityText;
    dlg.notificationText = notificationText;
    dlg.notificationMode = notificationMode;
    dlg.showRequested = true;

    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    // Lookups by tag must use this exact string.
    transaction.add(dlg, "DlgFrgRegistrationError");

    // Allows showing after state was saved, at the cost that the dialog may be missing if the
    // activity is restored.
    transaction.commitAllowingStateLoss();
  }

  /**
   * Uninstall the app, report back to the activity and close the dialog.
   * 
   * @param dlg
   *          Dialog to close
   * @return Always false
   */
  static boolean uninstallAndClose(final DlgFrgDeactivationSuccess dlg) {
    // finish() inside uninstallApp only requests closing, so getActivity() still returns the
    // activity for the callback that follows.
    dlg.uninstallApp();
    ((TabletActivity) dlg.getActivity()).onDialogDone(dlg.resultCode);
    dlg.getDialog().dismiss();
    return false;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // All content lives in fields set before showing, so the instance is retained across
    // recreation.
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    TabletDialog dialog = new TabletDialog(getActivity());

    dialog.setContentView(R.layout.tablet_help_deactivation_success);
    if (title == null) {
      dialog.setTitle(getString(R.string.title_dlg_deactvation_result));
    } else {
      dialog.setTitle(title);
    }

    // A still-valid text replaces the copy-name view.
    if (stillValidText != null) {
      dialog.findViewById(R.id.tv_help_copy_name).setVisibility(View.GONE);
      TextView text = (TextView) dialog.findViewById(R.id.tv_help_license_still_valid);
      text.setText(stillValidText);
    }

    TextView text = (TextView) dialog.findViewById(R.id.tv_help_license_validity_date);
    if (okButton == null) {
      // Mode 1 shows the notification block instead of the validity text.
      if (notificationMode == 1) {
        RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.notification);
        rl.setVisibility(View.VISIBLE);
        TextView textview = (TextView) dialog.findViewById(R.id.tv_notification);
        textview.setText(notificationText);
      } else {
        text.setText(validityText);
      }
    }

    Button okButton = (Button) dialog.findViewById(R.id.btn_help_deactivation_ok);
    dialog.setOnKeyListener(new DeactivationBackButtonListener(this, okButton));
    okButton.setOnClickListener(new DeactivationSuccessOkListener(this));

    dialog.setOnKeyListener(new DeactivationBackListener(this));

    return dialog;
  }

  @Override
  public void onDestroyView() {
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
