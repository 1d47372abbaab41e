package com.bratavio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's activation service (registration server), over HTTP (an HttpHandler
 * that AppHost mounts under reg/ on 127.0.0.1) and, through smsReply, over SMS. It speaks the
 * protocol of com.bratavio.registerapi's package-info and refuses every request: Status=0 and a Description naming the request's job. It keeps no
 * licences and issues no key. It records every request that reaches it.
 */
public final class RegistrationServer implements HttpHandler {
    /** The requests answered over HTTP (path and query), in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Answers a request under reg/ with its refusal. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply SMS for a sent request SMS "<control_*> <request>", with its job's prefix. */
    public String smsReply(String sms) {
        String request = sms.substring(sms.lastIndexOf(' ') + 1);
        String job = job(request);
        String prefix = job.equals("2") ? "QHAR" : job.equals("3") ? "QHAT" : job.equals("104") ? "QHAO"
                : job.equals("101") || job.equals("108") ? "QHAD" : "QHAA";
        return prefix + " " + answer(request);
    }

    /** The request's field Job, "" when it has none. */
    private static String job(String request) {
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
        return p.getProperty("Job", "");
    }

    /** The refusal of a request (package-info): Status=0 and what its job asked for. */
    public String answer(String request) {
        String asked;
        switch (job(request)) {
        case "1":
        case "4":
            asked = "Activation";
            break;
        case "3":
            asked = "Free trial";
            break;
        case "2":
            asked = "Renewal";
            break;
        case "6":
            asked = "Market renewal";
            break;
        case "5":
        case "106":
            asked = "Market registration";
            break;
        case "107":
            asked = "Renewal options";
            break;
        case "101":
        case "108":
            asked = "Deactivation";
            break;
        case "104":
            asked = "Online renewal";
            break;
        case "105":
            asked = "Licence update";
            break;
        case "110":
            asked = "Offer";
            break;
        case "Piracy":
            asked = "Piracy check";
            break;
        case "Email":
            asked = "Email update";
            break;
        case "GCM":
            asked = "GCM id update";
            break;
        default:
            asked = "Request";
            break;
        }
        try {
            return "Status=0&Description=" + URLEncoder.encode(asked + " refused", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
