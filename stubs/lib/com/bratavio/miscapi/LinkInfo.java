package com.bratavio.miscapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stands in for the link table of the outside miscapi library: the URLs of the app's servers.
 * Reads {@code <engineDir>/links.txt}, lines of {@code <id> <name> <path>}; each path is put
 * after {@code http://<host>:<port>/}, where host and port are the settings stubs.host and
 * stubs.port: a system property, else {@code stubs.properties} in the data root (the folder
 * above engineDir), else 127.0.0.1 and 8080. A line with a fourth word {@code https} gets
 * {@code https://<host>:<tlsport>/} instead (setting stubs.tlsport, else 8443). So every URL
 * names this machine.
 */
public final class LinkInfo {
    private final List<String[]> links = new ArrayList<String[]>();

    private final String base;

    private final String tlsBase;

    public LinkInfo(String engineDir) {
        File engine = new File(engineDir);
        Properties setting = new Properties();
        File file = new File(engine.getParentFile(), "stubs.properties");
        try {
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    setting.load(in);
                } finally {
                    in.close();
                }
            }
            BufferedReader reader = new BufferedReader(new FileReader(new File(engine, "links.txt")));
            try {
                for (String line; (line = reader.readLine()) != null;) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 3 || parts.length == 4) {
                        links.add(parts);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // no table: every lookup answers null or an empty list
        }
        base = "http://" + setting("stubs.host", setting, "127.0.0.1") + ":"
                + setting("stubs.port", setting, "8080") + "/";
        tlsBase = "https://" + setting("stubs.host", setting, "127.0.0.1") + ":"
                + setting("stubs.tlsport", setting, "8443") + "/";
    }

    private static String setting(String name, Properties file, String fallback) {
        return System.getProperty(name, file.getProperty(name, fallback));
    }

    /** The URL of the entry with this id and name, or null. */
    public String GetUrl(int id, String name) {
        for (String[] link : links) {
            if (link[0].equals(String.valueOf(id)) && link[1].equals(name)) {
                return url(link);
            }
        }
        return null;
    }

    public String[] GetUpdateUrl() {
        return urls("Update");
    }

    public String[] GetMessengerUrl() {
        return urls("Messenger");
    }

    private String url(String[] link) {
        return (link.length == 4 && link[3].equals("https") ? tlsBase : base) + link[2];
    }

    private String[] urls(String name) {
        List<String> urls = new ArrayList<String>();
        for (String[] link : links) {
            if (link[1].equals(name)) {
                urls.add(url(link));
            }
        }
        return urls.toArray(new String[0]);
    }
}
