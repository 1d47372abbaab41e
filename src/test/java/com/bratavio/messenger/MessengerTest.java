package com.bratavio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessengerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void indexWithTheInstalledVersionIsNoUpdate() throws IOException {
		String index = "version=3\nshow=prompt\nmessage=news3.txt\nlink=news3.html\n";
		write("news.idx", index);
		write("news3.txt", "Third news");
		String dir = tmp.getRoot().getPath();
		Messenger messenger = new Messenger(dir, dir, new MessengerStatus());
		State state = new State();
		MessengerStatus status = new MessengerStatus();
		assertEquals("update.idx", messenger.getFileNamesToDownload(state, status)[0]);
		write("update.idx", index);
		assertFalse(messenger.isNewsUpdateAvailable(state, status));
		assertEquals(1, status.code);
	}

	@Test
	public void missingOrUnreadableIndexFails() throws IOException {
		String dir = tmp.getRoot().getPath();
		MessengerStatus status = new MessengerStatus();
		Messenger messenger = new Messenger(dir, dir, status);
		assertNotEquals(1, status.code);
		assertNull(messenger.getNews(status));
		assertNotEquals(1, status.code);

		write("news.idx", "version=three\nmessage=news3.txt\nlink=news3.html\n");
		status = new MessengerStatus();
		new Messenger(dir, dir, status);
		assertNotEquals(1, status.code);
	}
}
