/*
 * Relays broadcasts to ScrThreatList. A threats broadcast passes its Bundle to loadThreats. A
 * package-removed broadcast passes the removed package name to removePackage.
 */
package com.bratavio.platform.components.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ThreatListReceiver extends BroadcastReceiver {
	final ScrThreatList list;
	
	private ThreatListReceiver(ScrThreatList list) { this.list = list; }

	ThreatListReceiver(ScrThreatList caller, byte ignored)
	{
		this(caller);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(action.equals(ScrThreatList.flagExtra)) {
			Bundle threatsInfo = intent.getBundleExtra(ScrThreatList.threatsExtra);
			
			this.list.loadThreats(threatsInfo);
		}
		else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// For ACTION_PACKAGE_REMOVED the data URI has the form package:name, so the
			// scheme-specific part is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			this.list.removePackage(packageName);
		}		
	}
}
