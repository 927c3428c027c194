/*
 * Members, tokens and the member endpoints of the stand-in backend.
 */
package com.britevik.stubserver;

import com.britevik.creditIOU.cEnum.CodeType;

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
        // The app shows a refused login's text from "data".
        server.endpoint("Member/Login", call -> {
            if (!stamped(call)) {
                return StubServer.fail("请求已过期");
            }
            Member m = byMobile(call.str("mobile"));
            String refusal = m == null ? "该手机号未注册" : m.password.equals(call.str("pwd")) ? null : "密码错误";
            if (refusal != null) {
                return StubServer.fail(refusal).put("data", refusal);
            }
            return StubServer.ok("登录成功").put("data", new JSONObject().put("token", signIn(m)));
        });
        server.endpoint("Member/Reg", call -> stamped(call) ? register(call.str("mobile"), call.str("code"), call.str("pwd"))
                : StubServer.fail("请求已过期"));
        server.endpoint("Member/ResetQR", call -> codes().check(CodeType.Reset.getVal(), call.str("mobile"), call.str("code"), false)
                ? StubServer.ok() : StubServer.fail("验证码错误"));
        server.endpoint("Member/ResetPwd", call -> {
            Member m = byMobile(call.str("mobile"));
            if (m == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (!codes().check(CodeType.Reset.getVal(), m.mobile, call.str("code"), true)) {
                return StubServer.fail("验证码错误");
            }
            m.password = call.str("pwd");
            return StubServer.ok("密码重置成功");
        });
        server.endpoint("Member/UpPwd", call -> {
            Member m = call.member();
            if (!m.password.equals(call.str("oldpwd"))) {
                return StubServer.fail("原密码错误");
            }
            m.password = call.str("newpwd");
            return StubServer.ok("密码修改成功");
        });
    }

    /** Registers the phone with its SMS code (Member/Reg and the share page); the reply has the token. */
    JSONObject register(String mobile, String code, String pwd) throws Exception {
        if (byMobile(mobile) != null) {
            return StubServer.fail("该手机号已注册");
        }
        if (!codes().check(CodeType.Register.getVal(), mobile, code, true)) {
            return StubServer.fail("验证码错误");
        }
        return StubServer.ok("注册成功").put("data", new JSONObject().put("token", signIn(create(mobile, pwd))));
    }

    private boolean stamped(Call call) {
        return server.get(Tools.class).useStamp(call.num("ticksid", 0), call.str("ticks"));
    }

    private Codes codes() {
        return server.get(Codes.class);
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
