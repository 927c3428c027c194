package com.britevik.creditIOU.lending;

import static com.britevik.creditIOU.TestSupport.*;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Lending;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Member;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Steps shared by the lending tests: members, requests and products sent the way the app sends
 * them, and driving the screens' pickers.
 */
class Steps {

    /**
     * The steps read results from the server's state, so the replies need no handling.
     */
    private static final APIManager.APIManagerInterface.baseBlock IGNORE = new APIManager.APIManagerInterface.baseBlock() {
        public void Success(Context c, JSONObject r, int code) { }
        public void Failure(Context c, JSONObject r, int code) { }
    };

    /** A new member, signed in on this device, with the given IsTG, IsCJ and balance. */
    static Member member(int isTG, int isCJ, double balance) throws Exception {
        Member m = server().members().create(newPhone(), "secret1");
        m.profile.put("IsTG", isTG).put("IsCJ", isCJ);
        m.setBalance(balance);
        // Signs in, so whichever member was created last is the one acting in the screens that
        // follow.
        as(m);
        return m;
    }

    /** Signs the member in on this device. */
    static void as(Member m) {
        PrefsUtil.setString(app(), "token", server().members().signIn(m));
        PrefsUtil.setString(app(), "UID", String.valueOf(m.uid));
    }

    /** The member's public borrow request, as the borrow tab sends it. */
    static Loan request(Member m, float money, float days, String rate) {
        // The call goes out with the device's token. The device stays signed in as m afterwards.
        as(m);
        LoanModel model = new LoanModel();
        model.setMoney(money);
        model.setDays(days);
        model.setYearrate(rate);
        // Requests are sent with retype 1. Products use 2.
        model.setRetype(1);
        model.setLoanuse("装修");
        APIManager.getInstance().loan_applyLoan(app(), model, IGNORE);
        replied();
        List<Loan> all = server().loans().all;
        return all.get(all.size() - 1);
    }

    /** The member's lending product, as the lend tab sends it. */
    static JSONObject product(Member m, float money, float days, String rate, String remark) {
        as(m);
        LoanModel model = new LoanModel();
        model.setMoney(money);
        model.setDays(days);
        model.setYearrate(rate);
        // Fixed service money. The product detail shows it as 34元.
        model.setServicemoney(34);
        model.setRetype(2);
        model.setRemark(remark);
        APIManager.getInstance().loan_ProductLoan(app(), model, IGNORE);
        replied();
        List<JSONObject> all = server().get(Lending.class).products;
        return all.get(all.size() - 1);
    }

    /** The main screen on the tab of the given button, once the replies are in. */
    static MainActivity_ mainOn(int tab) {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The tab is tapped only once the main screen has its user model.
        pumpUntil(() -> main.userModel != null);
        main.findViewById(tab).performClick();
        replied();
        return main;
    }

    /** The pager's page that shows. */
    static View page(ViewGroup pager) {
        // The pager holds several pages, and only the current one is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows");
    }

    /** Waits for the replies to what was sent, until no loading dialog shows. */
    static void replied() {
        settle();
        // Settles first, then waits until no progress dialog is showing, so a reply that reopens
        // the dialog is waited for too.
        pumpUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps the row and picks the item of the list dialog it opens. */
    static void pick(View root, int row, int item) {
        root.findViewById(row).performClick();
        // Only the position matters to the picker, so no row view is passed.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
    }

    /** How many calls to the path this device's member has sent. */
    static long sent(String path) {
        String token = PrefsUtil.getString(app(), "token");
        // Reads the calls under the server's lock, since they are recorded as requests arrive.
        synchronized (server()) {
            // Only this member's calls count, so calls left by earlier members don't. The path is
            // matched ignoring case.
            return server().calls.stream().filter(c -> c.path.equalsIgnoreCase(path) && token.equals(c.token())).count();
        }
    }
}
