/*
 * Robolectric tests start the main activity signed out against the stub server and check its tab
 * pager and the radio buttons linked to it. start() clears the stored token, builds the activity
 * through its full lifecycle and settles, so the home data has loaded before any test reads it.
 * Tabs are checked by pager page index: 0 for home, 3 for community, 4 for me.
 */
package com.britevik.creditIOU.main;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.model.HomeInfoModel;
import com.britevik.creditIOU.utils.NoScrollViewPager;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.sunfusheng.marqueeview.MarqueeView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity_ activity;

    @Before
    public void start() {
        server();
        PrefsUtil.setString(app(), "token", null);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
    }

    private NoScrollViewPager pager() {
        return activity.findViewById(R.id.main_VP);
    }

    private boolean checked(int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void startsOnTheHomeTabWithTheServersEntries() throws Exception {
        assertEquals(0, pager().getCurrentItem());
        assertTrue(checked(R.id.home));
        JSONArray entries = server().data.getJSONArray("homeList");
        GridView grid = activity.findViewById(R.id.grid_info);
        // The grid holds every home entry except the last, in order and matched by name; entry 5
        // appears in its own text view instead.
        assertEquals(entries.length() - 1, grid.getAdapter().getCount());
        for (int i = 0; i < entries.length() - 1; i++) {
            assertEquals(entries.getJSONObject(i).getString("Name"), ((HomeInfoModel) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(entries.getJSONObject(5).getString("Name"), ((TextView) activity.findViewById(R.id.tv_jtys)).getText().toString());
        MarqueeView news = activity.findViewById(R.id.marqueeview);
        // The first server message becomes the first child of the scrolling news view.
        assertEquals(server().data.getJSONArray("messages").getJSONObject(0).getString("Content"),
                ((TextView) news.getChildAt(0)).getText().toString());
    }

    @Test
    public void theCommunityAndMeTabsOpenByTheirButtons() {
        activity.findViewById(R.id.community).performClick();
        assertEquals(3, pager().getCurrentItem());
        assertTrue(checked(R.id.community));
        activity.findViewById(R.id.my).performClick();
        assertEquals(4, pager().getCurrentItem());
        assertTrue(checked(R.id.my));
        assertFalse(checked(R.id.community));
    }

    @Test
    public void borrowAndLendWithoutATokenAskForLoginAndKeepTheTab() {
        activity.findViewById(R.id.community).performClick();
        // Both the borrow and the lend tab need a token. Without one, each starts login, the pager
        // stays on page 3, community stays checked and the tapped tab is left unchecked.
        for (int tab : new int[]{R.id.borrowings, R.id.loan}) {
            activity.findViewById(tab).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
            assertEquals(3, pager().getCurrentItem());
            assertTrue(checked(R.id.community));
            assertFalse(checked(tab));
        }
    }
}
