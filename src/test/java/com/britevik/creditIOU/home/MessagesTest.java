/*
 * Tests of the system-message screen against the stub server. Rows mirror the server's messages,
 * and tapping a row marks that message read with a Tool/UMessageStatus call carrying its ID. The
 * toolbar's right button marks all of them with ID 0. Reopening the screen, and switching members,
 * show that the read state lives on the server and belongs to each member. Other cases cover the
 * blank page for an empty list and for a failed load, and a failed load-more that keeps the rows
 * and retries page 2.
 */
package com.britevik.creditIOU.home;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.home.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.person.MessageActivity_;
import com.britevik.creditIOU.activity.person.ServiceActivity_;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Each call opens a new screen that fetches again, so reopening checks what the server kept,
     * not what the old adapter remembers.
     */
    private static MessageActivity_ messages() {
        return open(MessageActivity_.class, new Intent(app(), MessageActivity_.class));
    }

    /**
     * row() has the adapter draw a fresh view, so the unread dot reflects the adapter's current
     * data rather than a recycled view.
     */
    private static boolean unread(ListView list, int i) {
        return row(list, i).findViewById(R.id.view_unread).getVisibility() == View.VISIBLE;
    }

    @Test
    public void messagesAreMarkedReadOneByOneOrAllAndTheServiceRowOpensService() throws Exception {
        Member m = signedInMember();
        MessageActivity_ screen = messages();
        ListView list = screen.findViewById(R.id.listView);
        JSONArray data = server().data.getJSONArray("messages");
        assertEquals(data.length(), list.getAdapter().getCount());
        assertEquals(data.getJSONObject(1).getString("Content"), text(row(list, 1), R.id.tv_messageContent));
        assertEquals(data.getJSONObject(1).getString("AddTime"), text(row(list, 1), R.id.tv_messageTime));
        // Both of the first two messages must start unread for the later checks to mean anything.
        assertTrue(unread(list, 0) && unread(list, 1));

        list.performItemClick(null, 1, 1);
        settle();
        // Marking one message read sends that message's ID as the id parameter.
        assertEquals(data.getJSONObject(1).getInt("ID"), last("Tool/UMessageStatus").params.getInt("id"));
        assertTrue(unread(list, 0) && !unread(list, 1));
        // The reopened screen fetches anew, so row 1 staying read shows the server stored it.
        list = messages().findViewById(R.id.listView);
        assertTrue("the server keeps it read", unread(list, 0) && !unread(list, 1));
        // A brand-new member signs in with a fresh phone; the same messages must show unread for
        // them.
        signIn(server().members().create(newPhone(), "secret1"));
        list = messages().findViewById(R.id.listView);
        assertTrue("another member's stay unread", unread(list, 0) && unread(list, 1));

        signIn(m);
        screen = messages();
        // Mark-all sends id 0 rather than a list of IDs, and the current screen must clear every
        // dot without reopening.
        screen.findViewById(R.id.mToolbarRightIB).performClick();
        settle();
        assertEquals(0, last("Tool/UMessageStatus").params.getInt("id"));
        list = screen.findViewById(R.id.listView);
        assertTrue(!unread(list, 0) && !unread(list, 1));

        // fl_kefu is the service row.
        screen.findViewById(R.id.fl_kefu).performClick();
        assertEquals(ServiceActivity_.class.getName(), next(screen));
    }

    @Test
    public void theBlankPageShowsForNoMessagesAndWithRetryForAFailedLoad() throws Exception {
        Member m = signedInMember();
        // The server's list is swapped for an empty one and restored in finally, so the rest of
        // this test, including the retry's row count, sees the original messages even if opening
        // fails.
        Object kept = server().data.remove("messages");
        MessageActivity_ screen;
        try {
            server().data.put("messages", new JSONArray());
            screen = messages();
        } finally {
            server().data.put("messages", kept);
        }
        View blank = screen.findViewById(R.id.blankLayout);
        assertEquals(View.VISIBLE, blank.getVisibility());
        assertEquals("您还没有消息哦!", text(blank, R.id.message));
        // An empty list offers no retry; only a failed load does.
        assertEquals(View.GONE, blank.findViewById(R.id.btnRetry).getVisibility());

        // A token the server doesn't know makes the fetch fail, which must show the
        // network-failure text rather than the empty-list text.
        PrefsUtil.setString(app(), "token", "no-such-token");
        screen = messages();
        blank = screen.findViewById(R.id.blankLayout);
        assertEquals(View.VISIBLE, blank.getVisibility());
        assertEquals("获取数据失败\n请检查下网络是否通畅", text(blank, R.id.message));
        signIn(m);
        // Retrying after signing back in has to hide the blank page and fill the list with every
        // message that was kept.
        blank.findViewById(R.id.btnRetry).performClick();
        settle();
        assertEquals(View.GONE, blank.getVisibility());
        assertEquals(((JSONArray) kept).length(), ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadMoreKeepsTheRowsAndTheNextOneAsksForTheSamePage() throws Exception {
        Member m = signedInMember();
        MessageActivity_ screen = messages();
        ListView list = screen.findViewById(R.id.listView);
        // Row count after the first page; the failed load-more must not change it.
        int rows = list.getAdapter().getCount();
        // The server drops the session while the stored token stays, so the next request fails.
        server().members().signOut(PrefsUtil.getString(app(), "token"));
        // A negative drag loads more, which asks for page 2.
        drag(screen.findViewById(R.id.refresh), -400);
        assertEquals(2, last("Tool/MySysMessage").params.getInt("page"));
        assertEquals(rows, list.getAdapter().getCount());
        // A failed load-more must not replace a filled list with the blank page.
        assertEquals(View.GONE, screen.findViewById(R.id.blankLayout).getVisibility());
        signIn(m);
        drag(screen.findViewById(R.id.refresh), -400);
        // Page 2 is asked for again, so the failed page was not counted as loaded.
        assertEquals(2, last("Tool/MySysMessage").params.getInt("page"));
        assertEquals(rows, list.getAdapter().getCount());
    }
}
