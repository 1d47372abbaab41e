package com.bratavio.platform.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.bratavio.core.SettingsStore;
import com.bratavio.core.StandbyEngine;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.market.R;

/**
 * Waits for phone service, records it once, and then unregisters itself.
 */
public final class SimStateListener extends PhoneStateListener {

   @Override
   public final void onServiceStateChanged(ServiceState state) {
      TelephonyManager tm = (TelephonyManager) Main.appContext
            .getSystemService(Context.TELEPHONY_SERVICE);
      // Support is already recorded, so this call only unregisters and fires nothing.
      if (SettingsStore.getInstance().isSimSupported()) {
         tm.listen(this, PhoneStateListener.LISTEN_NONE);
         Logger.log("DASHBOARD_UI", 3,
               "Phone Service already detected. No use of listener hence removing");
      } else if (state.getState() == ServiceState.STATE_IN_SERVICE) {
         // The flag is stored before notifying, so a later callback takes the first branch and
         // does not repeat the notification or the dispatch.
         SettingsStore.getInstance().setSimSupported(true);
         StatusNotifier.showNotification(21, Main.appContext
               .getString(R.string.msg_simServicesActivatedNotification));
         StandbyEngine.getInstance().handle(49, null);

         // Any state other than in-service keeps the listener registered.
         tm.listen(this, PhoneStateListener.LISTEN_NONE);
         Logger.log("DASHBOARD_UI", 3,
               "Phone Service detected. Removed Listener...state = " + state.getState());
      }
      super.onServiceStateChanged(state);
   }
}
