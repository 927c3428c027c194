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
    /** Time stamps handed out and not used yet, by id. */
    private final Map<Integer, String> stamps = new HashMap<>();

    Tools(StubServer server) {
        this.server = server;
        server.endpoint("Tool/TimeStamp", call -> {
            int id = ++lastStamp;
            String val = String.valueOf(System.currentTimeMillis());
            stamps.put(id, val);
            return StubServer.ok().put("model", new JSONObject().put("ID", id).put("Val", val));
        });
        server.endpoint("Tool/MaxVersion", call -> StubServer.ok().put("data", server.data.getJSONObject("version")));
        // Option lists by "type,propertyid": purposes, methods, relations, amounts...
        server.endpoint("Tool/TermInfo", call -> {
            JSONArray list = server.data.getJSONObject("terms").optJSONArray(call.num("type", 0) + "," + call.num("propertyid", 0));
            return StubServer.ok().put("list", list == null ? new JSONArray() : list);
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
