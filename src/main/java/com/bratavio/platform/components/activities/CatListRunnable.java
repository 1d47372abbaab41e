package com.bratavio.platform.components.activities;

final class CatListRunnable implements Runnable
{

    CatListRunnable(ScrRestrictedSitesCatList scrrestrictedsitescatlist)
    {
        catList = scrrestrictedsitescatlist;
    }

    /**
     * Runs access$2100 first, then builds the header before setupViews and the asynchronous
     * category load use the screen.
     */
    public final void run()
    {
        ScrRestrictedSitesCatList.access$2100(catList);
        catList.headerInfo = new SitesCatHeader(catList, (byte)0);
        catList.setupViews();
        catList.loadCategoriesAsync();
    }

    final ScrRestrictedSitesCatList catList;
}
