/*
 * The home screen's endpoints of the stand-in backend: adverts, home entries with the news line,
 * and the single pages (agreements and articles) they open; also the web pages the app shows: loan
 * contracts, the H5 phone and credit-card certification pages, and the report pages.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class Home {

    /** Members by the ticket in the address of an H5 page handed to them. */
    private final Map<String, Member> tickets = new HashMap<>();

    Home(StubServer server) throws Exception {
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
        // A contract for a loan of the Loans store, shown to its borrower and its lender.
        server.endpoint("Loan/LoanContract", call -> {
            Member m = call.member();
            Loan loan = server.loans().byId(call.num("loanid", 0));
            if (loan == null || (loan.borrower != m.uid && loan.lender != m.uid)) {
                return StubServer.fail("合同不存在");
            }
            JSONObject c = server.data.getJSONObject("contract");
            Member lender = server.members().byUid(loan.lender);
            String html = fill(c.getString("content"), "id", loan.id, "borrower", server.members().byUid(loan.borrower).name(),
                    "lender", loan.isPlatform() ? c.getString("platform") : lender == null ? "" : lender.name(),
                    "money", money(loan.money), "days", (int) loan.days, "yearRate", money(loan.yearRate), "backM", money(loan.backM),
                    "applyTime", loan.applyTime);
            return StubServer.ok().put("data", new JSONObject().put("title", c.getString("title")).put("content", html));
        });
        // "data" is the address of the H5 page, which knows the member by its ticket.
        server.endpoint("Cert/MobileCert", call -> StubServer.ok().put("data", h5("h5/mobile", call.member())));
        server.endpoint("Cert/CreditCardCert", call -> StubServer.ok().put("data", h5("h5/creditcard", call.member())));
        server.page("h5/mobile", q -> h5Page(q, "<h3>手机认证</h3><p>{mobile}</p><form action=\"mobile/submit\">"
                + "<input type=\"hidden\" name=\"ticket\" value=\"{ticket}\"><input type=\"password\" name=\"password\">"
                + "<button>提交</button></form>"));
        // The phone page's form: with the service password the phone certification goes to review.
        server.page("h5/mobile/submit", q -> {
            Member m = tickets.remove(q.get("ticket"));
            boolean ok = m != null && !q.getOrDefault("password", "").isEmpty();
            if (ok) {
                m.setCertStatus("Mobile", 0);
            }
            return StubServer.Content.html("<script>location.href='" + StubServer.absolute("h5/BackSuccess?type=" + (ok ? 1 : 0)) + "'</script>");
        });
        server.page("h5/BackSuccess", q -> StubServer.Content.html("1".equals(q.get("type")) ? "<p>认证成功</p>" : "<p>认证失败</p>"));
        server.page("h5/creditcard", q -> h5Page(q, "<h3>信用卡认证</h3><p>持卡人：{name}</p><p>{mobile}</p>"));
        // Report pages of a member under the admin address: Report/<kind>/<uid>.
        JSONObject reports = server.data.getJSONObject("reports");
        for (Iterator<String> kinds = reports.keys(); kinds.hasNext(); ) {
            String kind = kinds.next();
            JSONObject report = reports.getJSONObject(kind);
            server.page("admin/Report/" + kind + "/", q -> {
                Member m = server.members().byUid(Integer.parseInt(q.get("key")));
                if (m == null) {
                    return null;
                }
                String state = server.data.getJSONObject("certStates").getString(String.valueOf(m.certStatus(report.getString("cert"))));
                return StubServer.Content.html(fill("<h3>{title}</h3><p>姓名：{name}</p><p>手机号：{mobile}</p><p>认证状态：{state}</p>",
                        "title", report.getString("title"), "name", m.name(), "mobile", m.mobile, "state", state));
            });
        }
        server.page("img/banner.png", q -> image(server, "banner.png"));
        server.page("img/entry.png", q -> image(server, "entry.png"));
    }

    private String h5(String path, Member m) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, m);
        return StubServer.absolute(path + "?ticket=" + ticket);
    }

    /** The H5 page of the ticket's member, or none for an unknown ticket. */
    private StubServer.Content h5Page(Map<String, String> q, String template) {
        Member m = tickets.get(q.get("ticket"));
        return m == null ? null : StubServer.Content.html(fill(template, "name", m.name(), "mobile", m.mobile, "ticket", q.get("ticket")));
    }

    /** The template with each {key} replaced by its value; keys and values alternate. */
    static String fill(String template, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            template = template.replace("{" + pairs[i] + "}", String.valueOf(pairs[i + 1]));
        }
        return template;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static StubServer.Content image(StubServer server, String name) throws Exception {
        return new StubServer.Content(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/img", name)), "image/png");
    }
}
