/*
 * Holds build settings read from integer and boolean resources into static fields. init() must run
 * before the getters mean anything; until then they return 0 or false. When the build target is 2,
 * init() also registers NotificationReceiver with CallbackDispatcher under 0.
 */
package com.bratavio.platform;

import android.content.Context;
import android.content.res.Resources;

import com.bratavio.core.ListHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.store.CallbackDispatcher;
import com.bratavio.platform.store.NotificationReceiver;

public final class BuildInfo extends ListHelper
{
    private static
    int buildType;

    private static
    int buildDevice;

    private static
    int buildTarget;

    private static
    int buildPack;

    private static
    int buildLanguage;

    private static
    boolean pushAllowed;

    private static
    boolean pushAllowedInTrial;

    public static
    final int getBuildType()
    {
        return buildType;
    }

    /**
     * Overrides the pack value loaded by init(); a later init() call resets it from resources.
     */
    public static
    final void setBuildPack ( int packId )
    {
        buildPack = packId;
    }

    public static
    final void init ( Context cntxt )
    {
        Resources       res;

        res = cntxt.getResources ();

        buildType = res.getInteger ( R.integer.build_type );
        buildDevice = res.getInteger ( R.integer.build_device );
        buildTarget = res.getInteger ( R.integer.build_target );
        buildPack = res.getInteger ( R.integer.build_pack );
        buildLanguage = res.getInteger ( R.integer.build_language );
        pushAllowed = res.getBoolean ( R.bool.is_push_allowed );
        pushAllowedInTrial = res.getBoolean ( R.bool.is_push_allowed_in_trial );

        // Only target 2 gets the notification receiver; for any other target nothing is registered
        // here.
        if ( buildTarget == 2 )
        {
            CallbackDispatcher dispatcher;

            dispatcher = CallbackDispatcher.getInstance ();

            dispatcher.register ( NotificationReceiver.getInstance (), 0 );
        }
    }

    public static
    final int getBuildDevice()
    {
        return buildDevice;
    }

    public static
    final int getBuildTarget()
    {
        return buildTarget;
    }

    public static
    final int getBuildPack()
    {
        return buildPack;
    }

    public static
    final int getBuildLanguage()
    {
        return buildLanguage;
    }

    public static boolean isPushAllowed()
    {
        return pushAllowed;
    }

    public static boolean isPushAllowedInTrial()
    {
        return pushAllowedInTrial;
    }
}
