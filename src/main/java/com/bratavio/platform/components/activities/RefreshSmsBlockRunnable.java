/*
 * Wraps Mobsec.refreshSmsBlockItem in a Runnable so the refresh can be posted or scheduled.
 */
package com.bratavio.platform.components.activities;

final class RefreshSmsBlockRunnable
    implements Runnable
{
    final Mobsec owner;

    RefreshSmsBlockRunnable(final Mobsec mobsec)
    {
        super();
        owner = mobsec;
    }

    @Override
    public final void run()
    {
        owner.refreshSmsBlockItem();
    }
}
