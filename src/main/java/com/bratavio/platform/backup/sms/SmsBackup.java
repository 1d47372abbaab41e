/*
 * Backs up device sms messages by turning each message that has no matching backup record into
 * JSON, encrypting it and appending it as a framed record to a local backup file, which is then
 * uploaded. Restore reads a framed file back, decrypts each record and adds the messages that do
 * not duplicate a cached database entry. run() acts on the backupRequested and restoreRequested
 * flags set by startBackup and startRestore. During backup, the shared smsStore array collects the
 * current batch until markAllBackedUp writes its id and date mappings to the database and a fresh
 * array replaces it. The cancelled flag, set from handle() on certain events, stops the upload and
 * the restore loop.
 */
package com.bratavio.platform.backup.sms;

import com.bratavio.license.ResponseHandler;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.FileUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.MessageFrame;
import com.bratavio.platform.backup.api.UploadResult;
import com.bratavio.platform.util.CryptoHelper;
import com.bratavio.platform.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * Backs up sms messages to the server and restores them from it.
 */
public final class SmsBackup implements MessageHandler, Runnable {

	/**
	 * Shared static database handle, reassigned by every constructor call and by resetDatabase.
	 */
	public static SmsBackupDatabase database = null;
	public static long lastRunTime = 0;
	/**
	 * JSON objects for the entries written in the current batch; markAllBackedUp reads their ids
	 * and dates, and the array is replaced after each batch.
	 */
	org.json.JSONArray smsStore;
	/**
	 * Rebuilt for every backed-up entry from the stored password with arguments (1, 2);
	 * restoreFile builds its own with (2, 2).
	 */
	private CryptoHelper encryptor;
	private Thread worker;
	private boolean cancelled;
	private boolean backupRequested;
	private boolean restoreRequested;
	private int progress;
	private int restoreProgress;
	/**
	 * Snapshot of the database messages, refreshed before each restored record so restoreSms can
	 * check duplicates against it.
	 */
	private SmsEntry[] cachedEntries;
	private static int cachedCount;
	/**
	 * Set when the upload returns nothing or a non-success status; it decides whether pending rows
	 * are deleted or flagged.
	 */
	private boolean uploadFailed;
	/**
	 * Counts entries actually appended to the backup file; when it is zero, run skips the upload.
	 */
	private int savedCount;
	private String filePrefix;
	private String backupPath;
	/**
	 * Turns true once restoreFile reaches the record whose index equals the previous upload count,
	 * and stays true, so that record and every later one is restored with flush set.
	 */
	private boolean forceUpdate = false;
	/**
	 * Only element 0 is ever set, by restoreSms, before it is passed as the column list of a
	 * backup record query.
	 */
	public static String[] columns = new String[5];

	public SmsBackup() {
		progress = 0;
		restoreProgress = 0;
		filePrefix = "sms_"; //$NON-NLS-1$
		backupPath = BackupRestoreManager.smsBackupFile;
		database = SmsBackupDatabase.getInstance();
		smsStore = new org.json.JSONArray();
		// Registers for ResponseHandler events so handle() can cancel work; finalize undoes this.
		ResponseHandler.getInstance().register(this, 0);
	}

	/**
	 * Delete all records from the database 
	 */
	public static void resetDatabase() {

		database = SmsBackupDatabase.getInstance();
		SmsBackupDatabase.deleteWhere(null);
	}

	/**
	 * backup the sms entry passed as argument
	 * 
	 * @param entry cached entry
	 */
	private void backupEntry(SmsEntry entry) {

		if (smsStore == null)
			return;
		try {
			int id = entry.id;
			String address = entry.address;
			long date = entry.date;
			String body = entry.body;
			String serviceCenter = entry.serviceCenter;
			int type = entry.type;
			org.json.JSONObject obj = new org.json.JSONObject();
			obj.put("Address", address); //$NON-NLS-1$
			obj.put("Date", date); //$NON-NLS-1$
			obj.put("Body", body); //$NON-NLS-1$
			obj.put("Service_Center", serviceCenter); //$NON-NLS-1$
			obj.put("Type", type); //$NON-NLS-1$
			// Entries of type 3 are skipped entirely: nothing is written, counted or added to
			// smsStore, so they get no mapping.
			if (type != 3) {
				// The checksum is taken with Id forced to 0, so it depends only on address, date,
				// body, service center and type; the real id is put back before the record is
				// serialized.
				obj.put("Id", 0);
				String checksum = TextUtil.md5Hex(obj.toString());
				obj.put("Id", id); //$NON-NLS-1$
				String filename = null;
				try {
					int currentId = obj.getInt("Id"); //$NON-NLS-1$
					// The password is re-read for each entry and the file name is the prefix plus
					// the id, e.g. id 42 gives "sms_42".
					BackupPreferences.open();
					String encryptKey = BackupPreferences.getPassword();
					encryptor = new CryptoHelper(encryptKey, 1, 2);
					filename = filePrefix + currentId;
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Serialized after the real Id is restored, so the encrypted payload carries the
				// local id that restoreSms later reads.
				String buffer = obj.toString();
				try {
					if (false)
						throw (IOException) null;
					byte[] encryted = encryptor.encryptBytes(buffer.getBytes());
					// restoreFile splits frame metadata on ';', so the name is escaped before it
					// goes into the frame.
					filename = TextUtil.escapeSemicolon(filename);
					byte[] frame = (new MessageFrame(0, filename, encryted,
							checksum)).encode();
					if (frame != null) {
						ByteBuffer dataBuffer = ByteBuffer.wrap(frame).order(
								ByteOrder.LITTLE_ENDIAN);
						// Appends to the backup file that run() rewrote with append set to false
						// before the first entry.
						FileUtils.writeBytes(
								BackupRestoreManager.smsBackupFile,
								dataBuffer.array(), true);
					}
				} catch (IOException e) {
					// A failed write returns early, so the entry is neither counted in savedCount
					// nor added to smsStore, and it gets no mapping.
					Logger.log("BACKUP", 5, e.getMessage(), e);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("BACKUP", 5, e.getMessage(), e);
					return;
				}
				savedCount++;
				smsStore.put(obj);
			}

		} catch (org.json.JSONException e) {
			e.printStackTrace();
			// Any other failure aborts the whole backup through BackupRestoreManager with the
			// backup error message.
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_backup));
			Logger.log("BACKUP", 5, e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_backup));
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}

	}
	/**
	 * Writes one entry and closes a batch when the store already held 99 objects before the write,
	 * or when i is the last index of count. Example with count 250: mappings are written after the
	 * entries at indexes 99 and 199, and again at index 249 for the remaining 50.
	 */
	private void backupEntryAt(SmsEntry entry, int count, int i) {
		try {
			if (smsStore.length() != 99) {
				backupEntry(entry);
				if (i + 1 == count) {

					markAllBackedUp();
					smsStore = new org.json.JSONArray();
				}
			} else {
				backupEntry(entry);
				markAllBackedUp();
				smsStore = new org.json.JSONArray();
			}
		} catch (Exception e) {
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_backup));
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
	}
	
	/**
	 * start restoring the sms messages based on the file whose path is passed as argument
	 * 
	 * @param filepath file from which sms is to be restored
	 * @return true or false depending on the result
	 */
	private boolean restoreFile(String filepath) {
		boolean res = false;

		File file = new File(filepath);
		long total = file.length();
		long read = 0;
		int index = 0;
		int previousUploadCount = 0;
		// The stored remote count is the number run() records after a successful upload; it sets
		// the progress denominator and the index at which forceUpdate starts.
		BackupPreferences.open();
		previousUploadCount = BackupPreferences
				.getRemoteCount(3);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			BackupPreferences.open();
			String encryptionKey = BackupPreferences.getPassword();
			// Mode arguments (2, 2) pair with the (1, 2) used when encrypting in backupEntry.
			CryptoHelper encryptor = new CryptoHelper(encryptionKey, 2, 2);
			int restoredCount = 0;
			new Vector();
			// Each frame is a 2-byte decimal header length, then that many metadata bytes split on
			// ';' (field 2 is the data size, field 3 the path length), then the path bytes, then
			// the encrypted data.
			while (true) {
				index++;
				if (cancelled) {
					break;
				}
				// The database is re-queried for every frame, so messages added from earlier
				// frames take part in the duplicate check of later ones.
				cachedEntries = database.querySmsMessages();

				cachedCount = cachedEntries.length;
				byte[] header = new byte[2];
				long count = fis.read(header, 0, header.length);
				// A clean end of file is the only way the loop ends with a true result.
				boolean endOfData = count == 0 || count == -1;
				if (endOfData) {
					res = true;
					break;
				}
				String headerString = new String(header);
				// For example, header bytes "17" mean 17 metadata bytes follow; a header that is
				// not decimal text throws, and the generic catch leaves res false.
				int headerLen = Integer.parseInt(headerString);
				byte[] metaDataBytes = new byte[headerLen];
				count = fis.read(metaDataBytes, 0, metaDataBytes.length);
				boolean endOfMetaData = count == 0 || count == -1;
				if (endOfMetaData) {
					res = true;
					break;
				}

				String metaDdata = new String(metaDataBytes);
				String[] metaIndexArr = metaDdata.split(";");

				int startIndex = Integer.parseInt(metaIndexArr[1]);
				int size = Integer.parseInt(metaIndexArr[2]);
				int pathLen = Integer.parseInt(metaIndexArr[3]);
				// Negative lengths, or a path and data length together larger than the whole file,
				// end the loop with res still false, so run reports a restore error.
				if (pathLen < 0 || size < 0 || (long) pathLen + size > total) {
					break;
				}
				byte[] pathBytes = new byte[pathLen];
				count = fis.read(pathBytes, 0, pathBytes.length);
				String remotePath = new String(pathBytes);
				byte[] data = new byte[size];
				count = fis.read(data, 0, data.length);

				// Only a record whose data read returned bytes is decrypted and restored; the
				// decrypted bytes are the JSON that backupEntry wrote.
				if (count > 0) {
					byte[] decrypted = encryptor.decryptBytes(data);
					String info = new String(decrypted);

					// index is incremented at the top of every pass, including the pass that hits
					// end of file, so it counts frames from 1.
					if (index == previousUploadCount)
						forceUpdate = true;
					boolean result = restoreSms(info, forceUpdate);
					restoredCount++;
				}

				read += count;

				// Only data bytes are added to read, and the ratio is scaled to 0..84 and then
				// offset by 5; e.g. 500 of 1000 bytes gives 42, reported as 47.
				int ratio = (int) (84 * read / total);
				BackupRestoreManager.advanceWithMessage(
						BackupRestoreManager.stage, 3, ratio + 5, restoredCount + "/" + previousUploadCount);//$NON-NLS-1$

			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Logger.log("BACKUP", 5, e.getMessage(), e);
				}
			}
		}
		return res;
	}

	/**
	 * restores a single sms from its serialized text
	 * 
	 * @param smsData sms data which is to be restored 
	 * @param flush flush the batch or not
	 */
	private boolean restoreSms(String smsData,  boolean flush) {

		int id;
		String address;
		String body;
		long date;
		String serviceCenter;
		int type;
		org.json.JSONObject jObject = new org.json.JSONObject();
		try {
			if (cancelled)
				return false;
			jObject = new org.json.JSONObject(smsData);
			id = jObject.getInt("Id");
			address = jObject.getString("Address");
			body = jObject.getString("Body");
			date = jObject.getLong("Date");
			serviceCenter = jObject.getString("Service_Center");
			type = jObject.getInt("Type");
			boolean updated = false;
			// With an empty cache every record is added without a duplicate check.
			if (cachedCount == 0) {
				database.addSms(id, date, address, body, serviceCenter, type, flush);
			} else {
				int size = cachedCount;
				Vector vector = new Vector();
				int possibleCount = 0;
				// Candidates are the cached messages with exactly the same date.
				for (int i = 0; i < size; i++) {
					boolean matched = cachedEntries[i].date == date;
					if (matched) {
						SmsEntry msg = new SmsEntry();
						msg = cachedEntries[i];
						vector.addElement(msg);
						possibleCount++;
					}
				}
				int stampCount = vector.size();
				if (possibleCount == 0) {
					database.addSms(id, date, address, body, serviceCenter, type, flush);
				} else if (possibleCount > 0) {
					for (int i = 0; i < stampCount; i++) {
						SmsEntry msg = new SmsEntry();
						msg = (SmsEntry) vector.elementAt(i);
						int currentId = msg.id;
						// A candidate with the same id and address is treated as already present.
						if (id == currentId) {
							if (address.compareTo(msg.address) == 0) {
								updated = true;
								break;
							}
						} else {
							// With a different id, the backup record for the restored id and date
							// is looked up, e.g. id 12 and date 5000 give "idFromSmsmmsDb=12 and
							// timestamp=5000". A first record whose altSmsId equals the
							// candidate's id, together with a matching address, also counts as
							// present.
							columns[0] = "currentId";
							BackupRecord[] backupRecords = database.
									queryBackupRecords(columns, "idFromSmsmmsDb=" + id
											+ " and timestamp=" + date);
							int recordsLen = backupRecords.length;
							if (recordsLen > 0) {
								int alterId = backupRecords[0].altSmsId;
								if (alterId == currentId) {
									if (address.compareTo(msg.address) == 0) {
										updated = true;
										Logger.log("BACKUP", 3, "Record Found");
										break;
									}
								}
							}
						}
					}

					// The message is added only when no candidate matched.
					if (!updated)
						database.addSms(id, date, address, body, serviceCenter, type, flush);
				}
			}
			// flushBatch runs only when flush is set, i.e. once forceUpdate has turned true in
			// restoreFile.
			if (flush)
				database.flushBatch();
			int count = progress;
			int base = 15;
			restoreProgress = count - base;
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			BackupRestoreManager.abort(Main.appContext.getResources().getString(
					R.string.msg_error_in_restore));
			Logger.log("BACKUP", 5, e.getMessage(), e);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			BackupRestoreManager.abort(Main.appContext.getResources().getString(
					R.string.msg_error_in_restore));
			Logger.log("BACKUP", 5, e.getMessage(), e);
			return false;
		}
		return true;
	}
	/**
	 * Back up the cached sms store entries no matter what exists in main database store
	 */
	private void backupCachedEntries() {
		try {
			if (!database.hasBackup())
				return;
			database.deleteWhere(null);
			SmsEntry[] entries = database.querySmsMessages();
			int total = entries.length;
			for (int i = 0; i < total; i++) {
				int ratio = 55 * i / total;
				BackupRestoreManager.advanceWithMessage(3, 1, ratio, (i + 1) + "/" + total);//$NON-NLS-1$
				backupEntryAt(entries[i], total, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_backup));
			Logger.log("BACKUP", 5, e.getMessage(), e);
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
	}
	/**
	 * Records id and date of every entry in the sms store in the database
	 */
	private void markAllBackedUp() {
		int id;
		long date;
		int total = smsStore.length();
		for (int i = 0; i < total; i++) {
			try {
				org.json.JSONObject obj = smsStore.getJSONObject(i);
				id = obj.getInt("Id");
				date = obj.getLong("Date");
			} catch (org.json.JSONException e) {
				e.printStackTrace();
				BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_backup));
				Logger.log("BACKUP", 5, e.getMessage(), e);
				return;
			}

			database.insertSmsMapping(id, date, 0);
		}

	}
	/**
	 * Handles the events that cancel the current operation
	 * @param type event that has occurred
	 * @param message message needed to be handled
	 */
	@Override
	public final int handle(int type, Object message) {
		// Event 35 cancels only when the network reports an error, but returns 2 either way. Event
		// 22 cancels for notifications 101, 102 and 103, and its message must be an Integer.
		// Everything else returns 3.
		switch (type) {
		case 35:
			if (CommunicationManager.getNetworkError() != 0) {
				cancelled = true;
				stopWorker();
			}
			return 2;
		case 22:
			int notification = (Integer) message;

			Logger.log("BACKUP", 3,
					"Registration: BackupRestoreSMS eventNofity called type="//$NON-NLS-1$
					+ notification);
			switch (notification) {
			case 101:
			case 103:
			case 102:
				cancelled = true;

				stopWorker();
				return 2;
			}
			break;
		}
		return 3;
	}

	private void stopWorker() {
		// No-op while worker is null.
		if (worker != null) {
			worker.interrupt();
		}
	}
	/**
	 * Marks the backup operation as requested and runs it
	 * @return always true
	 */
	public final boolean startBackup() {
		backupRequested = true;
		restoreRequested = false;
		// run() executes on the calling thread; the flags are exclusive, so only the backup branch
		// runs.
		run();
		return true;
	}
	/**
	 * Marks the restore operation as requested and runs it
	 * @return always false
	 */
	public final boolean startRestore() {
		backupRequested = false;
		// Same as startBackup but only the restore branch runs; the return value does not reflect
		// the restore result.
		restoreRequested = true;
		run();
		return false;
	}

	@Override
	protected final void finalize() {
		// Balances the registration made in the constructor.
		ResponseHandler.getInstance().unregister(this, 0);
	}

	/**
	 * runs the backup and/or restore whose flags have been marked
	 */
	@Override
	public final void run() {
		if (backupRequested) {
			// Called with no data and append set to false before any entry is appended with append
			// set to true.
			FileUtils.writeBytes(backupPath, null,
					false);
			try {
				savedCount = 0;
				// Without a backup in the database nothing is written, savedCount stays 0 and the
				// stage is reported complete.
				if (database.hasBackup()) {
					BackupRecord[] backupRecords = database.queryBackupRecords((String[]) null, (String) null);
					int size = 0;
					if (backupRecords != null) {
						size = backupRecords.length;
					}
					// With no existing records the cached path does a full backup.
					if (backupRecords == null || size == 0) {
						backupCachedEntries();
					} else {
						Logger.log("BACKUP", 3, "Count from QHdb->>" + size);
						SmsEntry[] messages = database.querySmsMessages();
						int total = messages.length;

						for (int i = 0; i < total; i++) {
							int ratio = 55 * i / total;
							BackupRestoreManager.advanceWithMessage(3, 1, ratio,
									(i + 1) + "/" + total);//$NON-NLS-1$
							long date = messages[i].date;
							int id = messages[i].id;
							Vector vector = new Vector();
							// Records sharing the message date are collected, and the message is
							// skipped when any of them has its id as smsId or altSmsId. Example:
							// message id 7 at date 900 and a record at 900 with smsId 3 and
							// altSmsId 7 gives a match, so nothing is written.
							for (int m = 0; m < size; m++) {
								if (backupRecords[m].timestamp == date) {
									BackupRecord record = new BackupRecord();
									record = backupRecords[m];
									vector.addElement(record);

								}
							}

							int stampCount = vector.size();
							boolean matched = false;
							if (stampCount == 0) {
								backupEntryAt(messages[i], total, i);
							} else if (stampCount > 0) {
								for (int j = 0; j < vector.size(); j++) {
									BackupRecord newRecord = new BackupRecord();
									newRecord = (BackupRecord) vector.elementAt(j);
									if (id == newRecord.smsId) {
										matched = true;
										break;
									} else if (id == newRecord.altSmsId) {
										matched = true;
										break;
									}
								}
								if (!matched)
									backupEntryAt(messages[i], total, i);
							}
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
				BackupRestoreManager.abort(Main.appContext.getResources().getString(
						R.string.msg_error_in_backup));
				Logger.log("BACKUP", 5, e.getMessage(), e);
			}
			if (savedCount > 0) {
				File file = new File(backupPath);
				BaseResponse[] result;
				// A cancel after writing returns before the upload, without reporting completion.
				if (cancelled) {
					return;
				}

				result = BackupClient.uploadFile(file, 3, null);
				if (result == null) {
					BackupRestoreManager.abort(Main.appContext.getResources().getString(
							R.string.lbl_server_comm_error));
					uploadFailed = true;
				}

				// The first response must have status 1; the same check is repeated on it as an
				// UploadResult.
				if (!uploadFailed)
					if (result[0].status != 1) {
						BackupRestoreManager.abort(result[0].errorText);
						uploadFailed = true;
					}
				if (!uploadFailed) {
					UploadResult uploadResult[] = (UploadResult[]) result;

					int responseCode = uploadResult[0].errorCode;

					if (uploadResult[0].status != 1) {
						BackupRestoreManager.abort(uploadResult[0].errorText);
						uploadFailed = true;
					}

				}
				if (uploadFailed) {
					// On failure the rows with uploadStatus 0 are deleted; on success the same
					// rows get the uploadStatus flag set instead.
					database.deleteWhere("uploadStatus=0");
				} else {

					// Integer arithmetic on top of a base of 75; e.g. 1 saved entry and 2 results
					// give 12 + 75 = 87.
					progress = 24 * savedCount / result.length;
					progress += 75;
					BackupRestoreManager.advance(3, 2, progress);

					database.setFlagColumn("uploadStatus", "uploadStatus=0");

					BackupPreferences.open();
					// restoreFile later reads this remote count as previousUploadCount.
					BackupPreferences.setRemoteCount(3, 1);
					BackupRestoreManager.advance(3, 2, 100);
				}
			} else {
				BackupRestoreManager.advance(3, 1, 100);
			}
		}
		if (restoreRequested) {
			if (cancelled) {
				return;
			}
			// On success, serverMessage holds the path of the file that restoreFile reads.
			BaseResponse result = BackupClient.getFileInfo(3);
			if (result == null) {
				BackupRestoreManager.abort(Main.appContext.getResources().getString(
						R.string.msg_error_in_restore));
				return;
			}

			if (result.status != 1) {
				BackupRestoreManager.abort(result.errorText);
				return;
			}

			String remoteSmsFile = result.serverMessage;
			String restoreDir = BackupRestoreManager.smsRestoreDir;
			boolean restoreSuccess = restoreFile(remoteSmsFile);
			if (!restoreSuccess) {
				BackupRestoreManager.abort(Main.appContext.getResources().getString(
						R.string.msg_error_in_restore));
				return;
			}
			BackupRestoreManager.advance(3, 3, 100);
		}
	}
}
