/*
 * Hosts a single dialog inside its own activity. startDialog and startDialogWithIntent put the
 * dialog id in the dialog extra and also use it as the request code, so the caller's
 * onActivityResult gets that id back. onResume calls showDialog, onCreateDialog builds the
 * matching dialog once and keeps it in dialog, onPause hides it and onDestroy dismisses it.
 * Results of activities started from the dialog come back through onActivityResult and are passed
 * to the dialog.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bratavio.platform.dialogs.AboutDialog;
import com.bratavio.platform.dialogs.AddListEntryDialog;
import com.bratavio.platform.dialogs.AntiTheftInfoDialog;
import com.bratavio.platform.dialogs.AntitheftFeatureDialog;
import com.bratavio.platform.dialogs.BackupEnableDialog;
import com.bratavio.platform.dialogs.BlacklistAddDialog;
import com.bratavio.platform.dialogs.BlockedMessageDialog;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.FullScreenConfirmDialog;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.dialogs.ContactListDialog;
import com.bratavio.platform.dialogs.ActivityDialog;
import com.bratavio.platform.dialogs.EnableAntitheftDialog;
import com.bratavio.platform.dialogs.FeatureInfoDialog;
import com.bratavio.platform.dialogs.ForwardSmsDialog;
import com.bratavio.platform.dialogs.GpsAntitheftDialog;
import com.bratavio.platform.dialogs.MoveToInboxDialog;
import com.bratavio.platform.dialogs.RegistrationOutcomeDialog;
import com.bratavio.platform.dialogs.RegistrationRequestDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.dialogs.RemoteLockInfoDialog;
import com.bratavio.platform.dialogs.RemoteWipeInfoDialog;
import com.bratavio.platform.dialogs.ReportDialog;
import com.bratavio.platform.dialogs.SecurityQuestionDialog;
import com.bratavio.platform.dialogs.SmsActivationDialog;
import com.bratavio.platform.dialogs.ThreatAlertDialog;
import com.bratavio.platform.dialogs.UpdateEmailDialog;
import com.bratavio.platform.dialogs.UrlDialog;

public class DialogManager extends Activity
{
  private Dialog dialog;
  private int dialogId;
  /**
   * Read from the editUrl extra, 0 when absent. Together with url it is used only by ids 25 and
   * 26.
   */
  private int editUrl;
  private String url;

  /**
   * Reuses the caller's intent, so its extras reach dialogs that read getIntent(); the class and
   * the dialog extra are overwritten. Returns the id it was given.
   */
  public static final int startDialogWithIntent(Activity activity, Intent intent, int dialogId)
  {
    intent.setClass(activity, DialogManager.class);
    intent.putExtra("dialog", dialogId);
    activity.startActivityForResult(intent, dialogId);
    return dialogId;
  }

  /**
   * Same as startDialogWithIntent, using an intent that carries only the id.
   */
  public static final void startDialog(Activity activity, int dialogId)
  {
    Intent intent = new Intent(activity, DialogManager.class);
    intent.putExtra("dialog", dialogId);
    activity.startActivityForResult(intent, dialogId);
  }

  /**
   * Results from activities started by the dialog. Codes 1, 3 and 6 pass a picked contact to a
   * ActivityDialog, and code 7 sets the forwarding recipient. Null data, such as a cancelled
   * pick, is skipped. The casts assume the hosted dialog is of that type.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (this.dialog != null)
      switch (requestCode)
      {
      case 1:
      case 3:
      case 6:
        if (data != null)
          ((ActivityDialog)this.dialog).onContactPicked(data.getData());
        break;
      case 7:
        if (data != null)
          ((ForwardSmsDialog)this.dialog).setRecipient(data.getDataString());
        // Reshows the forward dialog. onCreateDialog returns the cached instance for any id, so
        // this is the same object that just received the recipient.
        showDialog(6);
        break;
      default:
        break;
      }
  }

  /**
   * Back closes the whole activity, and with it the dialog.
   */
  @Override
  public void onBackPressed()
  {
    finish();
  }

  /**
   * Shows the dialog again after a configuration change that the activity handles itself.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.dialog.show();
  }

  /**
   * Only reads extras here; the dialog is created on the first showDialog in onResume.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.dialogId = getIntent().getIntExtra("dialog", 0);
    this.editUrl = getIntent().getIntExtra("editUrl", 0);
    this.url = getIntent().getStringExtra("Url");
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Any later id returns the existing dialog, so one activity instance holds one dialog.
    if (this.dialog != null)
      return this.dialog;
    switch (id)
    {
    case 1:
      // The type extra defaults to 4 when absent.
      this.dialog = new BlacklistAddDialog(this, getIntent().getIntExtra("type", 4));
      break;
    case 3:
      this.dialog = new AddListEntryDialog(this);
      break;
    case 5:
      this.dialog = new MoveToInboxDialog(this, getIntent().getExtras());
      break;
    case 6:
      this.dialog = new ForwardSmsDialog(this, getIntent().getExtras());
      break;
    case 7:
      this.dialog = new ContactListDialog(this, getIntent().getExtras());
      break;
    case 8:
      this.dialog = new ConfirmDialog(this, getIntent());
      break;
    case 9:
      this.dialog = new SecurityQuestionDialog(this, getIntent().getExtras());
      break;
    case 10:
      this.dialog = new EnableAntitheftDialog(this);
      break;
    case 11:
      this.dialog = new RemoteWipeInfoDialog(this);
      break;
    case 12:
      this.dialog = new RemoteLockInfoDialog(this);
      break;
    case 13:
      this.dialog = new RegistrationRequestDialog(this, getIntent());
      break;
    case 14:
      this.dialog = new RegistrationResultDialog(this, getIntent());
      break;
    case 16:
      this.dialog = new BlockedMessageDialog(this, getIntent());
      break;
    case 17:
      this.dialog = new ConfirmDialog3(this, getIntent());
      break;
    case 18:
      this.dialog = new AboutDialog(this);
      break;
    case 19:
      this.dialog = new GpsAntitheftDialog(this);
      break;
    case 20:
      this.dialog = new AntitheftFeatureDialog(this);
      break;
    case 21:
      this.dialog = new ThreatAlertDialog(this, getIntent().getExtras());
      break;
    case 22:
      this.dialog = new AntiTheftInfoDialog(this);
      break;
    case 25:
      this.dialog = new ReportDialog(this, this.editUrl, this.url);
      break;
    case 26:
      this.dialog = new UrlDialog(this, this.editUrl, this.url);
      break;
    case 30:
      this.dialog = new SmsActivationDialog(this, getIntent());
      break;
    case 31:
      this.dialog = new FullScreenConfirmDialog(this, getIntent());
      break;
    case 34:
      this.dialog = new BackupEnableDialog(this);
      break;
    case 35:
      this.dialog = new RegistrationOutcomeDialog(this, getIntent());
      break;
    case 37:
      this.dialog = new UpdateEmailDialog(this);
      break;
    case 39:
      this.dialog = new FeatureInfoDialog(this);
      break;
    default:
      this.dialog = null;
    }
    return this.dialog;
  }

  /**
   * Dismisses the dialog before dropping the reference, so its window goes away with the activity.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.dialog.dismiss();
    this.dialog = null;
  }

  /**
   * Hides rather than dismisses, so onResume can show the same dialog again.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    this.dialog.hide();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    showDialog(this.dialogId);
  }
}
