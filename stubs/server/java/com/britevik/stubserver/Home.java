/*
 * The home screen's endpoints of the stand-in backend: adverts, home entries with the news line,
 * and the single pages (agreements and articles) they open.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home {

    Home(StubServer server) {
        server.endpoint("Tool/Advertising", call -> {
            JSONArray ads = server.data.getJSONArray("adverts");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getInt("AdID") == call.num("adid", 0)) {
                    return StubServer.ok().put("data", new JSONObject().put("ImgUrl", StubServer.absolute(ad.getString("ImgUrl"))));
                }
            }
            return StubServer.fail("没有广告");
        });
        server.endpoint("Tool/HomeInfo", call -> {
            JSONArray entries = server.list("homeList");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                e.put("ICON", StubServer.absolute(e.getString("ICON")));
            }
            return StubServer.ok().put("dynamic", new JSONObject().put("HomeList", entries).put("MessageLIst", server.list("messages")));
        });
        server.endpoint("Tool/SinglePage", call -> {
            JSONObject page = server.data.getJSONObject("singlePages").optJSONObject(String.valueOf(call.num("pageid", 0)));
            if (page == null) {
                return StubServer.fail("页面不存在");
            }
            return StubServer.ok().put("data", page);
        });
        server.page("img/banner.png", q -> image(server, "banner.png"));
        server.page("img/entry.png", q -> image(server, "entry.png"));
    }

    static StubServer.Content image(StubServer server, String name) throws Exception {
        return new StubServer.Content(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/img", name)), "image/png");
    }
}
