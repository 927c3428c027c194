/*
 * Exercises the main screen's borrow and lend tabs against the stub server. It covers their
 * default options, picking each option through its list dialog, the fee quote a pick of amount or
 * term triggers, the checks before publishing, and what the server stores. open() builds the main
 * screen on a tab through Steps.mainOn, takes the pager's visible page and waits for the fee text.
 * It also keeps the screen in the main field, so goesHomeFromTheSuccessDialog can check the pager
 * afterwards. fee() derives the expected fee text from the server's own quote, so expectations
 * follow the server's rates. Tests that remove server data restore it in finally blocks.
 */
package com.britevik.creditIOU.lending;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.lending.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.utils.NoScrollViewPager;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Lending;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Loans;
import com.britevik.stubserver.Member;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The borrow tab and the lend tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** The fee text the tabs show for an amount and a term: application fee plus user fee. */
    private static String fee(double money, double days) throws Exception {
        // A rate of 0 is passed here, where the platform loan test passes the server's platform
        // rate.
        Loans.Fees f = server().loans().quote(money, days, 0);
        // Each part is cast to float and the float sum is joined to the unit, matching the borrow
        // tab's text: parts of 10.0 and 2.5 give "12.5元". The lend tab shows two decimals instead,
        // so its test formats its own.
        return (float) f.applyfee + (float) f.userfee + "元";
    }

    /**
     * Set by open() or directly, so the helper below can read the pager after a publish.
     */
    private MainActivity_ main;

    /** The main screen's tab of the button, once its options and fee are in. */
    private View open(int button) {
        main = mainOn(button);
        View tab = page(main.findViewById(R.id.main_VP));
        // The fee text is filled by the quote reply, so once it is non-empty the tab's options and
        // quote are both in.
        pumpUntil(() -> !text(tab, R.id.tv_fwf).isEmpty());
        return tab;
    }

    /**
     * Closing the success dialog hides it and returns the pager to page 0, the home page.
     */
    private void goesHomeFromTheSuccessDialog() {
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.iv_success).performClick();
        assertFalse(done.isShowing());
        assertEquals(0, ((NoScrollViewPager) main.findViewById(R.id.main_VP)).getCurrentItem());
    }

    @Test
    public void theBorrowTabPublishesARequestWithThePickedTerms() throws Exception {
        Member m = member(0, 0, 0);
        View tab = open(R.id.borrowings);
        assertEquals("您当前可用额度为5000元", text(tab, R.id.tv_kyed));
        assertEquals("500元", text(tab, R.id.tv_jkje));
        assertEquals("7天", text(tab, R.id.tv_jkqx));
        assertEquals("到期还本付息", text(tab, R.id.tv_hkfs));
        assertEquals("日常消费", text(tab, R.id.tv_jkyt));
        assertEquals("公开", text(tab, R.id.tv_sfgk));
        assertEquals("1%", text(tab, R.id.tv_yqll));
        // The default 500 for 7 days is already quoted when the tab opens.
        assertEquals(fee(500, 7), text(tab, R.id.tv_fwf));

        // Picker indexes map to list entries: index 1 gives 1000, term index 2 gives 30 days, and
        // rate index 23 gives 24%, as rate index 9 gives 10% on the lend tab.
        pick(tab, R.id.rela_jkje, 1);
        pick(tab, R.id.rela_jkqx, 2);
        pick(tab, R.id.rela_nhll, 23);
        pick(tab, R.id.rela_hkfs, 1);
        pick(tab, R.id.rela_jkyt, 2);
        pick(tab, R.id.rela_sfgk, 1);
        // The amount and term picks each send a quote; this waits until their loading dialogs
        // close.
        replied();
        assertEquals("1000元", text(tab, R.id.tv_jkje));
        assertEquals("30天", text(tab, R.id.tv_jkqx));
        assertEquals("24%", text(tab, R.id.tv_nhll));
        assertEquals("按月付息到期还本", text(tab, R.id.tv_hkfs));
        assertEquals("教育", text(tab, R.id.tv_jkyt));
        assertEquals("不公开", text(tab, R.id.tv_sfgk));
        // The expectation is recomputed for the new amount and term, so a stale quote would fail
        // here.
        assertEquals(fee(1000, 30), text(tab, R.id.tv_fwf));

        // Tapping the policy text only opens the loan agreement page; ticking needs the wrapper
        // below.
        tab.findViewById(R.id.policy).performClick();
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), agreement.getComponent().getClassName());
        assertEquals(WebActivity.PagePolicyCode.LoanPolicy, agreement.getSerializableExtra("pagePolicyCode"));
        tab.findViewById(R.id.policyWrapper).performClick();
        tab.findViewById(R.id.btn_fb).performClick();
        replied();

        List<Loan> all = server().loans().all;
        Loan loan = all.get(all.size() - 1);
        assertEquals(m.uid, loan.borrower);
        assertEquals(1000, loan.money, 0);
        assertEquals(30, loan.days, 0);
        assertEquals(24, loan.yearRate, 0);
        // Repayment index 1 is stored as retype 2, the type the product screens show for retype 2.
        assertEquals(2, loan.retype);
        assertEquals("教育", loan.loanuse);
        assertEquals(1, loan.isPublic);
        // Status 0 and a non-platform loan mark a member's own published request.
        assertEquals(0, loan.status);
        assertFalse(loan.isPlatform());
        goesHomeFromTheSuccessDialog();
    }

    @Test
    public void theFeeQuoteFollowsAmountAndTermAndAFailedQuoteShowsItsMessage() throws Exception {
        Member m = member(0, 0, 0);
        View tab = open(R.id.borrowings);
        // Amount index 3 is 5000; the quote for 5000 over the default 7 days is checked first.
        pick(tab, R.id.rela_jkje, 3);
        replied();
        assertEquals(fee(5000, 7), text(tab, R.id.tv_fwf));
        pick(tab, R.id.rela_jkqx, 1);
        replied();
        assertEquals(fee(5000, 14), text(tab, R.id.tv_fwf));
        // lastCall reads the latest quote request: money goes out with two decimals and days as a
        // number.
        assertEquals("5000.00", server().lastCall("Loan/LoanMoneyInfo").str("money"));
        assertEquals(14, server().lastCall("Loan/LoanMoneyInfo").num("days", 0));

        // The session ended on the server: the quote is refused and its message shows.
        server().members().signOut(PrefsUtil.getString(app(), "token"));
        pick(tab, R.id.rela_jkqx, 2);
        replied();
        // The server's refusal message is shown as a toast.
        assertEquals("请重新登录", lastToast());
        // The fee keeps the last good quote, for 14 days, although the term pick changed.
        assertEquals(fee(5000, 14), text(tab, R.id.tv_fwf));

        // A reply that is not JSON: nothing to read, no crash, the loading dialog closes.
        as(m);
        // Without the rates entry the next quote fails. The finally block restores the entry even
        // if the pick throws, so later tests still get quotes.
        Object rates = server().data.remove("rates");
        try {
            pick(tab, R.id.rela_jkje, 0);
            replied();
        } finally {
            server().data.put("rates", rates);
        }
        assertEquals(fee(5000, 14), text(tab, R.id.tv_fwf));
        // The loading dialog must close even when the reply can't be read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionsWithANullAmountListStillFillTheBorrowTab() throws Exception {
        member(0, 0, 0);
        JSONObject option = server().data.getJSONObject("loanOption");
        Object amounts = option.get("LoanList");
        // LoanList becomes JSON null only while the screen is built; the finally block restores
        // the list whether or not building throws.
        option.put("LoanList", JSONObject.NULL);
        View tab;
        try {
            main = mainOn(R.id.borrowings);
            tab = page(main.findViewById(R.id.main_VP));
        } finally {
            option.put("LoanList", amounts);
        }
        // The term and the other options still fill, so a null amount list does not stop the rest
        // of the options.
        assertEquals("7天", text(tab, R.id.tv_jkqx));
        assertEquals("1%", text(tab, R.id.tv_yqll));
    }

    @Test
    public void publishingAsksForTheRateAndTheTickedAgreement() throws Exception {
        member(0, 0, 0);
        View tab = open(R.id.borrowings);
        // The borrow tab has no default rate, so publishing first stops at the rate toast.
        tab.findViewById(R.id.btn_fb).performClick();
        assertEquals("请选择年化利率", lastToast());
        pick(tab, R.id.rela_nhll, 11);
        tab.findViewById(R.id.btn_fb).performClick();
        assertEquals("请阅读并同意借款协议!", lastToast());
        // Two taps tick and then untick, so the agreement ends unticked and the next publish is
        // refused again.
        tab.findViewById(R.id.policyWrapper).performClick();
        tab.findViewById(R.id.policyWrapper).performClick();
        tab.findViewById(R.id.btn_fb).performClick();
        assertEquals("请阅读并同意借款协议!", lastToast());
        settle();
        // settle() lets any queued request go out first, so a count of zero means no check let one
        // through.
        assertEquals(0, sent("Loan/ApplyLoan"));
    }

    @Test
    public void theLendTabPublishesAProduct() throws Exception {
        Member m = member(1, 1, 0);
        View tab = open(R.id.loan);
        // The lend button shows pager page 2.
        assertEquals(2, ((NoScrollViewPager) main.findViewById(R.id.main_VP)).getCurrentItem());
        assertEquals("500元", text(tab, R.id.tv_cjje));
        assertEquals("7天", text(tab, R.id.tv_cjqx));
        assertEquals("到期还本付息", text(tab, R.id.tv_hkfs));
        assertEquals("允许", text(tab, R.id.tv_yxxj));

        pick(tab, R.id.rela_cjje, 2);
        pick(tab, R.id.rela_cjqx, 1);
        pick(tab, R.id.rela_nhll, 9);
        pick(tab, R.id.rela_hkfs, 1);
        pick(tab, R.id.rela_yxxj, 1);
        replied();
        Loans.Fees f = server().loans().quote(2000, 14, 0);
        // The lend tab shows the fee sum with two decimals, unlike the float text fee() builds for
        // the borrow tab.
        assertEquals(String.format("%.2f元", f.applyfee + f.userfee), text(tab, R.id.tv_fwf));
        assertEquals("10%", text(tab, R.id.tv_nhll));
        assertEquals("不允许", text(tab, R.id.tv_yxxj));
        ((EditText) tab.findViewById(R.id.et_bcsm)).setText("周末也可放款");
        tab.findViewById(R.id.btn_fb).performClick();
        replied();

        List<JSONObject> all = server().get(Lending.class).products;
        JSONObject p = all.get(all.size() - 1);
        // The server stores the product's fields as strings, so they are compared as text.
        assertEquals(String.valueOf(m.uid), p.getString("MemberID"));
        assertEquals("2000", p.getString("Money"));
        assertEquals("14", p.getString("Day"));
        assertEquals("10", p.getString("AnnualRate"));
        // The tab sends the quoted fee as ServiceMoney, unlike the fixed 34 in Steps.product;
        // 0.001 absorbs float rounding.
        assertEquals(f.applyfee + f.userfee, p.getDouble("ServiceMoney"), 0.001);
        assertEquals("1", p.getString("IsXJ"));
        assertEquals("2", p.getString("RepaymentType"));
        assertEquals("周末也可放款", p.getString("Remark"));
        goesHomeFromTheSuccessDialog();
    }

    @Test
    public void theLendTabAsksForTheRateAndTheServerRefusesAMemberWhoMayNotLend() throws Exception {
        Member m = member(1, 1, 0);
        View tab = open(R.id.loan);
        tab.findViewById(R.id.btn_fb).performClick();
        assertEquals("请选择年化利率", lastToast());
        settle();
        // The rate check stops the publish before any ProductLoan call leaves.
        assertEquals(0, sent("Loan/ProductLoan"));

        pick(tab, R.id.rela_nhll, 5);
        // IsCJ is cleared only on the server profile after the tab loaded, so the app still allows
        // the publish and the server's check is what refuses it.
        m.profile.put("IsCJ", 0);
        tab.findViewById(R.id.btn_fb).performClick();
        replied();
        assertEquals("您的账号暂未开通出借权限", lastToast());
        // No stored product may belong to this member after the refusal.
        for (JSONObject p : server().get(Lending.class).products) {
            assertNotEquals(String.valueOf(m.uid), p.getString("MemberID"));
        }
        // The loading dialog is closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
