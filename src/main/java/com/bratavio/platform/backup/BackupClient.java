/*
 * Carries backup server traffic over one shared CommunicationManager: login with the stored device
 * id and password, backup start, chunked upload, deletion and queries. Most calls share one shape:
 * send the request, then turn the serverTime text of a status-1 reply into a typed response. On
 * errorCode 14 they log in again through LoginStatus, which calls login(), and repeat the same
 * attempt without spending a retry. Failures end as null or as the raw reply of the last attempt.
 * uploadFile also adds to BackupProgress.bytesDone and reports percentages through
 * BackupRestoreManager.advance.
 */
package com.bratavio.platform.backup;

import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.media.BackupProgress;
import com.bratavio.platform.backup.api.ApiRequest;
import com.bratavio.platform.backup.api.BackupHistoryResponse;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.DeleteAllRequest;
import com.bratavio.platform.backup.api.DeleteAllResponse;
import com.bratavio.platform.backup.api.DeleteByTypeRequest;
import com.bratavio.platform.backup.api.DeleteByTypeResponse;
import com.bratavio.platform.backup.api.DownloadByIdRequest;
import com.bratavio.platform.backup.api.DownloadByTypeRequest;
import com.bratavio.platform.backup.api.FileIdsResponse;
import com.bratavio.platform.backup.api.GetBackupHistoryRequest;
import com.bratavio.platform.backup.api.GetFileIdsRequest;
import com.bratavio.platform.backup.api.InitBackupRequest;
import com.bratavio.platform.backup.api.InitBackupResponse;
import com.bratavio.platform.backup.api.LastBackupDateRequest;
import com.bratavio.platform.backup.api.LastBackupDateResponse;
import com.bratavio.platform.backup.api.LogOutRequest;
import com.bratavio.platform.backup.api.LogOutResponse;
import com.bratavio.platform.backup.api.LoginRequest;
import com.bratavio.platform.backup.api.LoginResponse;
import com.bratavio.platform.backup.api.UploadParser;
import com.bratavio.platform.backup.api.UploadRequest;
import com.bratavio.platform.backup.api.UploadResult;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Client for the backup server: login, upload, deletion and queries, each
 * retried up to {@link BackupRestoreManager#initialStage} times.
 */
public final class BackupClient {
	/**
	 * Every request in this class goes through this one static transport.
	 */
	static CommunicationManager transport = new CommunicationManager((byte) 0);
	/**
	 * Last percentage passed to advance; reset to 0 at the start of each uploadFile.
	 */
	private static int progressPercent;

	/**
	 * Logs in to the backup server
	 */
	public static BaseResponse login() {
		// A status-1 reply is rebuilt as a LoginResponse from its serverTime text; any other
		// status is returned as sent, and an exception gives null.
		BaseResponse response;
		try {
			BackupPreferences.open();
			final LoginRequest laRequest = new LoginRequest(
					BackupPreferences.getDeviceId(),
					BackupPreferences.getPassword());
			response = transport.sendPost(laRequest);
			if (response.status == 1) {
				response = new LoginResponse(response.serverTime);
				Logger.log("BACKUP", 3, "Response" + (response).serverTime);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			Logger.log("BACKUP", 5, ex.getMessage(), ex);
			response = null;
		}
		return response;
	}

	/**
	 * Sends a download-by-type request for the given type
	 */
	public static BaseResponse getFileInfo(final int prType) {
		// The initial BaseResponse is replaced by execute's result, so the retry and login rules
		// there apply and null means every attempt failed.
		BaseResponse response = new BaseResponse();
		final DownloadByTypeRequest gvtRequest = new DownloadByTypeRequest(
				prType);
		response = execute(gvtRequest);
		return response;
	}

	/**
	 * Sends a download-by-id request for the given file
	 */
	public static BaseResponse getFileBlock(final int prType,
			final int filePrType, final String fileName) {
		BaseResponse response = new BaseResponse();
		final DownloadByIdRequest gsfRequest = new DownloadByIdRequest(prType,
				filePrType, fileName);
		response = execute(gsfRequest);
		return response;
	}

	/**
	 * Sends a GET up to initialStage times. Any non-null reply without errorCode 14 is returned at
	 * once, whatever its status. Null replies and exceptions move on to the next attempt, and on
	 * the last attempt they yield null.
	 */
	private static BaseResponse execute(final ApiRequest request) {

		BaseResponse response = null;
		for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
			Logger.log("BACKUP", 3, "getRequest RetryCount:" + i);
			try {
				response = transport.sendGet(request);
				if (response != null) {
					if (response.errorCode == 14) {
						// Not logged in: log in again and retry this attempt
						int attemptCount = 1;
						while (i <= BackupRestoreManager.initialStage) {
							if (LoginStatus.getLoginStatus() == 1) {
								break;
							} else if (attemptCount == 2) {
								return response;
							}
							attemptCount++;
						}
						i--;
						continue;
					} else {
						return response;
					}
				} else if (i == BackupRestoreManager.initialStage) {
					response = null;
					break;
				}
			} catch (final Exception ex) {
				Logger.log("BACKUP", 5, ex.getMessage(), ex);
				ex.printStackTrace();
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}
		return response;
	}

	/**
	 * Builds one upload block of type prType from byteCount bytes of blockFile starting at
	 * fileOffset; the body holds only the bytes actually read.
	 */
	private static UploadRequest readChunk(final int prType, int blockPosition,
			int blockType, final File blockFile, final int fileOffset,
			final long byteCount) {
		final UploadRequest currentUpload = new UploadRequest(prType,
				blockPosition, blockType);
		byte readBytes[] = null;
		RandomAccessFile tempFile = null;
		try {
			final int fileSize = (int) byteCount;
			tempFile = new RandomAccessFile(blockFile, "r");
			tempFile.seek(fileOffset);
			final byte byteBuffer[] = new byte[fileSize];
			final int n = tempFile.read(byteBuffer);
			// A short read is trimmed: asking for 64512 bytes and getting 20000 leaves a
			// 20000-byte body.
			if (n != fileSize) {
				readBytes = new byte[n];
				System.arraycopy(byteBuffer, 0, readBytes, 0, n);
			} else
				readBytes = byteBuffer;
			tempFile.close();
			tempFile = null;
		} catch (final IOException ex) {
			Logger.log("BACKUP", 5, ex.getMessage(), ex);
			ex.printStackTrace();
		} catch (final Exception ex) {
			Logger.log("BACKUP", 5, ex.getMessage(), ex);
		} finally {
			if (tempFile != null) {
				try {
					tempFile.close();
				} catch (final IOException ex) {
					Logger.log("BACKUP", 5, ex.getMessage(), ex);
				}
			}
		}

		currentUpload.bodyBytes = new byte[readBytes.length];
		System.arraycopy(readBytes, 0, currentUpload.bodyBytes, 0,
				readBytes.length);
		readBytes = null;

		return currentUpload;
	}

	/**
	 * Uploads uploadedFile in blocks of at most 64512 (0xfc00) bytes, each tried up to
	 * initialStage times after a throttle pause. On the final block's success it returns the
	 * parsed UploadResult array. A non-1 transport status on the last attempt returns a
	 * one-element array holding that reply. An empty parse, a non-1 result status or an exception
	 * on the last attempt returns null, and errorCode 6 returns the results at once.
	 */
	public static BaseResponse[] uploadFile(final File uploadedFile,
			final int firstBlock, final byte initServerRespContent[]) {
		BaseResponse responseContent[] = null;
		BaseResponse sResponse = new BaseResponse();

		int currentOffset = 0;
		final long fileLength = uploadedFile.length();
		// Send the data
		progressPercent = 0;
		// bytesSent becomes 1 only when the first block succeeds while initServerRespContent is
		// non-null.
		int bytesSent = 0;
		while (currentOffset <= fileLength) {
			for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
				new ThrottleTimer().throttle();
				int blockPosition = 0;
				// blockPosition 1 marks the block sent while the offset is 0 and bytesSent is 0,
				// normally the first one.
				if (currentOffset == 0 && bytesSent == 0) {
					blockPosition = 1;
				}
				int blockType = 0;
				long byteCount;
				// Take a 150000-byte file: blocks of 64512 at offsets 0 and 64512 have type 0,
				// then 20976 bytes at 129024 have type 1, the last. A file of exactly 64512 bytes
				// is a single type-1 block.
				if (fileLength - currentOffset > 0xfc00L) {
					byteCount = 0xfc00L;
					blockType = 0;
				} else {
					byteCount = fileLength - currentOffset;
					blockType = 1;
				}
				// With firstBlock 4 or more, the first block is never marked last, even for a
				// small file, so file blocks still follow it.
				if (blockType == 1 && bytesSent == 0 && firstBlock >= 4) {
					blockType = 0;
					byteCount = 0xfc00L;
				}

				try {
					UploadRequest uploadChunk;
					if (firstBlock >= 4 && bytesSent == 0) {
						// File types 4 and above send the given content as
						// their first block
						uploadChunk = new UploadRequest(firstBlock,
								blockPosition, blockType);
						uploadChunk.bodyBytes = new byte[initServerRespContent.length];
						System.arraycopy(initServerRespContent, 0,
								uploadChunk.bodyBytes, 0,
								initServerRespContent.length);
					} else {
						uploadChunk = readChunk(firstBlock, blockPosition,
								blockType, uploadedFile, currentOffset,
								byteCount);
					}

					Logger.log("BACKUP", 3, "uploadFile retry=" + i);
					sResponse = transport.sendPost(uploadChunk);
					// A non-1 transport status is retried; on the last attempt it is returned
					// wrapped in a one-element array.
					if (sResponse.status != 1) {
						Logger.log("BACKUP", 5, "server response: status="
								+ sResponse.status + ("errorCode: "
								+ sResponse.errorCode));

						if (i == BackupRestoreManager.initialStage) {
							responseContent = new BaseResponse[1];
							responseContent[0] = sResponse;
							sResponse = responseContent[0];
							return responseContent;
						} else
							continue;
					}
					// The reply's serverTime text is parsed into results, and only the first entry
					// is checked.
					final String strXML = sResponse.serverTime;
					final UploadParser uploadParser = new UploadParser();
					final UploadResult uploadResult[] = uploadParser
							.parseUploadResults(strXML);
					if (uploadResult == null || uploadResult.length == 0) {
						Logger.log("BACKUP", 5, "server response: no response");
						if (i == BackupRestoreManager.initialStage)
							return null;
						continue;
					}
					// After a successful login the whole file restarts at offset 0 and the attempt
					// number is kept by the i-- below. Two failed logins return the results as
					// they are.
					if (uploadResult[0].errorCode == 14) {
						int attemptCount = 1;
						while (i <= BackupRestoreManager.initialStage) {
							Logger.log("BACKUP", 3, "not logged in");
							if (LoginStatus.getLoginStatus() == 1) {
								Logger.log("BACKUP", 3, "logged in");
								currentOffset = 0;
								break;
							} else if (attemptCount == 2) {
								return uploadResult;
							}
							attemptCount++;
						}
						i--;
						continue;
					}
					if (uploadResult[0].errorCode == 6) {
						Logger.log("BACKUP", 5,
								"upload response: invalid file type");
						return uploadResult;
					}
					if (uploadResult[0].status != 1) {
						if (i == BackupRestoreManager.initialStage)
							return null;
						continue;
					}
					// A type-1 block was the last one: count its bytes and return the server's
					// results.
					if (blockType == 1) {
						BackupProgress.bytesDone += (int) (fileLength - currentOffset);
						return uploadResult;
					}
					// Without initServerRespContent, or after any block but the first, the offset
					// moves on by 64512. When initServerRespContent is given, the first block
					// leaves the offset at 0 and sets bytesSent, so the file is then read from its
					// start with blockPosition 0.
					if (initServerRespContent == null) {
						currentOffset += 64512;
						BackupProgress.bytesDone += 0xfc00L;
					} else if (blockPosition != 1) {
						currentOffset += 64512;
						BackupProgress.bytesDone += 0xfc00L;
					} else {
						currentOffset = 0;
						bytesSent = 1;
					}
					// From stage 4 on, progress spans 20 to 99 using the BackupProgress totals: 79
					// × bytesDone / totalBytes + 20, so half done gives 39 + 20 = 59. Earlier
					// stages map this file's offset onto 55 to 75, so halfway through gives 10 +
					// 55 = 65.
					if (BackupRestoreManager.stage >= 4) {
						progressPercent = (int) ((0x4fL * BackupProgress.bytesDone) / BackupProgress.totalBytes);
						progressPercent += 20;
						BackupRestoreManager.advance(
								BackupRestoreManager.stage,
								2, progressPercent);
					} else {
						progressPercent = (int) ((20L * currentOffset) / fileLength);
						progressPercent += 55;
						BackupRestoreManager.advance(
								BackupRestoreManager.stage,
								2, progressPercent);

					}
					// The block succeeded: leave the retry loop and build the next block with a
					// fresh retry count.
					break;
				} catch (final Exception ex) {
					Logger.log("BACKUP", 5, ex.getMessage(), ex);
				}
				// Exceptions land here, and only on the last attempt do they end the upload with
				// null.
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}
		responseContent = new BaseResponse[1];
		responseContent[0] = sResponse;
		sResponse = responseContent[0];
		return responseContent;
	}

	/**
	 * Starts a backup session with the secondary serial, the device id from SimStateHelper and the
	 * app version. A status-1 reply becomes an InitBackupResponse, and the last failing reply is
	 * returned raw. An exception on any attempt ends the retries and gives null.
	 */
	public static BaseResponse initBackup() {
		try {
			final String strProductId = LicenseManager.getInstance()
					.getSecondarySerial();
			final String strDevId = "" + SimStateHelper.getDeviceId();
			final String clientVersion = SystemInfo.getAppVersionName();
			final InitBackupRequest ibRequest = new InitBackupRequest(strDevId,
					strProductId, clientVersion);
			Logger.log("BACKUP", 3, "url = " + BackupPreferences.serverUrl);
			Logger.log("BACKUP", 3, "strDevId = " + strDevId);
			for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
				Logger.log("BACKUP", 3, "initBackup retry=" + i);
				final BaseResponse backupResponse = transport.sendPost(ibRequest);
				if (backupResponse.status == 1) {
					return new InitBackupResponse(backupResponse.serverTime);
				}
				if (i == BackupRestoreManager.initialStage)
					return backupResponse;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			Logger.log("BACKUP", 5, ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Sends a DeleteByTypeRequest after calling advance with 1001, 4 and 10. A non-1 transport
	 * status is retried and returned raw on the last attempt. A parsed reply with status 1 is
	 * returned, errorCode 14 triggers the login retry, and other failures give null on the last
	 * attempt. The advance with 55 runs only if the loop ends without returning.
	 */
	public static BaseResponse deleteByType(final int prType) {
		final DeleteByTypeRequest dfRequest = new DeleteByTypeRequest(prType);
		BackupRestoreManager.advance(1001, 4, 10);
		for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
			try {
				Logger.log("BACKUP", 3, "deleteByType retry=" + i);
				final BaseResponse backupResponse = transport.sendPost(dfRequest);
				if (backupResponse.status != 1) {
					if (i == BackupRestoreManager.initialStage)
						return backupResponse;
					continue;
				}
				final DeleteByTypeResponse deleteByTypeResponse = new DeleteByTypeResponse(
						backupResponse.serverTime);
				if (deleteByTypeResponse.errorCode == 14) {
					int attemptCount = 1;
					while (i <= BackupRestoreManager.initialStage) {
						if (LoginStatus.getLoginStatus() == 1) {
							break;
						} else if (attemptCount == 2) {
							return deleteByTypeResponse;
						}
						attemptCount++;
					}
					i--;
					continue;
				}
				if (deleteByTypeResponse.status == 1) {
					return deleteByTypeResponse;
				}
				if (i == BackupRestoreManager.initialStage)
					return null;
			} catch (final Exception ex) {
				Log.i("Backup", "Error>>" + ex);
				ex.printStackTrace();
				Logger.log("BACKUP", 5, ex.getMessage(), ex);
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}

		BackupRestoreManager.advance(1001, 4, 55);

		return null;
	}

	/**
	 * Same flow as deleteByType for a DeleteAllRequest, reporting through advance with 1000
	 * instead of 1001.
	 */
	public static BaseResponse deleteAll() {
		final DeleteAllRequest laRequest = new DeleteAllRequest();
		BackupRestoreManager.advance(1000, 4, 10);
		for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
			try {
				Logger.log("BACKUP", 3, "deleteAll retry=" + i);
				final BaseResponse backupResponse = transport.sendPost(laRequest);
				if (backupResponse.status != 1) {
					if (i == BackupRestoreManager.initialStage)
						return backupResponse;
					continue;
				}
				final DeleteAllResponse deleteAllResponse = new DeleteAllResponse(
						backupResponse.serverTime);
				if (deleteAllResponse.errorCode == 14) {
					int attemptCount = 1;
					while (i <= BackupRestoreManager.initialStage) {
						if (LoginStatus.getLoginStatus() == 1) {
							break;
						} else if (attemptCount == 2) {
							return deleteAllResponse;
						}
						attemptCount++;
					}
					i--;
					continue;
				}
				if (deleteAllResponse.status == 1) {
					return deleteAllResponse;
				}
				if (i == BackupRestoreManager.initialStage)
					return null;
			} catch (final Exception ex) {
				ex.printStackTrace();
				Logger.log("BACKUP", 5, ex.getMessage(), ex);
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}
		BackupRestoreManager.advance(1000, 4, 55);

		return null;
	}

	/**
	 * Uses GET. A status-1 reply is parsed as a FileIdsResponse and returned unless its errorCode
	 * is 14, even when it reports failure. A non-1 status and exceptions are retried, ending in
	 * null on the last attempt.
	 */
	public static FileIdsResponse getFileIds(final int prType) {
		FileIdsResponse fileIdResponse = null;
		final GetFileIdsRequest gfRequest = new GetFileIdsRequest(prType);
		for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
			try {
				Logger.log("BACKUP", 3, "getFileIds retry=" + i);
				final BaseResponse backupResponse = transport.sendGet(gfRequest);
				final String strXML = backupResponse.serverTime;
				if (backupResponse.status == 1) {
					fileIdResponse = new FileIdsResponse(strXML);
					if (fileIdResponse.errorCode == 14) {
						int attemptCount = 1;
						while (i <= BackupRestoreManager.initialStage) {
							if (LoginStatus.getLoginStatus() == 1) {
								break;
							} else if (attemptCount == 2) {
								return fileIdResponse;
							}
							attemptCount++;
						}
						i--;
						continue;
					} else {
						return fileIdResponse;
					}
				} else {
					fileIdResponse = null;
					if (i == BackupRestoreManager.initialStage)
						return null;
				}
			} catch (final Exception ex) {
				fileIdResponse = null;
				Logger.log("BACKUP", 5, ex.getMessage(), ex);
				ex.printStackTrace();
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}
		return null;
	}

	/**
	 * Follows getFileIds for a LastBackupDateRequest: a status-1 reply becomes a
	 * LastBackupDateResponse, and errorCode 14 leads to a login and the same attempt again.
	 */
	public static BaseResponse getLastBackupDate() {
		BaseResponse backupResponse = null;
		final LastBackupDateRequest lbRequest = new LastBackupDateRequest();
		BaseResponse lastBackupResponse = null;
		for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
			try {
				Logger.log("BACKUP", 3, "getLastBackupDate retry=" + i);
				backupResponse = transport.sendGet(lbRequest);
				if (backupResponse.status == 1) {
					lastBackupResponse = new LastBackupDateResponse(
							backupResponse.serverTime);
					if (( (LastBackupDateResponse) lastBackupResponse).errorCode == 14) {
						int attemptCount = 1;

						while (i <= BackupRestoreManager.initialStage) {
							if (LoginStatus.getLoginStatus() == 1) {
								break;
							} else if (attemptCount == 2) {
								return lastBackupResponse;
							}
							attemptCount++;
						}
						i--;
						continue;
					} else {
						return lastBackupResponse;
					}
				} else {
					lastBackupResponse = null;
					if (i == BackupRestoreManager.initialStage)
						return null;
				}
			} catch (final Exception ex) {
				lastBackupResponse = null;
				Logger.log("BACKUP", 5, ex.getMessage(), ex);
				ex.printStackTrace();
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}
		// Reached only if the loop ends without returning; it then holds the last raw reply.
		return backupResponse;
	}

	/**
	 * Requests the backup history from the server
	 */
	public static BaseResponse getBackupHistory() {
		BaseResponse backupResponse = null;
		final GetBackupHistoryRequest bhRequest = new GetBackupHistoryRequest();
		BaseResponse backupHistoryResponse = null;

		// Same shape as getLastBackupDate, parsing a status-1 reply into a BackupHistoryResponse.
		for (int i = 1; i <= BackupRestoreManager.initialStage; i++) {
			try {
				Logger.log("BACKUP", 3, "getBackupHistory retry=" + i);
				backupResponse = transport.sendGet(bhRequest);
				if (backupResponse.status == 1) {
					backupHistoryResponse = new BackupHistoryResponse(
							backupResponse.serverTime);

					if (((BackupHistoryResponse) backupHistoryResponse).errorCode == 14) {
						int attemptCount = 1;

						while (i <= BackupRestoreManager.initialStage) {
							if (LoginStatus.getLoginStatus() == 1) {
								break;

							} else if (attemptCount == 2) {
								return backupHistoryResponse;
							}
							attemptCount++;
						}
						i--;
						continue;
					} else {
						return backupHistoryResponse;
					}
				} else {
					backupHistoryResponse = null;
					if (i == BackupRestoreManager.initialStage)
						return null;
				}
			} catch (final Exception ex) {
				backupHistoryResponse = null;
				Logger.log("BACKUP", 5, ex.getMessage(), ex);
				ex.printStackTrace();
				if (i == BackupRestoreManager.initialStage)
					return null;
			}
		}

		return backupResponse;
	}

	/**
	 * Sends a LogOutRequest. Status 1 is parsed as a LogOutResponse; a network or communication
	 * failure comes back as the transport's status (100 to 102).
	 */
	public static BaseResponse getQuota() {

		BaseResponse all;
		final LogOutRequest logOutRequest = new LogOutRequest();
		all = transport.sendPost(logOutRequest);
		// Unlike login, exceptions from sendPost are not caught here and reach the caller.
		if (all.status == 1) {
			all = new LogOutResponse(all.serverTime);
			Logger.log("BACKUP", 3, "Response" + (all).serverTime);
		}
		return all;

	}
}
