/*
 * Loads the title, add and remove menu labels, their icons, and the empty-list message for the
 * white list settings screen, once, when it is built.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class WhiteListStrings {
  final ScrWhiteListSettings screen;
  String title;
  String addLabel;
  int addIcon;
  String removeLabel;
  int removeIcon;
  final String emptyMessage;

  public WhiteListStrings(ScrWhiteListSettings screen) {
    this.screen = screen;
    // The two messages are joined directly, with no separator added between them.
    emptyMessage = screen.getString(R.string.msg_no_entries) + screen.getString(R.string.msg_tap_menu_to_add_items);
    title = screen.getString(R.string.title_white_list_settings);
    addLabel = screen.getString(R.string.menu_white_list_add);
    addIcon = R.drawable.ic_menu_add;
    removeLabel = screen.getString(R.string.menu_white_list_remove);
    removeIcon = R.drawable.ic_menu_remove;
    title = screen.getString(R.string.title_white_list_settings);
    addLabel = screen.getString(R.string.menu_white_list_add);
    addIcon = R.drawable.ic_menu_add;
    removeLabel = screen.getString(R.string.menu_white_list_remove);
    removeIcon = R.drawable.ic_menu_remove;
  }
}
