package com.bratavio.platform.ui;

/**
 * A callback interface to handle menu item selection
 */
public interface MenuItemListener {

    /**
     * This method should be called when a menu item is selected.
     * 
     * @param item
     *            The selected item
     * @return Whether the click was successfully handled
     */
    boolean onMenuItemClicked(MenuEntry item);
}
