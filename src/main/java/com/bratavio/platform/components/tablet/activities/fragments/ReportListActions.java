package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * What the tablet report lists share: the delete confirmation (OK reaches the pane's reload())
 * and the share of a report text as a file, as FrgFwReports does both.
 */
final class ReportListActions {

	private ReportListActions() {
	}

	static void confirmDelete(Fragment fragment, int count) {
		DlgFrgConfirmation dialog = new DlgFrgConfirmation();
		dialog.setTitle(fragment.getString(R.string.title_dlg_confirm));
		dialog.setMessage(fragment.getString(R.string.msg_dlg_detete_report_item, count,
				fragment.getResources().getQuantityString(R.plurals.reports, count)));
		dialog.setPosition(R.id.fl_detailsLayout);
		dialog.setOkText(fragment.getString(R.string.btn_yes));
		dialog.setCancelText(fragment.getString(R.string.btn_no));
		dialog.show(fragment.getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
	}

	/**
	 * Writes text to fileName in the app data folder and offers the file through a chooser.
	 */
	static void share(Fragment fragment, String fileName, String subject, String text) {
		File file = new File(FileEntry.getAppDataDir() + fileName);
		try {
			FileWriter writer = new FileWriter(file, false);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			Logger.log("LOGGER", 5, "Attachment error for " + fileName, e);
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		fragment.startActivity(Intent.createChooser(shareIntent, "Share via"));
	}
}
