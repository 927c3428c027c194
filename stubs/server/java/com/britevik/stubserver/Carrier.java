/*
 * The phone carrier behind the Cert/phoneConfig ... Cert/CJCaiJi endpoints, played by the rules the
 * client shows. Each phone has an account (data file "carrier": its service password, whether the
 * login asks for a picture code or an SMS code (21009), and the step after the login: 1 done, 2 an
 * SMS code, 3 a picture code). A wrong service password sends a query password to the phone, and
 * the next login asks for it too (21003). The codes "sent" are kept in the phone's login session.
 */
package com.britevik.stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Carrier {

    private final StubServer server;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    /** Logins by phone token, oldest first. */
    private final Map<String, JSONObject> sessions = new LinkedHashMap<>();

    Carrier(StubServer server) {
        this.server = server;
        server.endpoint("Cert/phoneConfig", call -> {
            Member m = call.member();
            JSONObject account = account(m.mobile);
            String token = UUID.randomUUID().toString().replace("-", "");
            int code = account.has("queryPassword") ? 21003 : account.getBoolean("loginSms") ? 21009 : 0;
            JSONObject session = new JSONObject().put("uid", m.uid).put("mobile", m.mobile).put("code", code);
            if (account.getBoolean("captcha")) {
                session.put("captcha", certs().digits(4));
            }
            sessions.put(token, session);
            JSONObject config = new JSONObject().put("phoneToken", token).put("timeStap", String.valueOf(System.currentTimeMillis()))
                    .put("userid", String.valueOf(m.uid)).put("Img", session.has("captcha") ? StubServer.absolute("cert/captcha/" + token) : "")
                    .put("response", new JSONObject().put("code", code).put("msg", new JSONObject()
                            .put("needCaptchaImg", session.has("captcha")).put("catName", account.getString("catName"))));
            return StubServer.ok().put("data", new JSONObject().put("imageCodeData", config));
        });
        server.endpoint("Cert/sendLoginSmsCode", call -> {
            JSONObject session = session(call);
            if (session == null || session.getInt("code") != 21009) {
                return StubServer.fail("请重新获取运营商配置");
            }
            session.put("sms", certs().digits(6));
            return StubServer.ok("验证码已发送");
        });
        server.endpoint("Cert/loginToPhone", call -> {
            JSONObject session = session(call);
            if (session == null) {
                return StubServer.fail("请重新获取运营商配置");
            }
            JSONObject account = account(session.getString("mobile"));
            if (session.has("captcha") && !call.str("captchacode").equals(session.getString("captcha"))) {
                return StubServer.fail("图片验证码错误");
            }
            if (session.getInt("code") == 21009 && !call.str("smscode").equals(session.optString("sms", null))) {
                return StubServer.fail("短信验证码错误");
            }
            if (session.getInt("code") == 21003 && !call.str("websitepassword").equals(account.optString("queryPassword"))) {
                return StubServer.fail("查询密码错误");
            }
            if (!call.str("password").equals(account.getString("password"))) {
                account.put("queryPassword", certs().digits(6));
                return StubServer.fail("服务密码错误，查询密码已发送到您的手机");
            }
            account.remove("queryPassword");
            int step = account.getInt("step");
            session.put("step", step);
            if (step == 1) {
                return done(call, session);
            }
            if (step == 3) {
                session.put("second", certs().digits(4));
                return new JSONObject().put("result", 3).put("message", "请输入图片验证码").put("response",
                        new JSONObject().put("msg", StubServer.absolute("cert/captcha/" + call.str("phonetoken") + "-2")));
            }
            return new JSONObject().put("result", 2).put("message", "请获取并输入短信验证码");
        });
        server.endpoint("Cert/sendTwoCode", call -> {
            JSONObject session = session(call);
            if (session == null || session.optInt("step") != 2) {
                return StubServer.fail("请先登录运营商");
            }
            session.put("second", certs().digits(6));
            return StubServer.ok("验证码已发送");
        });
        server.endpoint("Cert/validateSmsCode", call -> {
            JSONObject session = session(call);
            if (session == null || !call.str("randomcode").equals(session.optString("second", null))) {
                return StubServer.fail("验证码错误");
            }
            return done(call, session);
        });
        server.endpoint("Cert/CJCaiJi", call -> {
            JSONObject session = session(call);
            if (session == null || !session.optBoolean("done")) {
                return StubServer.fail("请先完成手机认证");
            }
            session.put("collecting", true);
            return StubServer.ok("数据采集中");
        });
    }

    private Certs certs() {
        return server.get(Certs.class);
    }

    private JSONObject done(Call call, JSONObject session) throws Exception {
        session.put("done", true);
        certs().submit(call.member(), "Mobile", call.params, 1);
        return StubServer.ok("手机认证成功");
    }

    /** The member's login of the call's phone token, or null. */
    private JSONObject session(Call call) throws Exception {
        JSONObject session = sessions.get(call.str("phonetoken"));
        return session != null && session.getInt("uid") == call.member().uid ? session : null;
    }

    /** The code of a login's picture ("TOKEN") or of its second step's ("TOKEN-2"), or null. */
    String captcha(String key) {
        JSONObject session = sessions.get(key.replaceFirst("-2$", ""));
        return session == null ? null : session.optString(key.endsWith("-2") ? "second" : "captcha", null);
    }

    /** The carrier's account of the phone, for the back office and tests to read and change. */
    public JSONObject account(String mobile) throws Exception {
        synchronized (server) {
            if (!accounts.containsKey(mobile)) {
                accounts.put(mobile, new JSONObject(server.data.getJSONObject("carrier").toString()));
            }
            return accounts.get(mobile);
        }
    }

    /** The phone's newest login (the codes sent to it are in there), or null. */
    public JSONObject session(String mobile) throws Exception {
        synchronized (server) {
            JSONObject last = null;
            for (JSONObject s : sessions.values()) {
                last = s.getString("mobile").equals(mobile) ? s : last;
            }
            return last;
        }
    }
}
