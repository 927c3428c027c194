/*
 * Robolectric tests of the home tab of the main screen, run against the stub server. They cover
 * pull-to-refresh of the banner, grid and news, grid and sixth-entry clicks that open
 * WebActivity_, shortcuts that route to login or to their screens depending on the stored token,
 * and the borrow shortcut that either switches tab or offers certification. Every screen is opened
 * through Screens.open, which waits for the server's replies and drops any activity started during
 * creation. That way next(main) and getNextStartedActivity see only what a click started.
 */
package com.britevik.creditIOU.home;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.certification.NecessaryActivity_;
import com.britevik.creditIOU.activity.friend.FriendActivity_;
import com.britevik.creditIOU.activity.loan.IOUCentreActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.activity.person.MessageActivity_;
import com.britevik.creditIOU.model.HomeInfoModel;
import com.britevik.creditIOU.utils.NoScrollViewPager;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;
import com.sunfusheng.marqueeview.MarqueeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Each call builds a new MainActivity_, so the tab reads the token and server data as they
     * stand at that moment; tests that change the member reopen it.
     */
    private MainActivity_ main() {
        return open(MainActivity_.class, new Intent(app(), MainActivity_.class));
    }

    @Test
    public void pullToRefreshReloadsBannerEntriesAndNewsWithoutRepeatingEntries() throws Exception {
        // With no token the tab still has to fetch its banner, grid and news; only the shortcuts
        // care about sign-in.
        PrefsUtil.setString(app(), "token", null);
        MainActivity_ main = main();
        ImageView banner = main.findViewById(R.id.iv_banner);
        // The banner image arrives asynchronously, so the baseline call counts are taken only
        // after the first load has finished; otherwise its calls would be counted as the
        // refresh's.
        pumpUntil(() -> banner.getDrawable() != null);
        long ads = calls("Tool/Advertising"), infos = calls("Tool/HomeInfo");
        // A positive drag pulls the refresh layout down to reload; MessagesTest drags by -400 to
        // load more instead.
        drag(main.findViewById(R.id.refresh), 400);
        assertEquals(ads + 1, calls("Tool/Advertising"));
        // The refresh must ask for the banner with adid 1, not just repeat some earlier request.
        assertEquals(1, last("Tool/Advertising").params.getInt("adid"));
        assertEquals(infos + 1, calls("Tool/HomeInfo"));
        JSONArray entries = server().data.getJSONArray("homeList");
        GridView grid = main.findViewById(R.id.grid_info);
        // The grid holds one item fewer than homeList: with six entries it shows entries 0 to 4,
        // and entry 5 gets its own row, tv_jtys. An unchanged count after the reload shows the
        // refresh replaced the items rather than appending them.
        assertEquals(entries.length() - 1, grid.getAdapter().getCount());
        // Items are compared in server order, so a reordering or a duplicate after the reload
        // fails here.
        for (int i = 0; i < entries.length() - 1; i++) {
            assertEquals(entries.getJSONObject(i).getString("Name"), ((HomeInfoModel) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(entries.getJSONObject(5).getString("Name"), text(main, R.id.tv_jtys));
        MarqueeView news = main.findViewById(R.id.marqueeview);
        // The marquee needs one child per server message.
        assertEquals(server().data.getJSONArray("messages").length(), news.getChildCount());
    }

    @Test
    public void aGridEntryAndTheSixthEntryOpenTheirPagesInWebActivity() throws Exception {
        MainActivity_ main = main();
        ((GridView) main.findViewById(R.id.grid_info)).performItemClick(null, 2, 2);
        Intent page = shadowOf(main).getNextStartedActivity();
        JSONObject entry = server().data.getJSONArray("homeList").getJSONObject(2);
        // The page is chosen by the homeID extra; the default 0 only comes back if the extra is
        // missing.
        assertEquals(entry.getInt("ID"), page.getIntExtra("homeID", 0));
        // Opening the started intent shows the entry's Name as title and loads the singlePages
        // content stored under the entry's ID as a string.
        WebActivity_ web = open(WebActivity_.class, page);
        assertEquals(entry.getString("Name"), text(web, R.id.mToolbarTitleTV));
        assertEquals(server().data.getJSONObject("singlePages").getJSONObject(entry.getString("ID")).getString("content"),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // The sixth entry's own row has to carry homeList entry 5's ID in the same homeID extra.
        main.findViewById(R.id.line_jtys).performClick();
        assertEquals(server().data.getJSONArray("homeList").getJSONObject(5).getInt("ID"),
                shadowOf(main).getNextStartedActivity().getIntExtra("homeID", 0));
    }

    @Test
    public void shortcutsAskForLoginWithoutATokenAndOpenTheirScreensWithOne() throws Exception {
        PrefsUtil.setString(app(), "token", null);
        MainActivity_ main = main();
        // Without a token all five shortcuts, the borrow one included, must send the member to
        // login; next() takes each intent off the queue, so every click is checked on its own.
        for (int id : new int[]{R.id.iv_message, R.id.line_wyjk, R.id.line_jtzx, R.id.line_hyzq, R.id.line_cxy}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity_.class.getName(), next(main));
        }
        // The same activity is kept, so the shortcuts must read the token when clicked, not when
        // the screen was created.
        signedInMember();
        // The borrow shortcut is left out here because its target depends on the profile; the next
        // test covers it.
        int[] ids = {R.id.iv_message, R.id.line_jtzx, R.id.line_hyzq, R.id.line_cxy};
        Class<?>[] screens = {MessageActivity_.class, IOUCentreActivity_.class, FriendActivity_.class, NecessaryActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void iWantToBorrowOpensTheBorrowTabForIsTG0AndOtherwiseOffersTheCertifications() throws Exception {
        Member m = signedInMember();
        // The profile is set before main() so the tab loads IsTG 0 with the member's data.
        m.profile.put("IsTG", 0);
        MainActivity_ main = main();
        main.findViewById(R.id.line_wyjk).performClick();
        // Page 1 of the main pager is the borrow tab.
        assertEquals(1, ((NoScrollViewPager) main.findViewById(R.id.main_VP)).getCurrentItem());

        // A newly signed-in member without the IsTG 0 change, on a freshly opened screen, must
        // stay on page 0 and get a dialog instead.
        signedInMember();
        main = main();
        main.findViewById(R.id.line_wyjk).performClick();
        assertEquals(0, ((NoScrollViewPager) main.findViewById(R.id.main_VP)).getCurrentItem());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先前往查信用模块完成必备的信息认证,是否立即前往？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handler starts the certification screen only once pending work has
        // run, hence the settle before reading the started intent.
        settle();
        assertEquals(NecessaryActivity_.class.getName(), next(main));
    }
}
