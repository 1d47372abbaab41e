package com.bratavio.platform.media;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupCache;
import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.FileIdsResponse;
import com.bratavio.platform.backup.api.UploadResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.TextUtil;

import java.io.File;
import java.util.Vector;

/**
 * Backs up, restores and forgets one kind of media: 4 pictures, 5 music, 6 videos. Each new or
 * changed file goes up on its own, after a first block of JSON metadata (displayName, fileSize,
 * storageType, dateModified, fileHash). As a thread, it only forgets what was backed up.
 */
public final class BackupProgress extends Thread {
	/**
	 * Bytes sent or fetched so far of totalBytes, the whole run's; totalBytes is never 0.
	 */
	public static long bytesDone, totalBytes = 1;
	private final int type;

	public BackupProgress(int type) {
		super("BackupProgress");
		this.type = type;
	}

	private Uri contentUri() {
		if (type == 4)
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return type == 5 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	/**
	 * The version of a file: path, size and time of change.
	 */
	private static String hashOf(MediaBackupEntry entry) {
		return TextUtil.md5Hex(entry.getPath() + ";" + entry.getSize() + ";" + entry.getDateModified());
	}

	public final void backup() {
		BackupCache cache = BackupCache.getInstance();
		cache.reopen();
		MediaQuery query = MediaQuery.getInstance();
		query.query(contentUri());
		Vector pending = new Vector();
		bytesDone = 0;
		totalBytes = 1;
		int count = query.getCount();
		for (int i = 0; i < count; i++) {
			MediaBackupEntry entry = query.getEntry(-1);
			MediaBackupEntry cached = cache.getMediaBackup(type, String.valueOf(entry.getId()));
			if (cached == null || !hashOf(entry).equals(cached.getHash())) {
				pending.add(entry);
				totalBytes += entry.getSize();
			}
		}
		query.close();
		for (int i = 0; i < pending.size(); i++) {
			MediaBackupEntry entry = (MediaBackupEntry) pending.elementAt(i);
			String hash = hashOf(entry);
			BaseResponse[] result;
			try {
				org.json.JSONObject meta = new org.json.JSONObject();
				meta.put("displayName", entry.getFileName());
				meta.put("fileSize", entry.getSize());
				meta.put("storageType", entry.getStorageType());
				meta.put("dateModified", entry.getDateModified());
				meta.put("fileHash", hash);
				result = BackupClient.uploadFile(new File(entry.getPath()), type, meta.toString().getBytes());
			} catch (org.json.JSONException e) {
				result = null;
			}
			if (result == null) {
				BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.lbl_server_comm_error));
				return;
			}
			if (result[0].status != 1) {
				BackupRestoreManager.abort(result[0].errorText);
				return;
			}
			if (cache.getMediaBackup(type, String.valueOf(entry.getId())) != null)
				cache.hasBackup(entry.getId(), type);
			cache.saveMediaBackup(new MediaBackupEntry(entry.getId(), ((UploadResult) result[0]).getFileId(),
					hash, System.currentTimeMillis(), entry.getFileName(), entry.getSize(), entry.getPath(),
					type, entry.getStorageType(), entry.getDateAdded(), entry.getDateModified()));
		}
		if (pending.isEmpty()) {
			BackupRestoreManager.advance(type, 1, 100);
			return;
		}
		BackupPreferences.setRemoteCount(type, 1);
		BackupRestoreManager.advance(type, 2, 100);
	}

	/**
	 * Fetches every backed-up file that is not on the device any more, into the path it was backed
	 * up from or else into the public folder of its kind, and has the media scanner list it.
	 */
	public final void restore() {
		FileIdsResponse files = BackupClient.getFileIds(type);
		if (files == null) {
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_restore));
			return;
		}
		if (files.status != 1) {
			BackupRestoreManager.abort(files.errorText);
			return;
		}
		BackupCache cache = BackupCache.getInstance();
		cache.reopen();
		int count = files.fileIds == null ? 0 : files.fileIds.length;
		bytesDone = 0;
		totalBytes = 1;
		for (int i = 0; i < count; i++)
			totalBytes += files.fileSizes[i];
		String folder = type == 4 ? Environment.DIRECTORY_PICTURES
				: type == 5 ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_MOVIES;
		try {
			for (int i = 0; i < count; i++) {
				MediaBackupEntry cached = cache.getMediaBackupByFileId(String.valueOf(files.fileIds[i]));
				if (cached != null && new File(cached.getPath()).exists()) {
					bytesDone += files.fileSizes[i];
					continue;
				}
				File file = cached != null ? new File(cached.getPath())
						: new File(Environment.getExternalStoragePublicDirectory(folder), files.displayNames[i]);
				file.getParentFile().mkdirs();
				BaseResponse block = BackupClient.getFileBlock(files.fileIds[i], type, file.getPath());
				if (block == null || block.status != 1 || !file.exists()) {
					BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_restore));
					return;
				}
				int id = new MediaScanner(this, file.getPath()).scanAndGetId();
				MediaBackupEntry scanned = MediaQuery.getInstance().getEntry(id);
				if (cached != null)
					cache.hasBackup(cached.getId(), type);
				cache.saveMediaBackup(new MediaBackupEntry(id, files.fileIds[i], hashOf(scanned),
						System.currentTimeMillis(), scanned.getFileName(), scanned.getSize(), scanned.getPath(),
						type, files.storageTypes[i], scanned.getDateAdded(), scanned.getDateModified()));
			}
		} catch (Exception e) {
			Logger.log("BACKUP", 5, e.getMessage(), e);
			BackupRestoreManager.abort(Main.appContext.getResources().getString(R.string.msg_error_in_restore));
			return;
		}
		BackupRestoreManager.advance(type, 3, 100);
	}

	/**
	 * Forgets what was backed up of this kind (the local cache only).
	 */
	public final void delete() {
		BackupCache.getInstance().open(type);
	}

	@Override
	public final void run() {
		delete();
	}
}
