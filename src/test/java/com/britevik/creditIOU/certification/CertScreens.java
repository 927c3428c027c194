package com.britevik.creditIOU.certification;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.creditIOU.R;

import com.britevik.stubserver.Certs;
import com.britevik.stubserver.Member;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps shared by the certification tests: a signed-in member, opening screens as the app does,
 * typing, tapping, picking from list dialogs and reading pages the server serves.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CertScreens {

    protected Member member;

    /**
     * Each test starts with its own freshly signed-in member, and every helper below reads this
     * field.
     */
    @Before
    public void signIn() throws Exception {
        member = signedInMember();
    }

    static Certs certs() {
        return server().get(Certs.class);
    }

    /** Gives the member a certified real name, as the real-name screen leaves it. */
    void realName() throws Exception {
        // Status 1 is what the hub draws as "已认证", so screens that need a real name treat this
        // member as already named.
        member.profile.put("TrueName", "张三").put("CardNo", "11010519491231002X");
        member.setCertStatus("TrueName", 1);
    }

    /** Starts the screen and waits for its first replies. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume; settle() then lets the first server replies land
        // before any assertion reads the screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** Starts the screen the given one asked for, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric removes the intent it returns here, so a second call for the same tap finds
        // nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps and expects the toast, with nothing sent to the server. */
    static void refused(Activity a, int id, String toast) {
        // Call counts are compared before and after, so a refusal that still reaches the server
        // fails the test.
        int calls = server().calls.size();
        tap(a, id);
        assertEquals(toast, lastToast());
        assertEquals(calls, server().calls.size());
    }

    /** Picks row i of the list dialog that shows next. */
    static void pick(int i) {
        // The dialog may only open after a reply arrives. The isShowing check skips an older
        // dialog that has already been dismissed.
        pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The hub list's items, as "name state" the way the list draws them. */
    static List<String> rows(Activity hub, int listId) {
        ListView list = hub.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view builds a fresh row, so rows off screen are read too, and no
            // recycled view is reused.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        return rows;
    }

    static void tapItem(Activity hub, int listId, int i) {
        ListView list = hub.findViewById(listId);
        // The clicked view is built the same way, so any index in the adapter can be tapped.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }
}
