/*
 * Exercises the networking core against the stub server: APIManager calls, the envelope each
 * request carries, and how MyAsyncHttpClient with MyJsonResponse turns an absent server or an
 * unreadable reply into failure codes. Each test starts a request and then waits in pumpUntil for
 * a callback to set a value in a one-element array or list. The anonymous callbacks can change
 * elements of a holder but cannot reassign captured locals. The test instance is registered on
 * EventBus for each test, so login events land in events, in order with the callbacks.
 */
package com.britevik.creditIOU.core;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.network.MyAsyncHttpClient;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.model.VersionModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerCoreTest {

    /**
     * Written both by onLogin and by test callbacks, so its order shows which happened first.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onLogin(UserEvent.loginEvent e) {
        // Records the stored token at the moment the login event arrives. A null here shows it had
        // already been cleared.
        events.add("login; token=" + PrefsUtil.getString(app(), "token"));
    }

    @Before
    public void setUp() {
        // The stub server is reached before registering, so it is in place before any test
        // request.
        server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events after its test ends.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void versionCheckDeliversTheServersVersion() throws Exception {
        final VersionModel[] got = new VersionModel[1];
        APIManager.getInstance().get_version(app(), new APIManager.APIManagerInterface.common_object<VersionModel>() {
            public void Success(Context c, VersionModel m) { got[0] = m; }
            public void Failure(Context c, JSONObject r) { fail("failed: " + r); }
        });
        pumpUntil(() -> got[0] != null);
        // The expected values come from the server's own data, so the check holds whatever version
        // it is seeded with.
        JSONObject v = server().data.getJSONObject("version");
        assertEquals(v.getString("VerSionNO"), got[0].getVerSionNO());
        assertEquals(v.getInt("IsUpdate"), got[0].getIsUpdate());
        assertEquals(v.getString("Addr"), got[0].getAddr());
    }

    @Test
    public void anUnknownTokenIsClearedAndAsksForLoginBeforeFailure() {
        PrefsUtil.setString(app(), "token", "no-such-token");
        final boolean[] failed = new boolean[1];
        new APIManager().member_MemberInfo(app(), new APIManager.APIManagerInterface.common_object<UserModel>() {
            public void Success(Context c, UserModel m) { fail("signed in with a stale token"); }
            public void Failure(Context c, JSONObject r) {
                events.add("failure");
                failed[0] = true;
            }
        });
        pumpUntil(() -> failed[0]);
        assertNull(PrefsUtil.getString(app(), "token"));
        // The stale token must be cleared and the login event posted before the failure callback
        // runs, so the list holds exactly these two entries in this order.
        assertEquals(List.of("login; token=null", "failure"), events);
    }

    @Test
    public void parametersTravelUnderDynamicAndTheTokenAtTheTop() throws Exception {
        signedInMember();
        String token = PrefsUtil.getString(app(), "token");
        final boolean[] done = new boolean[1];
        APIManager.getInstance().get_version(app(), new APIManager.APIManagerInterface.common_object<VersionModel>() {
            // Both callbacks end the wait, because this test checks only the request the server
            // received.
            public void Success(Context c, VersionModel m) { done[0] = true; }
            public void Failure(Context c, JSONObject r) { done[0] = true; }
        });
        pumpUntil(() -> done[0]);
        Call call = server().lastCall("Tool/MaxVersion");
        assertEquals(1, call.params.getInt("type"));
        // Parameters travel inside the call's params, while the token, client and app identity sit
        // in the envelope next to them.
        assertFalse(call.params.has("token"));
        assertEquals(token, call.envelope.getString("token"));
        assertEquals("android", call.envelope.getString("client"));
        assertEquals(app().getPackageName(), call.envelope.getString("APP_IDENTIFICATION"));
    }

    @Test
    public void aServerThatIsNotThereEndsInFailureWithTheNetworkToast() throws Exception {
        int port;
        // Port 0 asks the system for a free port. The socket closes at the end of the try, so
        // nothing is listening on that port when the request goes out.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // 0 means no answer yet, so pumpUntil waits for any failure code. A code of -10 is
        // expected here.
        final int[] code = {0};
        MyAsyncHttpClient.post(app(), "http://localhost:" + port + "/api/Tool/MaxVersion", null, new MyJsonResponse(app()) {
            public void onMySuccess(JSONObject response, int c) { fail("answered"); }
            public void onMyFailure(JSONObject response, int c) { code[0] = c; }
        });
        pumpUntil(() -> code[0] != 0);
        assertEquals(-10, code[0]);
        assertEquals("网络连接异常", lastToast());
    }

    @Test
    public void aReplyWithoutAReadableResultEndsInFailure() throws Exception {
        // The first reply has no result field at all and the second has result as text. Both must
        // end in failure code -11, not success.
        server().endpoint("Test/NoResult", call -> new JSONObject().put("message", "系统维护中"));
        server().endpoint("Test/TextResult", call -> new JSONObject().put("result", "ok"));
        final List<Integer> codes = new ArrayList<>();
        for (String path : new String[]{"Test/NoResult", "Test/TextResult"}) {
            MyAsyncHttpClient.post(app(), Global.HOST + path, null, new MyJsonResponse(app()) {
                public void onMySuccess(JSONObject response, int c) { fail("answered " + response); }
                public void onMyFailure(JSONObject response, int c) { codes.add(c); }
            });
        }
        pumpUntil(() -> codes.size() == 2);
        assertEquals(List.of(-11, -11), codes);
    }
}
