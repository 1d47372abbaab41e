package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;

/**
 * Detailed Anti-theft report screen.
 */
public class ScrAntitheftDetailedReport extends DetailedReportBase implements MenuItemListener {
  private MenuManager actionMenuHelper;
  private AntiTheftReport antitheftEvent;
  private AntitheftReportStrings reportState;

  /**
   * Helper method placed at a single location to manage events all over the
   * screen.
   * 
   * @return true if action menu needs to be displayed.
   */
  private boolean toggleActionMenu() {
    // Each call flips visibility. When the menu is shown it gets one row, index 1 (Delete), which
    // matches onMenuItemClicked.
    actionMenuHelper.reset();
    if (actionMenuHelper.isVisible()) {
      actionMenuHelper.hide();
    } else {
      actionMenuHelper.show();
      actionMenuHelper.addRow(1, reportState.deleteLabel)
          .setIconResource(reportState.deleteIcon);
    }

    // Always true. The options menu callback only toggles this custom action menu.
    return true;
  }

  /**
   * Callback function for Action menu item selection.
   * 
   * @see MenuItemListener#onMenuItemClicked(MenuEntry)
   */
  @Override
  public final boolean onMenuItemClicked(MenuEntry item) {
    boolean consumed = false;
    actionMenuHelper.hide();
    switch (item.getIndex()) {
      case 1:
        // Delete the item.
        AntitheftReportStore.getInstance().onProgress(antitheftEvent.getType());
        // Leaves the screen once the report is removed.
        onBackPressed();
        consumed = true;
        break;
      default:
        break;
    }

    return consumed;
  }

  /**
   * Back button handler.
   */
  @Override
  public void onBackPressed() {
    // The first Back closes an open action menu. Only a later Back leaves the screen.
    if (actionMenuHelper.isVisible()) {
      actionMenuHelper.hide();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Called when the activity is first created. This is where you should do all of your normal
   * static set up: create views, bind data to lists, and so on. This method is passed a Bundle
   * object containing the activity's previous state, if that state was captured.
   * 
   * @param savedInstanceState  If the activity is being re-initialize after previously being shut
   *          down, then this Bundle contains the data it most recently supplied in
   *          onSaveInstanceState(android.os.Bundle). Otherwise it is null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    reportState = new AntitheftReportStrings(this);
    antitheftEvent = BlockScreenUtils.eventFromBundle(getIntent().getExtras());
    // The list title is set before anything else reads the event.
    antitheftEvent.setListTitle(reportState.listTitle);
    setTitle(reportState.title);
    setContentView(R.layout.antitheft_detailed_report);

    populateReport(antitheftEvent);

    TextView tv = (TextView) findViewById(R.id.event_timestamp);
    tv.setText(antitheftEvent.getFormattedDate());
    tv.setTextAppearance(this, reportState.timestampStyle);

    tv = (TextView) findViewById(R.id.status_key);
    tv.setText(reportState.statusKey);
    tv.setTextAppearance(this, reportState.keyStyle);

    tv = (TextView) findViewById(R.id.status_value);
    tv.setText(antitheftEvent.getMessage());
    tv.setTextAppearance(this, reportState.statusValueStyle);

    tv = (TextView) findViewById(R.id.reason_key);
    tv.setText(reportState.reasonKey);
    tv.setTextAppearance(this, reportState.keyStyle);

    tv = (TextView) findViewById(R.id.reason_value);
    tv.setText(antitheftEvent.getDetails());
    tv.setTextAppearance(this, reportState.valueStyle);

    // The helper is created only after the views exist. The menu is reopened when MenuManager
    // reports it shown.
    actionMenuHelper = new MenuManager(this, this);
    if (MenuManager.isShown()) {
      toggleActionMenu();
    }
  }

  /**
   * Hide Action menu.
   */
  @Override
  protected void onPause() {
    super.onPause();
    // Guards against a pause before onCreate assigned the helper.
    if (actionMenuHelper != null) {
      actionMenuHelper.hide();
    }
  }

  /**
   * Called whenever the Menu key is pressed.
   * 
   * @param menu  Menu object.
   * @return true
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return toggleActionMenu();
  }
}
