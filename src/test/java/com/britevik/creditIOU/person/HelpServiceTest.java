/*
 * Tests the help centre, FAQ, feedback and customer-service screens against the stub server's
 * basicInfo and faq data. A screen opened from another is followed as a live activity, and one
 * that only starts an intent is checked through that intent. Permission results are fed straight
 * into the activity rather than through a real prompt.
 */
package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.person.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.person.*;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;
import com.britevik.stubserver.Profile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpServiceTest {

    /**
     * This field is read when the test instance is built, and JUnit builds a new instance for each
     * test, so every test sees the server's current basicInfo.
     */
    private final JSONObject info = server().data.optJSONObject("basicInfo");
    /**
     * The permission array handed back to onRequestPermissionsResult with each granted or denied
     * result.
     */
    private final String[] call = {Manifest.permission.CALL_PHONE};

    @Test
    public void theHelpCentreOpensTheAnswersAndSendsFeedback() throws Exception {
        Member m = signedInMember();
        HelpCentreActivity_ help = open(HelpCentreActivity_.class, new Intent());
        help.findViewById(R.id.FAQ_Rela).performClick();
        FAQActivity_ faq = follow(help, FAQActivity_.class);
        // The list shows the three answers in the server's "11" group; the second one is the one
        // tapped below.
        JSONObject second = server().data.getJSONObject("faq").getJSONArray("11").getJSONObject(1);
        assertEquals(3, ((ListView) faq.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(second.getString("Title"), cell(faq, R.id.listView, 1, R.id.tv_name));
        tap(faq, R.id.listView, 1);
        // Tapping a question opens the web screen with the answer's Contents and Title as extras,
        // not with a URL.
        Intent answer = started(faq, WebActivity_.class);
        assertEquals(second.getString("Contents"), answer.getStringExtra("contentData"));
        assertEquals(second.getString("Title"), answer.getStringExtra("title"));

        help.findViewById(R.id.word_Rela).performClick();
        SuggestActivity_ suggest = follow(help, SuggestActivity_.class);
        assertEquals(info.getString("Tel"), text(suggest, R.id.tv_phone));
        assertEquals("服务时间:" + info.getString("ServiceTime"), text(suggest, R.id.tv_service_time));
        suggest.findViewById(R.id.ll_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(suggest).getLastRequestedPermission().requestedPermissions[0]);
        // Results arrive under request code 101. A denial only shows a toast; a grant starts
        // ACTION_CALL to the service number.
        suggest.onRequestPermissionsResult(101, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取拨打电话权限失败", lastToast());
        suggest.onRequestPermissionsResult(101, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(suggest).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + info.getString("Tel"), dial.getDataString());

        ((EditText) suggest.findViewById(R.id.edit_msg)).setText("希望增加按月还款");
        suggest.findViewById(R.id.submitButton).performClick();
        settle();
        // The newest stored message must be this feedback, tied to the signed-in member's uid.
        JSONObject left = server().get(Profile.class).messages.get(server().get(Profile.class).messages.size() - 1);
        assertEquals(m.uid, left.getInt("MemberID"));
        assertEquals("希望增加按月还款", left.getString("Remark"));
        assertEquals("留言成功，感谢您的反馈", lastToast());
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void aFailedRefreshOfTheAnswersCanBePulledAgain() throws Exception {
        FAQActivity_ faq = open(FAQActivity_.class, new Intent());
        View refresh = faq.findViewById(R.id.refresh);
        // With the faq data removed, the pull refresh fails; finally puts it back so the next pull
        // can succeed. A second 400-pixel drag makes a new Tool/FAQ call, shown by a different
        // last-call record, and the list is full again.
        Object answers = server().data.remove("faq");
        try {
            drag(refresh, 400);
        } finally {
            server().data.put("faq", answers);
        }
        Object failed = server().lastCall("Tool/FAQ");
        drag(refresh, 400);
        assertNotSame(failed, server().lastCall("Tool/FAQ"));
        assertEquals(3, ((ListView) faq.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void emptyFeedbackIsRefusedAndSignedOutFeedbackAsksForLogin() throws Exception {
        signedInMember();
        SuggestActivity_ suggest = open(SuggestActivity_.class, new Intent());
        // The call count is taken first, which proves an empty submit sends nothing to the server.
        int calls = server().calls.size();
        suggest.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals("请输入留言内容", lastToast());
        assertEquals(calls, server().calls.size());
        assertFalse(suggest.isFinishing());

        // With the token cleared, the feedback entry in the help centre starts login instead of
        // the feedback screen.
        PrefsUtil.setString(app(), "token", null);
        HelpCentreActivity_ help = open(HelpCentreActivity_.class, new Intent());
        help.findViewById(R.id.word_Rela).performClick();
        started(help, LoginActivity_.class);
    }

    @Test
    public void theServiceScreenShowsQqWeChatPhoneAndQrCode() throws Exception {
        // Granting call permission up front makes the phone tap dial at once instead of asking.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE);
        ServiceActivity_ service = open(ServiceActivity_.class, new Intent());
        assertEquals("客服QQ：" + info.getString("QQ"), text(service, R.id.tv_QQ));
        assertEquals("微信ID:" + info.getString("WeChat"), text(service, R.id.tv_weixin));
        assertEquals("客服电话-" + info.getString("Tel"), text(service, R.id.tv_kfMobile));
        ImageView qr = service.findViewById(R.id.iv_wx);
        // The QR image arrives after the screen opens, so pumpUntil waits until a drawable is set.
        pumpUntil(() -> qr.getDrawable() != null);

        service.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", lastToast());
        assertEquals(info.getString("WeChat"), ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        service.findViewById(R.id.tv_QQ).performClick();
        // Tapping the QQ line shows a dialog; its button opens a chat URI that ends in the QQ
        // number from basicInfo.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.qqBN).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + info.getString("QQ"), shadowOf(service).getNextStartedActivity().getDataString());

        service.findViewById(R.id.tv_kfMobile).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + info.getString("Tel"), dial.getDataString());
    }
}
