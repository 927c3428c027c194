/*
 * The Tool/... endpoints of the stand-in backend that serve catalogue data and time stamps.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tools {

    private final StubServer server;
    private int lastStamp;
    private int uploads;
    /** Time stamps handed out and not used yet, by id. */
    private final Map<Integer, String> stamps = new HashMap<>();

    Tools(StubServer server) throws Exception {
        this.server = server;
        server.endpoint("Tool/TimeStamp", call -> {
            int id = ++lastStamp;
            String val = String.valueOf(System.currentTimeMillis());
            stamps.put(id, val);
            return StubServer.ok().put("model", new JSONObject().put("ID", id).put("Val", val));
        });
        server.endpoint("Tool/MaxVersion", call -> StubServer.ok().put("data", server.data.getJSONObject("version")));
        // The newest version's package, at the address data.json's "version" names.
        server.storeFile("creditIOU.apk", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/creditIOU.apk")),
                "application/vnd.android.package-archive");
        // Option lists by "type,propertyid": purposes, methods, relations, amounts...
        server.endpoint("Tool/TermInfo", call -> {
            JSONArray list = server.data.getJSONObject("terms").optJSONArray(call.num("type", 0) + "," + call.num("propertyid", 0));
            return StubServer.ok().put("list", list == null ? new JSONArray() : list);
        });
        // Articles by category (11 help, 15 community), paged.
        server.endpoint("Tool/FAQ", call -> {
            JSONArray articles = server.data.getJSONObject("faq").optJSONArray(String.valueOf(call.num("categoryid", 0)));
            java.util.List<Object> rows = new java.util.ArrayList<>();
            for (int i = 0; articles != null && i < articles.length(); i++) {
                rows.add(articles.get(i));
            }
            return StubServer.ok().put("dynamic", new JSONObject().put("rows", call.params.has("page") ? StubServer.page(rows, call) : new JSONArray(rows)));
        });
        // The uploaded picture is kept on the server; "data" is its address.
        server.endpoint("Tool/UploadImage", call -> {
            call.member();
            byte[] picture = call.files.get("PicURL");
            if (picture == null) {
                return StubServer.fail("没有上传图片");
            }
            String name = "upload_" + (++uploads) + "_" + call.fileNames.get("PicURL");
            return StubServer.ok("上传成功").put("data", server.storeFile(name, picture, "image/jpeg"));
        });
        server.endpoint("Tool/BasicInfo", call -> {
            JSONObject info = new JSONObject(server.data.getJSONObject("basicInfo").toString());
            return StubServer.ok().put("data", info.put("WeChatQR", StubServer.absolute(info.getString("WeChatQR"))));
        });
    }

    /** Takes a time stamp handed out by Tool/TimeStamp; each one is good once. */
    public boolean useStamp(int id, String val) {
        return val != null && val.equals(stamps.remove(id));
    }
}
