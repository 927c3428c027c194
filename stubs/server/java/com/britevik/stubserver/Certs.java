/*
 * Certification endpoints of the stand-in backend: the list of certifications (from the data
 * file; each item's Code names its AuthenModel status field), the member's states, and what the
 * member submits for each one. Automatic checks (face check, bank card, education login, the
 * carrier in Carrier) finish a certification at once; the ID photos and the Sesame authorisation
 * wait in review for the back office (review). Also the area and bank lists the screens pick from.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Certs {

    private static final String[] LEVELS = {"Province", "City", "Dis"};
    private final StubServer server;
    /** What each member last submitted for a certification, by "uid/Code". */
    private final Map<String, JSONObject> forms = new HashMap<>();
    /** Each member's social contacts, by uid. */
    private final Map<Integer, JSONArray> socials = new HashMap<>();
    /** Each member's education login ticket and the code its captcha shows, by uid. */
    private final Map<Integer, String[]> tickets = new HashMap<>();
    private final Random random = new Random();
    private int lastId;

    Certs(StubServer server) {
        this.server = server;
        server.endpoint("Cert/CertSetInfo", call -> {
            call.member();
            JSONArray set = server.list("certSet");
            for (int i = 0; i < set.length(); i++) {
                JSONObject item = set.getJSONObject(i);
                item.put("ImgUrl", StubServer.absolute(item.getString("ImgUrl"))).put("ImgUrl1", StubServer.absolute(item.getString("ImgUrl1")));
            }
            // "data" is the face-check service's key.
            return StubServer.ok().put("list", set).put("data", server.data.getString("faceKey"));
        });
        server.endpoint("Cert/CertStatus", call -> StubServer.ok().put("data", call.member().authen));
        server.endpoint("Tool/Area", call -> StubServer.ok().put("dynamic", new JSONObject().put("rows", server.list("areas"))));
        server.endpoint("Tool/BankInfo", call -> StubServer.ok().put("list", server.list("banks")));
        // The picture of a captcha's code: an education login ticket's, else a carrier login's.
        server.page("Cert/Captcha/", q -> {
            String code = server.get(Carrier.class).captcha(q.get("key"));
            for (String[] ticket : tickets.values()) {
                code = ticket[0].equalsIgnoreCase(q.get("key")) ? ticket[1] : code;
            }
            return code == null ? null : new StubServer.Content(Codes.png(code), "image/png");
        });

        // The real name waits for the face check, which finishes it and afterwards the ID card.
        server.endpoint("Cert/TrueNameCert", call -> {
            Member m = call.member();
            if (call.str("truename").isEmpty() || call.str("cardno").isEmpty()) {
                return StubServer.fail("请输入姓名和身份证号");
            }
            m.profile.put("TrueName", call.str("truename")).put("CardNo", call.str("cardno"));
            return StubServer.ok("信息提交成功");
        });
        server.endpoint("Cert/FaceCert", call -> {
            Member m = call.member();
            if (!"T".equals(call.str("result_auth"))) {
                return StubServer.fail("人脸识别未通过");
            }
            if (!ownName(m, call.str("id_name"), call.str("id_no"))) {
                return StubServer.fail("身份信息不匹配");
            }
            String code = m.certStatus("TrueName") == 1 ? "Card" : "TrueName";
            submit(m, code, call.params, 1);
            return StubServer.ok(code.equals("Card") ? "身份证认证成功" : "实名认证成功");
        });
        server.endpoint("Cert/CardCert", call -> {
            Member m = call.member();
            for (String key : new String[]{"cardzmurl", "cardfmurl", "cardurl"}) {
                if (!call.str(key).startsWith(StubServer.absolute("files/"))) {
                    return StubServer.fail("请上传身份证照片");
                }
            }
            submit(m, "Card", call.params, 0);
            return StubServer.ok("身份证照片已提交，请等待审核");
        });

        server.endpoint("Cert/MemberInfoCert", call -> {
            Member m = call.member();
            JSONObject education = find(terms("0,5"), "ID", call.num("educationid", 0));
            JSONObject occupation = find(terms("0,1"), "ID", call.num("occupationid", 0));
            if (education == null || occupation == null || area(call, "jt") == null) {
                return StubServer.fail("请完善基本信息");
            }
            m.profile.put("EducationID", education.getInt("ID")).put("EducationName", education.getString("Name"))
                    .put("OccupationID", occupation.getInt("ID")).put("OccupationName", occupation.getString("Name"))
                    .put("Marriage", call.num("isMarriage", 0)).put("JTAddress", call.str("jtaddress")).put("Jjtime", call.str("jjtime"))
                    .put("CompanyName", call.str("companyname")).put("GZAddress", call.str("gzaddress")).put("CompanyMobile", call.str("companymobile"));
            for (String place : new String[]{"JT", "GZ"}) {
                String[] names = area(call, place.toLowerCase());
                for (int i = 0; names != null && i < 3; i++) {
                    m.profile.put(place + LEVELS[i] + "ID", call.num(place.toLowerCase() + LEVELS[i].toLowerCase() + "id", 0)).put(place + LEVELS[i] + "Name", names[i]);
                }
            }
            submit(m, "MemberInfo", call.params, 1);
            return StubServer.ok("基本信息提交成功");
        });

        // The card number must start with one of the chosen bank's prefixes.
        server.endpoint("Cert/BankCert", call -> {
            Member m = call.member();
            JSONObject bank = find(server.data.getJSONArray("banks"), "ID", call.num("bankid", 0));
            if (bank == null || area(call, "") == null) {
                return StubServer.fail("请选择开户行和开户省市");
            }
            if (!ownName(m, call.str("name"), call.str("cardno"))) {
                return StubServer.fail("持卡人须与实名信息一致");
            }
            boolean ofBank = false;
            for (String prefix : bank.getString("BankNOQZ").split(",")) {
                ofBank |= call.str("bankno").matches(prefix + "\\d{10,13}");
            }
            if (!ofBank) {
                return StubServer.fail("卡号与所选银行不符");
            }
            submit(m, "Bank", call.params, 1);
            return StubServer.ok().put("data", StubServer.absolute("cert/bankpage?uid=" + m.uid));
        });
        // The bank's page: the card check's outcome as the JSON text WebActivity reads from it.
        server.page("Cert/BankPage", q -> {
            boolean done = server.members().byUid(Integer.parseInt(q.get("uid"))).certStatus("Bank") == 1;
            JSONObject outcome = new JSONObject().put("result", done ? 1 : 0).put("message", done ? "银行卡认证成功" : "银行卡认证失败").put("url", "");
            return StubServer.Content.html("<html><body>" + outcome + "</body></html>");
        });

        // Zhima's authorisation page; agreeing puts it in review and then lands on BackSuccess?type=1.
        server.endpoint("Cert/SesameLetterCert", call -> {
            Member m = call.member();
            if (!ownName(m, call.str("name"), call.str("cardno"))) {
                return StubServer.fail("请先完成实名认证");
            }
            return StubServer.ok().put("data", StubServer.absolute("cert/sesame?uid=" + m.uid));
        });
        server.page("Cert/Sesame", q -> {
            if ("1".equals(q.get("agree"))) {
                submit(server.members().byUid(Integer.parseInt(q.get("uid"))), "SesameLetter", new JSONObject(q), 0);
                return StubServer.Content.html("<script>location.href='" + StubServer.absolute("cert/BackSuccess?type=1&uid=" + q.get("uid")) + "'</script>");
            }
            return StubServer.Content.html("<html><body><p>芝麻信用授权</p><a href=\""
                    + StubServer.absolute("cert/sesame?agree=1&uid=" + q.get("uid")) + "\">同意授权</a> <a href=\""
                    + StubServer.absolute("cert/BackSuccess?type=0&uid=" + q.get("uid")) + "\">取消</a></body></html>");
        });
        server.page("Cert/BackSuccess", q -> StubServer.Content.html("<html><body>" + ("1".equals(q.get("type")) ? "授权成功" : "授权已取消") + "</body></html>"));

        server.endpoint("Cert/LNetLoginInfo", call -> {
            String[] ticket = {"LT-" + (++lastId), digits(4)};
            tickets.put(call.member().uid, ticket);
            return StubServer.ok().put("data", new JSONObject().put("lt", ticket[0]).put("yzm", "cert/captcha/" + ticket[0]));
        });
        server.endpoint("Cert/IsLNet", call -> {
            Member m = call.member();
            String[] ticket = tickets.get(m.uid);
            if (ticket == null || !ticket[0].equals(call.str("lt")) || !ticket[1].equals(call.str("yzm"))) {
                return StubServer.fail("验证码错误");
            }
            JSONObject account = find(server.data.getJSONArray("learnNet"), "account", call.str("lnetact"));
            if (account == null || !account.getString("password").equals(call.str("lnetpsd"))) {
                return StubServer.fail("学信网账号或密码错误");
            }
            tickets.remove(m.uid);
            submit(m, "LearnNet", call.params, 1);
            return StubServer.ok("学历认证成功");
        });

        server.endpoint("Cert/SocialInfo", call -> StubServer.ok().put("data", socials(call.member())));
        server.endpoint("Cert/SaveSocialInfo", call -> {
            Member m = call.member();
            String mobile = call.str("mobile").replaceAll("[^0-9]", "");
            JSONObject relation = find(terms("1," + call.num("proid", 0)), "ID", call.num("paramid", 0));
            if (call.str("name").isEmpty() || !mobile.matches("1\\d{10}")) {
                return StubServer.fail("请选择有手机号码的联系人");
            }
            if (relation == null) {
                return StubServer.fail("请选择与本人关系");
            }
            if (find(socials(m), "Mobile", mobile) != null) {
                return StubServer.fail("该联系人已添加");
            }
            socials(m).put(new JSONObject().put("ID", ++lastId).put("MemberID", m.uid).put("PropertyID", call.num("proid", 0))
                    .put("ProParamID", relation.getInt("ID")).put("Name", call.str("name")).put("Mobile", mobile)
                    .put("ProRelation", call.num("proid", 0) == 3 ? "亲属" : "社会").put("ParamRelation", relation.getString("Name")));
            submit(m, "Social", call.params, 1);
            return StubServer.ok("保存成功");
        });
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

    /** Keeps the submission and sets the state; with every required one done the member may borrow. */
    void submit(Member m, String code, JSONObject params, int status) throws Exception {
        forms.put(m.uid + "/" + code, params);
        m.setCertStatus(code, status);
        boolean all = true;
        for (String c : required(server)) {
            all &= m.certStatus(c) == 1;
        }
        if (all) {
            m.profile.put("IsTG", 0);
        }
    }

    /** The back office's verdict on a certification in review. */
    public void review(Member m, String code, boolean pass) throws Exception {
        synchronized (server) {
            if (m.certStatus(code) == 0) {
                submit(m, code, forms.get(m.uid + "/" + code), pass ? 1 : 2);
            }
        }
    }

    /** What the member last submitted for the certification, or null. */
    public JSONObject form(Member m, String code) {
        synchronized (server) {
            return forms.get(m.uid + "/" + code);
        }
    }

    /** The code the captcha of the member's education login ticket shows, or null. */
    public String captcha(Member m) {
        synchronized (server) {
            return tickets.containsKey(m.uid) ? tickets.get(m.uid)[1] : null;
        }
    }

    String digits(int n) {
        return String.format("%0" + n + "d", random.nextInt((int) Math.pow(10, n)));
    }

    private static boolean ownName(Member m, String name, String cardNo) {
        String trueName = m.profile.optString("TrueName");
        return !trueName.isEmpty() && trueName.equals(name) && m.profile.optString("CardNo").equals(cardNo);
    }

    private JSONArray terms(String key) throws Exception {
        return server.data.getJSONObject("terms").optJSONArray(key);
    }

    private JSONArray socials(Member m) {
        if (!socials.containsKey(m.uid)) {
            socials.put(m.uid, new JSONArray());
        }
        return socials.get(m.uid);
    }

    /** The item of the array whose key has the value, or null. */
    static JSONObject find(JSONArray items, String key, Object value) throws Exception {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (String.valueOf(items.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** The names of the province, city and county picked under the prefix's ids, or null. */
    private String[] area(Call call, String prefix) throws Exception {
        String[] names = new String[3];
        JSONArray level = server.data.getJSONArray("areas");
        for (int i = 0; i < 3; i++) {
            JSONObject found = find(level, "areaId", call.num(prefix + LEVELS[i].toLowerCase() + "id", 0));
            if (found == null) {
                return null;
            }
            names[i] = found.getString("areaName");
            level = found.optJSONArray(i == 0 ? "cities" : "counties");
        }
        return names;
    }
}
