/*
 * System messages of the stand-in backend: the data file's messages, paged, with each member's
 * read state (Status 0 unread, 1 read), and marking one of them or all of them read.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Messages {

    /** Ids of the messages each member has read, by uid. */
    private final Map<Integer, Set<Integer>> read = new HashMap<>();

    Messages(StubServer server) {
        server.endpoint("Tool/MySysMessage", call -> {
            Set<Integer> mine = readBy(call.member());
            JSONArray all = server.list("messages");
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                rows.add(m.put("Status", mine.contains(m.getInt("ID")) ? 1 : 0));
            }
            return StubServer.ok().put("dynamic", new JSONObject().put("rows", StubServer.page(rows, call)));
        });
        // id 0 marks every message read.
        server.endpoint("Tool/UMessageStatus", call -> {
            Set<Integer> mine = readBy(call.member());
            int id = call.num("id", 0);
            JSONArray all = server.list("messages");
            boolean found = id == 0;
            for (int i = 0; i < all.length(); i++) {
                int messageId = all.getJSONObject(i).getInt("ID");
                if (id == 0 || id == messageId) {
                    mine.add(messageId);
                    found = true;
                }
            }
            return found ? StubServer.ok() : StubServer.fail("消息不存在");
        });
    }

    private Set<Integer> readBy(Member m) {
        return read.computeIfAbsent(m.uid, uid -> new HashSet<>());
    }
}
