package com.britevik.creditIOU.home;

import static com.britevik.creditIOU.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Call;
import com.britevik.stubserver.Member;

import org.robolectric.Robolectric;


/**
 * Steps shared by this area's tests: starting screens, dragging, reading rows, the server's calls.
 */
final class Screens {

    /** Starts the screen against the server and waits for its replies; what it started on the way is dropped. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Touches the server before the screen starts issuing requests.
        server();
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        // Drains every queued start, so next() later returns only what the test itself caused.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        return a;
    }

    /** The screen the activity asked to start next, by class name. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Row i of the list, drawn by its adapter. */
    static View row(AdapterView<?> list, int i) {
        // A null convertView draws a new row, which works for rows that are off screen too.
        return list.getAdapter().getView(i, null, list);
    }

    static long calls(String path) {
        // Counted under the server's lock, the same lock it answers under, so the count is
        // consistent. Paths are compared in lower case, e.g. "Tool/HomeInfo" matches
        // "tool/homeinfo".
        synchronized (server()) {
            return server().calls.stream().filter(c -> c.path.equals(path.toLowerCase())).count();
        }
    }

    static Call last(String path) {
        return server().lastCall(path);
    }

    /** Signs the member in on this device. */
    static String signIn(Member m) {
        // The token is stored under "token", the same key the tests clear or overwrite to sign
        // out.
        String token = server().members().signIn(m);
        PrefsUtil.setString(app(), "token", token);
        return token;
    }
}
