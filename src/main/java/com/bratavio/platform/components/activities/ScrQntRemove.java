package com.bratavio.platform.components.activities;

import android.os.Bundle;

import com.bratavio.quarantine.OperationResult;
import com.bratavio.quarantine.QuarantineManager;

/**
 * Deletes the checked quarantined files for good: one file through QntRemoveTask, several through
 * QntRemoveCountTask.
 */
public class ScrQntRemove extends QntSelectScreen
{
	private QntRemoveStrings	labels;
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
			new QntRemoveTask(this, (byte) 0).execute();
		else
			new QntRemoveCountTask(this, (byte) 0).execute();
	}

	final void notify(int removed, int failed)
	{
		labels.buildResultMessage(removed, failed);
		showResult(labels.doneTitle, labels.resultMessage);
	}

	/**
	 * Deletes the one checked entry.
	 */
	final void removeFile()
	{
		int i = 0;
		while (!selected[i])
			i++;
		lastResult = QuarantineManager.getInstance().delete(paths[i]);
	}

	final void notifyAfterRemoval()
	{
		setResult(RESULT_OK);
		boolean ok = lastResult.getResult() == 1;
		notify(ok ? 1 : 0, ok ? 0 : 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		labels = new QntRemoveStrings(this, (byte) 0);
		setTitle(labels.titleText);
		setup(ListItemType.QURANTINE_REMOVE, labels.iconId, labels.buttonLabel);
	}
}
