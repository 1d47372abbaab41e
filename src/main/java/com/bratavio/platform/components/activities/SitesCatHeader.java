/*
 * Holds the header titles and icon for the restricted sites category screen, resolved from
 * resources once at construction.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

// Referenced classes of package com.bratavio.platform.components.activities:
//            ScrRestrictedSitesCatList

final class SitesCatHeader
{

    private SitesCatHeader(ScrRestrictedSitesCatList scrrestrictedsitescatlist)
    {
        list  = scrrestrictedsitescatlist;
        webSecurityTitle = list.getString(R.string.title_websecurity);
        restrictedSitesTitle = list.getString(R.string.title_restricted_sites_cat);
        icon = R.drawable.ic_block;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    SitesCatHeader(ScrRestrictedSitesCatList scrrestrictedsitescatlist, byte unused)
    {
        this(scrrestrictedsitescatlist);
    }

    final ScrRestrictedSitesCatList list;
    final String restrictedSitesTitle;
    final String webSecurityTitle;
    private final int icon;

}
