package com.britevik.creditIOU;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the stub server, members, and waiting for replies on the paused main looper.
 */
public class TestSupport {

    /**
     * Seeded from the clock, below 10^7, so separate runs start at different phones.
     */
    private static int nextPhone = (int) (System.nanoTime() % 10000000);

    public static StubServer server() {
        return StubServer.start();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void pumpUntil(BooleanSupplier done) {
        // Ten seconds, in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            // Runs what is queued, then the sleep gives background threads time to post their
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last run so work posted by the final reply has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /**
     * Runs the main looper until the server has had no new call for 300 ms, no request of the app
     * is on its way back and no reply waits on the main looper.
     */
    public static void settle() {
        // Each round waits 300 ms. It repeats while the server got new calls, the looper still has
        // work or a NoHttp thread is still running.
        int before;
        do {
            before = server().calls.size();
            long end = System.nanoTime() + 300_000_000L;
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        } while (server().calls.size() != before || !shadowOf(Looper.getMainLooper()).isIdle()
                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("NoHttp") && t.getState() == Thread.State.RUNNABLE));
    }

    /** Drags a finger dy pixels over the view: down pulls to refresh, up loads more at a list's end. */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 1px below the top, an upward one 1px above the bottom, so the
        // whole drag stays inside the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 1 : v.getHeight() - 1;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Points are y, y + dy/2, y + dy, y + dy, 10 ms apart: dy 300 from y 1 gives 1, 151,
            // 301, 301.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, y + dy * Math.min(i, 2) / 2, 0));
        }
        settle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The page at a server address, as its text. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static synchronized String newPhone() {
        // "139" plus 8 digits makes 11 digits that pass isPhone. The modulo keeps 8 digits after
        // wrapping; synchronized so parallel callers never share a number.
        return "139" + String.format("%08d", nextPhone++ % 100000000);
    }

    /** A new member on the server, signed in on this device. */
    public static Member signedInMember() throws Exception {
        Member m = server().members().create(newPhone(), "secret1");
        // Stores the token and phone under the same keys the tests check after a login.
        PrefsUtil.setString(app(), "token", server().members().signIn(m));
        PrefsUtil.setString(app(), "Phone", m.mobile);
        return m;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
