/*
 * Robolectric tests drive the loan repayment screen, and the paying screen it starts, against a
 * stub server. Before each test a member is signed in, and after each test all screens are closed.
 * Each test builds a loan with owedLoan and opens the repayment screen by that loan's id. It then
 * taps buttons and checks the shown text, the fee rows, the toasts and the bills the server
 * records for that loan. Payment goes from a repayment-screen button to a server bill, then to a
 * paying screen carrying a RepayModel with that bill's ID, then to a transfer remark or an online
 * pay page.
 */
package com.britevik.creditIOU.loan;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.loan.LoanSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentRechargeActivity_;
import com.britevik.creditIOU.model.RepayModel;
import com.britevik.creditIOU.model.RepaymentDetailModel;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Loans;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.PlatformLoans;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {

    /**
     * The member signed in before each test; the payment tests read its profile afterwards to
     * check the DHMoney field.
     */
    private Member member;

    @Before
    public void signIn() throws Exception {
        member = signedInMember();
    }

    @After
    public void close() {
        closeAll();
    }

    /** The repayment screen as an order opens it. */
    private RepaymentActivity_ repayment(Loan loan) {
        // The intent carries only the loan id, so the screen must load everything else about the
        // loan from the server by that id.
        return open(RepaymentActivity_.class, RepaymentActivity_.intent(app()).loanid(loan.id).get());
    }

    /** Taps the screen's button and opens the paying screen it starts. */
    private RepaymentRechargeActivity_ paying(RepaymentActivity_ repay, int button) {
        // The click makes the server create a bill and start the paying activity. settle() runs
        // before the started intent is read, and that intent is then opened as a live activity so
        // its views can be checked.
        repay.findViewById(button).performClick();
        settle();
        return open(RepaymentRechargeActivity_.class, shadowOf(repay).getNextStartedActivity());
    }

    private List<JSONObject> bills(Loan loan) {
        // Keeps only the stub server's bills whose LoanID matches this loan. The tests read get(0)
        // as the bill made by their own button press.
        return server().get(PlatformLoans.class).bills.stream().filter(b -> b.optInt("LoanID") == loan.id).collect(Collectors.toList());
    }

    private List<String> rows(RepaymentActivity_ repay) {
        // Each adapter item becomes "name detail", so every fee row compares as one string: a
        // label, a space, then the formatted amount.
        return items(((ListView) repay.findViewById(R.id.nscroll_detail)).getAdapter()).stream()
                .map(o -> ((RepaymentDetailModel) o).getName() + " " + ((RepaymentDetailModel) o).getDetail()).collect(Collectors.toList());
    }

    private static String m(double v) {
        // Expected amounts go through the app's own Global.fmtMoney, so they match the screen's
        // digits and rounding exactly.
        return Global.fmtMoney(v);
    }

    @Test
    public void theRepaymentViewShowsWhatIsOwedAndEachFeePopUpListsItsRows() throws Exception {
        // From the other tests, the second argument is days until the due date (−3 gives three
        // days overdue), so 14 leaves the loan two weeks from due.
        Loan loan = owedLoan(0, 14);
        RepaymentActivity_ repay = repayment(loan);
        assertEquals(m(loan.backM), text(repay, R.id.tv_money));
        assertEquals(loan.backTime.substring(0, 10), text(repay, R.id.tv_date));

        // Switching to the renewal tab loads a quote, so settle() is needed before the renewal
        // rows can be read.
        repay.findViewById(R.id.btnXu).performClick();
        settle();
        repay.findViewById(R.id.btn_lixi).performClick();
        // The tapped help button is animated; the test takes that as the sign that its fee pop-up
        // is the active one.
        assertNotNull(repay.findViewById(R.id.btn_lixi).getAnimation());
        assertEquals(List.of("息费 " + m(loan.interest), "快速审核费 " + m(loan.applyfee), "用户管理费 " + m(loan.userfee),
                "合计 " + m(loan.interest + loan.applyfee + loan.userfee)), rows(repay));
        assertEquals(View.VISIBLE, repay.findViewById(R.id.rlt_fyxq).getVisibility());
        repay.findViewById(R.id.btn_close_fyxq).performClick();
        assertEquals(View.GONE, repay.findViewById(R.id.rlt_fyxq).getVisibility());

        // In the renewal tab, only the renewal's due-date button animates and the repay tab's
        // button stays still, so the rows below are the renewal's.
        repay.findViewById(R.id.btn_wen_daoqi_xu).performClick();
        assertNotNull(repay.findViewById(R.id.btn_wen_daoqi_xu).getAnimation());
        assertNull(repay.findViewById(R.id.btn_wen_daoqi).getAnimation());
        // The renewal rows match the server's quote for 1000 principal over 7 days at the platform
        // rate. Seven is the default term, which another test sees shown as "7天".
        Loans.Fees renewal = server().loans().quote(1000, 7, server().loans().platformRate());
        assertEquals(List.of("本金 1000.00", "快速审核费 " + m(renewal.applyfee), "用户管理费 " + m(renewal.userfee), "息费 " + m(renewal.interest),
                "合计 " + m(1000 + renewal.applyfee + renewal.userfee + renewal.interest)), rows(repay));

        // Back on the repay tab, the rows are the loan's own fees plus a zero coupon row, and the
        // total row equals backM.
        repay.findViewById(R.id.btnHuan).performClick();
        repay.findViewById(R.id.btn_wen_daoqi).performClick();
        assertEquals(List.of("本金 1000.00", "快速审核费 " + m(loan.applyfee), "用户管理费 " + m(loan.userfee), "息费 " + m(loan.interest),
                "优惠券 0.00", "合计 " + m(loan.backM)), rows(repay));
    }

    @Test
    public void theDueDateLineSaysDaysOverdueTodayOrDaysLeft() throws Exception {
        Loan loan = owedLoan(0, -3);
        RepaymentActivity_ repay = repayment(loan);
        assertEquals("您已逾期\n3天", text(repay, R.id.tv_date_diff));
        // The fine is principal × the platform's daily overdue rate × 3 days, rounded by
        // Loans.round. For example, a rate of 0.01 gives 1000 × 0.01 × 3 = 30. The shown amount is
        // backM plus this fine.
        double fine = Loans.round(1000 * server().data.getJSONObject("platformLoan").getDouble("OverdueDayRate") * 3);
        assertEquals(m(loan.backM + fine), text(repay, R.id.tv_money));
        repay.findViewById(R.id.btn_wen_daoqi).performClick();
        assertTrue(rows(repay).contains("逾期费用 " + m(fine)));

        // The same loan object is edited and the screen reopened, so each open reads the due date
        // afresh: 0 days gives the due-today line and 5 gives five days left.
        loan.backTime = Loans.now(0);
        assertEquals("今天为还款日", text(repayment(loan), R.id.tv_date_diff));
        loan.backTime = Loans.now(5);
        assertEquals("距离还款日\n5天", text(repayment(loan), R.id.tv_date_diff));
    }

    @Test
    public void aRenewalIsQuotedForThePickedTermAndTheServersRenewalOpensPaying() throws Exception {
        Loan loan = owedLoan(0, 14);
        RepaymentActivity_ repay = repayment(loan);
        repay.findViewById(R.id.btnXu).performClick();
        settle();
        assertEquals("7天", text(repay, R.id.tv_xu));
        repay.findViewById(R.id.ll_select_date).performClick();
        // pick(2) chooses the third entry of the term picker, which the next assertion shows is 21
        // days.
        pick(2);
        Loans.Fees f = server().loans().quote(1000, 21, server().loans().platformRate());
        // A renewal costs the current term's three fees plus the new term's service cost; the
        // principal is not part of this payment.
        double pay = loan.applyfee + loan.userfee + loan.interest + f.serviceCost;
        assertEquals("21天", text(repay, R.id.tv_xu));
        assertEquals(m(f.serviceCost) + "元", text(repay, R.id.tv_fwf));
        assertEquals(m(pay) + "元", text(repay, R.id.tv_total));
        // The new due date is the old one, 14 days away, plus the 21-day term, which makes it 35
        // days from today.
        assertEquals(LocalDate.now().plusDays(35).toString(), text(repay, R.id.tv_date_xu));
        // The amount owed after renewal is principal 1000 plus the new term's three fees.
        assertEquals(m(1000 + f.applyfee + f.userfee + f.interest) + "元", text(repay, R.id.tv_money_xu));

        // The renewal button makes a Type 0 bill for 21 days whose Money equals pay. The paying
        // screen gets that bill's ID as the RepayModel renewid.
        RepaymentRechargeActivity_ paying = paying(repay, R.id.btn_goxu);
        JSONObject renewal = bills(loan).get(0);
        assertEquals(0, renewal.getInt("Type"));
        assertEquals(21, renewal.getInt("Days"));
        assertEquals(m(pay), m(renewal.getDouble("Money")));
        assertEquals(renewal.getInt("ID"), ((RepayModel) paying.getIntent().getSerializableExtra("repayModel")).getRenewid());
        assertEquals("应扣费用: ", text(paying, R.id.tv_money_tip));
        assertEquals(m(pay), text(paying, R.id.tv_money));
    }

    @Test
    public void anOverdueLoanIsRenewedNeitherByTheScreenNorByTheServer() throws Exception {
        // One day overdue, the screen itself refuses the renewal with its own toast.
        Loan loan = owedLoan(0, -1);
        RepaymentActivity_ repay = repayment(loan);
        repay.findViewById(R.id.btnXu).performClick();
        settle();
        repay.findViewById(R.id.btn_goxu).performClick();
        settle();
        assertEquals("您已逾期，请进行还款操作!", lastToast());

        // Here the screen opens while the loan is due today, so it allows the renewal. The due
        // date is then moved back a day before the tap, so the server is the one that refuses. Its
        // message lacks the screen's trailing "!", which tells the two refusals apart. No activity
        // starts and no bill is made.
        loan.backTime = Loans.now(0);
        repay = repayment(loan);
        repay.findViewById(R.id.btnXu).performClick();
        settle();
        loan.backTime = Loans.now(-1);
        repay.findViewById(R.id.btn_goxu).performClick();
        settle();
        assertEquals("您已逾期，请进行还款操作", lastToast());
        assertNull(shadowOf(repay).getNextStartedActivity());
        assertTrue(bills(loan).isEmpty());
    }

    @Test
    public void repayingInFullOpensPayingForTheServersRepayment() throws Exception {
        Loan loan = owedLoan(0, 14);
        // Full repayment creates a Type 1 bill for exactly backM. The paying screen's RepayModel
        // carries that bill's ID and object type 1, and online payment is the preselected style.
        RepaymentRechargeActivity_ paying = paying(repayment(loan), R.id.btn_repayment);
        JSONObject repayment = bills(loan).get(0);
        assertEquals(1, repayment.getInt("Type"));
        assertEquals(loan.backM, repayment.getDouble("Money"), 0);
        RepayModel model = ((RepayModel) paying.getIntent().getSerializableExtra("repayModel"));
        assertEquals(repayment.getInt("ID"), model.getRenewid());
        assertEquals(1f, model.getObjectType(), 0);
        assertEquals("还款费用: ", text(paying, R.id.tv_money_tip));
        assertEquals(m(loan.backM), text(paying, R.id.tv_money));
        assertEquals("线上还款", text(paying, R.id.tv_payStyle));
    }

    @Test
    public void aTransferWithItsRemarkPaysTheLoanAndClosesTheRepaymentScreens() throws Exception {
        Loan loan = owedLoan(0, 14);
        RepaymentActivity_ repay = repayment(loan);
        RepaymentRechargeActivity_ paying = paying(repay, R.id.btn_repayment);
        // The pay-style picker offers three styles. pick(1) selects the second one, a transfer
        // style, which fills the web view with transfer instructions. These are built from the
        // server's basicInfo account and remark format, together with the amount owed.
        paying.findViewById(R.id.ll_select_date).performClick();
        assertEquals(List.of("线上还款", "支付宝支付", "微信支付"), items(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter()));
        pick(1);
        assertEquals("支付宝支付", text(paying, R.id.tv_payStyle));
        JSONObject info = server().data.getJSONObject("basicInfo");
        String html = shadowOf((WebView) paying.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("官方账号:  " + info.getString("GFZFBZH")) && html.contains(m(loan.backM) + "元")
                && html.contains("转账格式备注:  " + info.getString("RemarkGS")));

        // Submitting a transfer opens a remark dialog. Confirming a non-empty remark records
        // PayType 1, the remark and the full amount on the bill. It also moves the loan to status
        // 3, zeroes DHMoney and finishes both screens.
        paying.findViewById(R.id.btn_submit).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit_input)).setText("13900000000张三");
        remark.findViewById(R.id.btn_ok).performClick();
        settle();
        JSONObject bill = bills(loan).get(0);
        assertEquals(1, bill.getInt("PayType"));
        assertEquals("13900000000张三", bill.getString("Remark"));
        assertEquals(loan.backM, bill.getDouble("PayMoney"), 0);
        assertEquals(3, loan.status);
        assertEquals("0.00", member.profile.getString("DHMoney"));
        assertTrue(paying.isFinishing());
        assertTrue(repay.isFinishing());
    }

    @Test
    public void anEmptyTransferRemarkIsRefusedAndNothingIsSent() throws Exception {
        Loan loan = owedLoan(0, 14);
        RepaymentRechargeActivity_ paying = paying(repayment(loan), R.id.btn_repayment);
        paying.findViewById(R.id.ll_select_date).performClick();
        // pick(2) chooses the third style, another transfer style, which also asks for a remark on
        // submit.
        pick(2);
        paying.findViewById(R.id.btn_submit).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        remark.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("请输入转账备注", lastToast());
        assertTrue(remark.isShowing());
        // The bill made when paying opened stays without PayMoney, so no payment was recorded.
        assertFalse(bills(loan).get(0).has("PayMoney"));
        assertFalse(paying.isFinishing());
    }

    @Test
    public void anOnlineRenewalIsPaidOnTheServersPayPageWhoseBridgeClosesTheScreens() throws Exception {
        Loan loan = owedLoan(0, 14);
        // The old due date is kept so the renewed due date can be checked as old plus 7 days.
        String due = loan.backTime;
        RepaymentActivity_ repay = repayment(loan);
        repay.findViewById(R.id.btnXu).performClick();
        settle();
        RepaymentRechargeActivity_ paying = paying(repay, R.id.btn_goxu);
        // With the default online style, submit opens the web screen under the Pay policy, loading
        // the given URL. Until the page reports back, the bill has no PayType.
        paying.findViewById(R.id.btn_submit).performClick();
        settle();
        Intent online = shadowOf(paying).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), online.getComponent().getClassName());
        assertEquals(WebActivity.PagePolicyCode.Pay, online.getSerializableExtra("pagePolicyCode"));
        WebActivity_ web = open(WebActivity_.class, online);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(online.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertFalse(bills(loan).get(0).has("PayType"));

        String page = get(online.getStringExtra("url"));
        // The page is fetched from the stub server, and its body is passed to the JavaScript
        // bridge method the page itself would call. setAccessible lets the reflective call through
        // even if the bridge class is not public.
        Object bridge = shadowOf(view).getJavascriptInterface("local_obj");
        Method showSource = bridge.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // Adding 6, the length of "<body>", passes only the text between the body tags.
        showSource.invoke(bridge, page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>")));
        assertEquals("支付成功", lastToast());
        assertTrue(web.isFinishing() && paying.isFinishing() && repay.isFinishing());
        // The success report records PayType 3 and pushes the due date by the default 7-day term.
        // It also sets status 2 and puts the new backM into DHMoney.
        assertEquals(3, bills(loan).get(0).getInt("PayType"));
        assertEquals(LocalDate.parse(due.substring(0, 10)).plusDays(7).toString(), loan.backTime.substring(0, 10));
        assertEquals(2, loan.status);
        assertEquals(m(loan.backM), member.profile.getString("DHMoney"));
    }

    @Test
    public void aLoanWhoseInfoDoesNotLoadClosesTheScreen() throws Exception {
        // Nothing is owed on loan 0: the server refuses its info, so no button can act on it.
        assertTrue(open(RepaymentActivity_.class, RepaymentActivity_.intent(app()).loanid(0).get()).isFinishing());
    }
}
