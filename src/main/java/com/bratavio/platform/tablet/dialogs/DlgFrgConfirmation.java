package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;

/**
 * A dialog with two options, to confirm or cancel a user decision.
 * 
 */
@SuppressWarnings("boxing")
public class DlgFrgConfirmation extends DialogFragment {

  private String title;
  private String message;
  private String okText;
  private String cancelText;
  private boolean cancelHidden = false;
  int position;

  boolean activityCallback = false;

  private TextView messageView;
  private Button okButton;
  Button cancelButton;

  /**
   * Show a new instance of this dialog.
   * 
   * @param activity
   *          Activity to attach to
   * @param ttl
   *          Dialog title
   * @param msg
   *          Dialog message
   * @param ok
   *          Text for lone "ok" button
   */
  public static final void show(final TabletActivity activity, final String ttl, final String msg, final String ok) {

    // Builds a one-button dialog. The fragment tag is the activity's class name.
    DlgFrgConfirmation dlg = new DlgFrgConfirmation();
    dlg.setTitle(ttl);
    dlg.setMessage(msg);
    dlg.setOkText(ok);
    dlg.hideCancel();
    dlg.show(activity.getSupportFragmentManager(), activity.getClass().getName());
  }

  /**
   * Report the position to the activity and close the dialog.
   * 
   * @param dlg
   *          Dialog to close
   * @return Always false
   */
  static boolean closeWithCallback(final DlgFrgConfirmation dlg) {
    // The two checks are independent. cancelButton is assigned only in onCreateDialog, and only
    // when cancel was not hidden, so it stays null for single-button dialogs.
    if (dlg.cancelButton != null) {
      ((TabletActivity) dlg.getActivity()).onDialogCancelled(dlg.position);
      dlg.getDialog().dismiss();
    }
    if (dlg.activityCallback) {
      ((TabletActivity) dlg.getActivity()).onDialogDone(dlg.position);
      dlg.getDialog().dismiss();
    }
    return false;
  }

  /**
   * Hide the second (cancel) button.
   */
  public final void hideCancel() {
    cancelHidden = true;
  }

  /**
   * Set the position that gets passed back to the activity.
   * 
   * @param pos
   *          The position to pass back
   */
  public final void setPosition(final int pos) {
    this.position = pos;
  }

  /**
   * Set the title for this dialog.
   * 
   * @param ttl
   *          Title to use
   */
  public final void setTitle(final String ttl) {
    this.title = ttl;
  }

  /**
   * Let the activity be notified with the position when the dialog is closed.
   */
  public final void enableActivityCallback() {
    this.activityCallback = true;
  }

  /**
   * Set the message for this dialog window.
   * 
   * @param msg
   *          Message to use
   */
  public final void setMessage(final String msg) {
    this.message = msg;
  }

  /**
   * Set the text for the first options button.
   * 
   * @param text
   *          Text to use
   */
  public final void setOkText(final String text) {
    this.okText = text;
  }

  /**
   * Set the text for the second options button.
   * 
   * @param text
   *          Text to use
   */
  public final void setCancelText(final String text) {
    this.cancelText = text;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Title, texts, position and flags live only in fields, so retaining the instance is what
    // carries them across recreation.
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    TabletDialog dialog = new TabletDialog(getActivity());

    dialog.setContentView(R.layout.tablet_dlg_confirmation);
    dialog.setTitle(this.title);

    messageView = (TextView) dialog.findViewById(R.id.tv_message);
    messageView.setText(message);

    okButton = (Button) dialog.findViewById(R.id.btn_ok);
    // A null okText keeps the button text from the layout.
    if (okText != null) {
      okButton.setText(okText);
    }
    okButton.setOnClickListener(new ConfirmationFirstActionListener(this));

    // The cancel button is made visible only here, so a hidden cancel keeps the layout's own
    // visibility and leaves cancelButton null.
    if (!cancelHidden) {
      cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
      cancelButton.setVisibility(View.VISIBLE);
      if (cancelText != null) {
        cancelButton.setText(cancelText);
      }
      cancelButton.setOnClickListener(new ConfirmationSecondActionListener(this));
    }
    dialog.setOnKeyListener(new ConfirmationBackListener(this));

    return dialog;
  }

  @Override
  public void onDestroyView() {
    // Keeps the retained fragment from handling the dialog teardown on recreation as a dismissal.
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
