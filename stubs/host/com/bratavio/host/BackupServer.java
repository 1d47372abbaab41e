package com.bratavio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the vendor's backup server (JSON over HTTPS): an HttpHandler, with no server or
 * port of its own, that AppHost mounts under backup/ on the https port (LinkInfo id 18). It keeps
 * in memory, per device, every upload by type (1 contacts, 2 calendar, 3 SMS, 4 pictures, 5 music,
 * 6 videos) and serves it back.
 * <ul>
 * <li>InitBackup registers a device by imei (the same imei gets the same id and password back);
 * Login with that id and password sets the session cookie, LogOut drops it. Every other call
 * without the cookie gets errorCode 14.</li>
 * <li>Upload takes the JSON of Json-Length bytes, then the block. firstPart opens a file (for types
 * 4 to 6 that first block is the file's JSON metadata), lastPart stores it; each reply gives the
 * file id.</li>
 * <li>DownloadById answers one stored file, DownloadByType all files of the type joined in upload
 * order, with the headers Status and FileLength; GetFileIds, GetBackupHistory and LastBackupDate
 * are computed from the stored files; DeleteByType and DeleteAll remove them.</li>
 * </ul>
 * Every JSON reply has status (1 ok, 0 failed), errorCode and errorText, and all its arrays. Error
 * codes: 1 bad request, 2 unknown device or wrong password, 6 invalid file type, 7 no such file,
 * 14 not logged in.
 */
public final class BackupServer implements HttpHandler {
    private static final class StoredFile {
        int id;
        int type;
        long time;
        JSONObject meta = new JSONObject();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private static final class Device {
        long id;
        String passwd;
        StoredFile open;
        List<StoredFile> files = new ArrayList<StoredFile>();
    }

    private final Map<String, Device> byImei = new HashMap<String, Device>();
    private final Map<Long, Device> byId = new HashMap<Long, Device>();
    private final Map<String, Device> sessions = new HashMap<String, Device>();
    private final SecureRandom random = new SecureRandom();
    private long nextDeviceId = 1;
    private int nextFileId = 1;

    public BackupServer() {
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath()
                .substring(exchange.getHttpContext().getPath().length()).replaceAll("^/+", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        int jsonLength = body.length;
        try {
            jsonLength = Math.min(body.length, Integer.parseInt(exchange.getRequestHeaders().getFirst("Json-Length")));
        } catch (RuntimeException e) {
            // no length: the whole body is JSON
        }
        String json = new String(body, 0, Math.max(jsonLength, 0), "US-ASCII");
        byte[] block = Arrays.copyOfRange(body, Math.max(jsonLength, 0), body.length);
        Device device = sessions.get(cookie(exchange));
        JSONObject result;
        try {
            switch (op) {
                case "InitBackup": result = initBackup(json); break;
                case "Login": result = login(exchange, json); break;
                case "Upload": result = upload(device, json, block); break;
                case "GetFileIds": result = fileIds(device, query.get("type")); break;
                case "GetBackupHistory": result = history(device); break;
                case "LastBackupDate": result = lastBackupDate(device); break;
                case "DeleteAll": result = delete(device, 0); break;
                case "DeleteByType": result = delete(device, type(new JSONObject(json).opt("type"))); break;
                case "LogOut":
                    result = status(device == null ? 14 : 0);
                    sessions.remove(cookie(exchange));
                    break;
                case "DownloadById":
                case "DownloadByType":
                    download(exchange, device, op.equals("DownloadById") ? query.get("fileId") : null, query.get("type"));
                    exchange.close();
                    return;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException e) {
            result = status(1);
        }
        try {
            if (op.equals("Upload"))
                result = new JSONObject().put("UploadResult", new JSONArray().put(result.put("fileId", result.optInt("fileId"))));
            else if (op.equals("InitBackup") || op.equals("Login") || op.startsWith("Delete"))
                result = new JSONObject().put(op + "Result", result);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, result);
        exchange.close();
    }

    private JSONObject initBackup(String json) throws JSONException {
        String imei = new JSONObject(json).optString("imei", "");
        if (imei.isEmpty())
            return status(1);
        Device device = byImei.get(imei);
        if (device == null) {
            device = new Device();
            device.id = nextDeviceId++;
            device.passwd = new BigInteger(128, random).toString(16);
            byImei.put(imei, device);
            byId.put(device.id, device);
        }
        return status(0).put("deviceId", device.id).put("passwd", device.passwd);
    }

    private JSONObject login(HttpExchange exchange, String json) throws JSONException {
        JSONObject request = new JSONObject(json);
        Device device = byId.get(request.optLong("deviceId", -1));
        if (device == null || !device.passwd.equals(request.optString("passwd")))
            return status(2);
        String session = new BigInteger(128, random).toString(16);
        sessions.put(session, device);
        exchange.getResponseHeaders().add("Set-Cookie",
                "session=" + session + "; Path=" + exchange.getHttpContext().getPath());
        return status(0);
    }

    private JSONObject upload(Device device, String json, byte[] block) throws JSONException {
        if (device == null)
            return status(14);
        JSONObject request = new JSONObject(json);
        int type = type(request.opt("type"));
        if (type == 0)
            return status(6);
        if (request.optInt("firstPart") == 1) {
            device.open = new StoredFile();
            device.open.id = nextFileId++;
            device.open.type = type;
            if (type >= 4) {
                device.open.meta = new JSONObject(new String(block, StandardCharsets.UTF_8));
                return status(0).put("fileId", device.open.id);
            }
        } else if (device.open == null || device.open.type != type) {
            return status(1);
        }
        StoredFile file = device.open;
        file.data.write(block, 0, block.length);
        if (request.optInt("lastPart") == 1) {
            file.time = System.currentTimeMillis();
            device.files.add(file);
            device.open = null;
        }
        return status(0).put("fileId", file.id);
    }

    private void download(HttpExchange exchange, Device device, String fileId, String typeText)
            throws IOException {
        int type = type(typeText);
        int code = device == null ? 14 : type == 0 ? 6 : 7;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (code == 7) {
            for (StoredFile file : device.files) {
                if (file.type == type && (fileId == null || fileId.equals(String.valueOf(file.id)))) {
                    file.data.writeTo(out);
                    code = 0;
                }
            }
            if (fileId == null)
                code = 0;
        }
        exchange.getResponseHeaders().add("Status", String.valueOf(code == 0 ? 1 : code));
        exchange.getResponseHeaders().add("FileLength", String.valueOf(out.size()));
        exchange.sendResponseHeaders(200, out.size() == 0 ? -1 : out.size());
        if (out.size() > 0) {
            OutputStream body = exchange.getResponseBody();
            out.writeTo(body);
        }
    }

    private JSONObject fileIds(Device device, String typeText) throws JSONException {
        int type = type(typeText);
        JSONObject reply = status(device == null ? 14 : type == 0 ? 6 : 0);
        String[] keys = { "fileIds", "displayNames", "fileSize", "storageType", "dateModified", "fileHash" };
        JSONArray[] arrays = new JSONArray[keys.length];
        for (int i = 0; i < keys.length; i++)
            reply.put(keys[i], arrays[i] = new JSONArray());
        for (StoredFile file : reply.getInt("status") == 1 ? device.files : new ArrayList<StoredFile>()) {
            if (file.type != type)
                continue;
            arrays[0].put(file.id);
            arrays[1].put(file.meta.optString("displayName", "file" + file.id));
            arrays[2].put(file.data.size());
            arrays[3].put(file.meta.optInt("storageType", 0));
            arrays[4].put(file.meta.optLong("dateModified", file.time / 1000));
            arrays[5].put(file.meta.optString("fileHash", md5(file.data.toByteArray())));
        }
        return reply;
    }

    private JSONObject history(Device device) throws JSONException {
        JSONArray count = new JSONArray(), fileType = new JSONArray(), totalSize = new JSONArray();
        for (int type = 1; device != null && type <= 6; type++) {
            int files = 0;
            long size = 0;
            for (StoredFile file : device.files) {
                if (file.type == type) {
                    files++;
                    size += file.data.size();
                }
            }
            if (files > 0) {
                count.put(files);
                fileType.put(type);
                totalSize.put(size);
            }
        }
        return status(device == null ? 14 : 0).put("count", count).put("fileType", fileType).put("totalSize", totalSize);
    }

    private JSONObject lastBackupDate(Device device) throws JSONException {
        long last = 0;
        for (StoredFile file : device == null ? new ArrayList<StoredFile>() : device.files)
            last = Math.max(last, file.time);
        return status(device == null ? 14 : 0).put("lastBackupDate",
                last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last)));
    }

    /** Type 0 removes every file. */
    private JSONObject delete(Device device, int type) throws JSONException {
        if (device == null)
            return status(14);
        for (int i = device.files.size() - 1; i >= 0; i--) {
            if (type == 0 || device.files.get(i).type == type)
                device.files.remove(i);
        }
        return status(0);
    }

    /** A type 1 to 6 given as a number or a string, else 0. */
    private static int type(Object value) {
        try {
            int type = Integer.parseInt(String.valueOf(value).trim());
            return type >= 1 && type <= 6 ? type : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject status(int errorCode) {
        try {
            return new JSONObject().put("status", errorCode == 0 ? 1 : 0).put("errorCode", errorCode)
                    .put("errorText", errorCode == 0 ? "" : errorCode == 14 ? "Not logged in"
                            : errorCode == 6 ? "Invalid file type" : errorCode == 2 ? "Invalid device or password"
                            : errorCode == 7 ? "No such file" : "Bad request");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? new ArrayList<String>() : headers) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("session="))
                    return part.trim().substring("session=".length());
            }
        }
        return "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return query;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
