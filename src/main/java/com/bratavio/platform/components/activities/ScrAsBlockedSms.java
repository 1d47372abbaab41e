package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsBundles;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;

/**
 * Shows the details of a blocked SMS.
 *
 */
public class ScrAsBlockedSms extends Activity implements MenuItemListener {
  private BlockedSmsItemStyles viewState;
  private String senderName;
  private MenuManager actionMenuHelper;
  AntiSpamLabels blockRecord;

  /**
   * Helper method to manage update for action menu.
   * 
   * @return boolean 
   */
  private boolean toggleActionMenu() {
    // Each call flips visibility. Row indexes 1 (delete), 2 (move to inbox) and 3 (forward) must
    // match the cases in onMenuItemClicked.
    actionMenuHelper.reset();

    if (actionMenuHelper.isVisible()) {
      actionMenuHelper.hide();
    } else {
      actionMenuHelper.show();

      actionMenuHelper.addRow(1, viewState.deleteLabel).setIconResource(
          viewState.deleteIcon);
      actionMenuHelper.addRow(2, viewState.moveToInboxLabel)
          .setIconResource(viewState.moveToInboxIcon);
      actionMenuHelper.addRow(3, viewState.forwardLabel).setIconResource(
          viewState.forwardIcon);
    }

    return true;
  }

  /**
   * This method is callback for Action menu item click. It delete/forward/moveToInbox based on
   * selection and returns if same is handled or not.
   * 
   * @param item The item to which clicked
   * @return true if handled else false
   */
  @Override
  public final boolean onMenuItemClicked(MenuEntry item) {
    // Defaults to handled. Only an unknown row index returns false.
    boolean consumed = true;
    actionMenuHelper.hide();
    switch (item.getIndex()) {
      case 1: {
          BlockedSmsStore.deleteSms(blockRecord.getCategory());

          // Set before going back, and set again on a result of 1 in onActivityResult.
          BlockedSMSTab.itemsSelectedMode = true;

          onBackPressed();
          break;
        }

      case 2: {
          // The whole SMS record goes along as extras so DialogManager acts on this message. Its
          // outcome arrives in onActivityResult.
          Intent intent = new Intent(this, DialogManager.class);
          intent.putExtra("dialog", 5);
          intent.putExtras(SmsBundles.toBundle(blockRecord));
          startActivityForResult(intent, 0);
          break;
        }

      case 3: {
          Intent intent = new Intent(this, DialogManager.class);
          intent.putExtra("dialog", 6);
          intent.putExtras(SmsBundles.toBundle(blockRecord));
          startActivityForResult(intent, 0);
        }
        break;

      default:
        consumed = false;
        break;
    }
    return consumed;
  }
  
  /**
   * Method is called when control comes back from activity. This is called when
   * result of Forward/MoveToInbox comes back from DialogManager for SMS.
   * 
   * @param requestCode request code the DialogManager was started with
   * @param resultCode result for operation performed
   * @param data Bundle back from delegate activity
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.i("Mobsec", "onActivityResult--resultCode-->" + resultCode);
    // Only result code 1 closes this screen. That is RESULT_FIRST_USER, not RESULT_OK (-1). Any
    // other code leaves the SMS shown.
    if (resultCode == 1) {
      BlockedSMSTab.itemsSelectedMode = true;
      this.finish();
    }
  }

  /**
   * Back button handler.
   */
  @Override
  public void onBackPressed() {
    if (actionMenuHelper.isVisible()) {
      actionMenuHelper.hide();
    } else {
      super.onBackPressed();
    }

  }
  
  /**
   * Called at invocation of activity. It will populate activity layout with details
   * of sender and SMS subject.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.blocked_sms);
    setTitle(getString(R.string.title_blocked_sms));
    // The name extra is optional. When it is null the raw sender address is shown.
    senderName = getIntent().getStringExtra("name");
    Bundle smsBundle = getIntent().getExtras();
    // The same extras bundle that may carry "name" is parsed into the SMS record.
    blockRecord = SmsBundles.fromBundle(smsBundle);
    viewState = new BlockedSmsItemStyles(this);

    // setup subtitle text
    UiHelper.setTextViewStyleVisibility(this, R.id.blockingReason, AntiSpamLabels.getLabel(blockRecord
        .getStatus()), viewState.subtitleStyle, View.VISIBLE);

    if (senderName == null) {
      UiHelper.setTextViewStyleVisibility(this, R.id.sourceAddress, blockRecord.getSender(),
          viewState.sourceAddressStyle, View.VISIBLE);
    } else {
      UiHelper.setTextViewStyleVisibility(this, R.id.sourceAddress, senderName,
          viewState.sourceAddressStyle, View.VISIBLE);
    }

    UiHelper.setTextViewStyleVisibility(this, R.id.timestamp, blockRecord.getFormattedDate(),
        viewState.timestampStyle, View.VISIBLE);

    UiHelper.setTextViewStyleVisibility(this, R.id.message, blockRecord.getBody(),
        viewState.bodyStyle, View.VISIBLE);
    
    // Created last. onPause uses it without a null check, so it relies on onCreate having
    // finished.
    actionMenuHelper = new MenuManager(this, this);
    if (MenuManager.isShown()) {
      toggleActionMenu();
    }
  }

  /**
   * Hide action menu.
   */
  @Override
  protected void onPause() {
    super.onPause();
    actionMenuHelper.hide();
  }

  /**
   * Used to show Action menu on screen.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return toggleActionMenu();
  }
}
