/*
 * Checks the home screen's community tab against the stub server's FAQ category "15": a first page
 * of ten articles, a pull-down that asks for page 1 again, loading more to reach page 2, opening
 * an article in WebActivity, and asking for the same page again after a failed load. publish and
 * withdraw change the server's live article array before and after each test, so each test sees
 * the seeded articles plus ten more.
 */
package com.britevik.creditIOU.home;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * This is the server's own array, so appending here changes what the server replies. published
     * is its length before the additions and marks where withdraw cuts it back to.
     */
    private JSONArray articles;
    private int published;

    /** The back office publishes ten more community articles, so that they take two pages. */
    @Before
    public void publish() throws Exception {
        articles = server().data.getJSONObject("faq").getJSONArray("15");
        published = articles.length();
        for (int i = 1; i <= 10; i++) {
            articles.put(new JSONObject().put("Title", "社区文章" + i).put("Contents", "<p>正文" + i + "</p>").put("AddTime", "2026-12-10 09:00:00"));
        }
    }

    @After
    public void withdraw() {
        while (articles.length() > published) {
            // Each removal moves the later entries down, so index published is removed again until
            // only the original entries remain.
            articles.remove(published);
        }
    }

    private ListView communityTab(MainActivity_ main) {
        main.findViewById(R.id.community).performClick();
        // Lets the first page request finish before the list is read.
        settle();
        return main.findViewById(R.id.listView);
    }

    @Test
    public void articlesComePagedRefreshAndOpenInWebActivity() throws Exception {
        MainActivity_ main = open(MainActivity_.class, new Intent(app(), MainActivity_.class));
        ListView list = communityTab(main);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(15, last("Tool/FAQ").params.getInt("categoryid"));
        assertEquals(articles.getJSONObject(0).getString("Title"), text(row(list, 0), R.id.tv_communtiyTitle));
        assertEquals(articles.getJSONObject(0).getString("AddTime"), text(row(list, 0), R.id.tv_communtiyTime));
        long asked = calls("Tool/FAQ");
        // A positive drag pulls down to refresh. It asks for page 1 once more and keeps ten rows.
        drag((View) list.getParent(), 400);
        assertEquals(asked + 1, calls("Tool/FAQ"));
        assertEquals(1, last("Tool/FAQ").params.getInt("page"));
        assertEquals(10, list.getAdapter().getCount());
        // A negative drag loads more. With page 2 the list holds every article, published + 10.
        drag((View) list.getParent(), -400);
        assertEquals(2, last("Tool/FAQ").params.getInt("page"));
        assertEquals(published + 10, list.getAdapter().getCount());

        // Row 4 opens article 4, and its title and HTML contents go to the web screen.
        list.performItemClick(null, 4, 4);
        WebActivity_ web = open(WebActivity_.class, shadowOf(main).getNextStartedActivity());
        assertEquals(articles.getJSONObject(4).getString("Title"), text(web, R.id.mToolbarTitleTV));
        assertEquals(articles.getJSONObject(4).getString("Contents"),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        ListView list = communityTab(open(MainActivity_.class, new Intent(app(), MainActivity_.class)));
        // Without the faq data the server cannot answer, so this load fails. The finally puts the
        // data back even if the drag throws.
        Object faq = server().data.remove("faq");
        try {
            drag((View) list.getParent(), -400);
        } finally {
            server().data.put("faq", faq);
        }
        assertEquals(10, list.getAdapter().getCount());
        // After the failure the list still has ten rows, and the next load more asks for page 2
        // again, not page 3.
        drag((View) list.getParent(), -400);
        assertEquals(2, last("Tool/FAQ").params.getInt("page"));
        assertEquals(published + 10, list.getAdapter().getCount());
    }
}
