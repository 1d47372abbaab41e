package com.bratavio.platform.util;

import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.SilentFileNotFoundException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Mode 1 opens a reader, mode 2 opens an appending writer, and any other mode opens nothing. The
 * streams are public so callers can read and write directly.
 */
public class AppDataFile {

	public File file;
	public BufferedReader reader;
	public BufferedWriter writer;
	public boolean opened;
	public int mode;
	public boolean encrypted;
	
	private String directory;
	private String fileName;

	public AppDataFile(final String directory, final String fileName, final int mode) {
		try {
			this.directory=directory;
			this.fileName=fileName;
			file = new File(directory, fileName);
			// Set before the stream is opened, so it stays true even if the mode-2 writer fails.
			opened = true;
			/*Sets the transaction mode*/
			this.mode=mode;
			if(mode==1){
				openReader();
			} else if (mode==2) {
				try {
					// Appending keeps existing content. An IOException here is logged and leaves
					// writer null without throwing.
					FileWriter fileWriter = new FileWriter(file, true);
					writer = new BufferedWriter(fileWriter);
				} catch (IOException e) {
					e.printStackTrace();
					Logger.log("QH_FILE", 5, Log.getStackTraceString(e));
				}
			}
		} catch (final FileNotFoundException e) {
			Logger.log("QH_FILE", 5, e.toString());
			throw new SilentFileNotFoundException();
		} catch(final Exception e){
		    Logger.log("QH_FILE", 5, Log.getStackTraceString(e));
            // Only unchecked exceptions can reach this point, so they are rethrown unchanged after
            // logging.
            throw e;
		}
	}

	/**
	 * The app's private data directory (that of the running app), ending with a separator.
	 */
	public static String getAppDataPath() {
		return FileEntry.getDataRoot();
	}

	/**
	 * mkdir creates only the last level, so the package directory must already exist. The path is
	 * returned even if mkdir fails, and is null only if building it throws.
	 */
	public static String ensureAppSubdir(final String directory) {
		String path = null;
		try {
			path = FileEntry.getDataRoot() + directory;
			final File file = new File(path);
			if (!file.isDirectory()) {
				file.mkdir();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.log("QH_FILE", 5, Log.getStackTraceString(e));
		}
		return path;
	}

	protected final void openReader() throws FileNotFoundException {
		try {
			final FileReader fileReader = new FileReader(file);
			reader = new BufferedReader(fileReader);
		} catch (final FileNotFoundException e) {
			Logger.log("QH_FILE", 5, e.toString());
			throw e;
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.log("QH_FILE", 5, Log.getStackTraceString(e));
		}
	}

	/**
	 * Nothing is closed when file is null. After a close, file is
	 * null, so a second call does nothing.
	 */
	public final void close() {
		if (file != null) {
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
			} catch (final IOException e) {
				Logger.log("QH_FILE", 5, Log.getStackTraceString(e));
				e.printStackTrace();
			} finally {
				reader = null;
			}

			try {
				if (writer != null) {
					writer.close();
					writer = null;
				}
			} catch (final IOException e) {
				Logger.log("QH_FILE", 5, Log.getStackTraceString(e));
				e.printStackTrace();
			} finally {
				writer = null;
			}
			file = null;
		}
	}
}
