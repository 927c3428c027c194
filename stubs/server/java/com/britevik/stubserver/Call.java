/*
 * One API call to the stand-in backend: the envelope's fields, the parameters under "dynamic", the
 * caller's token and, for an upload, its file parts.
 */
package com.britevik.stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

    public final StubServer server;
    public final String path;
    /** The top-level fields (JSON envelope or multipart form fields). */
    public final JSONObject envelope;
    /** The parameters under "dynamic" when it is an object; empty otherwise. */
    public final JSONObject params;
    /** "dynamic" when it was sent as a string (the empty string for calls without parameters). */
    public final String dynamicText;
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();

    private Call(StubServer server, String path, JSONObject envelope) {
        this.server = server;
        this.path = path;
        this.envelope = envelope;
        Object d = envelope.opt("dynamic");
        params = d instanceof JSONObject ? (JSONObject) d : new JSONObject();
        dynamicText = d instanceof String ? (String) d : null;
    }

    static Call json(StubServer server, String path, String body) throws Exception {
        return new Call(server, path, body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
    }

    static Call multipart(StubServer server, String path, String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        JSONObject fields = new JSONObject();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                names.put(name, fileName);
            } else if (name != null) {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        Call call = new Call(server, path, fields);
        call.files.putAll(files);
        call.fileNames.putAll(names);
        return call;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public String token() {
        return envelope.optString("token", null);
    }

    /** The signed-in member; a missing or unknown token answers result -1. */
    public Member member() {
        Member m = server.members().byToken(token());
        if (m == null) {
            throw new StubServer.NotSignedIn();
        }
        return m;
    }

    /** A string parameter; a missing key reads as "". */
    public String str(String key) {
        return params.isNull(key) ? "" : params.optString(key, "");
    }

    /** A number parameter, sent as a number or as text. */
    public int num(String key, int def) {
        String s = str(key);
        try {
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String key) {
        String s = str(key);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page size, which some calls send as "rows" and others as "row". */
    public int rows() {
        return num("rows", num("row", 10));
    }
}
