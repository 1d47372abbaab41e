/*
 * Base list activity: inflates the custom_list layout and gives subclasses the list view, the
 * adapter and the current row. A pre-draw listener keeps the horizontal delete and cancel buttons
 * as tall as the select-all button. onClick does nothing here, so subclasses override it.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuRow;

public class CustomListBaseClass extends Activity
  implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener
{
  protected ListView listView;
  protected BlockedItemListAdapter adapter;
  protected MenuRow currentItem;
  /**
   * These private fields are separate from any same-named fields in subclasses, and only the
   * horizontal bar is tracked here.
   */
  private Button selectAllButton;
  private Button deleteButton;
  private Button cancelButton;
  int spacing;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_list);
    this.selectAllButton = ((Button)findViewById(R.id.btn_selectall_blocked_items_horizontal));
    // The listener is registered on the select-all button's tree observer, which fires before each
    // draw of the window.
    this.selectAllButton.getViewTreeObserver().addOnPreDrawListener(this);
    this.deleteButton = ((Button)findViewById(R.id.btn_delete_blocked_item_horizontal));
    this.cancelButton = ((Button)findViewById(R.id.btn_cancel_blocked_item_delete_horizontal));
  }

  @Override
  public void onClick(View view)
  {
  }

  // keeps the delete and cancel buttons as tall as the select-all button
  @Override
  public boolean onPreDraw()
  {
    if ((this.selectAllButton != null) && (this.deleteButton != null) && (this.cancelButton != null))
    {
      this.deleteButton.setHeight(this.selectAllButton.getHeight());
      this.cancelButton.setHeight(this.selectAllButton.getHeight());
    }
    // Returning true lets the frame draw; the listener stays registered and runs again before
    // every frame.
    return true;
  }
}
