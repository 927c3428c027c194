/*
 * Members, tokens and the member endpoints of the stand-in backend.
 */
package com.britevik.stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Members {

    private final StubServer server;
    public final List<Member> all = new ArrayList<>();
    private final Map<String, Member> tokens = new HashMap<>();

    Members(StubServer server) {
        this.server = server;
        server.endpoint("Member/MemberInfo", call -> StubServer.ok().put("data", call.member().profile));
    }

    public synchronized Member byMobile(String mobile) {
        for (Member m : all) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member byUid(int uid) {
        for (Member m : all) {
            if (m.uid == uid) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized Member create(String mobile, String password) throws Exception {
        Member m = new Member(1000 + all.size() + 1, mobile, password);
        all.add(m);
        server.log("member " + m.uid + " " + mobile + " created");
        return m;
    }

    /** A new token for the member; older tokens stay valid. */
    public synchronized String signIn(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m);
        return token;
    }

    /** Ends a session: the token is no longer known. */
    public synchronized void signOut(String token) {
        tokens.remove(token);
    }
}
