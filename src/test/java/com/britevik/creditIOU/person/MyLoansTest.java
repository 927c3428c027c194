/*
 * Robolectric tests of the loan list screen and the detail screen it opens. The loan helper writes
 * loans straight into the stub server's shared store. list opens the screen with the loantype and
 * status extras the me tab sends, and rows counts the list's adapter. The tests check totals and
 * row texts per tab, the detail screen's buttons and extras, the status filter's server call, and
 * a load-more that is retried after failing.
 */
package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.person.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentActivity_;
import com.britevik.creditIOU.activity.person.BorrowListActivity_;
import com.britevik.creditIOU.activity.person.CashOrderDetailActivity_;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Loans;
import com.britevik.stubserver.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLoansTest {

    private Member me;
    private Member friend;

    @Before
    public void start() throws Exception {
        me = signedInMember();
        // The main screen's member fetch keeps the uid.
        PrefsUtil.setString(app(), "UID", String.valueOf(me.uid));
        // The friend gets a real name so that rows for loans lent to it show that name in the
        // people column.
        friend = server().members().create(newPhone(), "secret1");
        friend.profile.put("TrueName", "李四");
    }

    /** A loan as the loan flows leave it in the shared store. */
    private Loan loan(Member borrower, Member lender, int status, double money) throws Exception {
        Loans loans = server().loans();
        // The lock keeps the id choice (size + 1) and the add together, so another writer of the
        // store cannot take the same id in between; ids start at 1.
        synchronized (loans) {
            Loan l = new Loan();
            l.id = loans.all.size() + 1;
            l.borrower = borrower.uid;
            // A loan with no lender gets -1 as its lender uid.
            l.lender = lender == null ? -1 : lender.uid;
            l.money = money;
            l.days = 30;
            l.yearRate = 18;
            // Simple interest over 30 days at 18% a year, for example 1000 × 0.18 × 30 / 365 ≈
            // 14.79 before Loans.round, and backM is the principal plus that interest.
            l.interest = Loans.round(money * 0.18 * 30 / 365);
            l.backM = money + l.interest;
            l.applyTime = Loans.now(0);
            l.status = status;
            loans.all.add(l);
            // Loans at status 2 or above go through payOut as if the lender had paid. status is
            // written again afterwards, so the loan ends at the requested status whatever payOut
            // leaves.
            if (status >= 2) {
                loans.payOut(l, l.lender);
                l.status = status;
            }
            return l;
        }
    }

    private BorrowListActivity_ list(int loantype, int status) {
        return open(BorrowListActivity_.class, new Intent().putExtra("loantype", loantype).putExtra("status", status));
    }

    private int rows(BorrowListActivity_ a) {
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount();
    }

    @Test
    public void borrowedLoansByTabWithTheirDetailRepaymentAndContract() throws Exception {
        Loan due = loan(me, friend, 2, 1000);
        Loan raising = loan(me, null, 0, 500);
        Loan repaid = loan(me, friend, 3, 2000);
        loan(friend, me, 2, 800);

        // loantype 1 with status -1 is the borrowed list across all states, as the me tab's row
        // sends it.
        BorrowListActivity_ list = list(1, -1);
        assertEquals("当前待还金额(元)", text(list, R.id.tv_tip));
        // The due total is backM of the one status-2 loan, formatted to two decimals.
        assertEquals(String.format("%.2f", due.backM), text(list, R.id.tv_dqdh));
        assertEquals(2, rows(list));
        // Row 0 is the loan with no lender, added after the status-2 loan, which is row 1.
        assertEquals("筹款中", cell(list, R.id.list, 0, R.id.tv_syts));
        assertEquals("还剩30天到期", cell(list, R.id.list, 1, R.id.tv_syts));
        assertEquals("1000.0元", cell(list, R.id.list, 1, R.id.tv_je));
        assertEquals("利率  18%", cell(list, R.id.list, 1, R.id.tv_ll));
        assertEquals("借入（元）", cell(list, R.id.list, 1, R.id.tv_jrjc));

        tap(list, R.id.list, 1);
        CashOrderDetailActivity_ detail = follow(list, CashOrderDetailActivity_.class);
        AdapterView<?> fields = detail.findViewById(R.id.listView);
        assertEquals("1000.00元", cell(detail, R.id.listView, 2, R.id.tv_detail));
        // The detail's last field shows the loan state, so the index comes from the list's count
        // instead of a fixed position.
        assertEquals("待还款", cell(detail, R.id.listView, fields.getCount() - 1, R.id.tv_detail));
        detail.findViewById(R.id.btn_qhk).performClick();
        Intent repay = started(detail, RepaymentActivity_.class);
        // The repayment screen gets the loan id and the rate as a string, so a missing id would
        // show as the default 0.
        assertEquals(due.id, repay.getIntExtra("loanid", 0));
        assertEquals("18", repay.getStringExtra("yearRate"));
        detail.findViewById(R.id.btn_ckht).performClick();
        Intent contract = started(detail, WebActivity_.class);
        assertEquals(due.id, contract.getIntExtra("loanID", 0));
        assertEquals(WebActivity.PagePolicyCode.HT, contract.getSerializableExtra("pagePolicyCode"));

        // The second tab switches the list and its tip to the repaid amounts: one row, and a total
        // equal to that loan's backM.
        list.findViewById(R.id.tv_yhq).performClick();
        settle();
        assertEquals("已还金额(元)", text(list, R.id.tv_tip));
        assertEquals(1, rows(list));
        assertEquals(String.format("%.2f", repaid.backM), text(list, R.id.tv_dqdh));

        // Lent: the contract shows, but repaying is the borrower's.
        list = list(0, 2);
        // loantype 0 with status 2 lists lent loans; only the one the friend borrowed from me
        // appears.
        assertEquals(1, rows(list));
        assertEquals("借出（元）", cell(list, R.id.list, 0, R.id.tv_jrjc));
        assertEquals("李四", cell(list, R.id.list, 0, R.id.tv_people));
        tap(list, R.id.list, 0);
        detail = follow(list, CashOrderDetailActivity_.class);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_qhk).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_ckht).getVisibility());
    }

    @Test
    public void theStatusFilterAsksTheServerForThatStateOnly() throws Exception {
        loan(me, friend, 2, 1000);
        loan(me, null, 0, 500);
        loan(me, friend, 4, 300);
        BorrowListActivity_ list = list(1, -1);
        assertEquals(3, rows(list));
        // Each row holds the filter popup position to tap, the status the app must send, and the
        // rows expected. Position 6 sends status 5, which no loan has, so the list empties and the
        // blank layout shows. Position 0 goes back to -1 and all 3 loans.
        int[][] filters = {{1, 0, 1}, {5, 4, 1}, {6, 5, 0}, {0, -1, 3}};
        for (int[] f : filters) {
            list.findViewById(R.id.line_px).performClick();
            View popup = shadowOf((Application) app()).getLatestPopupWindow().getContentView();
            ((AdapterView<?>) popup.findViewById(R.id.list_filtrate)).performItemClick(null, f[0], f[0]);
            settle();
            // num's default 9 matches no expected status, so a request without status fails the
            // check.
            assertEquals(f[1], server().lastCall("Member/MyLoanApply").num("status", 9));
            assertEquals(f[2], rows(list));
            assertEquals(f[2] == 0 ? View.VISIBLE : View.GONE, list.findViewById(R.id.blankLayout).getVisibility());
        }
    }

    @Test
    public void aFailedLoadMoreAsksForItsPageAgain() throws Exception {
        // 11 loans, so the list needs a second page that only a load-more brings in.
        for (int i = 0; i < 11; i++) {
            loan(me, null, 0, 100 + i);
        }
        BorrowListActivity_ list = list(1, -1);
        loadMoreFailingOnce(list, me);
        // The retry after signing in again must still ask for page 2, and the list ends with all
        // 11 rows.
        assertEquals(2, server().lastCall("Member/MyLoanApply").num("page", 0));
        assertEquals(11, rows(list));
    }
}
