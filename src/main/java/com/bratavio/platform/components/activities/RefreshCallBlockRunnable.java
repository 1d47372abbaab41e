/*
 * Wraps Mobsec.refreshCallBlockItem in a Runnable so the refresh can be posted or scheduled.
 */
package com.bratavio.platform.components.activities;

final class RefreshCallBlockRunnable
    implements Runnable
{
    final Mobsec owner;

    RefreshCallBlockRunnable(final Mobsec mobsec)
    {
        super();
        owner = mobsec;
    }

    @Override
    public final void run()
    {
        owner.refreshCallBlockItem();
    }
}
