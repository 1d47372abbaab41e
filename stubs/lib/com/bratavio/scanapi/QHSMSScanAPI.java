package com.bratavio.scanapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stands in for the SMS scanner of the native scan engine (libscanapi) in plain Java. It reads
 * smsdb.txt in the engine folder, lines tag;regular expression with tag malicious or spam (found
 * anywhere in the text, case-insensitive; # starts a comment). ScanSMS: malicious gives true with
 * code 3, spam false with code 11, anything else true with code 4.
 */
public final class QHSMSScanAPI {
    static final String FILE = "smsdb.txt";

    /** The state of an initialised SMS handle. */
    private static final class Session {
        final List<Pattern> malicious = new ArrayList<Pattern>();

        final List<Pattern> spam = new ArrayList<Pattern>();

        boolean scanSms, scanSpam;
    }

    public boolean InitScan(String enginePath, QHSMSOptions options, QHHandle handle,
            QHResult result) {
        Session session = new Session();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(enginePath, FILE)), StandardCharsets.UTF_8));
            try {
                for (String line; (line = reader.readLine()) != null;) {
                    String[] parts = line.split(";", 2);
                    if (line.startsWith("#") || parts.length < 2) {
                        continue;
                    }
                    Pattern pattern = Pattern.compile(parts[1], Pattern.CASE_INSENSITIVE);
                    (parts[0].equals("spam") ? session.spam : session.malicious).add(pattern);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            result.set(1, "no SMS database in " + enginePath);
            return false;
        }
        session.scanSms = options.bScanSMS;
        session.scanSpam = options.bScanSpamSMS;
        handle.state = session;
        result.set(0, "");
        return true;
    }

    public boolean ScanSMS(QHHandle handle, String text, QHResult result) {
        if (!(handle.state instanceof Session)) {
            result.set(1, "engine not initialised");
            return false;
        }
        Session session = (Session) handle.state;
        if (session.scanSms && find(session.malicious, text)) {
            result.set(3, "malicious");
            return true;
        }
        if (session.scanSpam && find(session.spam, text)) {
            result.set(11, "spam");
            return false;
        }
        result.set(4, "clean");
        return true;
    }

    public boolean DeinitScan(QHHandle handle) {
        boolean open = handle.state instanceof Session;
        handle.state = null;
        return open;
    }

    private static boolean find(List<Pattern> patterns, String text) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }
}
