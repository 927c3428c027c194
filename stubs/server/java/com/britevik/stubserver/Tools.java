/*
 * The Tool/... endpoints of the stand-in backend that serve catalogue data and time stamps.
 */
package com.britevik.stubserver;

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
    }

    /** Takes a time stamp handed out by Tool/TimeStamp; each one is good once. */
    public boolean useStamp(int id, String val) {
        return val != null && val.equals(stamps.remove(id));
    }
}
