/*
 * Robolectric tests of the balance, recharge, confirm-recharge and withdraw screens against the
 * stub server's Wallet. Requests the screens submit become Wallet entries. The tests approve these
 * themselves with wallet.approve and then reload the balance screen, so each test checks both the
 * entries written and the amounts shown. Other tests cover the ten-row paging of the history, a
 * load-more retry, the withdrawal checks, and confirming a recharge when there are no payment
 * methods.
 */
package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.person.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.person.*;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.Wallet;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The server's Wallet, whose entries list is the one the screens write to, so tests compare
     * its size before and after an action.
     */
    private final Wallet wallet = server().get(Wallet.class);

    /**
     * New entries are appended, so the last one is the newest request.
     */
    private Wallet.Entry last() {
        return wallet.entries.get(wallet.entries.size() - 1);
    }

    /**
     * A pull refresh makes the balance screen fetch its amount and history again.
     */
    private void reload(BalanceActivity_ balance) {
        ((TwinklingRefreshLayout) balance.findViewById(R.id.refresh)).startRefresh();
        settle();
    }

    @Test
    public void aRechargeAndAWithdrawalReachTheBalanceOnceApproved() throws Exception {
        Member m = signedInMember();
        BalanceActivity_ balance = open(BalanceActivity_.class, new Intent());
        // A new member starts at 0.00.
        assertEquals("0.00", text(balance, R.id.tv_ye));

        balance.findViewById(R.id.tv_cz).performClick();
        RechargeActivity_ amounts = follow(balance, RechargeActivity_.class);
        assertEquals("100元", cell(amounts, R.id.gridView, 0, R.id.tv_recharge));
        // Row 0 of the grid is 100; tapping row 1 leads to the confirm screen offering 500.
        tap(amounts, R.id.gridView, 1);
        amounts.findViewById(R.id.btn_qdcz).performClick();
        ConfirmRechargeActivity_ confirm = follow(amounts, ConfirmRechargeActivity_.class);
        assertEquals("确定支付500元", text(confirm, R.id.btn_qdzf));
        // Choosing payment row 1 loads that method's text into the web view; the assertion below
        // checks that text.
        tap(confirm, R.id.list_recharge, 1);
        String html = shadowOf((WebView) confirm.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data;
        // The html is passed as the message, so a failure prints what the page held.
        assertTrue(html, html.contains("官方账号:  pay@creditiou.example") && html.contains("500元") && html.contains("手机号+姓名"));
        confirm.findViewById(R.id.btn_qdzf).performClick();
        input("13900001111王小明");
        assertEquals("充值申请提交成功，请耐心等待审核", lastToast());
        // Submitting a recharge closes the confirm screen.
        assertTrue(confirm.isFinishing());
        Wallet.Entry recharge = last();
        assertEquals(m.uid, recharge.uid);
        assertEquals(0, recharge.type);
        assertEquals(500, recharge.money, 0);
        assertEquals(41, recharge.way);
        assertEquals("13900001111王小明", recharge.remark);
        // The entry waits for approval, so the balance stays 0.00 until approve and a reload.
        assertEquals("0.00", text(balance, R.id.tv_ye));

        assertTrue(wallet.approve(recharge));
        reload(balance);
        assertEquals("500.00", text(balance, R.id.tv_ye));
        balance.findViewById(R.id.tv_tx).performClick();
        WithdrawActivity_ withdraw = follow(balance, WithdrawActivity_.class);
        assertEquals("¥500.00", text(withdraw, R.id.tv_ktxje));
        assertEquals("提现到银行卡", cell(withdraw, R.id.list_withdraw, 2, R.id.tv_paymentmethod));
        tap(withdraw, R.id.list_withdraw, 2);
        ((EditText) withdraw.findViewById(R.id.et_txje)).setText("200");
        withdraw.findViewById(R.id.btn_qrtx).performClick();
        input("6222 0202 0202");
        assertEquals("提现申请提交成功，请耐心等待审核", lastToast());
        assertEquals(1, last().type);
        assertEquals(200, last().money, 0);
        assertEquals(42, last().way);
        assertEquals("6222 0202 0202", last().remark);

        assertTrue(wallet.approve(last()));
        // A second approve of the same entry returns false, so the withdrawal is taken once: 500 −
        // 200 = 300.
        assertFalse(wallet.approve(last()));
        reload(balance);
        assertEquals("300.00", text(balance, R.id.tv_ye));
        // The server's profile balance moves with the screen's.
        assertEquals("300.00", m.profile.getString("Balance"));
        // History rows come newest first: the withdrawal, then the recharge, each with the balance
        // left after it.
        String[][] rows = {{"提现", "-200.00元", "余额：¥300.00"}, {"充值", "+500.00元", "余额：¥500.00"}};
        assertEquals(2, ((ListView) balance.findViewById(R.id.list_ye)).getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], cell(balance, R.id.list_ye, i, R.id.tv_type));
            assertEquals(rows[i][1], cell(balance, R.id.list_ye, i, R.id.tv_je));
            assertEquals(rows[i][2], cell(balance, R.id.list_ye, i, R.id.tv_ye));
        }
    }

    @Test
    public void theHistoryComesTenRowsAPage() throws Exception {
        elevenApprovedEntries();
        BalanceActivity_ balance = open(BalanceActivity_.class, new Intent());
        // The balance is the sum of the eleven entries, 1 + 2 + … + 11 = 66.
        assertEquals("66.00", text(balance, R.id.tv_ye));
        // The first page holds 10 rows, newest first, so row 0 is the 11 entry and the 1 entry
        // waits for a load-more.
        assertEquals(10, ((ListView) balance.findViewById(R.id.list_ye)).getAdapter().getCount());
        assertEquals("+11.00元", cell(balance, R.id.list_ye, 0, R.id.tv_je));
        ((TwinklingRefreshLayout) balance.findViewById(R.id.refresh)).startLoadMore();
        settle();
        assertEquals(11, ((ListView) balance.findViewById(R.id.list_ye)).getAdapter().getCount());
        assertEquals("+1.00元", cell(balance, R.id.list_ye, 10, R.id.tv_je));
    }

    @Test
    public void aFailedLoadMoreOfTheHistoryAsksForItsPageAgain() throws Exception {
        Member m = elevenApprovedEntries();
        BalanceActivity_ balance = open(BalanceActivity_.class, new Intent());
        loadMoreFailingOnce(balance, m);
        // The retry after signing in again must still ask for page 2 and bring the last row, 11 in
        // total.
        assertEquals(2, server().lastCall("Loan/RechWithList").num("page", 0));
        assertEquals(11, ((ListView) balance.findViewById(R.id.list_ye)).getAdapter().getCount());
    }

    /** A signed-in member whose history holds approved entries of 1 to 11 yuan. */
    private Member elevenApprovedEntries() throws Exception {
        Member m = signedInMember();
        for (int i = 1; i <= 11; i++) {
            Wallet.Entry e = new Wallet.Entry();
            e.uid = m.uid;
            e.money = i;
            wallet.entries.add(e);
            // approve applies each entry to the balance, as the back office would.
            wallet.approve(e);
        }
        return m;
    }

    @Test
    public void withdrawalsAboveTheBalanceOrWithoutAmountOrAccountAreRefused() throws Exception {
        Member m = signedInMember();
        m.setBalance(100);
        int entries = wallet.entries.size();
        // The screen takes the amount it may withdraw from the money extra.
        WithdrawActivity_ withdraw = open(WithdrawActivity_.class, new Intent().putExtra("money", "100.00"));
        withdraw.findViewById(R.id.btn_qrtx).performClick();
        // With no amount typed, the request is refused before any dialog opens.
        assertEquals("请填写要提现的金额", lastToast());
        ((EditText) withdraw.findViewById(R.id.et_txje)).setText("101");
        withdraw.findViewById(R.id.btn_qrtx).performClick();
        // 101 is above the 100.00 given, so the request is refused before the account dialog
        // opens.
        assertEquals("金额不能大于可提现金额", lastToast());
        ((EditText) withdraw.findViewById(R.id.et_txje)).setText("100");
        withdraw.findViewById(R.id.btn_qrtx).performClick();
        input("");
        // An empty account is refused and no entry is written; the dialog is still the newest one,
        // so the next input reuses it.
        assertEquals("请输入提现账号", lastToast());
        assertEquals(entries, wallet.entries.size());
        input("6222 0303");
        assertEquals(entries + 1, wallet.entries.size());

        // A second screen still shows 100.00, but that money waits for the back office already.
        withdraw = open(WithdrawActivity_.class, new Intent().putExtra("money", "100.00"));
        ((EditText) withdraw.findViewById(R.id.et_txje)).setText("50");
        withdraw.findViewById(R.id.btn_qrtx).performClick();
        input("6222 0303");
        // 50 is below the 100.00 this screen was given, so this refusal reflects the pending 100
        // withdrawal already held on the server. No entry is added and the screen stays open.
        assertEquals("金额不能大于可提现金额", lastToast());
        assertEquals(entries + 1, wallet.entries.size());
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withoutPaymentMethodsARechargeCantBeConfirmed() throws Exception {
        signedInMember();
        // The payment methods live under this terms key. They are saved, emptied for the test and
        // put back in finally, so later tests on the same server see them again.
        JSONArray methods = server().data.getJSONObject("terms").getJSONArray("0,9");
        server().data.getJSONObject("terms").put("0,9", new JSONArray());
        try {
            int entries = wallet.entries.size();
            ConfirmRechargeActivity_ confirm = open(ConfirmRechargeActivity_.class, new Intent().putExtra("money", "100"));
            confirm.findViewById(R.id.btn_qdzf).performClick();
            // With no methods to choose, confirming is refused and no entry is written.
            assertEquals("请选择支付方式", lastToast());
            assertEquals(entries, wallet.entries.size());
        } finally {
            server().data.getJSONObject("terms").put("0,9", methods);
        }
    }
}
