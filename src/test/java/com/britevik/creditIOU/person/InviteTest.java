/*
 * Robolectric tests of the invite-friends screen against the stub server. Each test seeds members
 * and invite links on the server, opens the screen with Screens.open, and reads what it shows or
 * asks the server for. The first test checks the reward tip, the invited members' rows and the
 * share buttons' failure toasts. The second drives a load-more that fails once and then succeeds.
 * The third walks the shared sign-up page step by step and checks that the new member lands on the
 * inviter's list.
 */
package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.person.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.person.InviteFriendsActivity;
import com.britevik.creditIOU.activity.person.InviteFriendsActivity_;
import com.britevik.stubserver.Codes;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.Profile;
import com.britevik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void theRewardTheInvitedMembersAndTheShareButtons() throws Exception {
        Member me = signedInMember();
        Member first = server().members().create(newPhone(), "secret1");
        Member second = server().members().create(newPhone(), "secret1");
        // Only the second member gets a cert status, which is why its row shows the passed status
        // while the first member's row stays pending.
        second.setCertStatus("TrueName", 1);
        // They signed up through the link this member shared.
        server().get(Profile.class).invite(me, first);
        server().get(Profile.class).invite(me, second);
        // This member is invited by second, not by me, so it must not count in my list; that is
        // why the list holds 2 rows and not 3.
        server().get(Profile.class).invite(second, server().members().create(newPhone(), "secret1"));

        InviteFriendsActivity_ invite = open(InviteFriendsActivity_.class, new Intent());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_successTip).getVisibility());
        assertEquals("邀请新用户注册成功，可获得20.00元优惠券一张", text(invite, R.id.tv_successTip));
        assertEquals(2, ((ListView) invite.findViewById(R.id.invite_LV)).getAdapter().getCount());
        // Rows come newest first: second was invited after first, so it is row 0 and first is row
        // 1.
        assertEquals(second.mobile, cell(invite, R.id.invite_LV, 0, R.id.tv_inviteName));
        assertEquals("已通过", cell(invite, R.id.invite_LV, 0, R.id.tv_invteStatus));
        assertEquals(first.mobile, cell(invite, R.id.invite_LV, 1, R.id.tv_inviteName));
        assertEquals("待审核", cell(invite, R.id.invite_LV, 1, R.id.tv_invteStatus));

        // settle lets each share attempt finish before lastToast is read; under the test runner
        // both attempts end in their failure toast.
        invite.findViewById(R.id.weixin).performClick();
        settle();
        assertEquals("WEIXIN 分享失败，请确认已打开存储权限", lastToast());
        invite.findViewById(R.id.QQKJ).performClick();
        settle();
        assertEquals("QZONE 分享失败，请确认已打开存储权限", lastToast());
    }

    @Test
    public void aFailedLoadMoreAsksForItsPageAgain() throws Exception {
        Member me = signedInMember();
        // 21 invites, so the list needs a second page that only a load-more brings in.
        for (int i = 0; i < 21; i++) {
            server().get(Profile.class).invite(me, server().members().create(newPhone(), "secret1"));
        }
        InviteFriendsActivity_ invite = open(InviteFriendsActivity_.class, new Intent());
        loadMoreFailingOnce(invite, me);
        // The retry must ask for page 2 again; if the failed attempt had advanced the page count,
        // the retry would ask for page 3 and the list would stay short of 21 rows.
        assertEquals(2, server().lastCall("Member/MyTuiJianList").num("page", 0));
        assertEquals(21, ((ListView) invite.findViewById(R.id.invite_LV)).getAdapter().getCount());
    }

    @Test
    public void aMemberWhoSignsUpOnTheSharedPageJoinsTheInvitersList() throws Exception {
        signedInMember();
        InviteFriendsActivity_ invite = open(InviteFriendsActivity_.class, new Intent());
        // shareUrl is private on InviteFriendsActivity, so reflection reads the link the screen
        // would share from the generated subclass instance.
        Field shareUrl = InviteFriendsActivity.class.getDeclaredField("shareUrl");
        shareUrl.setAccessible(true);
        String page = (String) shareUrl.get(invite);
        assertTrue(get(page).contains("name=\"mobile\""));
        // A friend who opened the link gives the phone, the picture's code, the SMS code and a password.
        String phone = newPhone();
        String signUp = page + "&mobile=" + phone;
        // Appending the phone returns the step with a picture code, and the image address is taken
        // from its first src attribute.
        Matcher picture = Pattern.compile("src=\"([^\"]*)\"").matcher(get(signUp));
        assertTrue(picture.find());
        get(StubServer.absolute(picture.group(1)));
        Codes codes = server().get(Codes.class);
        // Each step resends the query built so far; with the right picture code the page moves on
        // and asks for the SMS code field.
        assertTrue(get(signUp + "&piccode=" + codes.picture(phone)).contains("name=\"code\""));
        assertTrue(get(signUp + "&code=" + codes.sms(1, phone) + "&pwd=abc123").contains("注册成功"));
        assertEquals("abc123", server().members().byMobile(phone).password);

        // A fresh screen is opened because the first one loaded its list before the sign-up
        // happened.
        invite = open(InviteFriendsActivity_.class, new Intent());
        assertEquals(phone, cell(invite, R.id.invite_LV, 0, R.id.tv_inviteName));
        assertEquals("待审核", cell(invite, R.id.invite_LV, 0, R.id.tv_invteStatus));
    }
}
