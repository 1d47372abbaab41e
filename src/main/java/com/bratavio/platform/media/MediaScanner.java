/*
 * Scans one file with the media scanner and returns the content id it assigns. scanAndGetId
 * connects, onMediaScannerConnected starts the scan of the stored path, and onScanCompleted stores
 * the id and sets the volatile flag the calling thread waits on before disconnecting.
 */
package com.bratavio.platform.media;

import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.bratavio.platform.Main;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection connection;
	final BackupProgress owner;
	private String filePath;
	private int scannedId;
	private volatile boolean scanned;

	public MediaScanner(BackupProgress owner, String path) {
		this.owner = owner;
		scanned = false;
		filePath = path;
		connection = new MediaScannerConnection(Main.appContext, this);
		scannedId = 0;
	}

	/**
	 * Scans the file and blocks until the media scanner reports its content id.
	 */
	public final int scanAndGetId() {

		connection.connect();
		// scanned is volatile, so the callback's write is seen here, and scannedId is assigned
		// before the flag, so its value is visible once the loop ends.
		while (!scanned)
			; // wait until the scan completes
		connection.disconnect();
		return scannedId;
	}

	@Override
	public final void onMediaScannerConnected() {

		connection.scanFile(filePath, null);
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {

		// A null uri leaves scannedId at 0, which is what scanAndGetId then returns.
		if (uri != null)
			scannedId = (int) ContentUris.parseId(uri);
		scanned = true;
	}

}
