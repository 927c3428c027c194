package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps the me tab's tests share: screens as the app starts them, and their dialogs. */
final class Screens {

    /** Starts the screen and waits for its first replies. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the screen through create, start and resume. settle() then lets its first
        // replies arrive.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** The screen the activity started last, which must be of the given class. */
    static Intent started(Activity from, Class<?> cls) {
        // Takes the started intent off the queue, so a second call for the same start finds none.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the screen the activity started last. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** The text of view id in row i of the screen's list. */
    static String cell(Activity a, int list, int i, int id) {
        AdapterView<?> v = a.findViewById(list);
        // Builds the row from the adapter with no view to reuse, so rows off screen can be read
        // too.
        return ((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText().toString();
    }

    /** Taps row i of the screen's list. */
    static void tap(Activity a, int list, int i) {
        ((AdapterView<?>) a.findViewById(list)).performItemClick(null, i, i);
        settle();
    }

    /** Taps row i of the newest list dialog (a bottom sheet). */
    static void pick(int i) {
        // Works on the latest alert dialog only, so it must be called right after the click that
        // opens it.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
        settle();
    }

    /** Types into the newest input dialog and taps its OK button. */
    static void input(String s) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_input)).setText(s);
        d.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /** A load-more of the screen's list that fails (the member's session ended), then one after signing in again. */
    static void loadMoreFailingOnce(Activity a, Member m) {
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refresh);
        // Ending the session makes the server refuse the first load-more.
        server().members().signOut(PrefsUtil.getString(app(), "token"));
        refresh.startLoadMore();
        settle();
        // The new token is stored before the retry, so the second load-more succeeds.
        PrefsUtil.setString(app(), "token", server().members().signIn(m));
        refresh.startLoadMore();
        settle();
    }
}
