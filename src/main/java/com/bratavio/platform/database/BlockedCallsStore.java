/*
 * Keeps a log of blocked calls in the BlockedCalls table of the shared MasterDatabase, one row for
 * each blocked call, keyed by number. Writers add rows, mark a number's rows read or delete them,
 * and each of these changes notifies DeltaListModule with event 7. Readers list distinct numbers,
 * the newest call for a number, or its timestamps. The LIMIT string, read once from resources,
 * caps how many rows per number the readers see, and deleteOlderThan uses the same cap to trim
 * each number down to that many newest rows.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.core.DeltaListModule;
import com.bratavio.callblock.BlockedCall;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class BlockedCallsStore
{
	/**
	 * LIMIT clause text from the blocked_calls_db_limit string resource, set once in the static
	 * block and passed as the query limit for per-number reads and trimming.
	 */
	private static final String limitClause;
	private static final MasterDatabase store;

	public BlockedCallsStore()
	{
	}

	/**
	 * Deletes calls at or before the cutoff, then keeps only the newest rows within the LIMIT for
	 * each number. The cutoff is now minus days times 86,400,000 ms, so days = 2 removes rows more
	 * than 172,800,000 ms old.
	 */
	public static final void deleteOlderThan(long days) {
        long refTS = System.currentTimeMillis() - (86400000L * days);
		BlockedCallsStore.store.delete("BlockedCalls", "timestamp<=?", new String[] {Long.toString(refTS)});
		String[] numbers = BlockedCallsStore.getBlockedNumbers();
        if(numbers != null && numbers.length != 0) {
            String number;
            long ts;
            Cursor last;
			for(int i = 0; i < numbers.length; ++i) {
                number = numbers[i];
                last = BlockedCallsStore.store.query(false, "BlockedCalls", new String[] {"timestamp"}, "number=?", new String[]{number}, "timestamp desc", BlockedCallsStore.limitClause);
				// With newest-first order capped by the LIMIT, the last row is the oldest one
				// kept. For example, with a limit of 3 and five rows, the third-newest timestamp
				// is read and the two rows below it are deleted; the strict less-than keeps rows
				// tied with that timestamp.
				last.moveToLast();
                ts = last.getLong(0);
                last.close();
				BlockedCallsStore.store.delete("BlockedCalls", "number=? AND timestamp<?", new String[] {numbers[i], Long.toString(ts)});
			}
		}
	}

	public static final void markAsRead(String number) {
        ContentValues cv = new ContentValues(1);
        cv.put("read", Integer.valueOf(1));
		BlockedCallsStore.store.update("BlockedCalls", cv, "number=?", new String[] {number});
		// Event 7 with a null payload tells listeners that the blocked-call rows changed.
		DeltaListModule.getInstance().handle(7, null);
	}

	public static final void addBlockedCall(String number, String name, long timestamp, int reason) {
        ContentValues cv = new ContentValues(5);
        cv.put("number", number);
        cv.put("dispName", name);
        cv.put("timestamp", Long.valueOf(timestamp));
        cv.put("reason", Integer.valueOf(reason));
        cv.put("read", Integer.valueOf(0));
        long result = BlockedCallsStore.store.insert("BlockedCalls", cv);
		// The payload is the new row id, which is -1 when MasterDatabase.insert fails.
		DeltaListModule.getInstance().handle(7, new Long(result));
	}

	/**
	 * Returns distinct numbers ordered newest call first: an empty array when the table has no
	 * rows, and null when the query yields no cursor.
	 */
	public static final String[] getBlockedNumbers() {
        String[] result = null;
        int i = 0;
        Cursor cursor = BlockedCallsStore.store.query(true, "BlockedCalls", new String[] {"number"}, null, null, "timestamp desc", null);
		if(cursor != null) {
    		if (!cursor.moveToFirst()) {
				cursor.close();
				result = new String[]{};
			} else {
				result = new String[cursor.getCount()];
				while (!cursor.isAfterLast()) {
					result[i++] = cursor.getString(0);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		return result;
	}

	public static final void deleteByNumber(String number) {
		BlockedCallsStore.store.delete("BlockedCalls", "number=?", new String[] {number});
		DeltaListModule.getInstance().handle(7, null);
	}
	
	public static final BlockedCall getBlockedCall(String number) {
        BlockedCall blocked = null;
        Cursor cursor = BlockedCallsStore.store.query(false, "BlockedCalls", new String[]{"dispName", "timestamp", "reason", "read"}, "number=?", new String[]{number}, "timestamp desc", BlockedCallsStore.limitClause);
		if (!cursor.moveToFirst()) {
			cursor.close();
			blocked = null;
		} else {
            // The first row is the newest call, and the call count is the number of rows returned,
            // so it never exceeds the LIMIT; any nonzero read value counts as read.
            blocked = new BlockedCall(number, cursor.getString(0), cursor.getLong(1), cursor.getCount(), cursor.getInt(2), cursor.getInt(3) != 0);
			cursor.close();
		}
        return blocked;
	}

	public static final long[] getCallTimestamps(String number) {
        Cursor cursor = BlockedCallsStore.store.query(false, "BlockedCalls", new String[]{"timestamp"}, "number=?", new String[]{number}, "timestamp desc", BlockedCallsStore.limitClause);
		// Timestamps come newest first, at most LIMIT of them; a number with no rows gives an
		// empty array.
		long[] result = new long[cursor.getCount()];
		cursor.moveToFirst();
        int i = 0;
		while (!cursor.isAfterLast()) {
			result[i] = cursor.getLong(0);
			cursor.moveToNext();
			i++;
		}
		cursor.close();
		return result;
	}

	static {
        String limitCount = Main.appContext.getString(R.string.blocked_calls_db_limit);
		MasterDatabase db = MasterDatabase.getInstance();
		limitClause = limitCount;
		store = db;
	}
}
