package com.britevik.creditIOU.loan;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Loans;
import com.britevik.stubserver.PlatformLoans;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of the platform loan tests: screens started and closed, pickers, pages and loans. */
class LoanSteps {

    /**
     * Kept so closeAll can destroy every screen opened in a test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the screen and waits for its first replies. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        // Settles so the screen's first replies are in before it is returned.
        settle();
        return c.get();
    }

    /** Destroys the screens started, so none stays subscribed to the next test's events. */
    static void closeAll() {
        for (ActivityController<?> c : started) {
            c.destroy();
        }
        // Cleared so the next test doesn't destroy these screens again.
        started.clear();
    }

    /** Picks a row of the picker shown last (a list dialog). */
    static void pick(int index) {
        // Only the position matters, so no row view is passed. The settle lets the reply to the
        // pick arrive.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        settle();
    }

    static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * A platform loan of 1000 for 14 days applied through the app's call (with the coupon, or 0),
     * paid out by the back office and due in the given days.
     */
    static Loan owedLoan(float couponId, int dueInDays) throws Exception {
        LoanModel model = new LoanModel();
        model.setMoney(1000);
        model.setDays(14);
        model.setCouponid(couponId);
        // The new loan lands at index before, whatever other loans exist.
        int before = server().loans().all.size();
        new APIManager().loan_applyLoan(app(), model, new APIManager.APIManagerInterface.baseBlock() {
            public void Success(Context c, JSONObject r, int result) {
            }

            public void Failure(Context c, JSONObject r, int result) {
                // A refused application fails the test at once rather than timing out below.
                fail("not applied: " + r);
            }
        });
        // Waits for the loan to be stored, then settles the remaining replies.
        pumpUntil(() -> server().loans().all.size() > before);
        settle();
        Loan loan = server().loans().all.get(before);
        server().get(PlatformLoans.class).approve(loan.id);
        // Set after approval, so any due time the approval sets is replaced with dueInDays from
        // now.
        loan.backTime = Loans.now(dueInDays);
        return loan;
    }
}
