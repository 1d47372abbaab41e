/*
 * Works out, once at construction, which of six activation home screen buttons are visible, using
 * the build target, the build pack and the license state. The result is kept in the
 * buttonVisibility array, indexed 0 to 5, next to the heading and subheading style ids. Slots that
 * no branch sets stay false, since Java fills a new boolean array with false.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.market.R;

final class ActivationHomeButtonStates
{
    final ScrActivationHome home;
    final boolean buttonVisibility[];
    private final int productType;
    final int productSubtype;
    private final int headingStyle = R.style.RoundedButtonHeading;
    private final int subheadingStyle = R.style.RoundedButtonSubheading;

    ActivationHomeButtonStates(ScrActivationHome scrActivationHome)
    {
        super();
        home = scrActivationHome;
        buttonVisibility = new boolean[6];
        productType = BuildInfo.getBuildTarget();
        productSubtype = BuildInfo.getBuildPack();
        LicenseManager.getInstance();
        boolean isActivated = LicenseManager.isActivated();

        // Market builds without an activation show only slot 3; slots 4 and 5 stay false.
        if ((scrActivationHome.getResources().getBoolean(R.bool.build_market)) && (!isActivated))
        {
            buttonVisibility[0] = false;
            buttonVisibility[1] = false;
            buttonVisibility[2] = false;
            buttonVisibility[3] = true;
        }
        else if (productType == 2)
        {
            // For build target 2 only slots 4 and 5 are set, and exactly one of them is true: 4
            // before activation, 5 after. Slots 0 to 3 stay false.
            buttonVisibility[4] = (isActivated ? false : true);
            buttonVisibility[5] = (isActivated);
        }
        else
        {
            // A renewable license shows only slot 0, whether or not it is activated.
            if (LicenseManager.isRenewable())
            {
                buttonVisibility[0] = true;
                buttonVisibility[1] = false;
                buttonVisibility[2] = false;
            }
            else
            {
                buttonVisibility[0] = !isActivated;
                // Slot 1 shows after activation or when the pack is -1. For example, an
                // unactivated build with pack -1 shows slots 0, 1 and 2.
                buttonVisibility[1] = (isActivated || productSubtype == -1);
                buttonVisibility[2] = !isActivated;
            }

            buttonVisibility[3] = false;
        }
    }

    /**
     * The byte argument is ignored, and the call delegates to the one-argument constructor.
     */
    ActivationHomeButtonStates(ScrActivationHome scrActivationHome, byte byte0)
    {
        this(scrActivationHome);
    }
}
