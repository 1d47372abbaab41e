/*
 * Holds the title, empty-list text, menu labels, icons and limit message for the restricted
 * websites screen. All are resolved from resources once when the object is built.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class WebsitesMenuStrings
{

    private WebsitesMenuStrings(ScrRestrictedWebsites scrrestrictedwebsites)
    {
        list = scrrestrictedwebsites;
        title = scrrestrictedwebsites.getString(R.string.title_restricted_websites);
        // The two strings are joined directly, so any spacing between them must come from the
        // resources themselves.
        emptyMessage = (new StringBuilder()).append(list.getString(R.string.msg_no_websites)).append(list.getString(R.string.msg_tap_menu_to_add_items)).toString();
        addLabel = list.getString(R.string.menu_websites_add);
        addIcon = R.drawable.ic_menu_add;
        removeLabel = list.getString(R.string.menu_websites_remove);
        removeIcon = R.drawable.ic_menu_remove;
        maxReachedMessage = list.getString(R.string.msg_max_restricted_cnt_reached);
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    WebsitesMenuStrings(ScrRestrictedWebsites scrrestrictedwebsites, byte unused)
    {
        this(scrrestrictedwebsites);
    }

    final ScrRestrictedWebsites list;
    final String title;
    final String emptyMessage;
    final String addLabel;
    private final int addIcon;
    final String removeLabel;
    private final int removeIcon;
    final String maxReachedMessage;

}
