/*
 * Shows a retained dialog asking for a previously set password. The title depends on whether
 * setGeneralPassword was called. The forgot-code link, the submit button and the back key each
 * hand off to a listener object built with this fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import com.bratavio.platform.market.R;

/**
 * Dialog to check if a previously set password is entered.
 * 
 */
@SuppressWarnings("boxing")
public class DlgFrgGSPasswordProtection extends DialogFragment {

  int detailsLayoutId;

  /**
   * Only chooses the title, so setGeneralPassword must be called before the dialog is created for
   * it to take effect.
   */
  boolean generalPassword = false;

  /**
   * Choose which part of TabletActivity's layout to use.
   * 
   */
  public final void selectDetailsLayout() {
    detailsLayoutId = R.id.fl_detailsLayout;
  }

  /**
   * Indicate that this is the general password.
   * 
   */
  public final void setGeneralPassword() {
    generalPassword = true;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    Dialog dialog = new TabletDialog(getActivity());

    dialog.setContentView(R.layout.tablet_dlg_gs_password_protection);
    if (generalPassword) {
      dialog.setTitle(R.string.lbl_general_password);
    } else {
      dialog.setTitle(R.string.lbl_gs_settings_protected);
    }

    dialog.findViewById(R.id.tv_forgot_code).setOnClickListener(new GsPasswordForgotListener(this));

    Button b = (Button) dialog.findViewById(R.id.btnGo);
    // The submit listener also receives the dialog itself, unlike the other two listeners.
    b.setOnClickListener(new GsPasswordSubmitListener(this, dialog));


    dialog.setOnKeyListener(new GsPasswordBackKeyListener(this));

    return dialog;
  }

  @Override
  public void onDestroyView() {
    // Clears the dismiss message and listener so that destroying the view of this retained
    // fragment does not run its dismiss handling.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
      getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }
}
