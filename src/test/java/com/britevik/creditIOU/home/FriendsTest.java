/*
 * Covers finding, following and listing friends through the friend, new-friend and search screens,
 * with members created on the stub server. The static helpers sign members in and out. member puts
 * each uid into the TrueName, so a search matches one member. follow makes links through the app's
 * own APIManager call, so test data takes the same request path as the screens. Tests switch the
 * signed-in member between steps, and the screens' later requests go out as whoever is signed in
 * at that point.
 */
package com.britevik.creditIOU.home;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.friend.FriendActivity_;
import com.britevik.creditIOU.activity.friend.NewFriendActivity_;
import com.britevik.creditIOU.activity.friend.SearchFriendActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private static Member member(String name) throws Exception {
        Member m = server().members().create(newPhone(), "secret1");
        // Adding the uid makes each name unique, so searching for name + uid finds exactly this
        // member.
        m.profile.put("TrueName", name + m.uid);
        return m;
    }

    private static SearchFriendActivity_ search(SearchFriendActivity_ screen, String key) {
        ((EditText) screen.findViewById(R.id.et_sshy)).setText(key);
        screen.findViewById(R.id.tv_ss).performClick();
        settle();
        return screen;
    }

    /**
     * The add button shows only for members the signed-in member does not follow yet.
     */
    private static boolean addShown(ListView list, int i) {
        return row(list, i).findViewById(R.id.tv_tjhy).getVisibility() == View.VISIBLE;
    }

    private static void tapAdd(ListView list, int i) {
        row(list, i).findViewById(R.id.tv_tjhy).performClick();
        settle();
    }

    /** The member follows the other through the app's own call. */
    private static void follow(Member from, Member to) {
        // Signing in first makes the follow request go out as from.
        signIn(from);
        boolean[] done = {false};
        APIManager.getInstance().member_Friendfollow(app(), String.valueOf(to.uid), new APIManager.APIManagerInterface.baseBlock() {
            public void Success(Context c, JSONObject r, int result) { done[0] = true; }
            public void Failure(Context c, JSONObject r, int result) { fail(String.valueOf(r)); }
        });
        pumpUntil(() -> done[0]);
    }

    @Test
    public void aMemberFoundBySearchIsFollowedShowsInMyFriendsAndCanFollowBack() throws Exception {
        Member zhang = member("张三");
        Member me = signedInMember();
        FriendActivity_ friends = open(FriendActivity_.class, new Intent(app(), FriendActivity_.class));
        assertEquals("您还没有好友，快去添加好友吧~", text(friends, R.id.message));
        friends.findViewById(R.id.tv_sc).performClick();
        Intent asked = shadowOf(friends).getNextStartedActivity();
        // The search screen is opened from the intent the friends screen started, so its result
        // can be delivered back to that screen later.
        SearchFriendActivity_ screen = search(open(SearchFriendActivity_.class, asked), "张三" + zhang.uid);
        ListView found = screen.findViewById(R.id.list_hy);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(zhang.name(), text(row(found, 0), R.id.tv_name));
        assertTrue(addShown(found, 0));
        tapAdd(found, 0);
        assertEquals("关注成功", lastToast());
        assertEquals(zhang.uid, last("Member/Friendfollow").params.getInt("fuid"));
        // Searching again by mobile on the same screen must now hide the add button for the member
        // just followed.
        assertFalse("relat 2 once followed", addShown(search(screen, zhang.mobile).findViewById(R.id.list_hy), 0));

        // Even a cancelled result makes the friends screen reload, and then the followed member
        // appears in place of the blank layout.
        shadowOf(friends).receiveResult(asked, Activity.RESULT_CANCELED, null);
        settle();
        ListView mine = friends.findViewById(R.id.list_hy);
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(zhang.name(), text(row(mine, 0), R.id.tv_name));
        assertEquals(View.GONE, friends.findViewById(R.id.blankLayout).getVisibility());

        // As zhang, the new-friend list shows the member who followed, with an add button for
        // following back.
        signIn(zhang);
        NewFriendActivity_ fans = open(NewFriendActivity_.class, new Intent(app(), NewFriendActivity_.class));
        ListView followers = fans.findViewById(R.id.list_xhy);
        assertEquals(me.name(), text(row(followers, 0), R.id.tv_name));
        assertTrue(addShown(followers, 0));
        tapAdd(followers, 0);
        assertEquals("关注成功", lastToast());
        assertEquals(me.uid, last("Member/Friendfollow").params.getInt("fuid"));
        // Following back sets RESULT_OK on the new-friend screen. After a refresh the add button
        // is gone.
        assertEquals(Activity.RESULT_OK, shadowOf(fans).getResultCode());
        drag(fans.findViewById(R.id.refresh), 400);
        assertFalse(addShown(followers, 0));
    }

    @Test
    public void searchNeedsAKeywordFindsNobodyWithABlankPageAndAFollowIsRefusedTwice() throws Exception {
        Member li = member("李四");
        signedInMember();
        SearchFriendActivity_ screen = open(SearchFriendActivity_.class, new Intent(app(), SearchFriendActivity_.class));
        long searches = calls("Member/SearchFriend");
        // An empty keyword is refused on the device, and the call count shows no search reached
        // the server.
        search(screen, "");
        assertEquals("关键词不能为空", lastToast());
        assertEquals(searches, calls("Member/SearchFriend"));

        search(screen, "没有这个人");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blankLayout).getVisibility());
        assertEquals("未查询到该用户的信息~", text(screen, R.id.message));

        ListView found = search(screen, li.mobile).findViewById(R.id.list_hy);
        tapAdd(found, 0);
        // The second tap on the same row asks the server again, which refuses because the follow
        // already exists.
        tapAdd(found, 0);
        assertEquals("您已关注过TA", lastToast());
    }

    @Test
    public void anEmptyFirstPageClearsTheListAndAFailedLoadMoreAsksForThatPageAgain() throws Exception {
        Member star = member("明星");
        // Eleven mutual follows give the star eleven friends and eleven followers, one more than
        // the first page of ten.
        for (int i = 0; i < 11; i++) {
            Member fan = member("粉丝");
            follow(star, fan);
            follow(fan, star);
        }
        Member nobody = member("路人");
        Class<?>[] screens = {FriendActivity_.class, NewFriendActivity_.class};
        int[] lists = {R.id.list_hy, R.id.list_xhy};
        String[] paths = {"Member/Friend", "Member/BaoPowd"};
        for (int s = 0; s < screens.length; s++) {
            signIn(star);
            // Both screens share the same refresh and paging checks. They differ only in the list
            // id and the server path, which are kept in the parallel arrays above.
            Activity screen = open(screens[s].asSubclass(Activity.class), new Intent(app(), screens[s]));
            ListView list = screen.findViewById(lists[s]);
            assertEquals(10, list.getCount());
            // A member with no links refreshes page 1, gets it back empty, and the list is cleared
            // and shows the blank layout.
            signIn(nobody);
            drag(screen.findViewById(R.id.refresh), 400);
            assertEquals(0, list.getCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.blankLayout).getVisibility());

            signIn(star);
            drag(screen.findViewById(R.id.refresh), 400);
            // Signing the token out on the server makes the next load more fail, so the list keeps
            // its ten rows.
            server().members().signOut(PrefsUtil.getString(app(), "token"));
            drag(screen.findViewById(R.id.refresh), -400);
            assertEquals(10, list.getCount());
            signIn(star);
            // After signing in again, load more asks for page 2 again and adds the eleventh row.
            drag(screen.findViewById(R.id.refresh), -400);
            assertEquals(2, last(paths[s]).params.getInt("page"));
            assertEquals(11, list.getCount());
        }
    }
}
