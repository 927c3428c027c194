/*
 * Robolectric tests of WebActivity_ in each mode its intent builder selects. Policy codes load
 * single pages as data, the contract shows only to its borrower, report and credit-card pages load
 * admin-host URLs, and the phone page finishes through its result URLs. Plain URLs, other schemes
 * and raw content open as given, a screen destroyed before its reply loads nothing, and the bank
 * and pay pages report through a JavaScript bridge. The test registers itself on the default
 * EventBus before each test and unregisters after, recording every payment event in paid.
 */
package com.britevik.creditIOU.home;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity.PagePolicyCode;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.stubserver.Loan;
import com.britevik.stubserver.Member;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** For each payment event heard: whether it came on the main thread. */
    private final List<Boolean> paid = new ArrayList<>();

    /**
     * Called for each payment event posted; the recorded flag lets the bridge test require
     * main-thread delivery.
     */
    @Subscribe
    public void onPaid(LoanEvent.paymennted e) {
        // True only when the event is delivered on the main looper, not on the bridge's own
        // thread.
        paid.add(Looper.myLooper() == Looper.getMainLooper());
    }

    @Before
    public void listen() {
        // Unregistering after each test keeps this instance from collecting events meant for the
        // next test's instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A fresh builder each time; every test sets only the extras its mode needs.
     */
    private static WebActivity_.IntentBuilder_ page() {
        return WebActivity_.intent(app());
    }

    /**
     * Opens through Screens.open, so the page's server replies have arrived before any check.
     */
    private static WebActivity_ web(WebActivity_.IntentBuilder_ page) {
        return open(WebActivity_.class, page.get());
    }

    /**
     * The shadow records the last URL and the last data loaded, which is what the tests compare.
     */
    private static ShadowWebView view(WebActivity_ web) {
        return shadowOf((WebView) web.findViewById(R.id.webView));
    }

    private static String shown(WebActivity_ web) {
        // Only for pages loaded as data; for a URL-only page the shadow returns null here, as the
        // contract test checks directly.
        return view(web).getLastLoadDataWithBaseURL().data;
    }

    /** What the page's script hands the bridge, called on a thread of its own as the JavaBridge does. */
    private static void bridge(WebActivity_ web, String html) throws Exception {
        // The activity registers the bridge under local_obj, the name the injected script calls.
        Object bridge = view(web).getJavascriptInterface("local_obj");
        // The bridge's class is found by reflection; setAccessible lets the call go through even
        // if that class is not public.
        Method showSource = bridge.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // A one-slot array carries an exception out of the lambda, because the worker thread can't
        // throw it to the test.
        Exception[] failed = {null};
        // A separate thread reproduces the bridge thread, so the assertions that follow prove the
        // activity moves its work to the main thread.
        Thread t = new Thread(() -> {
            try {
                showSource.invoke(bridge, html);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.start();
        // Joining makes sure showSource has returned before the test settles the main looper.
        t.join();
        // An exception thrown inside showSource arrives here wrapped in InvocationTargetException.
        assertNull(failed[0]);
    }

    @Test
    public void policyPagesLoadTheirSinglePagesByCode() throws Exception {
        // Each policy code must show its name as title, ask Tool/SinglePage with its value as
        // pageid, and load that page's content.
        for (PagePolicyCode code : new PagePolicyCode[]{PagePolicyCode.LoanPolicy, PagePolicyCode.UserAgreement,
                PagePolicyCode.Liability, PagePolicyCode.JieKuanGongLv}) {
            WebActivity_ web = web(page().pagePolicyCode(code));
            assertEquals(code.getName(), text(web, R.id.mToolbarTitleTV));
            assertEquals(code.getVal(), last("Tool/SinglePage").params.getInt("pageid"));
            assertEquals(server().data.getJSONObject("singlePages").getJSONObject(String.valueOf(code.getVal())).getString("content"), shown(web));
        }
    }

    @Test
    public void theContractOfALoanShowsToItsBorrowerAndNotToOthers() throws Exception {
        Member m = signedInMember();
        LoanModel model = new LoanModel();
        model.setMoney(1000);
        model.setDays(14);
        boolean[] applied = {false};
        // The loan is applied for through the app's own API so the server holds a real loan for
        // this member; the callback only flips a flag, and any failure ends the test.
        APIManager.getInstance().loan_applyLoan(app(), model, new APIManager.APIManagerInterface.baseBlock() {
            public void Success(Context c, JSONObject r, int result) { applied[0] = true; }
            public void Failure(Context c, JSONObject r, int result) { fail(String.valueOf(r)); }
        });
        // The reply arrives asynchronously, so the test waits for the flag before looking the loan
        // up.
        pumpUntil(() -> applied[0]);
        Loan loan = server().loans().currentPlatformLoan(m);
        WebActivity_ web = web(page().pagePolicyCode(PagePolicyCode.HT).loanID(loan.id));
        assertEquals(PagePolicyCode.HT.getName(), text(web, R.id.mToolbarTitleTV));
        // The contract must name the loan's ID and this borrower.
        assertTrue(shown(web).contains("合同编号：" + loan.id + "</p><p>借款人：" + m.name()));
        // The amount is shown with two decimals: 1000 becomes 1000.00, next to the 14-day term.
        assertTrue(shown(web).contains("借款金额：1000.00元</p><p>借款期限：14天"));

        // A different member now asks for the same contract; the server refuses it with a toast,
        // and no data is loaded at all.
        signedInMember();
        web = web(page().pagePolicyCode(PagePolicyCode.HT).loanID(loan.id));
        assertEquals("合同不存在", lastToast());
        assertNull(view(web).getLastLoadDataWithBaseURL());
    }

    @Test
    public void reportAndCreditCardPagesLoadWhatTheServerServes() throws Exception {
        Member m = signedInMember();
        // The two arrays run in parallel: code i must load the report of kind i.
        PagePolicyCode[] codes = {PagePolicyCode.GRXXReport, PagePolicyCode.YYSReport, PagePolicyCode.ZMXYReport, PagePolicyCode.TXLReport};
        String[] kinds = {"MemberInfo", "Mobile", "SesameLetter", "PhoneMobile"};
        for (int i = 0; i < codes.length; i++) {
            WebActivity_ web = web(page().pagePolicyCode(codes[i]).key(String.valueOf(m.uid)));
            assertEquals(codes[i].getName(), text(web, R.id.mToolbarTitleTV));
            String url = view(web).getLastLoadedUrl();
            // The URL is built as Admin_HOST + "Report/" + kind + "/" + uid; for uid 7 and
            // MemberInfo that gives Admin_HOST plus Report/MemberInfo/7.
            assertEquals(Global.Admin_HOST + "Report/" + kinds[i] + "/" + m.uid, url);
            // The served page must carry the report's name as heading and this member's name and
            // mobile.
            assertTrue(get(url).contains("<h3>" + codes[i].getName() + "</h3><p>姓名：" + m.name() + "</p><p>手机号：" + m.mobile));
        }
        // The credit-card page needs no key and still has to come back with the signed-in member's
        // name.
        WebActivity_ web = web(page().pagePolicyCode(PagePolicyCode.CreditCard));
        assertEquals("信用卡认证", text(web, R.id.mToolbarTitleTV));
        assertTrue(get(view(web).getLastLoadedUrl()).contains("持卡人：" + m.name()));
    }

    @Test
    public void thePhonePageSendsTheCertificationToReviewAndItsEndClosesTheScreen() throws Exception {
        Member m = signedInMember();
        WebActivity_ web = web(page().pagePolicyCode(PagePolicyCode.PhoneH5));
        assertEquals("手机认证", text(web, R.id.mToolbarTitleTV));
        String url = view(web).getLastLoadedUrl();
        assertTrue(get(url).contains(m.mobile));
        // The ticket is everything after "ticket=", which is seven characters long.
        String ticket = url.substring(url.indexOf("ticket=") + 7);
        // Submitting the phone form straight to the stub returns a page that points to BackSuccess
        // with type 1, and it leaves the member's Mobile status at 0.
        assertTrue(get(Global.DEFAULT_HOST + "h5/mobile/submit?ticket=" + ticket + "&password=123456").contains("h5/BackSuccess?type=1"));
        assertEquals(0, m.certStatus("Mobile"));

        // Baseline count, so the success path can be required to ask for the certification status
        // exactly once more.
        long states = calls("Cert/CertStatus");
        WebView webView = web.findViewById(R.id.webView);
        // A type-1 BackSuccess URL must be taken over by the client: it shows the success toast,
        // refreshes the status and closes the screen.
        assertTrue(view(web).getWebViewClient().shouldOverrideUrlLoading(webView, Global.DEFAULT_HOST + "h5/BackSuccess?type=1"));
        settle();
        assertEquals("认证完成，请耐心等候审核结果", lastToast());
        assertEquals(states + 1, calls("Cert/CertStatus"));
        assertTrue(web.isFinishing());

        web = web(page().pagePolicyCode(PagePolicyCode.PhoneH5));
        // A type-0 BackSuccess reached through onPageFinished must close the screen with the
        // failure toast.
        view(web).getWebViewClient().onPageFinished(webView, Global.DEFAULT_HOST + "h5/BackSuccess?type=0");
        assertEquals("认证失败，请重新尝试", lastToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageClosedBeforeItsReplyLoadsNothing() throws Exception {
        signedInMember();
        long pages = calls("Tool/SinglePage"), phones = calls("Cert/MobileCert");
        // Holding the server's lock keeps it from answering, so both screens are created and
        // destroyed while their requests are still pending.
        synchronized (server()) { // the server answers once the screens are closed
            for (PagePolicyCode code : new PagePolicyCode[]{PagePolicyCode.UserAgreement, PagePolicyCode.PhoneH5}) {
                Robolectric.buildActivity(WebActivity_.class, page().pagePolicyCode(code).get()).setup().destroy();
            }
        }
        // Only now are the replies delivered to screens that are already destroyed; the counts
        // show each request was made exactly once.
        settle();
        assertEquals(List.of(pages + 1, phones + 1), List.of(calls("Tool/SinglePage"), calls("Cert/MobileCert")));
    }

    @Test
    public void urlsContentAndOtherSchemesOpenAsGiven() throws Exception {
        String url = Global.DEFAULT_HOST + "h5/BackSuccess?type=1";
        // A plain URL is loaded unchanged, and without a code the title falls back to the app's
        // name.
        WebActivity_ web = web(page().url(url));
        assertEquals(url, view(web).getLastLoadedUrl());
        assertEquals(app().getString(R.string.app_name), text(web, R.id.mToolbarTitleTV));
        assertEquals("<p>认证成功</p>", get(url));

        // A non-HTTP URL is still loaded as given, with the QQ code only supplying the title.
        web = web(page().pagePolicyCode(PagePolicyCode.QQ).url("mqqwpa://im/chat?uin=800012345"));
        assertEquals("mqqwpa://im/chat?uin=800012345", view(web).getLastLoadedUrl());
        assertEquals(PagePolicyCode.QQ.getName(), text(web, R.id.mToolbarTitleTV));
        // A tel: link is taken over and handed to the system as an ACTION_VIEW intent.
        assertTrue(view(web).getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webView), "tel:4008001234"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());

        // Raw content is loaded as data under the given title.
        web = web(page().contentData("<p>正文</p>").title("标题"));
        assertEquals("<p>正文</p>", shown(web));
        assertEquals("标题", text(web, R.id.mToolbarTitleTV));
    }

    @Test
    public void theBankAndPayBridgeActsOnTheMainThreadByTheResult() throws Exception {
        signedInMember();
        String bankUrl = Global.DEFAULT_HOST + "h5/bank", payUrl = Global.DEFAULT_HOST + "h5/pay";
        WebActivity_ web = web(page().pagePolicyCode(PagePolicyCode.Bank).url(bankUrl));
        // Once the bank page has finished loading, the client injects a script that hands the
        // body's HTML to local_obj.showSource.
        view(web).getWebViewClient().onPageFinished(web.findViewById(R.id.webView), bankUrl);
        assertEquals("javascript:window.local_obj.showSource(document.body.innerHTML);", view(web).getLastLoadedUrl());
        long states = calls("Cert/CertStatus");
        // Result 1 on the bank page shows the message, refreshes the certification status once and
        // closes the screen.
        bridge(web, "<pre>{\"result\":1,\"message\":\"绑卡成功\"}</pre>");
        settle();
        assertEquals("绑卡成功", lastToast());
        assertEquals(states + 1, calls("Cert/CertStatus"));
        assertTrue(web.isFinishing());

        web = web(page().pagePolicyCode(PagePolicyCode.Bank).url(bankUrl));
        bridge(web, "<pre>{\"result\":2,\"message\":\"请支付\",\"url\":\"" + payUrl + "\"}</pre>");
        // Result 2 must not load its URL on the bridge thread, so nothing has changed yet; the URL
        // appears only after the main looper runs.
        assertNotEquals("handed to the main thread", payUrl, view(web).getLastLoadedUrl());
        settle();
        assertEquals(payUrl, view(web).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // After the redirect to the pay URL, result 1 posts exactly one payment event, delivered
        // on the main thread, and closes the screen.
        bridge(web, "<pre>{\"result\":1,\"message\":\"支付成功\"}</pre>");
        settle();
        assertEquals(List.of(true), paid);
        assertTrue(web.isFinishing());

        web = web(page().pagePolicyCode(PagePolicyCode.Pay).url(payUrl));
        // On a pay page, HTML without the JSON wrapper still counts as a payment and posts an
        // event.
        bridge(web, "<p>支付成功</p>");
        settle();
        assertEquals(List.of(true, true), paid);
        // Result 0 shows the message and closes the screen, and posts no further payment event.
        bridge(web, "<pre>{\"result\":0,\"message\":\"支付失败\"}</pre>");
        settle();
        assertEquals("支付失败", lastToast());
        assertTrue(web.isFinishing());
        assertEquals(2, paid.size());
    }
}
