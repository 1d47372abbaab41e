package com.bratavio.platform.backup.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BackupRepliesTest {

	private static final String OK = "\"status\":1,\"errorCode\":0,\"errorText\":\"\",";

	@Test
	public void fileIdsReplyFillsEveryArray() {
		FileIdsResponse r = new FileIdsResponse("{" + OK + "\"fileIds\":[7,8],\"displayNames\":[\"a\",\"b\"],"
				+ "\"fileSize\":[10,20],\"storageType\":[1,2],\"fileHash\":[\"h1\",\"h2\"]}");
		assertEquals(1, r.status);
		assertArrayEquals(new Integer[] {7, 8}, r.fileIds);
		assertArrayEquals(new String[] {"a", "b"}, r.displayNames);
		assertArrayEquals(new Integer[] {10, 20}, r.fileSizes);
		assertArrayEquals(new Integer[] {1, 2}, r.storageTypes);
		assertArrayEquals(new String[] {"h1", "h2"}, r.fileHashes);
	}

	@Test
	public void historyReplyReadsCountTypeAndSize() {
		BackupHistoryResponse r = new BackupHistoryResponse("{" + OK
				+ "\"count\":[3],\"fileType\":[2],\"totalSize\":[5000000000]}");
		assertArrayEquals(new Integer[] {3}, r.counts);
		assertArrayEquals(new Integer[] {2}, r.fileTypes);
		assertArrayEquals(new Long[] {5000000000L}, r.totalSizes);
	}

	@Test
	public void errorCode14IsANotLoggedInFailure() {
		FileIdsResponse r = new FileIdsResponse("{\"status\":0,\"errorCode\":14,\"errorText\":\"login\"}");
		assertEquals(0, r.status);
		assertEquals(14, r.errorCode);
		assertEquals("login", r.errorText);
		assertNull(r.fileIds);
	}
}
