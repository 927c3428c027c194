/*
 * Loans of the stand-in backend: the borrow tab's options, fee quotes from the data file's rates,
 * applying for a loan, and the member's current platform application.
 */
package com.britevik.stubserver;

import com.britevik.creditIOU.cEnum.LoanDetailStatus;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Loans {

    private final StubServer server;
    public final List<Loan> all = new ArrayList<>();

    Loans(StubServer server) {
        this.server = server;
        server.endpoint("Loan/LoanOption", call -> {
            call.member();
            // Repayment methods (PropertyID 8) and purposes (PropertyID 6) come in one list.
            JSONObject terms = server.data.getJSONObject("terms");
            JSONObject option = new JSONObject(server.data.getJSONObject("loanOption").toString())
                    .put("PropertyParamList", concat(terms.getJSONArray("0,8"), terms.getJSONArray("0,6")));
            return StubServer.ok().put("data", option);
        });
        server.endpoint("Loan/LoanMoneyInfo", call -> {
            call.member();
            double money = call.dbl("money");
            double days = call.dbl("days");
            if (money <= 0 || days <= 0) {
                return StubServer.fail("请选择金额和期限");
            }
            String rate = call.str("yearrate");
            Fees fees = quote(money, days, rate.isEmpty() ? platformRate() : Double.parseDouble(rate));
            return StubServer.ok().put("data", new JSONObject().put("Applyfee", fees.applyfee).put("Userfee", fees.userfee)
                    .put("Interest", fees.interest).put("ServiceCost", fees.serviceCost));
        });
        server.endpoint("Loan/ApplyLoan", call -> {
            Member m = call.member();
            Loan loan = apply(m, call);
            return loan == null ? StubServer.fail("借款申请失败") : StubServer.ok("借款申请提交成功");
        });
        server.endpoint("Loan/ApplyLoanStatus", call -> {
            Loan current = currentPlatformLoan(call.member());
            return StubServer.ok().put("data", new JSONObject().put("Status", current == null ? -1 : current.status)
                    .put("ApplyID", current == null ? 0 : current.id));
        });
    }

    private static org.json.JSONArray concat(org.json.JSONArray a, org.json.JSONArray b) throws Exception {
        org.json.JSONArray all = new org.json.JSONArray(a.toString());
        for (int i = 0; i < b.length(); i++) {
            all.put(b.get(i));
        }
        return all;
    }

    public double platformRate() throws Exception {
        return server.data.getJSONObject("rates").getDouble("PlatformYearRate");
    }

    public static class Fees {
        public double applyfee;
        public double userfee;
        public double interest;
        public double serviceCost;
    }

    /**
     * Fees for an amount and term from the data file's rates: an application fee and a service
     * cost in proportion to the amount, a management fee per day, and simple interest at the
     * annual rate.
     */
    public Fees quote(double money, double days, double yearRate) throws Exception {
        JSONObject r = server.data.getJSONObject("rates");
        Fees f = new Fees();
        f.applyfee = round(money * r.getDouble("ApplyFeeRate"));
        f.userfee = round(money * r.getDouble("UserFeeDayRate") * days);
        f.interest = round(money * yearRate / 100 * days / 365);
        f.serviceCost = round(money * r.getDouble("ServiceCostRate"));
        return f;
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * A new loan from Loan/ApplyLoan: with a productid it applies to that lending product; with a
     * purpose (loanuse) and no product it is the member's own borrow request; otherwise it is a
     * platform loan at the platform rate. Fees are the server's own quote.
     */
    public synchronized Loan apply(Member m, Call call) throws Exception {
        Loan loan = new Loan();
        loan.id = all.size() + 1;
        loan.borrower = m.uid;
        loan.productId = call.num("productid", 0);
        loan.money = call.dbl("money");
        loan.days = call.dbl("days");
        loan.retype = call.num("retype", 0);
        loan.loanuse = call.str("loanuse");
        loan.isPublic = call.num("ispublic", 0);
        loan.couponId = call.num("couponid", 0);
        loan.coMoney = call.dbl("comoney");
        if (loan.productId == 0 && loan.loanuse.isEmpty()) {
            loan.lender = Loan.PLATFORM;
            loan.yearRate = platformRate();
        } else {
            loan.lender = -1;
            loan.yearRate = call.str("yearrate").isEmpty() ? 0 : Double.parseDouble(call.str("yearrate"));
        }
        Fees fees = quote(loan.money, loan.days, loan.yearRate);
        loan.applyfee = fees.applyfee;
        loan.userfee = fees.userfee;
        loan.interest = fees.interest;
        loan.backM = round(loan.money + fees.applyfee + fees.userfee + fees.interest - loan.coMoney);
        loan.status = LoanDetailStatus.Status_Audit.getVal();
        loan.applyTime = now(0);
        all.add(loan);
        server.log("loan " + loan.id + " applied by " + m.uid + (loan.isPlatform() ? " (platform)" : ""));
        return loan;
    }

    public synchronized Loan byId(int id) {
        for (Loan l : all) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The member's platform loan that is not finished (raising funds, paying out or to repay). */
    public synchronized Loan currentPlatformLoan(Member m) {
        for (Loan l : all) {
            if (l.borrower == m.uid && l.isPlatform() && l.status <= LoanDetailStatus.Status_Passed.getVal()) {
                return l;
            }
        }
        return null;
    }

    /** Pays the loan out: it is due after its term from today. */
    public synchronized void payOut(Loan loan, int lender) {
        loan.lender = lender;
        loan.status = LoanDetailStatus.Status_Passed.getVal();
        loan.loanTime = now(0);
        loan.backTime = now((int) loan.days);
    }

    /** Today plus the days, as "yyyy-MM-dd HH:mm:ss". */
    public static String now(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    public static Date parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
    }
}
