/*
 * The me tab's endpoints of the stand-in backend: profile edits and the avatar, the member's loans
 * as lender or borrower, the share link with the members it brought in, and feedback.
 */
package com.britevik.stubserver;

import com.britevik.common.Global;
import com.britevik.creditIOU.cEnum.CodeType;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile {

    private static final String MOBILE = "<input name=\"mobile\" placeholder=\"手机号\">";
    private static final String PICTURE = "<input type=\"hidden\" name=\"mobile\" value=\"{mobile}\">"
            + "<img src=\"tool/piccode?mobile={mobile}\"><input name=\"piccode\" placeholder=\"图片验证码\">";
    private static final String SMS = "<input type=\"hidden\" name=\"mobile\" value=\"{mobile}\">"
            + "<input name=\"code\" placeholder=\"短信验证码\"><input type=\"password\" name=\"pwd\" placeholder=\"密码\">";

    private final StubServer server;
    /** Whom each member invited, by the inviter's uid, oldest first: Mobile, RegDate, UID. */
    private final Map<Integer, List<JSONObject>> invited = new HashMap<>();
    /** Feedback from Tool/AddLeaveMsg, oldest first: MemberID, Remark, AddTime. */
    public final List<JSONObject> messages = new ArrayList<>();

    Profile(StubServer server) {
        this.server = server;
        server.endpoint("Member/UpdateMember", call -> {
            JSONObject profile = call.member().profile;
            if (call.params.has("sex") && (call.num("sex", 0) == 1 || call.num("sex", 0) == 2)) {
                profile.put("Sex", call.num("sex", 0));
            } else if (!call.str("nickname").trim().isEmpty()) {
                profile.put("NickName", call.str("nickname"));
            } else {
                return StubServer.fail("修改内容不正确");
            }
            return StubServer.ok("修改成功");
        });
        // "head" is the address Tool/UploadImage gave for the picture.
        server.endpoint("Member/Uploadhead", call -> {
            Member m = call.member();
            if (!call.str("head").startsWith(Global.DEFAULT_HOST + "files/")) {
                return StubServer.fail("请先上传头像图片");
            }
            m.profile.put("HeadImg", call.str("head"));
            return StubServer.ok("头像修改成功");
        });
        server.endpoint("Member/MyLoanApply", this::myLoans);
        server.endpoint("Tool/MemberShareUrl", call -> StubServer.ok().put("data", new JSONObject()
                .put("ShareUrl", StubServer.absolute("share?inviter=" + call.member().uid))
                .put("Money", server.data.getJSONObject("invite").getDouble("Money"))));
        // The shared link's sign-up: the phone, its picture code, then the SMS code and a password
        // register the member (as Member/Reg does) with the sharer as inviter.
        server.page("share", q -> {
            String mobile = q.getOrDefault("mobile", "");
            String note = "";
            String step = mobile.isEmpty() ? MOBILE : PICTURE;
            if (q.containsKey("code")) {
                JSONObject reply = server.members().register(mobile, q.get("code"), q.getOrDefault("pwd", ""));
                if (reply.getInt("result") == 1) {
                    invite(server.members().byUid(Integer.parseInt(q.get("inviter"))), server.members().byMobile(mobile));
                    return StubServer.Content.html("<p>注册成功</p>");
                }
                note = reply.getString("message");
                step = SMS;
            } else if (q.containsKey("piccode")) {
                JSONObject reply = server.get(Codes.class).send(CodeType.Register.getVal(), mobile, q.get("piccode"));
                note = reply.getString("message");
                step = reply.getInt("result") == 1 ? SMS : PICTURE;
            }
            return StubServer.Content.html(Home.fill(server.data.getJSONObject("invite").getString("Page") + "<p>{note}</p>"
                    + "<form action=\"share\"><input type=\"hidden\" name=\"inviter\" value=\"{inviter}\">" + step + "<button>下一步</button></form>",
                    "note", note, "inviter", q.get("inviter"), "mobile", mobile));
        });
        // An invited member's row is 1 passed or 2 failed by their real-name check, else 0 waiting.
        server.endpoint("Member/MyTuiJianList", call -> {
            List<JSONObject> rows = new ArrayList<>();
            synchronized (this) {
                for (JSONObject row : invited.getOrDefault(call.member().uid, new ArrayList<>())) {
                    int check = server.members().byUid(row.getInt("UID")).certStatus("TrueName");
                    rows.add(0, new JSONObject(row.toString()).put("Status", check == 1 || check == 2 ? check : 0));
                }
            }
            return StubServer.ok().put("dynamic", new JSONObject().put("rows", StubServer.page(rows, call)));
        });
        server.endpoint("Tool/AddLeaveMsg", call -> {
            Member m = call.member();
            if (call.str("remark").trim().isEmpty()) {
                return StubServer.fail("请输入留言内容");
            }
            messages.add(new JSONObject().put("MemberID", m.uid).put("Remark", call.str("remark")).put("AddTime", Loans.now(0)));
            return StubServer.ok("留言成功，感谢您的反馈");
        });
    }

    /**
     * The member's loans as lender (loantype 0) or borrower (1, also when absent): type 0 those not
     * completed, 1 the completed ones; status -1 (or absent) all states. totalMoney is what the
     * tab's loans come to at term: those to repay, or those completed.
     */
    private JSONObject myLoans(Call call) throws Exception {
        Member m = call.member();
        boolean lent = call.num("loantype", 1) == 0;
        boolean done = call.num("type", 0) == 1;
        int status = call.num("status", -1);
        List<JSONObject> rows = new ArrayList<>();
        double total = 0;
        synchronized (server.loans()) {
            for (int i = server.loans().all.size() - 1; i >= 0; i--) {
                Loan l = server.loans().all.get(i);
                if ((lent ? l.lender : l.borrower) != m.uid || (l.status == LoanDetailStatus.Status_Completed.getVal()) != done) {
                    continue;
                }
                total += l.status == (done ? LoanDetailStatus.Status_Completed.getVal() : LoanDetailStatus.Status_Passed.getVal()) ? l.backM : 0;
                if (status == -1 || l.status == status) {
                    rows.add(row(l, lent));
                }
            }
        }
        return StubServer.ok().put("dynamic", new JSONObject().put("rows", StubServer.page(rows, call))
                .put("totalMoney", String.format(java.util.Locale.US, "%.2f", total)));
    }

    /** A loan in BorrowModel's fields; MemberID and TrueName are the borrower's. */
    private JSONObject row(Loan l, boolean lent) throws Exception {
        Member borrower = server.members().byUid(l.borrower);
        boolean overdue = l.status == LoanDetailStatus.Status_Passed.getVal() && Loans.parse(l.backTime).getTime() < System.currentTimeMillis();
        return new JSONObject().put("ID", l.id).put("LoanNo", String.format("JT%08d", l.id)).put("ApplyTime", l.applyTime)
                .put("LoanTime", l.loanTime).put("BackTime", l.backTime == null ? "" : l.backTime)
                .put("MemberID", String.valueOf(l.borrower)).put("TrueName", borrower == null ? "" : borrower.profile.optString("TrueName"))
                .put("LoanRate", new BigDecimal(String.valueOf(l.yearRate)).stripTrailingZeros().toPlainString())
                .put("LoanType", 0).put("ApplyDay", (int) l.days).put("LoanStatus", l.status).put("IsYQ", overdue ? 1 : 0)
                .put("LoanWay", lent ? 1 : 0).put("ApplyMoney", l.money).put("Applyfee", l.applyfee).put("Userfee", l.userfee)
                .put("Interest", l.interest).put("BackM", l.backM).put("CoMoney", l.coMoney)
                .put("AdoptMoney", l.loanTime == null ? 0 : l.money).put("AdoptBackM", l.status == LoanDetailStatus.Status_Completed.getVal() ? l.backM : 0).put("YQMoney", 0);
    }

    /** Records that the inviter's shared link brought the member in (the share page's sign-up does this). */
    public synchronized void invite(Member inviter, Member member) throws Exception {
        invited.computeIfAbsent(inviter.uid, k -> new ArrayList<>())
                .add(new JSONObject().put("Mobile", member.mobile).put("RegDate", Loans.now(0)).put("UID", member.uid));
    }
}
