/*
 * Tests the carrier (phone), Sesame and education certification screens against the stub server's
 * Carrier and Certs parts. Flags put on the carrier account for the member's mobile choose which
 * codes the phone screen asks for and whether a second code screen follows. The codes the carrier
 * sent are read back from its newest session. The Sesame path follows the page the stub serves,
 * its agree link and the end URL given to the web screen's client. The education path logs in with
 * the captcha the certs stub issued for the member.
 */
package com.britevik.creditIOU.certification;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.certification.LearnLetterActivity_;
import com.britevik.creditIOU.activity.certification.Phone2Activity_;
import com.britevik.creditIOU.activity.certification.PhoneActivity_;
import com.britevik.creditIOU.activity.certification.ZMActivity_;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Carrier;
import com.britevik.stubserver.Certs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineCertTest extends CertScreens {

    private JSONObject account() throws Exception {
        // The carrier account is keyed by the member's mobile. Tests put flags on it (captcha,
        // loginSms, step) that shape the next login.
        return server().get(Carrier.class).account(member.mobile);
    }

    /** The codes the carrier sent to the member's phone in its newest login. */
    private JSONObject login() throws Exception {
        return server().get(Carrier.class).session(member.mobile);
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void phoneWithPictureAndSmsCodesIsCertifiedAtOnce() throws Exception {
        // Every required certification is set to certified except the phone one, which is set to
        // failed and is left as the only one to do.
        for (String code : Certs.required(server())) {
            member.setCertStatus(code, code.equals("Mobile") ? -1 : 1);
        }
        // With both flags set, the screen shows the picture-code and SMS-code rows and hides the
        // query-password row.
        account().put("captcha", true).put("loginSms", true);
        PhoneActivity_ screen = open(PhoneActivity_.class);
        assertEquals(member.mobile + " 中国移动", text(screen, R.id.tv_phone) + " " + text(screen, R.id.tv_Operator));
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_imgcode));
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_smscode));
        assertEquals(View.GONE, shown(screen, R.id.ll_web));
        refused(screen, R.id.submitBtn, "服务密码不能为空");
        type(screen, R.id.edt_pwd, "123456");
        refused(screen, R.id.submitBtn, "图片验证码不能为空");
        tap(screen, R.id.vv_smsCode);
        assertEquals("验证码发送成功，请注意查收！", lastToast());
        // After a code is sent, the send button stays disabled.
        assertFalse(screen.findViewById(R.id.vv_smsCode).isEnabled());

        type(screen, R.id.edit_imgCode, login().getString("captcha"));
        type(screen, R.id.edit_smsCode, login().getString("sms"));
        tap(screen, R.id.submitBtn);
        // Right after submit no phone form is stored yet. The main looper is then run 50 seconds
        // ahead so the delayed steps complete.
        assertNull(server().get(Certs.class).form(member, "Mobile"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        settle();
        // showedToast searches every toast shown, since the success toast need not be the last
        // one.
        assertTrue(ShadowToast.showedToast("手机认证成功"));
        assertTrue(screen.isFinishing());
        assertEquals(1, member.certStatus("Mobile"));
        assertEquals(0, member.profile.getInt("IsTG"));
        // The carrier session is marked as collecting after the successful login.
        assertTrue(login().getBoolean("collecting"));
    }

    @Test
    public void theCarrierCanAskForASecondSmsOrPictureCode() throws Exception {
        // Step 2 makes the carrier ask for a second SMS code and step 3 for a second picture code.
        // The status is reset to failed on each pass.
        for (int step = 2; step <= 3; step++) {
            member.setCertStatus("Mobile", -1);
            account().put("step", step);
            PhoneActivity_ screen = open(PhoneActivity_.class);
            type(screen, R.id.edt_pwd, "123456");
            tap(screen, R.id.submitBtn);
            // The first screen finishes and hands over to the second code screen.
            assertTrue(screen.isFinishing());
            Phone2Activity_ second = next(screen, Phone2Activity_.class);
            assertEquals(step == 2 ? View.VISIBLE : View.GONE, shown(second, R.id.ll_smscode));
            assertEquals(step == 3 ? View.VISIBLE : View.GONE, shown(second, R.id.ll_imgcode));
            refused(second, R.id.submitBtn, "验证码不能为空");
            if (step == 2) {
                tap(second, R.id.vv_smsCode);
                assertEquals("验证码发送成功，请注意查收！", lastToast());
            }
            // The second code comes from the carrier session and goes into whichever field the
            // step showed.
            type(second, step == 2 ? R.id.edit_smsCode : R.id.edit_imgCode, login().getString("second"));
            tap(second, R.id.submitBtn);
            assertTrue(ShadowToast.showedToast("手机认证成功"));
            assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
            assertEquals(1, member.certStatus("Mobile"));
        }
    }

    @Test
    public void phoneSubmitWaitsForTheMembersProfile() throws Exception {
        PrefsUtil.setString(app(), "token", "stale");
        PhoneActivity_ screen = open(PhoneActivity_.class);
        PrefsUtil.setString(app(), "token", server().members().signIn(member));
        // The picture-code refresh is tapped after the new token is stored. Submit still toasts
        // that the profile is loading, then passes on the next tap.
        tap(screen, R.id.img_code);
        type(screen, R.id.edt_pwd, "123456");
        tap(screen, R.id.submitBtn);
        assertEquals("个人信息获取中...", lastToast());
        assertFalse(screen.isFinishing());
        tap(screen, R.id.submitBtn);
        assertTrue(screen.isFinishing());
        assertEquals(1, member.certStatus("Mobile"));
    }

    @Test
    public void aWrongServicePasswordAsksForTheQueryPasswordSentToThePhone() throws Exception {
        PhoneActivity_ screen = open(PhoneActivity_.class);
        type(screen, R.id.edt_pwd, "654321");
        // A wrong service password makes the screen show the query-password row and stay open.
        tap(screen, R.id.submitBtn);
        assertTrue(ShadowToast.showedToast("服务密码错误，查询密码已发送到您的手机"));
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_web));
        type(screen, R.id.edt_pwd, "123456");
        // Once that row is shown, the right service password alone is refused, and the status
        // stays -1 until the query password is typed.
        tap(screen, R.id.submitBtn);
        assertTrue(ShadowToast.showedToast("查询密码错误"));
        assertEquals(-1, member.certStatus("Mobile"));
        type(screen, R.id.edt_webpwd, account().getString("queryPassword"));
        tap(screen, R.id.submitBtn);
        assertTrue(screen.isFinishing());
        assertEquals(1, member.certStatus("Mobile"));
    }

    @Test
    public void sesameOpensZhimasPageWhoseAgreementGoesToReview() throws Exception {
        realName();
        ZMActivity_ screen = open(ZMActivity_.class);
        // The name field is filled in from the member's profile.
        assertEquals("张三", text(screen, R.id.edt_name));
        tap(screen, R.id.submitBtn);
        assertTrue(screen.isFinishing());
        WebActivity_ web = next(screen, WebActivity_.class);
        WebView page = web.findViewById(R.id.webView);
        // The agree link is taken from the HTML that the stub serves at the URL the web screen
        // loaded.
        Matcher agree = Pattern.compile("href=\"([^\"]*)\">同意授权").matcher(get(shadowOf(page).getLastLoadedUrl()));
        assertTrue(agree.find());
        // Agreeing is stored before Zhima's page sends the screen on to its end.
        Matcher end = Pattern.compile("location.href='([^']*)'").matcher(get(agree.group(1)));
        assertTrue(end.find());
        // After the agree URL is fetched, the status is already 0 (under review), before the end
        // URL reaches the screen.
        assertEquals(0, member.certStatus("SesameLetter"));
        // Handing the end URL to the web screen's client makes it toast and finish.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end.group(1));
        assertEquals("认证完成，请耐心等候审核结果", lastToast());
        assertTrue(web.isFinishing());
        certs().review(member, "SesameLetter", true);
        assertEquals(1, member.certStatus("SesameLetter"));
    }

    @Test
    public void educationLoginWithTheTicketsCaptcha() throws Exception {
        LearnLetterActivity_ screen = open(LearnLetterActivity_.class);
        type(screen, R.id.edt_phone, "chsi2016");
        type(screen, R.id.edt_pwd, "xuexin123");
        // The captcha comes from the certs stub for this member, so it matches the one the screen
        // fetched.
        type(screen, R.id.editCode, certs().captcha(member));
        tap(screen, R.id.login_btn);
        assertTrue(screen.isFinishing());
        assertEquals(1, member.certStatus("LearnNet"));
    }

    @Test
    public void educationAndSesameRefusals() throws Exception {
        LearnLetterActivity_ screen = open(LearnLetterActivity_.class);
        refused(screen, R.id.login_btn, "请输入账号!");
        type(screen, R.id.edt_phone, "chsi2016");
        refused(screen, R.id.login_btn, "请输入密码!");
        type(screen, R.id.edt_pwd, "xuexin000");
        refused(screen, R.id.login_btn, "请输入验证码!");
        type(screen, R.id.editCode, "abcd");
        tap(screen, R.id.login_btn);
        assertEquals("验证码错误", lastToast());
        // Tapping the image fetches a new captcha, and the new one is read from the certs stub.
        tap(screen, R.id.img_code);
        type(screen, R.id.editCode, certs().captcha(member));
        tap(screen, R.id.login_btn);
        assertEquals("学信网账号或密码错误", lastToast());
        assertFalse(screen.isFinishing());
        assertEquals(-1, member.certStatus("LearnNet"));

        PrefsUtil.setString(app(), "token", "stale");
        // With a stale token the Sesame screen cannot load the member and refuses submit without
        // any request.
        refused(open(ZMActivity_.class), R.id.submitBtn, "获取用户数据失败");
        PrefsUtil.setString(app(), "token", server().members().signIn(member));
        ZMActivity_ zm = open(ZMActivity_.class);
        tap(zm, R.id.submitBtn);
        // With a valid token but no real name, the Sesame screen refuses and stays open.
        assertEquals("请先完成实名认证", lastToast());
        assertFalse(zm.isFinishing());
    }
}
