package com.bratavio.platform.ui;

/**
 * Interface to aid in communication between items in the Dashboard (should be
 * called Counted Items panel) and the activity containing it
 */
public interface DashboardItemListener {

    /**
     * Should be called when an item is clicked in the pannel.
     * 
     * @param item Item that was clicked
     * @return boolean indicating success
     */
    boolean onItemClicked(CountedItem item);
}
