/*
 * Drives the certification hub screen and the certification tab against the stub server, for the
 * member the shared setup signs in. The test sets statuses on the member, reads back how the two
 * lists draw them, and checks that each tap either only toasts or starts the expected screen.
 * Storing a stale token makes loads fail, so the retry and pull-to-refresh paths run. Signing in
 * again and storing the new token lets the next call succeed. The tab test also posts a login
 * event and reads the fragment's private user model by reflection.
 */
package com.britevik.creditIOU.certification;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.certification.BankCardActivity_;
import com.britevik.creditIOU.activity.certification.BaseInfoActivity_;
import com.britevik.creditIOU.activity.certification.LearnLetterActivity_;
import com.britevik.creditIOU.activity.certification.NecessaryActivity_;
import com.britevik.creditIOU.activity.certification.PhoneActivity_;
import com.britevik.creditIOU.activity.certification.SocialActivity_;
import com.britevik.creditIOU.activity.certification.ZMActivity_;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.fragment.certification.CertificationFragment;
import com.britevik.creditIOU.fragment.certification.CertificationFragment_;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class HubTest extends CertScreens {

    @Test
    public void theHubDrawsEachStateAndOpensTheScreensLeftToDo() throws Exception {
        realName();
        member.setCertStatus("Card", 0);
        member.setCertStatus("MemberInfo", 2);
        // The call count before opening marks where this screen's requests begin in the server's
        // call log, so the search below looks only at them.
        int before = server().calls.size();
        NecessaryActivity_ hub = open(NecessaryActivity_.class);
        // The call log is read under the server's monitor while the sublist view is streamed.
        synchronized (server()) {
            assertTrue(server().calls.subList(before, server().calls.size()).stream().anyMatch(c -> c.path.equals("member/memberinfo")));
        }
        assertEquals("查信用", text(hub, R.id.mToolbarTitleTV));
        // The required list keeps a fixed row order. Status 1 draws as certified, 0 as under
        // review, 2 as failed, and an unset status as not certified.
        assertEquals(List.of("实名认证 已认证", "身份证认证 审核中", "基本信息 认证失败", "社交信息 未认证", "银行卡认证 未认证", "手机运营商 未认证"),
                rows(hub, R.id.rootScrollView));
        assertEquals(List.of("芝麻信用 未认证", "学历认证 未认证"), rows(hub, R.id.xuantianScrollView));

        // The certified row and the under-review row only toast. The null check after them shows
        // that neither tap started a screen.
        tapItem(hub, R.id.rootScrollView, 0);
        assertEquals("您已完成该认证", lastToast());
        tapItem(hub, R.id.rootScrollView, 1);
        assertEquals("该认证正在审核中，请耐心等待", lastToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
        // These are the expected screens for the remaining rows, in order: required rows 2 to 5,
        // then optional rows 0 and 1.
        Class<?>[] screens = {BaseInfoActivity_.class, SocialActivity_.class, BankCardActivity_.class, PhoneActivity_.class,
                ZMActivity_.class, LearnLetterActivity_.class};
        for (int i = 0; i < screens.length; i++) {
            // Maps the loop index to a list and a row. For example, i = 3 gives required row 5
            // (carrier) and i = 4 gives optional row 0.
            tapItem(hub, i < 4 ? R.id.rootScrollView : R.id.xuantianScrollView, i < 4 ? i + 2 : i - 4);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen started by its own tap.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailedLoadCanBeRetriedAndTheRealNameComesFirst() throws Exception {
        // A token the server does not know makes the hub's first load fail, which shows the blank
        // layout with its network message.
        PrefsUtil.setString(app(), "token", "stale");
        NecessaryActivity_ hub = open(NecessaryActivity_.class);
        View blank = hub.findViewById(R.id.blankLayout);
        assertEquals(View.VISIBLE, blank.getVisibility());
        assertEquals("获取数据失败\n请检查下网络是否通畅", text(hub, R.id.message));

        PrefsUtil.setString(app(), "token", server().members().signIn(member));
        tap(hub, R.id.btnRetry);
        assertEquals(View.GONE, blank.getVisibility());
        // No real name is set in this test, so the ID-card row reads not certified. The rows
        // checked next are refused until the real name is done.
        assertEquals("身份证认证 未认证", rows(hub, R.id.rootScrollView).get(1));
        for (int[] item : new int[][]{{R.id.rootScrollView, 1}, {R.id.rootScrollView, 4}, {R.id.xuantianScrollView, 0}}) {
            tapItem(hub, item[0], item[1]);
            assertEquals("请先完成实名认证", lastToast());
        }
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    /** Pulls the view down far enough to refresh. */
    private static void pull(View v) {
        // Each event gets a time 10 ms after the last. The y values are 1, 201, 401 and 401,
        // because min(i, 2) caps the last move and the up event at 401.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], v.getWidth() / 2f, 1 + 200 * Math.min(i, 2), 0));
        }
        settle();
    }

    @Test
    public void theCertTabEmptiesOnAFailedRefreshRefreshesAgainAndRefetchesTheMemberOnSignIn() throws Exception {
        // A bare host activity holds the tab, so the fragment is tested outside the app's own
        // screens.
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        CertificationFragment_ tab = new CertificationFragment_();
        // commitNow attaches the fragment at once, so its view exists when settle lets the first
        // load answer.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle();
        GridView grid = tab.getView().findViewById(R.id.gv_bb);
        assertEquals(6, grid.getCount());

        // Signing the token out makes the next refresh fail. The assertion after the pull shows
        // that a failed refresh empties the grid instead of keeping the old items.
        server().members().signOut(PrefsUtil.getString(app(), "token"));
        pull(tab.getView().findViewById(R.id.refresh));
        assertEquals(0, grid.getCount());
        PrefsUtil.setString(app(), "token", server().members().signIn(member));
        pull(tab.getView().findViewById(R.id.refresh));
        assertEquals(6, grid.getCount());

        Member other = signedInMember();
        EventBus.getDefault().post(new UserEvent.loginEvent());
        settle();
        // The tab's user model is read by reflection to check that the login event made it fetch
        // the newly signed-in member.
        Field userModel = CertificationFragment.class.getDeclaredField("userModel");
        userModel.setAccessible(true);
        assertEquals(other.mobile, ((UserModel) userModel.get(tab)).getMobile());
        host.destroy();
    }
}
