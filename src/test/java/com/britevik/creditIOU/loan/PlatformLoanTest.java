/*
 * Covers the platform loan path against the stub server: the certification hub, the loan screen's
 * term pick and fee quote, the coupon picker and list, and the me tab's totals. signIn gives each
 * test a fresh signed-in member, and close destroys every screen LoanSteps.open started. loans()
 * narrows the server's loans to that member. hub() marks every required certification done before
 * opening the hub, so its next button moves on. Coupons come from PlatformLoans.give; owedLoan
 * applies, approves and dates a loan so a coupon can be marked used and the me tab has a loan to
 * count.
 */
package com.britevik.creditIOU.loan;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.loan.LoanSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.certification.NecessaryActivity_;
import com.britevik.creditIOU.activity.loan.LoanActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.activity.person.CouponActivity_;
import com.britevik.creditIOU.model.CouponModel;
import com.britevik.stubserver.Certs;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Loans;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.PlatformLoans;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoanTest {

    private Member member;

    @Before
    public void signIn() throws Exception {
        member = signedInMember();
    }

    @After
    public void close() {
        closeAll();
    }

    private List<Loan> loans() {
        // Loans of other members in the shared server are left out, so get(0) is this member's
        // first loan.
        return server().loans().all.stream().filter(l -> l.borrower == member.uid).collect(Collectors.toList());
    }

    /** The certification hub with the required certifications done. */
    private NecessaryActivity_ hub() throws Exception {
        // Every required code is set to status 1 before the hub opens, so its next button goes
        // past the certification checks.
        for (String code : Certs.required(server())) {
            member.setCertStatus(code, 1);
        }
        return open(NecessaryActivity_.class, null);
    }

    /**
     * Taps next, lets replies settle and returns the intent the hub started, which is null if it
     * started none.
     */
    private Intent next(NecessaryActivity_ hub) {
        hub.findViewById(R.id.btn_next).performClick();
        settle();
        return shadowOf(hub).getNextStartedActivity();
    }

    private List<CouponModel> coupons(Activity couponScreen) {
        return items(((ListView) couponScreen.findViewById(R.id.coupon_LV)).getAdapter()).stream().map(o -> (CouponModel) o).collect(Collectors.toList());
    }

    @Test
    public void theHubAsksForTheBankAuthorisationOnceThenOpensTheLoanWithTheServersAmounts() throws Exception {
        NecessaryActivity_ hub = hub();
        Intent bank = next(hub);
        assertEquals(WebActivity_.class.getName(), bank.getComponent().getClassName());
        assertEquals(WebActivity.PagePolicyCode.Bank, bank.getSerializableExtra("pagePolicyCode"));
        // Fetching the page's URL returns the success reply. The next tap then opens the loan
        // screen, and the second test fetches it for the same reason.
        assertTrue(get(bank.getStringExtra("url")).contains("{\"result\":1,\"message\":\"银行卡授权成功\"}"));

        Intent loanIntent = next(hub);
        assertEquals(LoanActivity_.class.getName(), loanIntent.getComponent().getClassName());
        // No amounts are passed, so the loan screen loads them itself and shows the last entry of
        // platformAmounts.
        assertNull(loanIntent.getSerializableExtra("amountModels"));
        LoanActivity_ loan = open(LoanActivity_.class, loanIntent);
        JSONArray amounts = server().data.getJSONArray("platformAmounts");
        assertEquals(amounts.getJSONObject(amounts.length() - 1).getInt("Money") + "元", text(loan, R.id.txt_money));
    }

    @Test
    public void aPlatformLoanIsQuotedForThePickedTermAndAppliedOnceTheAgreementIsTicked() throws Exception {
        NecessaryActivity_ hub = hub();
        get(next(hub).getStringExtra("url"));
        LoanActivity_ loan = open(LoanActivity_.class, next(hub));
        assertEquals("7天", text(loan, R.id.txt_day));
        loan.findViewById(R.id.day_area).performClick();
        // Picker row 1 is 14 days; the default row is 7.
        pick(1);
        assertEquals("14天", text(loan, R.id.txt_day));
        // 3000 is the amount the screen starts with, which the coupon test also reads from its
        // picker intent; the platform rate is used here, not the 0 of the borrow tab.
        Loans.Fees f = server().loans().quote(3000, 14, server().loans().platformRate());
        assertEquals("快速申请费:" + Global.fmtMoney(f.applyfee) + "元", text(loan, R.id.tv_kssqf));
        assertEquals("息费:" + Global.fmtMoney(f.interest) + "元", text(loan, R.id.tv_xf));
        assertEquals("用户管理费:" + Global.fmtMoney(f.userfee) + "元", text(loan, R.id.tv_yhglf));
        // The total is the principal plus the application fee, the user fee and the interest,
        // formatted by Global.fmtMoney.
        assertEquals(Global.fmtMoney(3000 + f.applyfee + f.userfee + f.interest) + "元", text(loan, R.id.total));

        loan.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals("请查看并同意借款协议!", lastToast());
        // Without the tick, no loan reaches the server.
        assertTrue(loans().isEmpty());

        loan.findViewById(R.id.policyWrapper).performClick();
        loan.findViewById(R.id.submitButton).performClick();
        settle();
        Loan applied = loans().get(0);
        assertTrue(applied.isPlatform());
        assertEquals(0, applied.status);
        assertEquals(3000, applied.money, 0);
        assertEquals(14, applied.days, 0);
        // Closing the success dialog finishes both the loan screen and the hub behind it.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_success).performClick();
        assertTrue(loan.isFinishing());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void aCouponPickedForTheAmountLowersTheTotalAndTheLoanUsesIt() throws Exception {
        LoanActivity_ loan = open(LoanActivity_.class, null);
        String total = text(loan, R.id.total);
        loan.findViewById(R.id.yhq_area).performClick();
        // The coupon screen is started for a result and is given the amount, so it can refuse
        // coupons whose limit is above it.
        Intent pickIntent = shadowOf(loan).getNextStartedActivityForResult().intent;
        assertEquals(3000f, pickIntent.getFloatExtra("money", 0), 0);
        CouponActivity_ picker = open(CouponActivity_.class, pickIntent);
        // The first coupon is the registration gift from the server data.
        CouponModel gift = coupons(picker).get(0);
        assertEquals(server().data.getJSONArray("registrationCoupons").getJSONObject(0).getDouble("Money"), gift.getMoney(), 0);
        ((ListView) picker.findViewById(R.id.coupon_LV)).performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result is passed back to the loan screen by hand through receiveResult.
        shadowOf(loan).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
        assertEquals(gift.getMoney() + "元", text(loan, R.id.tv_yhq));
        // The new total is the old one less the coupon: a total of "3100.00元" and a coupon of 20
        // expect fmtMoney(3080.0) followed by the unit.
        assertEquals(Global.fmtMoney(Double.parseDouble(total.replace("元", "")) - gift.getMoney()) + "元", text(loan, R.id.total));

        loan.findViewById(R.id.policyWrapper).performClick();
        loan.findViewById(R.id.submitButton).performClick();
        settle();
        Loan applied = loans().get(0);
        assertEquals(gift.getID(), applied.couponId);
        assertEquals(gift.getMoney(), applied.coMoney, 0);
        // The backm sent with the application equals the total the screen shows.
        assertEquals(text(loan, R.id.total), server().lastCall("Loan/ApplyLoan").params.getString("backm") + "元");
        // A fresh list shows the gift coupon with state 1 once the loan has used it.
        assertEquals(1, coupons(open(CouponActivity_.class, null)).get(0).getState());
    }

    @Test
    public void theCouponListShowsTheMembersCouponsWithTheirMarks() throws Exception {
        // The arguments are the coupon money, the limit and then a day count; -1 gives a coupon
        // marked over, while 10 does not.
        server().get(PlatformLoans.class).give(member, 50, 2000, -1, "过期券");
        // owedLoan applies with this coupon, so the coupon ends up used.
        Loan taken = owedLoan(server().get(PlatformLoans.class).give(member, 30, 500, 10, "已用券").getInt("ID"), 14);
        CouponActivity_ list = open(CouponActivity_.class, null);
        ListView lv = list.findViewById(R.id.coupon_LV);
        // Three rows: the registration gift and the two given here.
        assertEquals(3, lv.getAdapter().getCount());
        String[] marks = new String[3];
        for (int i = 0; i < 3; i++) {
            CouponModel c = (CouponModel) lv.getAdapter().getItem(i);
            View row = lv.getAdapter().getView(i, null, lv);
            // Each mark joins the description, isOver, state, limit text and the status icon's
            // visibility.
            marks[i] = c.getDes() + " " + c.getIsOver() + c.getState() + " " + ((android.widget.TextView) row.findViewById(R.id.limit_TV)).getText()
                    + " " + row.findViewById(R.id.status_IV).getVisibility();
        }
        // Only the unused, unexpired gift hides its status icon; the expired coupon has isOver 1
        // and the used one has state 1.
        assertArrayEquals(new String[]{"新用户注册礼券 00 满1000.0元可用 " + View.GONE, "过期券 10 满2000.0元可用 " + View.VISIBLE,
                "已用券 01 满500.0元可用 " + View.VISIBLE}, marks);
        assertEquals(taken.couponId, ((CouponModel) lv.getAdapter().getItem(2)).getID());
        lv.performItemClick(null, 0, 0);
        // Opened without an amount, the screen is a plain list, and a tap does not finish it.
        assertFalse(list.isFinishing());
    }

    @Test
    public void expiredUsedAndTooLargeCouponsAreNotPicked() throws Exception {
        PlatformLoans platform = server().get(PlatformLoans.class);
        platform.give(member, 50, 500, -1, "过期券");
        owedLoan(platform.give(member, 30, 500, 10, "已用券").getInt("ID"), 14);
        platform.give(member, 80, 5000, 10, "大额券");
        // With an amount of 1000, rows 1 and 2 are the expired and used coupons and row 3 is the
        // one with a 5000 limit.
        CouponActivity_ picker = open(CouponActivity_.class, CouponActivity_.intent(app()).money(1000f).get());
        ListView lv = picker.findViewById(R.id.coupon_LV);
        lv.performItemClick(null, 1, 1);
        lv.performItemClick(null, 2, 2);
        // Expired and used coupons are ignored silently: no toast and no finish.
        assertNull(lastToast());
        assertFalse(picker.isFinishing());
        lv.performItemClick(null, 3, 3);
        // The 5000 limit is above the 1000 amount, so the tap only shows this toast.
        assertEquals("该借款金额不足以使用该优惠券!", lastToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void anApprovedLoanCountsInTheMeTabsBorrowedAndToRepay() throws Exception {
        // No coupon, due in 14 days; approval makes it count as borrowed and owed.
        Loan loan = owedLoan(0, 14);
        MainActivity_ main = open(MainActivity_.class, new Intent());
        main.findViewById(R.id.my).performClick();
        settle();
        assertEquals("1000.00", text(main, R.id.tv_jrje));
        // The amount to repay is the loan's backM in the app's money format.
        assertEquals(Global.fmtMoney(loan.backM), text(main, R.id.tv_dhje));
    }
}
