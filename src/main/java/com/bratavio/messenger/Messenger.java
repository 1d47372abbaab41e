package com.bratavio.messenger;

import com.bratavio.miscapi.LinkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The news of one news folder and its update check (index format and rounds in package-info).
 */
public final class Messenger implements MessengerStatusCode {
    static final String INDEX = "news.idx", UPDATE = "update.idx";

    /** One read index. */
    static final class Index {
        int version;

        String show = "none", message, showAll;

        final List<String> links = new ArrayList<String>();
    }

    private final File folder;

    private final String engineDir;

    private Index installed;

    /** Reads the installed index; the status tells whether there is one. */
    public Messenger(final String newsDir, final String engineDir, final MessengerStatus status) {
        this.folder = new File(newsDir);
        this.engineDir = engineDir;
        this.installed = read(new File(this.folder, INDEX), status);
    }

    /** The index in the file, or null with status 2 (no file) or 3 (unreadable). */
    static Index read(final File file, final MessengerStatus status) {
        final Index index = new Index();
        try {
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            try {
                String version = null;
                for (String line; (line = reader.readLine()) != null;) {
                    final int eq = line.indexOf('=');
                    if (line.startsWith("#") || eq < 0) {
                        continue;
                    }
                    final String name = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
                    if (name.equals("version")) {
                        version = value;
                    } else if (name.equals("show")) {
                        index.show = value;
                    } else if (name.equals("message")) {
                        index.message = value;
                    } else if (name.equals("link")) {
                        index.links.add(value);
                    } else if (name.equals("showall")) {
                        index.showAll = value;
                    }
                }
                index.version = Integer.parseInt(version);
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            status.set(NO_INDEX, "no news index " + file);
            return null;
        } catch (IOException | NumberFormatException e) {
            status.set(BAD_INDEX, "unreadable news index " + file + ": " + e);
            return null;
        }
        if (index.message == null || index.links.isEmpty()) {
            status.set(BAD_INDEX, "news index " + file + " names no message or no link");
            return null;
        }
        status.set(OK, "");
        return index;
    }

    /** A link as given when it has a scheme, else the file of that name on the news server. */
    private String resolve(final String link) {
        final String[] bases = new LinkInfo(this.engineDir).GetMessengerUrl();
        if (link == null || link.contains("://") || bases.length == 0) {
            return link;
        }
        return bases[0].endsWith("/") ? bases[0] + link : bases[0] + "/" + link;
    }

    /** The installed news, or null with the status of the failure. */
    public News getNews(final MessengerStatus status) {
        if (this.installed == null) {
            status.set(NO_INDEX, "no news installed");
            return null;
        }
        final String message;
        try {
            message = new String(Files.readAllBytes(new File(this.folder, this.installed.message).toPath()),
                    StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            status.set(BAD_INDEX, "unreadable news message " + this.installed.message + ": " + e);
            return null;
        }
        final String[] links = new String[this.installed.links.size()];
        for (int i = 0; i < links.length; i++) {
            links[i] = resolve(this.installed.links.get(i));
        }
        status.set(OK, "");
        return new News(message, links, this.installed.show);
    }

    /** The page with all news (null when the installed index names none). */
    public String getShowAllLink(final MessengerStatus status) {
        if (this.installed == null) {
            status.set(NO_INDEX, "no news installed");
            return null;
        }
        status.set(OK, "");
        return resolve(this.installed.showAll);
    }

    /** First update.idx, then the message file of the downloaded index (null if it is unreadable). */
    public String[] getFileNamesToDownload(final State state, final MessengerStatus status) {
        if (state.round++ == 0) {
            new File(this.folder, UPDATE).delete();
            status.set(OK, "");
            return new String[] { UPDATE };
        }
        if (state.update == null) {
            state.update = read(new File(this.folder, UPDATE), status);
        }
        return state.update == null ? null : new String[] { state.update.message };
    }

    /** Whether the downloaded index is newer than the installed one. */
    public boolean isNewsUpdateAvailable(final State state, final MessengerStatus status) {
        state.update = read(new File(this.folder, UPDATE), status);
        return state.update != null && (this.installed == null || state.update.version > this.installed.version);
    }

    /** Installs the downloaded index once its message file is there. */
    public boolean updateNews(final State state, final MessengerStatus status) {
        final Index update = state.update;
        if (update == null || (this.installed != null && update.version <= this.installed.version)
                || !new File(this.folder, update.message).isFile()) {
            status.set(NOT_DOWNLOADED, "no newer news downloaded");
            return false;
        }
        try {
            Files.move(new File(this.folder, UPDATE).toPath(), new File(this.folder, INDEX).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            status.set(NOT_DOWNLOADED, "news index not installed: " + e);
            return false;
        }
        this.installed = update;
        status.set(OK, "");
        return true;
    }
}
