package com.bratavio.platform.components.activities;

import android.os.Bundle;

import com.bratavio.virusprotection.ScanCoordinator;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.platform.market.R;
import com.bratavio.quarantine.OperationResult;
import com.bratavio.quarantine.QuarantineManager;

/**
 * Restores the checked quarantined files to their old paths: one file through QntRestoreTask,
 * several through QntRestoreCountTask.
 */
public class ScrQntRestore extends QntSelectScreen
{
	private QntRestoreStrings	labels;
	private OperationResult		lastResult;

	@Override
	final String confirmMessage()
	{
		labels.buildConfirmMessage();
		return labels.message;
	}

	@Override
	final void runTask()
	{
		if (getSelectedCount() == 1)
			new QntRestoreTask(this, (byte) 0).execute();
		else
			new QntRestoreCountTask(this, (byte) 0).execute();
	}

	final void notify(int restored, int failed)
	{
		labels.buildResultMessage(restored, failed);
		showResult(labels.doneTitle, labels.resultMessage);
	}

	/**
	 * Restores the one checked entry, with the scanner kept away from its path meanwhile.
	 */
	final void restoreFile()
	{
		int i = 0;
		while (!selected[i])
			i++;
		ScanCoordinator scanCoord = VirusProtection.getScanCoordinator();
		scanCoord.exclude(paths[i].getOldFilePath());
		lastResult = QuarantineManager.getInstance().restore(paths[i]);
		scanCoord.unexclude(paths[i].getOldFilePath());
	}

	final void notifyAfterRestoration()
	{
		setResult(RESULT_OK);
		boolean ok = lastResult.getResult() == 1;
		notify(ok ? 1 : 0, ok ? 0 : 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		labels = new QntRestoreStrings(this, (byte) 0);
		setTitle(labels.titleText);
		setup(ListItemType.QURANTINE_RESTORE, labels.iconId, labels.buttonLabel);
	}
}
