package com.bratavio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stands in for the vendor's definition update servers: an HttpHandler, with no server or port of
 * its own, that AppHost mounts under update/ on the 127.0.0.1 address of LinkInfo's stubs.host and
 * stubs.port. GET update/name answers the file of that name in the folder (a signature set as the
 * qhupdate stand-in reads it: update.ini, the files it lists, manifest.txt); any other name or
 * method gets 404. It stands in for the news server too: mounted over a news folder under news/
 * (LinkInfo's messenger link), it serves update.idx and the message files of the messenger
 * library (package-info of com.bratavio.messenger).
 */
public final class UpdateServer implements HttpHandler {
    private final File folder;

    public UpdateServer(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(exchange.getHttpContext().getPath().length())
                .replaceAll("^/+", "");
        File file = new File(folder, name);
        byte[] body = null;
        if (exchange.getRequestMethod().equals("GET") && !name.isEmpty() && !name.contains("/")
                && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }
}
