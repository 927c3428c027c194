/*
 * Drives the product detail screen and the lender's product list against the stub server under
 * Robolectric. Each test first creates products through Steps.product, which signs the lender in,
 * and then creates a borrower with Steps.member, which signs that account in last, so the screens
 * run as the borrower. The lend helper starts the detail screen with a product ID and the
 * isProductIn flag. When that flag is true, the link to the lender's other products and the remark
 * row are hidden. The first test follows detail, application, the lender's list and a second
 * product in that order; the second test covers the checks that stop an application before it is
 * sent.
 */
package com.britevik.creditIOU.lending;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.lending.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.loan.LendActivity_;
import com.britevik.creditIOU.activity.loan.ProductListActivity_;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Member;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A lender's product: its detail, applying to it, and the lender's other products. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Passing true for fromList is what the second test uses to hide the other-products link and
     * the remark row. replied() waits until the first requests' loading dialogs close, so the
     * caller gets a filled screen or its empty defaults.
     */
    private static LendActivity_ lend(String id, boolean fromList) {
        Intent i = new Intent(app(), LendActivity_.class).putExtra("ID", id).putExtra("isProductIn", fromList);
        LendActivity_ screen = Robolectric.buildActivity(LendActivity_.class, i).setup().get();
        replied();
        return screen;
    }

    @Test
    public void aBorrowerAppliesToAProductAndFindsTheLendersOthers() throws Exception {
        // Both products must be created before the borrower exists, because each helper call signs
        // its own member in and the last one signed in is the one the screen uses.
        Member lender = member(1, 1, 0);
        lender.profile.put("TrueName", "王五");
        JSONObject first = product(lender, 2000, 14, "10", "周末也可放款");
        JSONObject second = product(lender, 500, 7, "8", "");
        // The borrower is signed in last, so the detail screen and the application run under this
        // account; the stored loan's borrower is checked against its uid.
        Member borrower = member(0, 0, 0);
        LendActivity_ screen = lend(first.getString("ID"), false);
        View v = screen.getWindow().getDecorView();
        // The purpose field is filled from a separate reply, and the second test shows it stays
        // empty without one, so the test waits for it before reading any field.
        pumpUntil(() -> !text(v, R.id.tv_jkyt).isEmpty());
        assertEquals("王五", text(v, R.id.tv_lend_name));
        assertEquals(lender.mobile, text(v, R.id.tv_lend_mobile));
        assertEquals("0.00", text(v, R.id.tv_lend_jc));
        assertEquals("产品编号" + first.getString("OrderNo"), text(v, R.id.tv_cpbh));
        // No application exists yet, so every count is zero; after the application the list row
        // below shows 1 applicant.
        assertEquals("0人申请 | 0%通过 | 0小时处理", text(v, R.id.tv_lend_sqInfo));
        assertEquals("2000元", text(v, R.id.tv_jkje));
        assertEquals("14天", text(v, R.id.tv_jksc));
        // Steps.product sends retype 2, which is shown here and copied into the application below.
        assertEquals("按月付息到期还本", text(v, R.id.tv_hkfs));
        assertEquals("10%", text(v, R.id.tv_nhll));
        // This is the fixed service money of 34 that Steps.product sends, not a server quote.
        assertEquals("34元", text(v, R.id.tv_fwf));
        assertEquals("允许", text(v, R.id.tv_yxxj));
        assertEquals("周末也可放款", text(v, R.id.et_bcsm));
        assertEquals("日常消费", text(v, R.id.tv_jkyt));
        // The tap only records a started intent; that intent is kept so the list screen can be
        // built from it after the application.
        v.findViewById(R.id.tv_qbcp).performClick();
        Intent others = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductListActivity_.class.getName(), others.getComponent().getClassName());

        // Item 1 of the purpose dialog becomes the loan's loanuse checked below.
        pick(v, R.id.rela_jkyt, 1);
        // The wrapper toggles the agreement tick; unticked, the apply button stops at a toast, as
        // the second test shows.
        v.findViewById(R.id.policyWrapper).performClick();
        v.findViewById(R.id.btn_mssq).performClick();
        replied();
        List<Loan> all = server().loans().all;
        Loan applied = all.get(all.size() - 1);
        assertEquals(borrower.uid, applied.borrower);
        // The application copies the product's id, amount, days, rate and repayment type, not
        // values typed by the borrower.
        assertEquals(first.getInt("ID"), applied.productId);
        assertEquals(2000, applied.money, 0);
        assertEquals(14, applied.days, 0);
        assertEquals(10, applied.yearRate, 0);
        assertEquals(2, applied.retype);
        assertEquals("装修", applied.loanuse);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("申请成功，请耐心等候出借人审批", text(done.getWindow().getDecorView(), R.id.tv_success));
        done.findViewById(R.id.iv_success).performClick();
        // Closing the success dialog sets RESULT_OK and finishes the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // The list is built only after the application, so the first product's row already counts
        // it.
        ProductListActivity_ list = Robolectric.buildActivity(ProductListActivity_.class, others).setup().get();
        replied();
        View header = list.getWindow().getDecorView();
        assertEquals("王五", text(header, R.id.tv_lend_name));
        assertEquals(lender.mobile, text(header, R.id.tv_lend_mobile));
        ListView products = header.findViewById(R.id.list_product);
        assertEquals(2, products.getCount());
        View row = products.getAdapter().getView(0, null, products);
        // Row 0 is the first product, confirmed by its amount of 2000, and it now shows the one
        // application.
        assertEquals("1人申请 | 0%通过 | 0小时处理", text(row, R.id.tv_sqInfo));
        assertEquals("2000", text(row, R.id.tv_product_cjje));
        // Tapping row 1 opens the second product's detail with isProductIn true, the flag that
        // hides the link back to this list.
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LendActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(second.getString("ID"), next.getStringExtra("ID"));
        assertTrue(next.getBooleanExtra("isProductIn", false));
    }

    @Test
    public void applyingAsksForAPurposeAndTheAgreement() throws Exception {
        JSONObject p = product(member(1, 1, 0), 1000, 7, "9", "");
        // The borrower value is not kept because sent() counts calls by whichever token is stored
        // now.
        member(0, 0, 0);
        JSONObject terms = server().data.getJSONObject("terms");
        // Removing the "0,6" entry leaves the purpose list empty. The finally block puts it back
        // even if an assertion fails, so later tests see the server data whole.
        Object purposes = terms.remove("0,6");
        View v;
        try {
            v = lend(p.getString("ID"), true).getWindow().getDecorView();
            assertEquals(View.GONE, v.findViewById(R.id.tv_qbcp).getVisibility());
            assertEquals(View.GONE, v.findViewById(R.id.line_bcsm).getVisibility());
            assertEquals("", text(v, R.id.tv_jkyt));
            v.findViewById(R.id.btn_mssq).performClick();
            // With no purpose, the apply button stops at this toast before the agreement is
            // checked.
            assertEquals("请选择借款用途", lastToast());
            v.findViewById(R.id.rela_jkyt).performClick();
            assertEquals("正在加载借款用途信息...", lastToast());
            // The first TermInfo call came at screen start, so a count of 2 shows that the tap on
            // the empty row asked again.
            pumpUntil(() -> sent("Tool/TermInfo") == 2);
            settle();
        } finally {
            terms.put("0,6", purposes);
        }
        v.findViewById(R.id.rela_jkyt).performClick();
        // With the purposes back, one tap loads them and fills the first one.
        pumpUntil(() -> "日常消费".equals(text(v, R.id.tv_jkyt)));
        v.findViewById(R.id.btn_mssq).performClick();
        // A purpose is now set but the agreement is unticked, so the second check stops the
        // request.
        assertEquals("请阅读并同意借款协议!", lastToast());
        settle();
        // Zero ApplyLoan calls from this member means neither check let a request reach the
        // server.
        assertEquals(0, sent("Loan/ApplyLoan"));
    }
}
