/*
 * Lending between members on the stand-in backend: the lenders' products (Loan/ProductLoan,
 * Loan/CLoanDetail, Loan/MyLoanList), the IOU centre's lists (Loan/FriendLoan), an order with its
 * borrower (Loan/LookFriendLoan, member/CreditReprot), and the lender's answer to an order
 * (Loan/ReceiveLoan): accepting pays the loan out of the lender's balance, refusing rejects it.
 */
package com.britevik.stubserver;

import com.britevik.creditIOU.cEnum.LoanDetailStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Lending {

    private final StubServer server;
    /** Lending products in ProductModel's fields, oldest first. */
    public final List<JSONObject> products = new ArrayList<>();
    /** Who refused an order, by the order's id. */
    private final Map<Integer, Integer> refusedBy = new HashMap<>();

    Lending(StubServer server) {
        this.server = server;
        server.endpoint("Loan/ProductLoan", call -> {
            Member m = call.member();
            if (m.profile.optInt("IsCJ") != 1) {
                return StubServer.fail("您的账号暂未开通出借权限");
            }
            if (call.dbl("money") <= 0 || call.dbl("day") <= 0 || call.str("annualrate").isEmpty()) {
                return StubServer.fail("请填写完整的出借信息");
            }
            int id = products.size() + 1;
            products.add(new JSONObject().put("ID", String.valueOf(id)).put("MemberID", String.valueOf(m.uid))
                    .put("OrderNo", String.format("CP%06d", id)).put("Money", number(call.dbl("money")))
                    .put("Day", number(call.dbl("day"))).put("AnnualRate", call.str("annualrate"))
                    .put("ServiceMoney", number(Loans.round(call.dbl("servicemoney")))).put("IsXJ", String.valueOf(call.num("isxj", 0)))
                    .put("RepaymentType", String.valueOf(call.num("repaymenttype", 0))).put("Remark", call.str("remark"))
                    .put("Status", String.valueOf(call.num("status", 0))).put("AddTime", Loans.now(0)));
            server.log("product " + id + " published by " + m.uid);
            return StubServer.ok("出借产品发布成功");
        });
        server.endpoint("Loan/CLoanDetail", call -> {
            call.member();
            JSONObject p = product(call.str("id"));
            if (p == null) {
                return StubServer.fail("产品不存在");
            }
            Member lender = server.members().byUid(p.getInt("MemberID"));
            return StubServer.ok().put("data", balances(lender).put("Mobile", lender.mobile).put("data", view(p)));
        });
        // "loanid" is one of the lender's products; the reply lists all of that lender's products.
        server.endpoint("Loan/MyLoanList", call -> {
            call.member();
            JSONObject p = product(call.str("loanid"));
            if (p == null) {
                return StubServer.fail("产品不存在");
            }
            Member lender = server.members().byUid(p.getInt("MemberID"));
            JSONArray list = new JSONArray();
            for (JSONObject q : products) {
                if (q.getString("MemberID").equals(p.getString("MemberID"))) {
                    list.put(view(q));
                }
            }
            return StubServer.ok().put("dynamic", balances(lender).put("Mobile", lender.mobile)
                    .put("TrueName", lender.profile.optString("TrueName")).put("HeadImg", lender.profile.optString("HeadImg")).put("List", list));
        });
        // type 0: the member's own orders between members and those they may decide on (not those
        // they lent on: my loans lists them); type 1: every lending product. Newest first.
        server.endpoint("Loan/FriendLoan", call -> {
            Member m = call.member();
            List<Object> rows = new ArrayList<>();
            if (call.num("type", 0) == 0) {
                List<Loan> all = server.loans().all;
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (visible(m, all.get(i)) && all.get(i).lender != m.uid) {
                        rows.add(order(all.get(i)));
                    }
                }
            } else {
                for (int i = products.size() - 1; i >= 0; i--) {
                    rows.add(view(products.get(i)));
                }
            }
            return StubServer.ok().put("dynamic", balances(m).put("Balance", m.profile.optString("Balance")).put("List", StubServer.page(rows, call)));
        });
        server.endpoint("Loan/LookFriendLoan", call -> {
            Member m = call.member();
            Loan l = server.loans().byId(call.num("id", 0));
            if (l == null || !visible(m, l)) {
                return StubServer.fail("借款不存在");
            }
            return StubServer.ok().put("data", order(l));
        });
        server.endpoint("member/CreditReprot", call -> {
            call.member();
            Member b = server.members().byUid(call.num("memberid", 0));
            if (b == null) {
                return StubServer.fail("会员不存在");
            }
            JSONObject report = new JSONObject().put("TrueName", b.profile.optString("TrueName")).put("Mobile", b.mobile);
            for (String cert : new String[]{"TrueName", "Card", "MemberInfo", "Social", "Bank", "Mobile"}) {
                report.put(cert + "Status", b.certStatus(cert));
            }
            return StubServer.ok().put("data", report);
        });
        server.endpoint("Loan/ReceiveLoan", call -> {
            Member m = call.member();
            Loan l = server.loans().byId(call.num("loanid", 0));
            if (l == null || !decidable(m, l)) {
                return StubServer.fail("该借款不能处理");
            }
            int status = call.num("status", 0);
            if (status == -1) {
                l.status = LoanDetailStatus.Status_Rejection.getVal();
                refusedBy.put(l.id, m.uid);
                server.log("loan " + l.id + " refused by " + m.uid);
                return StubServer.ok("已拒绝该借款");
            }
            if (status != 1) {
                return StubServer.fail("操作有误");
            }
            if (m.balance() < l.money) {
                return StubServer.fail("账户余额不足");
            }
            Member b = server.members().byUid(l.borrower);
            server.loans().payOut(l, m.uid);
            move(m, "Balance", -l.money);
            move(m, "CBalance", l.money);
            move(m, "DSMoney", l.backM);
            move(b, "Balance", l.money);
            move(b, "JBalance", l.money);
            move(b, "DHMoney", l.backM);
            server.log("loan " + l.id + " paid out by " + m.uid);
            return StubServer.ok("已同意该借款，款项已转给借款人");
        });
    }

    private JSONObject product(String id) {
        for (JSONObject p : products) {
            if (p.optString("ID").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The product with its lender and what its applications came to. */
    private JSONObject view(JSONObject p) throws Exception {
        Member lender = server.members().byUid(p.getInt("MemberID"));
        int applied = 0;
        int accepted = 0;
        for (Loan l : server.loans().all) {
            if (String.valueOf(l.productId).equals(p.getString("ID"))) {
                applied++;
                accepted += l.status >= LoanDetailStatus.Status_Advance.getVal() && l.status <= LoanDetailStatus.Status_Completed.getVal() ? 1 : 0;
            }
        }
        String method = "";
        JSONArray methods = server.data.getJSONObject("terms").getJSONArray("0,8");
        for (int i = 0; i < methods.length(); i++) {
            if (methods.getJSONObject(i).getString("ID").equals(p.getString("RepaymentType"))) {
                method = methods.getJSONObject(i).getString("Name");
            }
        }
        return new JSONObject(p.toString()).put("TrueName", lender.profile.optString("TrueName")).put("HeadImg", lender.profile.optString("HeadImg"))
                .put("ApplySum", String.valueOf(applied)).put("ThroughputRate", String.valueOf(applied == 0 ? 0 : accepted * 100 / applied))
                .put("TimeDes", "").put("RepaymentName", method);
    }

    /** An order in IOUOrderModel's fields; Status is "0" while undecided, "-1" refused, "1" accepted. */
    private JSONObject order(Loan l) throws Exception {
        Member b = server.members().byUid(l.borrower);
        // Until it is paid out, BackTime is the end of the days for raising the money.
        Calendar raised = Calendar.getInstance();
        raised.setTime(Loans.parse(l.applyTime));
        raised.add(Calendar.DAY_OF_MONTH, server.data.getInt("raiseDays"));
        String back = l.backTime != null ? l.backTime : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(raised.getTime());
        return new JSONObject().put("ID", String.valueOf(l.id)).put("MemberID", String.valueOf(l.borrower))
                .put("TrueName", b.profile.optString("TrueName")).put("HeadImg", b.profile.optString("HeadImg"))
                .put("LoanNo", String.format("JT%06d", l.id)).put("ApplyMoney", number(l.money)).put("ApplyDay", number(l.days))
                .put("LoanRate", number(l.yearRate)).put("Applyfee", l.applyfee).put("Userfee", l.userfee).put("Interest", l.interest)
                .put("BackM", number(l.backM)).put("ApplyTime", l.applyTime).put("BackTime", back).put("Remark", l.remark)
                .put("Status", l.status == LoanDetailStatus.Status_Audit.getVal() ? "0" : l.status == LoanDetailStatus.Status_Rejection.getVal() ? "-1" : "1").put("LoanStatus", l.status);
    }

    /** An order between members that the member made, lent on, refused or may decide on. */
    private boolean visible(Member m, Loan l) {
        return !l.isPlatform() && (l.borrower == m.uid || l.lender == m.uid
                || Integer.valueOf(m.uid).equals(refusedBy.get(l.id)) || decidable(m, l));
    }

    /**
     * A raising order of another member: an application to one of this member's products, or a
     * public borrow request.
     */
    private boolean decidable(Member m, Loan l) {
        if (l.isPlatform() || l.status != LoanDetailStatus.Status_Audit.getVal() || l.borrower == m.uid) {
            return false;
        }
        if (l.productId == 0) {
            return l.isPublic == 0;
        }
        JSONObject p = product(String.valueOf(l.productId));
        return p != null && p.optString("MemberID").equals(String.valueOf(m.uid));
    }

    private static JSONObject balances(Member m) throws Exception {
        return new JSONObject().put("CBalance", m.profile.optString("CBalance")).put("JBalance", m.profile.optString("JBalance"));
    }

    static void move(Member m, String key, double amount) throws Exception {
        m.profile.put(key, String.format(Locale.US, "%.2f", m.profile.optDouble(key, 0) + amount));
    }

    /** A whole number without ".0". */
    private static String number(double v) throws Exception {
        return JSONObject.numberToString(v);
    }
}
