/*
 * Fills up to six fixed slots in the activity's menu layout with MenuEntry rows, and shows or
 * hides the enclosing menu view. addRow picks the slot from the current row count. Slots 3 to 5
 * use different layout ids in portrait and landscape, and the orientation is read once when the
 * manager is constructed. In portrait with exactly four rows, show() moves rows 3 and 4 into slots
 * 5 and 6 through copyRow, which itself goes through addRow. The visible flag is static and is
 * shared by all instances.
 */
package com.bratavio.platform.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratavio.platform.market.R;

public final class MenuManager {

  /**
   * Indexed by slot number, from 0 to 5.
   */
  private MenuEntry[] rows;
  /**
   * Holds both the number of rows added and the index of the next free slot.
   */
  int rowCount = 0;

  private MenuItemListener callback;
  private Activity activity;
  /**
   * Because this flag is static, isShown reflects the last show or hide on any instance, while
   * isVisible reads this instance's layout.
   */
  private static boolean visible = false;

  private int orientation;
  private RelativeLayout menuLayout;

  public MenuManager(Activity activity, MenuItemListener callback) {
    this.activity = activity;
    this.callback = callback;
    menuLayout = (RelativeLayout) this.activity.findViewById(R.id.menu);
    // A later rotation is not picked up by this instance; the slot choice in addRow keeps using
    // this value.
    orientation = this.activity.getResources().getConfiguration().orientation;
    rows = new MenuEntry[6];
  }

  public static boolean isShown() {
    return visible;
  }

  public boolean isVisible() {
    return menuLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * addRow always writes rows[rowCount] and then increments the counter, so dst must equal
   * rowCount. For example, with rowCount 4, copyRow(2, 4) fills slot 4 and leaves rowCount at 5,
   * ready for copyRow(3, 5).
   */
  private void copyRow(int src, int dst) {
    rows[dst] = addRow(rows[src].index, rows[src].getText());
    rows[dst].setIconDrawable(rows[src].getIconDrawable());
  }

  public MenuEntry addRow(int id, String text) {
    RelativeLayout menuRowLayout;
    switch (rowCount) {
      case 0:
        menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout04);
        break;
      case 1:
        menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout05);
        break;
      case 2:
        menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout06);
        break;
      case 3:
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout01);
        } else {
          menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayoutLand01);
        }
        break;
      case 4:
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout02);
        } else {
          menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayoutLand02);
        }
        break;
      case 5:
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout03);
        } else {
          menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayoutLand03);
        }
        break;
      // This case is reached for rowCount 6 or higher, and the store into the six-element array
      // below then throws ArrayIndexOutOfBoundsException.
      default:
        menuRowLayout = (RelativeLayout) activity.findViewById(R.id.RelativeLayout01);
    }
    rows[rowCount] = new MenuEntry(activity, callback, id, menuRowLayout);
    rows[rowCount].setTitle(text);
    rowCount++;
    return rows[rowCount - 1];
  }

  public void show() {
    visible = true;
    menuLayout.setVisibility(View.VISIBLE);
    // In portrait with four rows, hide the 3rd and 4th rows and re-add them in the 5th and 6th slots
    if (rowCount == 4 && orientation == Configuration.ORIENTATION_PORTRAIT) {
      // After the two copies rowCount is 6, so a later show() call skips this block.
      rows[2].hide();
      rows[3].hide();
      copyRow(2, 4);
      copyRow(3, 5);
    }
  }

  public void hide() {
    visible = false;
    // INVISIBLE keeps the menu's layout space, unlike GONE.
    menuLayout.setVisibility(View.INVISIBLE);
  }

  public void reset() {
    // Only the counter is cleared. Earlier MenuEntry entries stay in rows until new addRow calls
    // overwrite them.
    rowCount = 0;
  }

}
