/*
 * Handles the outcome of infected apps that ScanThread left pending: 25 removes one app (action
 * 101), while 30 and 31 skip one app or an array of apps (action 102). When the pending list
 * becomes empty, it starts a ListenerRemovalThread to unregister after a delay. It flushes the
 * report unless the scanner state is still 2, then writes the final stats. It returns 2 for these
 * codes and 3 otherwise.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.MessageHandler;

final class ScanCompletionListener implements MessageHandler {

	final OnDemandScanner owner;

	final ScanTotals results;

	private ScanTotals stats;

	ScanCompletionListener(OnDemandScanner owner, ScanTotals initialValue) {
		this.owner = owner;
		this.results = initialValue;
		// results and stats refer to the same ScanTotals object: the one ScanThread fills and
		// whose pendingApps this listener empties.
		this.stats = initialValue;
	}

	@Override
	public final int handle(int what, Object data) {
		int result = 2;

		switch (what) {

		case 25: {
			if (owner.removeAndReport(data, stats, 101)) {
				stats.removedApps++;
			}

			if (results.pendingApps.size() == 0) {
				new ListenerRemovalThread(this).start();

				if (owner.state != 2) {
					owner.flush();
				}

				owner.reportStats(results);
			}
			break;
		}
		case 30: {
			if (owner.removeAndReport(data, stats, 102)) {
				stats.skippedApps++;
			}

			if (results.pendingApps.size() == 0) {
				new ListenerRemovalThread(this).start();

				if (owner.state != 2) {
					owner.flush();
				}

				owner.reportStats(results);
			}
			break;
		}
		case 31: {
			ScanItem[] appItemArray = (ScanItem[]) data;

			for (int i = 0; i < appItemArray.length; i++) {
				if (owner.removeAndReport(appItemArray[i], stats, 102)) {
					stats.skippedApps++;
				}
			}

			if (results.pendingApps.size() == 0) {
				new ListenerRemovalThread(this).start();

				if (owner.state != 2) {
					owner.flush();
				}

				owner.reportStats(results);
			}
			break;
		}
		default: {
			result = 3;
		}

		}

		return result;
	}

}

// end of file
