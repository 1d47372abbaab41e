package com.bratavio.host;

import com.bratavio.registerapi.Register;
import com.bratavio.registerapi.RegisterStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Stands in for the app's activation service (registration server), over HTTP on 127.0.0.1 and,
 * through smsReply, over SMS. It speaks the protocol of com.bratavio.registerapi's package-info:
 * every answer is computed from the request and an in-memory table of licences, trials, used
 * renewal keys and offers. Market renewal by order (job 6) is refused: no order is paid here.
 */
public final class RegistrationServer {
    private static final SecureRandom random = new SecureRandom();

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("ddMMyy");

    /** One licence: a key and what it is bound to. */
    private static final class Licence {
        String key, imei = "", sim = "", uid = "", user = "", mobile = "", email = "", gcm = "";
        String recovery = String.format(Locale.US, "%08d", random.nextInt(100000000));
        LocalDate activation = LocalDate.now(), expiry;
    }

    private final Map<String, Licence> licences = new HashMap<String, Licence>();

    private final Map<String, String> uidKeys = new HashMap<String, String>();

    private final Set<String> trials = new HashSet<String>();

    private final Set<String> used = new HashSet<String>();

    /** Keys (as makeKey writes them) whose activation carries the piracy warning (14). */
    public final Set<String> flagged = new HashSet<String>();

    /** Piracy table: key (as makeKey writes it) to "pirated" or "suspended"; others are "ok". */
    public final Map<String, String> piracy = new HashMap<String, String>();

    private HttpServer http;

    /** Starts answering on 127.0.0.1 at a free port, which it returns. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/reg/", exchange -> {
            String reply = answer(exchange.getRequestURI().getRawQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Writes the setting that points the app's links (miscapi.LinkInfo) at this server. */
    public void writeSetting(File dataRoot) throws IOException {
        try (FileWriter out = new FileWriter(new File(dataRoot, "stubs.properties"))) {
            out.write("stubs.host=127.0.0.1\nstubs.port=" + http.getAddress().getPort() + "\n");
        }
    }

    /** The reply SMS for a sent request SMS "<control_*> <request>", with its job's prefix. */
    public String smsReply(String sms) {
        String request = sms.substring(sms.lastIndexOf(' ') + 1);
        String job = parse(request).getProperty("Job", "");
        String prefix = job.equals("2") ? "QHAR" : job.equals("3") ? "QHAT" : job.equals("104") ? "QHAO"
                : job.equals("101") || job.equals("108") ? "QHAD" : "QHAA";
        return prefix + " " + answer(request);
    }

    private static Properties parse(String request) {
        Properties p = new Properties();
        for (String pair : String.valueOf(request).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    p.setProperty(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return p;
    }

    private static boolean valid(int kind, String key) {
        return new Register().ValidateKey(kind, key, new RegisterStatus());
    }

    private static String plain(String key) {
        return key.replace("-", "").toUpperCase(Locale.US);
    }

    /** The period asked for (months), else the term the key carries. */
    private static int months(String key, String period) {
        int asked = Integer.parseInt(period);
        return asked > 0 ? asked : Integer.parseInt(plain(key).substring(4, 6));
    }

    /** Answers one request by its job (package-info); a request it cannot take gets 0. */
    public synchronized String answer(String request) {
        Properties r = parse(request);
        String job = r.getProperty("Job", "");
        String key = r.getProperty("ProductKey", "");
        if (job.equals("5") || job.equals("106")) {
            key = market(r);
        } else if (job.equals("3") && key.length() == 0) {
            key = makeKey(1, 1, 'N', true, 1);
        }
        if (Arrays.asList("1", "3", "4", "5", "106").contains(job)) {
            return activate(r, key, job.equals("3"));
        }
        if (job.equals("Piracy")) {
            return "Status=1&Piracy=" + piracy.getOrDefault(key, "ok");
        }
        Licence l = valid(1, key) ? licences.get(plain(key)) : null;
        String imei = r.getProperty("IMEI", "");
        if (l == null || !l.imei.equals(imei)) {
            return "Status=9";
        }
        LocalDate today = LocalDate.now();
        switch (job) {
        case "2":
            String renewal = r.getProperty("RenewalKey", "");
            if (!valid(2, renewal) || plain(renewal).charAt(1) != plain(key).charAt(1)) {
                return "Status=4";
            }
            if (used.contains(plain(renewal))) {
                return "Status=6";
            }
            if (l.expiry.isAfter(today.plusDays(10))) {
                return "Status=7";
            }
            used.add(plain(renewal));
            LocalDate from = l.expiry.isBefore(today) ? today : l.expiry;
            l.expiry = from.plusMonths(months(renewal, "0"));
            return reply(1, l);
        case "101":
        case "108":
            l.imei = "";
            l.sim = "";
            return "Status=1";
        case "104":
            return reply(1, l);
        case "105":
            return reply(l.expiry.format(DATE).equals(r.getProperty("ExpiryDate")) ? 12 : 11, l);
        case "107":
            if (l.expiry.isAfter(today.plusDays(10))) {
                return "Status=7";
            }
            StringBuilder sb = new StringBuilder("Status=1&RenewalTypes=3");
            int[] terms = { 1, 12, 24 };
            for (int i = 0; i < terms.length; i++) {
                sb.append("&RenewalTypeID" + i + "=M" + terms[i] + "&RenewalTypeShortDesc" + i + "="
                        + terms[i] + "+months&RenewalTypeDesc" + i + "=Renewal+for+" + terms[i] + "+months");
            }
            return sb.toString();
        case "110":
            if (!used.add(l.key + "/" + r.getProperty("Offer"))) {
                return "Status=30";
            }
            l.expiry = l.expiry.plusMonths(Integer.parseInt(r.getProperty("Months", "0")));
            return reply(1, l);
        case "Email":
            l.email = r.getProperty("EmailID", "");
            return reply(1, l);
        case "GCM":
            l.gcm = r.getProperty("GCMId", "");
            return reply(1, l);
        default:
            return "Status=0";
        }
    }

    /** The key issued for the request's market UID (a variant 4 key, made on first use). */
    private String market(Properties r) {
        String uid = r.getProperty("UID", "");
        if (uid.length() > 0 && !uidKeys.containsKey(uid)) {
            uidKeys.put(uid, makeKey(1, 4, 'M', false, 12));
        }
        return uidKeys.getOrDefault(uid, "");
    }

    /** Activation, free trial and market registration. */
    private String activate(Properties r, String key, boolean trial) {
        if (!valid(1, key)) {
            return "Status=4";
        }
        Licence l = licences.get(plain(key));
        String imei = r.getProperty("IMEI", ""), sim = r.getProperty("SIM", "");
        if (l != null && l.imei.length() > 0 && !l.imei.equals(imei)) {
            return "Status=9";
        }
        if (l != null && l.sim.length() > 0 && sim.length() > 0 && !l.sim.equals(sim)) {
            return "Status=10";
        }
        if (l == null) {
            if ((trial || plain(key).charAt(3) == 'T') && !trials.add(imei)) {
                return "Status=3";
            }
            l = new Licence();
            l.key = plain(key).replaceAll("(.{4})(?!$)", "$1-");
            l.expiry = l.activation.plusMonths(months(key, r.getProperty("ExpiryPeriod", "0")));
            // Only a market key (variant 4) is bound to the UID; the others are bound to the IMEI.
            l.uid = plain(key).charAt(1) == '4' ? r.getProperty("UID", "") : "";
            licences.put(plain(key), l);
        }
        l.imei = imei;
        l.sim = sim;
        l.user = r.getProperty("UserName", l.user);
        l.mobile = r.getProperty("MobileNumber", l.mobile);
        l.email = r.getProperty("EmailID", l.email);
        l.gcm = r.getProperty("GCMId", l.gcm);
        String registered = "&Registered=" + r.getProperty("Registered", "0");
        return reply(flagged.contains(l.key) ? 14 : 2, l) + registered;
    }

    /** "Status=<code>" and the licence, in the licence file's field names. */
    private static String reply(int code, Licence l) {
        String[][] fields = { { "ActivationDate", l.activation.format(DATE) },
                { "ExpiryDate", l.expiry.format(DATE) }, { "CopyType", "" + l.key.charAt(2) },
                { "Trial", l.key.charAt(3) == 'T' ? "1" : "0" }, { "ProductKey", l.key }, { "IMEI", l.imei },
                { "UID", l.uid }, { "SIM", l.sim }, { "UserName", l.user }, { "MobileNumber", l.mobile },
                { "EmailID", l.email }, { "GCMId", l.gcm }, { "PiracyCheck", "1" }, { "RecoveryCode", l.recovery } };
        StringBuilder sb = new StringBuilder("Status=" + code);
        try {
            for (String[] f : fields) {
                sb.append('&').append(f[0]).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Issues a key of the given kind, variant (1..4), copy type, trial flag and term in months,
     * grouped as the app writes it.
     */
    public static String makeKey(int kind, int variant, char copyType, boolean trial, int months) {
        StringBuilder body = new StringBuilder().append(kind).append(variant).append(copyType)
                .append(trial ? 'T' : 'F').append(String.format(Locale.US, "%02d", months));
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 8; i++) {
            body.append(chars.charAt(random.nextInt(chars.length())));
        }
        String plain = body + check(body.toString());
        return plain.substring(0, 4) + "-" + plain.substring(4, 8) + "-" + plain.substring(8, 12)
                + "-" + plain.substring(12);
    }

    /** The key's check value (package-info): CRC-32 of the first 14 characters, base 36. */
    static String check(String body) {
        CRC32 crc = new CRC32();
        crc.update(body.getBytes(StandardCharsets.US_ASCII));
        String s = Long.toString(crc.getValue() % 1296, 36).toUpperCase(Locale.US);
        return s.length() < 2 ? "0" + s : s;
    }
}
