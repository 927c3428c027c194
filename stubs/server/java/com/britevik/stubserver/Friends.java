/*
 * Friends of the stand-in backend: members follow one another. Search finds members by mobile or
 * name; the lists show whom a member follows and who follows them. Rows have FriendModel's
 * fields, with relat 2 when the asking member already follows that one.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Friends {

    private final StubServer server;
    /** Each follow as {id, follower's uid, followed member's uid}, oldest first. */
    private final List<int[]> follows = new ArrayList<>();

    Friends(StubServer server) {
        this.server = server;
        // A found member's ID is their uid, which Member/Friendfollow takes.
        server.endpoint("Member/SearchFriend", call -> {
            Member me = call.member();
            String key = call.str("key").trim();
            if (key.isEmpty()) {
                return StubServer.fail("请输入关键词");
            }
            List<Object> rows = new ArrayList<>();
            for (Member m : new ArrayList<>(server.members().all)) {
                if (m != me && (m.mobile.contains(key) || m.name().contains(key))) {
                    rows.add(row(m.uid, m, me));
                }
            }
            return reply(new JSONArray(rows));
        });
        server.endpoint("Member/Friendfollow", call -> {
            Member me = call.member();
            Member to = server.members().byUid(call.num("fuid", 0));
            if (to == null) {
                return StubServer.fail("该用户不存在");
            }
            if (follows(me, to)) {
                return StubServer.fail("您已关注过TA");
            }
            follows.add(new int[]{follows.size() + 1, me.uid, to.uid});
            return StubServer.ok("关注成功");
        });
        // Whom the member follows, and who follows the member; a row's ID is the follow's id.
        server.endpoint("Member/Friend", call -> list(call, 1, 2));
        server.endpoint("Member/BaoPowd", call -> list(call, 2, 1));
    }

    /** A page of the follows whose member at index mine is the caller, showing the other one. */
    private JSONObject list(Call call, int mine, int other) throws Exception {
        Member me = call.member();
        List<Object> rows = new ArrayList<>();
        for (int[] f : follows) {
            if (f[mine] == me.uid) {
                rows.add(row(f[0], server.members().byUid(f[other]), me));
            }
        }
        return reply(StubServer.page(rows, call));
    }

    private boolean follows(Member from, Member to) {
        for (int[] f : follows) {
            if (f[1] == from.uid && f[2] == to.uid) {
                return true;
            }
        }
        return false;
    }

    private JSONObject row(int id, Member m, Member me) throws Exception {
        return new JSONObject().put("ID", String.valueOf(id)).put("MemberID", String.valueOf(m.uid))
                .put("TrueName", m.name()).put("Head", m.profile.optString("HeadImg"))
                .put("relat", follows(me, m) ? 2 : 0);
    }

    // The app reads the rows from "data" inside "data".
    private static JSONObject reply(JSONArray rows) throws Exception {
        return StubServer.ok().put("data", new JSONObject().put("data", rows));
    }
}
