package com.bratavio.platform.components.activities;

final class CatListRunnable implements Runnable
{

    CatListRunnable(ScrRestrictedSitesCatList scrrestrictedsitescatlist)
    {
        catList = scrrestrictedsitescatlist;
    }

    /**
     * Clears categories first so the loader fetches them again, then builds the header before
     * setupViews and the asynchronous category load use the screen.
     */
    public final void run()
    {
        catList.categories = null;
        catList.headerInfo = new SitesCatHeader(catList, (byte)0);
        catList.setupViews();
        catList.loadCategoriesAsync();
    }

    final ScrRestrictedSitesCatList catList;
}
