/*
 * Wraps Mobsec.setupDashboard in a Runnable so the setup can be posted or scheduled.
 */
package com.bratavio.platform.components.activities;

final class SetupDashboardRunnable
    implements Runnable
{
    final Mobsec owner;

    SetupDashboardRunnable(final Mobsec mobsec)
    {
        super();
        owner = mobsec;
    }

    @Override
    public final void run()
    {
        owner.setupDashboard();
    }
}
