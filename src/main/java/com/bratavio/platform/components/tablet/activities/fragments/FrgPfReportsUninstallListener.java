/*
 * Starts the system uninstall screen for the package of one reports row and reports the result
 * back to the reports fragment.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class FrgPfReportsUninstallListener implements View.OnClickListener
{
	final FrgPfReportsAdapter	adapter;
	final int					position;

	FrgPfReportsUninstallListener(FrgPfReportsAdapter adapter, int itemPosition)
	{
		this.adapter = adapter;
		this.position = itemPosition;
	}

	@Override
	public final void onClick(View v)
	{
		String delPack = ((com.bratavio.platform.performance.AppInfo) (adapter.getItem(position))).getPackageName();

		Intent intent = new Intent(Intent.ACTION_DELETE);
		// The "package" scheme URI names the package that ACTION_DELETE should remove.
		Uri packageUri = Uri.fromParts("package", delPack, null);
		intent.setData(packageUri);
		// FLAG_ACTIVITY_NO_HISTORY keeps the uninstall screen off the back stack once it is left.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		// Request code 1 is how the reports fragment can recognize this result when it returns.
		adapter.reports.startActivityForResult(intent, 1);
	}
}
