/*
 * Tests of the IOU centre's order and product lists and of the borrower info screen, where a
 * lender accepts or refuses an order. The centre field holds the screen opened by openCentre, and
 * page, list, refresh, row, shown and tap all read the pager's current page of that screen, so
 * openCentre has to run first. Rows are located by order or product ID, and item taps are checked
 * through the activity the centre started for result with request code 1000. Borrower info screens
 * are built straight from their intent extras and wait until the borrower's data is bound.
 */
package com.britevik.creditIOU.lending;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.lending.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.loan.BorrowerInfoActivity_;
import com.britevik.creditIOU.activity.loan.IOUCentreActivity_;
import com.britevik.creditIOU.activity.loan.LendActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.model.IOUOrderModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Lending;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Member;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/** The IOU centre's lists and the borrower info screen where the lender decides on an order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Null until openCentre runs; every list helper depends on it.
     */
    private IOUCentreActivity_ centre;

    private void openCentre(Intent intent) {
        // Returns only once the current page's list has a row, so each test creates an order or
        // product before calling this.
        centre = Robolectric.buildActivity(IOUCentreActivity_.class, intent).setup().get();
        pumpUntil(() -> list().getCount() > 0);
    }

    private void openCentre() {
        openCentre(new Intent(app(), IOUCentreActivity_.class));
    }

    /**
     * Steps.page picks the pager's page view; reading it on every call lets the helpers follow a
     * switch of list, such as the btn_jc click.
     */
    private View page() {
        return Steps.page(centre.findViewById(R.id.iou_VP));
    }

    private ListView list() {
        return page().findViewById(R.id.listView);
    }

    /**
     * Starts a refresh on the current page and lets its reply arrive.
     */
    private void refresh() {
        ((TwinklingRefreshLayout) page().findViewById(R.id.refresh)).startRefresh();
        settle();
    }

    /** The list's row of the order or product with the id. */
    private int row(Object id) {
        // Searches linearly by ID as a string; the AssertionError when nothing matches is what the
        // tests use to prove a row left the list.
        for (int i = 0; i < list().getCount(); i++) {
            if (((IOUOrderModel) list().getItemAtPosition(i)).getID().equals(String.valueOf(id))) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * The adapter draws a fresh row view, so the text reflects its current data.
     */
    private String shown(int row, int id) {
        return text(list().getAdapter().getView(row, null, list()), id);
    }

    private void tap(int row) {
        // The click passes a drawn row view, with position and id both equal to the row index.
        list().performItemClick(list().getAdapter().getView(row, null, list()), row, row);
    }

    private IntentForResult opened(Class<?> screen) {
        // The next activity started for result must be the expected screen, under request code
        // 1000.
        IntentForResult next = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(1000, next.requestCode);
        return next;
    }

    private static BorrowerInfoActivity_ info(Member borrower, Loan loan) {
        // Both IDs travel as strings in the extras.
        Intent i = new Intent(app(), BorrowerInfoActivity_.class)
                .putExtra("MemberID", String.valueOf(borrower.uid)).putExtra("ID", String.valueOf(loan.id));
        BorrowerInfoActivity_ screen = Robolectric.buildActivity(BorrowerInfoActivity_.class, i).setup().get();
        // The screen's fetch has to be answered before the wait below can see the certification
        // text.
        replied();
        // tv_smrz is only filled once the borrower's data is bound, so its text shows the screen
        // is ready.
        pumpUntil(() -> !text(screen.getWindow().getDecorView(), R.id.tv_smrz).isEmpty());
        return screen;
    }

    @Test
    public void theCentreShowsTheBalancesListsOrdersAndProductsAndOpensThem() throws Exception {
        // A borrower with an open request of 1000 for 14 days at rate 12, and a lender with 3000
        // and eleven products of 500 to 510.
        Member borrower = member(0, 0, 0);
        borrower.profile.put("TrueName", "李四");
        Loan loan = request(borrower, 1000, 14, "12");
        Member lender = member(1, 1, 3000);
        for (int i = 0; i < 11; i++) {
            product(lender, 500 + i, 7, "10", "");
        }
        // The centre is reached from the home tab's shortcut, and the intent that click started is
        // used to open it.
        MainActivity_ main = mainOn(R.id.home);
        Steps.page(main.findViewById(R.id.main_VP)).findViewById(R.id.line_jtzx).performClick();
        openCentre(shadowOf(main).getNextStartedActivity());
        assertEquals("0.00", centre.tv_jc.getText().toString());
        // The account balance shows the 3000 the lender was created with, with two decimals.
        assertEquals("3000.00", centre.tv_zhye.getText().toString());
        assertEquals("0.00", centre.tv_jr.getText().toString());
        int r = row(loan.id);
        assertEquals("李四", shown(r, R.id.tv_buyer));
        assertEquals("筹款中", shown(r, R.id.tv_order_status));
        assertEquals("7", shown(r, R.id.tv_surplus_days));
        assertEquals("1000", shown(r, R.id.tv_order_ckje));
        assertEquals("14", shown(r, R.id.tv_order_jksc));
        // The rate is shown with a percent sign appended.
        assertEquals("12%", shown(r, R.id.tv_order_nhl));
        tap(r);
        Intent info = opened(BorrowerInfoActivity_.class).intent;
        assertEquals(String.valueOf(borrower.uid), info.getStringExtra("MemberID"));
        assertEquals(String.valueOf(loan.id), info.getStringExtra("ID"));

        // btn_jc switches the page to the products, whose first page holds 10 of the 11.
        centre.findViewById(R.id.btn_jc).performClick();
        pumpUntil(() -> list().getCount() == 10);
        List<JSONObject> products = server().get(Lending.class).products;
        // The product added last comes first: its amount is 500 + 10, that is 510.
        JSONObject newest = products.get(products.size() - 1);
        assertEquals(0, row(newest.getString("ID")));
        assertEquals("510", shown(0, R.id.tv_order_ckje));
        assertEquals("0人申请 | 0%通过 | 0小时处理", shown(0, R.id.tv_hycj));
        ((TwinklingRefreshLayout) page().findViewById(R.id.refresh)).startLoadMore();
        // Loading more brings the rest, capped at 20 rows; with 11 products that is 11.
        pumpUntil(() -> list().getCount() == Math.min(20, products.size()));
        tap(0);
        Intent lend = opened(LendActivity_.class).intent;
        assertEquals(newest.getString("ID"), lend.getStringExtra("ID"));
        // The extra's default is true, so false proves the centre set it explicitly.
        assertFalse(lend.getBooleanExtra("isProductIn", true));

        // Scrolling down hides the summary under a coloured toolbar; a refresh brings it back.
        list().setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, centre.rela_jeInfo.getVisibility());
        int navColour = centre.getResources().getColor(R.color.common_nav_bg);
        assertEquals(navColour, ((ColorDrawable) centre.mToolbar.getBackground()).getColor());
        // A refresh restores the summary and the toolbar colour and returns the list to its first
        // page of 10.
        refresh();
        assertEquals(View.VISIBLE, centre.rela_jeInfo.getVisibility());
        assertNotEquals(navColour, ((ColorDrawable) centre.mToolbar.getBackground()).getColor());
        assertEquals(10, list().getCount());
    }

    @Test
    public void anOrderDecidedOnItsScreenLeavesTheLendersListAndTheBorrowerRepaysIt() throws Exception {
        Member borrower = member(0, 0, 0);
        Loan loan = request(borrower, 800, 7, "12");
        member(1, 1, 1000);
        openCentre();
        tap(row(loan.id));
        IntentForResult info = opened(BorrowerInfoActivity_.class);
        // The info screen is built from the very intent the centre started, so the extras under
        // test are the ones the centre sent.
        BorrowerInfoActivity_ screen = Robolectric.buildActivity(BorrowerInfoActivity_.class, info.intent).setup().get();
        replied();
        screen.findViewById(R.id.btn_ty).performClick();
        replied();
        // The info screen's result is fed back to the centre, which has to reload and drop the
        // accepted order.
        shadowOf(centre).receiveResult(info.intent, shadowOf(screen).getResultCode(), null);
        settle();
        // What the member lent on is not his to repay: my loans lists it.
        assertThrows(AssertionError.class, () -> row(loan.id));

        // As the borrower, the same loan shows as awaiting repayment, and a tap opens repayment
        // with a plain start rather than for result.
        as(borrower);
        openCentre();
        int r = row(loan.id);
        assertEquals("待还款", shown(r, R.id.tv_order_status));
        tap(r);
        Intent repay = shadowOf(centre).getNextStartedActivity();
        assertEquals(RepaymentActivity_.class.getName(), repay.getComponent().getClassName());
        // loanid travels as an int while yearRate stays the string given to request.
        assertEquals(loan.id, repay.getIntExtra("loanid", 0));
        assertEquals("12", repay.getStringExtra("yearRate"));
    }

    @Test
    public void aRefreshThatFindsNoOrdersLeftEmptiesTheList() throws Exception {
        request(member(0, 0, 0), 600, 7, "12");
        member(1, 1, 0);
        openCentre();
        // Every open request leaves: their borrowers cancelled them.
        for (Loan l : server().loans().all) {
            // Only loans with lender -1 and status 0 change, and they are set to status 4.
            if (l.lender == -1 && l.status == 0) {
                l.status = 4;
            }
        }
        refresh();
        pumpUntil(() -> list().getCount() == 0);
        // No child views may remain either, so the empty result clears the list rather than
        // leaving stale rows on screen.
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void aFailedLoadMoreAsksForItsPageAgain() throws Exception {
        request(member(0, 0, 0), 600, 7, "12");
        Member lender = member(1, 1, 0);
        for (int i = 0; i < 11; i++) {
            product(lender, 500 + i, 7, "10", "");
        }
        openCentre();
        centre.findViewById(R.id.btn_jc).performClick();
        pumpUntil(() -> list().getCount() == 10);
        // The session is dropped on the server, so the first load-more fails.
        server().members().signOut(PrefsUtil.getString(app(), "token"));
        ((TwinklingRefreshLayout) page().findViewById(R.id.refresh)).startLoadMore();
        settle();
        as(lender);
        ((TwinklingRefreshLayout) page().findViewById(R.id.refresh)).startLoadMore();
        settle();
        // The retry still asks for page 2, so the page that failed was not counted as loaded.
        assertEquals(2, server().lastCall("Loan/FriendLoan").num("page", 0));
        assertEquals(Math.min(20, server().get(Lending.class).products.size()), list().getCount());
    }

    @Test
    public void theLenderSeesTheBorrowerAndAcceptingPaysTheLoanOut() throws Exception {
        Member borrower = member(0, 0, 0);
        borrower.profile.put("TrueName", "张三");
        // Statuses 1, 0 and 2 on three certifications must appear as the three texts checked
        // below, and the unset basic-info certification as the fourth.
        borrower.setCertStatus("TrueName", 1);
        borrower.setCertStatus("Card", 0);
        borrower.setCertStatus("Bank", 2);
        Loan loan = request(borrower, 1000, 14, "12");
        Member lender = member(1, 1, 5000);
        // The screen is opened while the lender, the member created last, is signed in.
        BorrowerInfoActivity_ screen = info(borrower, loan);
        View v = screen.getWindow().getDecorView();
        assertEquals("张三", text(v, R.id.tv_name));
        assertEquals(borrower.mobile, text(v, R.id.tv_mobile));
        assertEquals("已认证", text(v, R.id.tv_smrz));
        assertEquals("审核中", text(v, R.id.tv_sfzrz));
        assertEquals("认证失败", text(v, R.id.tv_yhkrz));
        assertEquals("未认证", text(v, R.id.tv_jbxx));
        assertEquals("1000元", text(v, R.id.tv_jkje));
        assertEquals("14天", text(v, R.id.tv_jkqx));
        assertEquals("12%", text(v, R.id.tv_nhll));
        assertEquals(loan.applyTime, text(v, R.id.tv_sqsj));
        assertEquals("筹款中", text(v, R.id.tv_status));
        assertEquals(View.VISIBLE, v.findViewById(R.id.line_btn).getVisibility());

        v.findViewById(R.id.btn_ty).performClick();
        replied();
        assertEquals("已同意该借款，款项已转给借款人", lastToast());
        // Accepting sets status 2 and records the lender. The lender's 5000 drops to 4000.00, with
        // 1000.00 out on loan and the loan's backM due to come back.
        assertEquals(2, loan.status);
        assertEquals(lender.uid, loan.lender);
        assertEquals("4000.00", lender.profile.getString("Balance"));
        assertEquals("1000.00", lender.profile.getString("CBalance"));
        assertEquals(Global.fmtMoney(loan.backM), lender.profile.getString("DSMoney"));
        // The borrower receives the 1000 and owes backM.
        assertEquals("1000.00", borrower.profile.getString("Balance"));
        assertEquals("1000.00", borrower.profile.getString("JBalance"));
        assertEquals(Global.fmtMoney(loan.backM), borrower.profile.getString("DHMoney"));
        // RESULT_OK is what tells the centre to reload its list.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingRejectsTheOrderAndNoOneDecidesWhatTheyMayNot() throws Exception {
        Member borrower = member(0, 0, 0);
        Loan loan = request(borrower, 1000, 14, "12");
        Member lender = member(1, 1, 100);
        BorrowerInfoActivity_ screen = info(borrower, loan);
        // A lender holding 100 can't fund 1000: the order stays at status 0, the balance is
        // untouched and the screen stays open.
        screen.findViewById(R.id.btn_ty).performClick();
        replied();
        assertEquals("账户余额不足", lastToast());
        assertEquals(0, loan.status);
        assertEquals("100.00", lender.profile.getString("Balance"));
        assertFalse(screen.isFinishing());

        // Refusing sets status 5 and still returns RESULT_OK.
        screen.findViewById(R.id.btn_jj).performClick();
        replied();
        assertEquals("已拒绝该借款", lastToast());
        assertEquals(5, loan.status);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A reopened screen shows the refused order with its buttons hidden.
        View v = info(borrower, loan).getWindow().getDecorView();
        assertEquals("已拒绝", text(v, R.id.tv_status));
        assertEquals(View.GONE, v.findViewById(R.id.line_btn).getVisibility());

        // The borrower gets no buttons on an own open request.
        Loan own = request(borrower, 500, 7, "12");
        // The decision buttons stay hidden on the borrower's own open request.
        v = info(borrower, own).getWindow().getDecorView();
        assertEquals("筹款中", text(v, R.id.tv_status));
        assertEquals(View.GONE, v.findViewById(R.id.line_btn).getVisibility());
    }
}
