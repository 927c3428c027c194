/*
 * Platform loans of the stand-in backend: the bank authorisation asked before a loan, the amounts
 * and terms, the members' coupons, what a loan owes, renewals and repayments with their payments
 * (by transfer, or online on a pay page the server serves), and the back office's approval.
 */
package com.britevik.stubserver;

import com.britevik.creditIOU.cEnum.LoanDetailStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatformLoans {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer server;
    /** Members who authorised their bank card on the bank page. */
    private final Set<Integer> bankAuthorised = new HashSet<>();
    /** Coupons (CouponModel fields) by member uid. */
    private final Map<Integer, List<JSONObject>> coupons = new HashMap<>();
    /** Renewals (Type 0) and repayments (Type 1): ID, Type, LoanID, Money, Days; PayType once paid. */
    public final List<JSONObject> bills = new ArrayList<>();
    private int lastCoupon;

    PlatformLoans(StubServer server) {
        this.server = server;
        server.endpoint("Cert/BankQYSet", call -> {
            int uid = call.member().uid;
            return StubServer.ok().put("data", new JSONObject().put("BankQYStatus", bankAuthorised.contains(uid) ? 1 : 0)
                    .put("BankQYSet", server.data.getJSONObject("platformLoan").getInt("BankQYSet"))
                    .put("BankUrl", StubServer.absolute("bankqy?uid=" + uid)));
        });
        // Opening the bank page authorises the card; its text is the JSON WebActivity's bridge reads.
        server.page("bankqy", q -> {
            Member m = server.members().byUid(Integer.parseInt(q.getOrDefault("uid", "0")));
            if (m != null) {
                bankAuthorised.add(m.uid);
            }
            return bridgePage(m == null ? StubServer.fail("用户不存在") : StubServer.ok("银行卡授权成功"));
        });
        server.endpoint("Loan/JSLoanInfo", call -> StubServer.ok().put("list", server.list("platformAmounts")));
        server.endpoint("Loan/TermInfo", call -> StubServer.ok().put("list", server.list("platformTerms")));
        // Expired once EndTime is past; used once a loan of the member took it.
        server.endpoint("Loan/CouponInfo", call -> {
            Member m = call.member();
            JSONArray list = new JSONArray();
            for (JSONObject c : coupons(m)) {
                boolean used = false;
                for (Loan l : server.loans().all) {
                    used |= l.borrower == m.uid && l.couponId == c.getInt("ID");
                }
                list.put(new JSONObject(c.toString()).put("State", used ? 1 : 0)
                        .put("IsOver", LocalDateTime.parse(c.getString("EndTime"), TIME).isBefore(LocalDateTime.now()) ? 1 : 0));
            }
            return StubServer.ok().put("list", list);
        });
        server.endpoint("Loan/MyApplyLoan", call -> {
            Loan loan = owed(call.member(), call.num("loanid", 0));
            if (loan == null) {
                return StubServer.fail("没有待还的借款");
            }
            int renewed = 0;
            for (JSONObject b : bills) {
                renewed += b.getInt("LoanID") == loan.id && b.getInt("Type") == 0 && b.has("PayType") ? 1 : 0;
            }
            return StubServer.ok().put("data", new JSONObject().put("AdoptMoney", loan.money).put("AdoptBackM", loan.backM)
                    .put("AdoptApplyfee", loan.applyfee).put("AdoptUserfee", loan.userfee).put("AdoptInterest", loan.interest)
                    .put("AdoptBackTime", loan.backTime).put("CoMoney", loan.coMoney).put("FinePayable", fine(loan))
                    .put("Time", renewed));
        });
        // A renewal pays the current fees and the service cost of the new term.
        server.endpoint("Loan/ApplyRenew", call -> {
            Loan loan = owed(call.member(), call.num("loanid", 0));
            int days = call.num("days", 0);
            if (loan == null || days <= 0) {
                return StubServer.fail("续期申请失败");
            } else if (fine(loan) > 0) {
                return StubServer.fail("您已逾期，请进行还款操作");
            }
            double serviceCost = server.loans().quote(loan.money, days, loan.yearRate).serviceCost;
            return StubServer.ok().put("data", bill(loan, 0, loan.applyfee + loan.userfee + loan.interest + serviceCost).put("Days", days).getInt("ID"));
        });
        server.endpoint("Loan/RepaymentLoan", call -> {
            Loan loan = owed(call.member(), call.num("recordid", 0));
            if (loan == null) {
                return StubServer.fail("没有待还的借款");
            }
            return StubServer.ok().put("data", bill(loan, 1, loan.backM + fine(loan)).getInt("ID"));
        });
        // paytype 3 pays online on the pay page; 1 (Alipay) and 2 (WeChat) are transfers, paid now.
        server.endpoint("Loan/RenewPay", call -> {
            Member m = call.member();
            JSONObject bill = bill(call.num("renewid", 0));
            if (bill == null || bill.getInt("Type") != call.num("type", -1) || server.loans().byId(bill.getInt("LoanID")).borrower != m.uid) {
                return StubServer.fail("账单不存在");
            } else if (bill.has("PayType")) {
                return StubServer.fail("该账单已支付");
            }
            bill.put("PayMoney", call.dbl("paymoney")).put("Remark", call.str("remark"));
            if (call.num("paytype", 0) == 3) {
                return StubServer.ok().put("data", StubServer.absolute("pay?id=" + bill.getInt("ID")));
            }
            pay(bill, call.num("paytype", 0));
            return StubServer.ok("转账信息已提交");
        });
        server.page("pay", q -> {
            JSONObject bill = bill(Integer.parseInt(q.getOrDefault("id", "0")));
            if (bill != null && !bill.has("PayType")) {
                pay(bill, 3);
            }
            return bridgePage(bill == null ? StubServer.fail("账单不存在") : StubServer.ok("支付成功"));
        });
    }

    private static StubServer.Content bridgePage(JSONObject reply) {
        return StubServer.Content.html("<html><body><p>" + reply + "</p></body></html>");
    }

    /** The member's coupons; the first look gives the registration coupons of the data file. */
    private List<JSONObject> coupons(Member m) throws Exception {
        if (!coupons.containsKey(m.uid)) {
            coupons.put(m.uid, new ArrayList<>());
            JSONArray gifts = server.data.getJSONArray("registrationCoupons");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.getJSONObject(i);
                give(m, g.getDouble("Money"), g.getDouble("Fullmoney"), g.getInt("Days"), g.getString("Des"));
            }
        }
        return coupons.get(m.uid);
    }

    /** Gives the member a coupon of money off a loan of at least fullmoney, valid for the days. */
    public JSONObject give(Member m, double money, double fullmoney, int days, String des) throws Exception {
        synchronized (server) {
            JSONObject c = new JSONObject().put("ID", ++lastCoupon).put("MemberID", m.uid).put("Money", money)
                    .put("Fullmoney", fullmoney).put("Des", des).put("AddTime", Loans.now(0)).put("EndTime", Loans.now(days));
            coupons(m).add(c);
            return c;
        }
    }

    /** The member's loan that is paid out and to repay, or null. */
    private Loan owed(Member m, int loanId) {
        Loan loan = server.loans().byId(loanId);
        return loan != null && loan.borrower == m.uid && loan.status == LoanDetailStatus.Status_Passed.getVal() ? loan : null;
    }

    /** The overdue fine: a day rate of the principal for each day past the due date. */
    private double fine(Loan loan) throws Exception {
        long late = ChronoUnit.DAYS.between(LocalDate.parse(loan.backTime.substring(0, 10)), LocalDate.now());
        return late > 0 ? Loans.round(loan.money * server.data.getJSONObject("platformLoan").getDouble("OverdueDayRate") * late) : 0;
    }

    private JSONObject bill(Loan loan, int type, double money) throws Exception {
        JSONObject b = new JSONObject().put("ID", bills.size() + 1).put("Type", type).put("LoanID", loan.id).put("Money", Loans.round(money));
        bills.add(b);
        return b;
    }

    private JSONObject bill(int id) {
        return id > 0 && id <= bills.size() ? bills.get(id - 1) : null;
    }

    /**
     * Records the payment: a repayment completes the loan, a renewal moves its due date on and
     * sets what it owes; the borrower's amount to repay follows.
     */
    private void pay(JSONObject bill, int payType) throws Exception {
        bill.put("PayType", payType).put("PayTime", Loans.now(0));
        Loan loan = server.loans().byId(bill.getInt("LoanID"));
        Member borrower = server.members().byUid(loan.borrower);
        Lending.move(borrower, "DHMoney", -loan.backM);
        if (bill.getInt("Type") == 1) {
            loan.status = LoanDetailStatus.Status_Completed.getVal();
        } else {
            int days = bill.getInt("Days");
            Loans.Fees fees = server.loans().quote(loan.money, days, loan.yearRate);
            loan.applyfee = fees.applyfee;
            loan.userfee = fees.userfee;
            loan.interest = fees.interest;
            loan.backM = Loans.round(loan.money + fees.applyfee + fees.userfee + fees.interest);
            loan.backTime = LocalDateTime.parse(loan.backTime, TIME).plusDays(days).format(TIME);
            Lending.move(borrower, "DHMoney", loan.backM);
        }
        server.log("bill " + bill.getInt("ID") + " of loan " + loan.id + " paid (paytype " + payType + ")");
    }

    /**
     * The back office approves a platform application: it is paid out, falls due after its term
     * and counts in the borrower's amounts borrowed and to repay.
     */
    public void approve(int loanId) throws Exception {
        synchronized (server) {
            Loan loan = server.loans().byId(loanId);
            if (loan == null || !loan.isPlatform() || loan.status != LoanDetailStatus.Status_Audit.getVal()) {
                throw new IllegalArgumentException("no platform application " + loanId);
            }
            server.loans().payOut(loan, Loan.PLATFORM);
            Member b = server.members().byUid(loan.borrower);
            Lending.move(b, "JBalance", loan.money);
            Lending.move(b, "DHMoney", loan.backM);
            server.log("loan " + loanId + " approved and paid out");
        }
    }
}
