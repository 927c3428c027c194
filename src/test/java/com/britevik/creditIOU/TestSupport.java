package com.britevik.creditIOU;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the stub server, members, and waiting for replies on the paused main looper.
 */
public class TestSupport {

    private static int nextPhone = (int) (System.nanoTime() % 10000000);

    public static StubServer server() {
        return StubServer.start();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void pumpUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** Runs the main looper until the server has answered every call made so far. */
    public static void settle() {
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
        } while (server().calls.size() != before);
    }

    public static synchronized String newPhone() {
        return "139" + String.format("%08d", nextPhone++ % 100000000);
    }

    /** A new member on the server, signed in on this device. */
    public static Member signedInMember() throws Exception {
        Member m = server().members().create(newPhone(), "secret1");
        PrefsUtil.setString(app(), "token", server().members().signIn(m));
        PrefsUtil.setString(app(), "Phone", m.mobile);
        return m;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
