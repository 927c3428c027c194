/*
 * Robolectric tests of the main screen's me tab. meTab opens the main screen and taps the tab
 * button. The tests then check the member's name and balances, the pull-to-refresh, the screen
 * each row starts, clearing the image caches through settings, and how a signed-out member is sent
 * to login. Balances come from the stub member's profile map, which the tests fill before the tab
 * is opened.
 */
package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.person.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.activity.person.*;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.StubServer;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The balance views, in the same order as the profile keys and amounts in the first test, so
     * index i pairs a key with its view.
     */
    private static final int[] BALANCES = {R.id.tv_ye, R.id.tv_jcje, R.id.tv_jrje, R.id.tv_dhje, R.id.tv_dsje};

    private MainActivity_ meTab() {
        MainActivity_ main = open(MainActivity_.class, new Intent());
        // Tapping the tab and settling lets the tab load the member before the caller reads any
        // view.
        main.findViewById(R.id.my).performClick();
        settle();
        return main;
    }

    @Test
    public void signedInItShowsTheMemberAndOpensEachRow() throws Exception {
        Member m = signedInMember();
        String[] money = {"120.50", "300.00", "200.00", "210.00", "315.00"};
        String[] keys = {"Balance", "CBalance", "JBalance", "DHMoney", "DSMoney"};
        for (int i = 0; i < keys.length; i++) {
            // The profile map is filled before meTab, so the tab's first fetch already returns
            // these amounts and the name.
            m.profile.put(keys[i], money[i]);
        }
        m.profile.put("TrueName", "王小明");
        MainActivity_ main = meTab();
        assertEquals(m.mobile, text(main, R.id.phone_TV));
        assertEquals("王小明", text(main, R.id.name_TV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_shiming).getVisibility());
        for (int i = 0; i < BALANCES.length; i++) {
            assertEquals(money[i], text(main, BALANCES[i]));
        }
        assertEquals("当前版本号：1.0.0", text(main, R.id.banben_text));

        // The balance changes on the server after the tab has loaded, so only the refresh below
        // can bring 99.50 to the screen.
        m.setBalance(99.5);
        View pull = main.findViewById(R.id.phone_TV);
        // The test looks up no id for the refresh layout, so it climbs parent by parent from the
        // phone view until it reaches the TwinklingRefreshLayout that wraps the tab.
        while (!(pull instanceof TwinklingRefreshLayout)) {
            pull = (View) pull.getParent();
        }
        ((TwinklingRefreshLayout) pull).startRefresh();
        settle();
        assertEquals("99.50", text(main, R.id.tv_ye));

        Object[][] rows = {{R.id.login_Rela, UserInfoActivity_.class}, {R.id.line_ye, BalanceActivity_.class},
                {R.id.rela_share, InviteFriendsActivity_.class}, {R.id.help_Rela, HelpCentreActivity_.class},
                {R.id.set_Rela, SettingActivity_.class}, {R.id.kf_Rela, ServiceActivity_.class}};
        // started takes the next started intent and checks its class, so each click must start
        // exactly one screen, in the row order.
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            started(main, (Class<?>) row[1]);
        }
        main.findViewById(R.id.law_Rela).performClick();
        // The law row opens the shared web screen and chooses the page through the pagePolicyCode
        // extra rather than through a screen of its own.
        assertEquals(WebActivity.PagePolicyCode.Liability, started(main, WebActivity_.class).getSerializableExtra("pagePolicyCode"));
        // Lent and borrowed loans, all of them or those to repay.
        int[][] loans = {{R.id.line_jcje, 0, -1}, {R.id.line_jrje, 1, -1}, {R.id.line_dhje, 1, 2}, {R.id.line_dsje, 0, 2}};
        for (int[] row : loans) {
            main.findViewById(row[0]).performClick();
            Intent list = started(main, BorrowListActivity_.class);
            // Both extras default to 9, which none of the expected values use, so a missing extra
            // fails the check instead of passing.
            assertEquals(row[1], list.getIntExtra("loantype", 9));
            assertEquals(row[2], list.getIntExtra("status", 9));
        }
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCaches() throws Exception {
        Member m = signedInMember();
        String avatar = StubServer.absolute("img/entry.png");
        m.profile.put("HeadImg", avatar);
        ImageLoader images = ImageLoader.getInstance();
        MainActivity_ main = meTab();
        // Images load in the background; the wait ends only once the avatar is in both the disk
        // and the memory cache, otherwise the later emptiness checks would pass without anything
        // having been cleared.
        pumpUntil(() -> images.getDiskCache().get(avatar).exists() && !images.getMemoryCache().keys().isEmpty());
        main.findViewById(R.id.set_Rela).performClick();
        SettingActivity_ settings = follow(main, SettingActivity_.class);
        settings.findViewById(R.id.cache_area).performClick();
        // Clearing happens only after the positive button of the confirmation dialog is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("清除缓存成功", lastToast());
        assertFalse(images.getDiskCache().get(avatar).exists());
        assertTrue(images.getMemoryCache().keys().isEmpty());
    }

    @Test
    public void signedOutItShowsZerosAndSendsTheMembersRowsToLogin() {
        // A null token is the signed-out state the tab reads.
        PrefsUtil.setString(app(), "token", null);
        MainActivity_ main = meTab();
        assertEquals("请点击登录", text(main, R.id.phone_TV));
        assertEquals(View.GONE, main.findViewById(R.id.name_TV).getVisibility());
        for (int id : BALANCES) {
            assertEquals("0.00", text(main, id));
        }
        // Every row that needs a member sends a signed-out user to login; help, checked next,
        // opens its own screen directly.
        for (int id : new int[]{R.id.login_Rela, R.id.line_ye, R.id.line_jcje, R.id.line_jrje, R.id.line_dhje, R.id.line_dsje, R.id.rela_share}) {
            main.findViewById(id).performClick();
            started(main, LoginActivity_.class);
        }
        main.findViewById(R.id.help_Rela).performClick();
        started(main, HelpCentreActivity_.class);
    }
}
