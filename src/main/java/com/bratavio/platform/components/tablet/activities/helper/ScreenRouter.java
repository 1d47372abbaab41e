/*
 * Chooses which activity class to open for activation and for renewal, based on the build target
 * from BuildInfo. Target 2 selects ScrPlayStoreActivationCheck and ScrPlayStoreRenewalCheck; any
 * other value selects ScrRegistrationType and ScrRenewNow.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreActivationCheck;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreRenewalCheck;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationType;
import com.bratavio.platform.components.tablet.activities.ScrRenewNow;

public final class ScreenRouter {


    public static final Class activationScreen() {
        if (BuildInfo.getBuildTarget() == 2) {
            Class intClass = ScrPlayStoreActivationCheck.class;
            return intClass;
        }
        return ScrRegistrationType.class;
    }
    
    public static final Class renewalScreen(){
        if (BuildInfo.getBuildTarget() == 2) {
            return ScrPlayStoreRenewalCheck.class;
        }
        return ScrRenewNow.class;
    }
    

 
    
}
