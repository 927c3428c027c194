/*
 * The members' balances on the stand-in backend: recharge and withdrawal applications wait for the
 * back office (approve), which applies them to the balance and adds them to the member's history.
 */
package com.britevik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Wallet {

    /** A recharge (type 0) or withdrawal (type 1) application. */
    public static class Entry {
        public int uid;
        public int type;
        public double money;
        /** The payment method (a TermInfo "0,9" ID). */
        public int way;
        /** The transfer note of a recharge, the account of a withdrawal. */
        public String remark;
        public String addTime;
        /** The balance after it was applied; null while it waits for the back office. */
        public String balance;
    }

    private final StubServer server;
    /** Every application, oldest first. */
    public final List<Entry> entries = new ArrayList<>();

    Wallet(StubServer server) {
        this.server = server;
        server.endpoint("Loan/UserRech", call -> {
            String refused = check(call, "type", "请输入转账备注");
            return refused != null ? StubServer.fail(refused) : add(call, 0, "type", "充值申请提交成功");
        });
        server.endpoint("Loan/UserWithd", call -> {
            String refused = check(call, "way", "请输入提现账号");
            if (refused == null && call.dbl("money") > available(call.member())) {
                refused = "金额不能大于可提现金额";
            }
            return refused != null ? StubServer.fail(refused) : add(call, 1, "way", "提现申请提交成功");
        });
        // The applied entries, newest first, and the balance.
        server.endpoint("Loan/RechWithList", call -> {
            Member m = call.member();
            List<JSONObject> rows = new ArrayList<>();
            for (int i = entries.size() - 1; i >= 0; i--) {
                Entry e = entries.get(i);
                if (e.uid == m.uid && e.balance != null) {
                    rows.add(new JSONObject().put("AddTime", e.addTime).put("Money", String.format(java.util.Locale.US, "%.2f", e.money))
                            .put("Balance", e.balance).put("Type", e.type));
                }
            }
            return StubServer.ok().put("dynamic", new JSONObject().put("rows", StubServer.page(rows, call))
                    .put("Balance", m.profile.getString("Balance")));
        });
    }

    /** Why an application is refused (no amount, an unknown payment method, no remark), or null. */
    private String check(Call call, String methodKey, String noRemark) throws Exception {
        call.member();
        JSONArray methods = server.data.getJSONObject("terms").getJSONArray("0,9");
        boolean known = false;
        for (int i = 0; i < methods.length(); i++) {
            known |= methods.getJSONObject(i).getInt("ID") == call.num(methodKey, 0);
        }
        return call.dbl("money") <= 0 ? "请填写金额" : !known ? "请选择支付方式" : call.str("remark").isEmpty() ? noRemark : null;
    }

    private synchronized JSONObject add(Call call, int type, String methodKey, String message) throws Exception {
        Entry e = new Entry();
        e.uid = call.member().uid;
        e.type = type;
        e.money = call.dbl("money");
        e.way = call.num(methodKey, 0);
        e.remark = call.str("remark");
        e.addTime = Loans.now(0);
        entries.add(e);
        return StubServer.ok(message);
    }

    /** The balance less the withdrawals still waiting. */
    private synchronized double available(Member m) {
        double money = m.balance();
        for (Entry e : entries) {
            if (e.uid == m.uid && e.type == 1 && e.balance == null) {
                money -= e.money;
            }
        }
        return money;
    }

    /**
     * The back office applies a waiting application: the balance changes and the history gets the
     * entry. False when it was applied already or the balance can't pay the withdrawal.
     */
    public synchronized boolean approve(Entry e) throws Exception {
        Member m = server.members().byUid(e.uid);
        double after = m.balance() + (e.type == 0 ? e.money : -e.money);
        if (e.balance != null || after < 0) {
            return false;
        }
        m.setBalance(after);
        e.balance = m.profile.getString("Balance");
        e.addTime = Loans.now(0);
        return true;
    }
}
