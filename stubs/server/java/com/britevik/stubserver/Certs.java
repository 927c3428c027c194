/*
 * Certification endpoints of the stand-in backend: the list of certifications (from the data
 * file; each item's Code names its AuthenModel status field) and the member's states.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class Certs {

    Certs(StubServer server) {
        server.endpoint("Cert/CertSetInfo", call -> {
            JSONArray set = server.list("certSet");
            for (int i = 0; i < set.length(); i++) {
                JSONObject item = set.getJSONObject(i);
                item.put("ImgUrl", StubServer.absolute(item.getString("ImgUrl"))).put("ImgUrl1", StubServer.absolute(item.getString("ImgUrl1")));
            }
            // "data" is the face-check service's key.
            return StubServer.ok().put("list", set).put("data", server.data.getString("faceKey"));
        });
        server.endpoint("Cert/CertStatus", call -> StubServer.ok().put("data", call.member().authen));
    }

    /** Codes of the required certifications (IsCert 1). */
    public static java.util.List<String> required(StubServer server) throws Exception {
        java.util.List<String> codes = new java.util.ArrayList<>();
        JSONArray set = server.data.getJSONArray("certSet");
        for (int i = 0; i < set.length(); i++) {
            if (set.getJSONObject(i).getInt("IsCert") == 1) {
                codes.add(set.getJSONObject(i).getString("Code"));
            }
        }
        return codes;
    }
}
