/*
 * Shows the version and database date on the update tab and opens an update progress dialog on
 * request. refreshInfo fills both labels from LicenseManager2, once when the view is built and
 * again whenever handle receives message 19. The progress dialog gets this fragment as its message
 * handler.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgToolsUpdateProgress;
import com.bratavio.platform.ui.UiHelper;

public class FrgToolsUpdate extends Fragment implements View.OnClickListener, MessageHandler {
	private View rootView;

	private void refreshInfo() {
		LicenseManager2 licenseManager = LicenseManager2.getInstance();

		// The version label shows the license manager's serial number, and the date is shown
		// without the time.
		String version = licenseManager.getSerialNumber();
		((TextView) this.rootView.findViewById(R.id.tv_version)).setText(String.format(this.getString(R.string.lbl_tools_update_version), version));

		String databaseDate = UiHelper.formatDateOnly(licenseManager.getTimeStamp());
		((TextView) this.rootView.findViewById(R.id.tv_database_date)).setText(String
						.format(this.getString(R.string.lbl_tools_update_database_date), databaseDate));
	}

	@Override
	public final int handle(int message, Object data) {

		int result;

		switch (message) {
			// Message 19: refresh the shown version and database date
			case 19:
				this.refreshInfo();
				result = 2;
				break;

			default:

				result = 3;
		}

		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.UpdateNow:
				final DlgFrgToolsUpdateProgress dfo = new DlgFrgToolsUpdateProgress();
				// Registering this fragment as the handler lets the dialog reach handle.
				dfo.setMessageHandler(this);

				dfo.show(this.getActivity().getSupportFragmentManager(), "DlgFrgToolsUpdateProgress");
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is built, and rootView stays unset.
		if (container == null) {
			return null;
		}

		this.rootView = inflater.inflate(R.layout.tablet_tools_update, container, false);
		((Button) this.rootView.findViewById(R.id.UpdateNow)).setOnClickListener(this);
		// Called after inflating, since refreshInfo looks up its labels in rootView.
		this.refreshInfo();

		return this.rootView;
	}
}
