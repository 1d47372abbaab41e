package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.components.activities.ScrThreatAlert;
import com.bratavio.platform.virusprotection.QHThreatAlert;

/**
 * This class listens for the update for threat alert, the report of which triggers this class. 
 *
 */
public class ThreatAlertUpdateReceiver extends BroadcastReceiver 
{
	/**
	 * Null while detached; onReceive then does nothing, and the broadcast goes on to other
	 * receivers.
	 */
	private ScrThreatAlert activity = null;
	
	/**
	 * Unregister this {@link ThreatAlertUpdateReceiver} from {@link QHThreatAlert} 
	 * and invalidate the {@link ScrThreatAlert} instance
	 */
	public final void detach() {
		// Unregisters with the same activity attach used, and clears the field only afterwards.
		QHThreatAlert.getInstance().unregister(activity, this);
		activity = null;
	}

	/**
	 * Register this {@link ThreatAlertUpdateReceiver} with {@link QHThreatAlert}
	 * for the given {@link ScrThreatAlert} instance.
	 * @param scrThreatAlert the {@link ScrThreatAlert} instance to be registered.
	 */
	public final void attach(ScrThreatAlert scrThreatAlert) {
		this.activity = scrThreatAlert;
		QHThreatAlert.getInstance().register(activity, this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != activity) {
			activity.showCurrentThreat();
			// Stops receivers of lower priority from also getting this ordered broadcast once the
			// alert has shown it.
			abortBroadcast();
		}
	}
}
