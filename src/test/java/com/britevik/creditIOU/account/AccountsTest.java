/*
 * Robolectric tests of signing up, logging in, resetting and changing a password, and logging out,
 * driving the real screens against the stub server and reading its member records. Each test
 * starts signed out. Screens are opened through open, which keeps every controller so close can
 * destroy them; a screen started by another is followed with next, which opens the exact intent
 * the app sent. Taps go through click, which settles so the server's reply has landed before the
 * assertions, and refused also checks that the server saw no new call. Verification codes are read
 * from the server's Codes record, never guessed.
 */
package com.britevik.creditIOU.account;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.Login.ForgetPasswordActivity_;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.Login.RegisterActivity_;
import com.britevik.creditIOU.activity.Login.ResetPasswordActivity_;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.activity.person.ModifyPasswordActivity_;
import com.britevik.creditIOU.activity.person.SettingActivity_;
import com.britevik.creditIOU.cEnum.CodeType;
import com.britevik.creditIOU.utils.NoScrollViewPager;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Codes;
import com.britevik.stubserver.Member;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Read from the stub server, it yields the picture and SMS codes issued per phone, so tests
     * type real codes instead of guessing them.
     */
    private final Codes codes = server().get(Codes.class);
    /**
     * Every controller built by open lands here so close can destroy it after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signedOut() {
        // Setting null removes the token, so each test begins signed out whatever an earlier test
        // stored.
        PrefsUtil.setString(app(), "token", null);
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through creation to visible before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** Opens the screen the activity started last. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the intent the screen started; if there is none, getComponent throws before the
        // assertion runs.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Opening with that intent keeps whatever extras the app put on it.
        return open(cls, intent);
    }

    /**
     * Sets the text directly, with no key events and no wait, since typing sends nothing.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waits until the server and the main looper are quiet, so the reply's toast and screen
        // changes are in place.
        settle();
    }

    /** Clicks and expects the toast, with nothing sent to the server. */
    private static void refused(Activity a, int id, String toast) {
        // Counting calls before and after shows that the screen stopped at its own check instead
        // of asking the server.
        int calls = server().calls.size();
        click(a, id);
        assertEquals(toast, lastToast());
        assertEquals(calls, server().calls.size());
    }

    private static void confirm() {
        // Accepts the most recently shown alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Types the phone, taps send and waits until the popup's picture was drawn for that phone. */
    private View captcha(Activity a, int phoneId, String phone) {
        type(a, phoneId, phone);
        // No settle here: pumpUntil waits only until the server has drawn a picture code for this
        // phone.
        a.findViewById(R.id.sendCode).performClick();
        pumpUntil(() -> codes.picture(phone) != null);
        // The captcha is the latest popup window the application shadow recorded.
        return shadowOf((Application) app()).getLatestPopupWindow().getContentView();
    }

    private static void sendPicture(View popup, String code) {
        ((TextView) popup.findViewById(R.id.ed_code)).setText(code);
        popup.findViewById(R.id.tv_ok).performClick();
        settle();
    }

    /** Asks for an SMS code with the picture's code and types it in as the phone received it. */
    private String smsCode(Activity a, int phoneId, String phone, CodeType type) {
        // The picture code comes straight from the server's record, so the SMS request passes and
        // the server stores an SMS code for this type and phone.
        sendPicture(captcha(a, phoneId, phone), codes.picture(phone));
        String code = codes.sms(type.getVal(), phone);
        type(a, R.id.editCode, code);
        return code;
    }

    /**
     * Returns the screen either way; callers tell success by whether it is finishing.
     */
    private LoginActivity_ login(String phone, String pwd) {
        LoginActivity_ login = open(LoginActivity_.class);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_pwd, pwd);
        click(login, R.id.login_btn);
        return login;
    }

    private static String token() {
        return PrefsUtil.getString(app(), "token");
    }

    @Test
    public void registeringSignsInClosesLoginAndTheMainScreenLoadsTheMember() throws Exception {
        // The main screen is opened and settled first so it is there to reload the member once
        // registration signs in.
        MainActivity_ main = open(MainActivity_.class);
        settle();
        LoginActivity_ login = open(LoginActivity_.class);
        // The login screen's right toolbar button starts registration.
        click(login, R.id.mToolbarRightIB);
        RegisterActivity_ register = next(login, RegisterActivity_.class);
        String phone = newPhone();
        String code = smsCode(register, R.id.edit_phone, phone, CodeType.Register);
        assertEquals("验证码发送成功，请注意查收！", lastToast());
        assertTrue(server().log.contains("SMS to " + phone + ": 您的验证码是" + code));
        // A sent code starts the countdown on the send button.
        assertEquals("60秒后重发", text(register, R.id.sendCode));
        type(register, R.id.edt_pwd, "abc123");
        click(register, R.id.register);
        assertEquals("注册成功", lastToast());
        Member m = server().members().byMobile(phone);
        assertEquals("abc123", m.password);
        // A successful registration spends the SMS code.
        assertNull(codes.sms(CodeType.Register.getVal(), phone));
        // The stored token is the server's token for exactly this member object.
        assertSame(m, server().members().byToken(token()));
        assertEquals(phone, PrefsUtil.getString(app(), "Phone"));
        assertTrue(register.isFinishing());
        // Registering closes both the register screen and the login screen.
        assertTrue(login.isFinishing());
        assertEquals(phone, main.userModel.getMobile());
    }

    @Test
    public void registerChecksItsFieldsAndSendsNothing() {
        RegisterActivity_ register = open(RegisterActivity_.class);
        // Send-code checks run in order: empty phone, then format; register then checks phone,
        // code, password and password length.
        refused(register, R.id.sendCode, "请输入手机号码!");
        // Eleven digits but refused as malformed; MatchUtil.isPhone, for one, wants a second digit
        // from 3 to 9.
        type(register, R.id.edit_phone, "12345678901");
        refused(register, R.id.sendCode, "请输入正确的手机号码!");
        View popup = captcha(register, R.id.edit_phone, newPhone());
        // Counted after captcha, because drawing the picture itself calls the server.
        int calls = server().calls.size();
        sendPicture(popup, "");
        assertEquals("请输入图片验证码", lastToast());
        assertEquals(calls, server().calls.size());
        type(register, R.id.edit_phone, "");
        refused(register, R.id.register, "电话号码不能为空!");
        type(register, R.id.edit_phone, newPhone());
        refused(register, R.id.register, "验证码不能为空!");
        type(register, R.id.editCode, "123456");
        refused(register, R.id.register, "密码不能为空");
        // Five characters, one under the six-character minimum the toast names.
        type(register, R.id.edt_pwd, "abc12");
        refused(register, R.id.register, "密码长度在6-20位字符");
    }

    @Test
    public void theServerRefusesAWrongPictureCodeAWrongSmsCodeAndATakenPhone() throws Exception {
        RegisterActivity_ register = open(RegisterActivity_.class);
        String phone = newPhone();
        View popup = captcha(register, R.id.edit_phone, phone);
        // Appending a digit makes the code wrong whatever its value.
        sendPicture(popup, codes.picture(phone) + "0");
        assertEquals("图片验证码错误", lastToast());
        assertNull(codes.sms(CodeType.Register.getVal(), phone));
        // A refused picture starts no countdown: the button keeps its label and stays enabled.
        assertEquals("发送", text(register, R.id.sendCode));
        assertTrue(register.findViewById(R.id.sendCode).isEnabled());
        // The tried picture is spent; tapping it draws a new one.
        assertNull(codes.picture(phone));
        // Tapping the image asks for a fresh picture for the same phone.
        popup.findViewById(R.id.checkCodeImg).performClick();
        pumpUntil(() -> codes.picture(phone) != null);
        sendPicture(popup, codes.picture(phone));
        String code = codes.sms(CodeType.Register.getVal(), phone);
        // The SMS code with a digit appended, so only the code is wrong.
        type(register, R.id.editCode, code + "0");
        type(register, R.id.edt_pwd, "abc123");
        click(register, R.id.register);
        assertEquals("验证码错误", lastToast());
        assertNull(server().members().byMobile(phone));
        // Another device registers the phone before this one does.
        Member other = server().members().create(phone, "other1");
        // Now the right code, so the taken phone is the only reason left for refusal.
        type(register, R.id.editCode, code);
        click(register, R.id.register);
        assertEquals("该手机号已注册", lastToast());
        // The other device's member keeps its password, and this screen is left open and signed
        // out.
        assertEquals("other1", other.password);
        assertNull(token());
        assertFalse(register.isFinishing());
    }

    @Test
    public void aCodeSentAfterThePopupWasCancelledStillStartsTheTimer() {
        // Both screens share the captcha popup but name their phone fields differently, hence the
        // parallel arrays.
        Activity[] screens = {open(RegisterActivity_.class), open(ForgetPasswordActivity_.class)};
        int[] phoneFields = {R.id.edit_phone, R.id.edt_phone};
        for (int i = 0; i < 2; i++) {
            String phone = newPhone();
            View popup = captcha(screens[i], phoneFields[i], phone);
            ((TextView) popup.findViewById(R.id.ed_code)).setText(codes.picture(phone));
            popup.findViewById(R.id.tv_ok).performClick();
            // Cancel comes before settle, so the popup is gone when the server's reply arrives;
            // the toast and countdown still follow.
            popup.findViewById(R.id.tv_cancel).performClick();
            settle();
            assertEquals("验证码发送成功，请注意查收！", lastToast());
            assertEquals("60秒后重发", text(screens[i], R.id.sendCode));
        }
    }

    @Test
    public void loggingInSignsInAndTheTabsOpenByTheMembersRights() throws Exception {
        Member m = server().members().create(newPhone(), "secret1");
        // Profile values set on the server's member record; with these values both tabs below
        // open.
        m.profile.put("IsTG", 0).put("IsCJ", 1);
        MainActivity_ main = open(MainActivity_.class);
        settle();
        LoginActivity_ login = login(m.mobile, "secret1");
        assertSame(m, server().members().byToken(token()));
        assertEquals(m.mobile, PrefsUtil.getString(app(), "Phone"));
        assertTrue(login.isFinishing());
        NoScrollViewPager pager = main.findViewById(R.id.main_VP);
        // Each tab click moves the pager at once, so these asserts need no settle.
        main.findViewById(R.id.borrowings).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.loan).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Lets requests started by the tab changes finish before close destroys the screens.
        settle();
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity_ login = open(LoginActivity_.class);
        refused(login, R.id.login_btn, "请输入手机号!");
        // Ten digits, one short.
        type(login, R.id.edt_phone, "1391234567");
        refused(login, R.id.login_btn, "请输入正确的手机号码!");
        Member m = server().members().create(newPhone(), "secret1");
        type(login, R.id.edt_phone, m.mobile);
        refused(login, R.id.login_btn, "请输入密码!");
        type(login, R.id.edt_pwd, "secret2");
        click(login, R.id.login_btn);
        assertEquals("密码错误", lastToast());
        // A phone the server has never seen, with the same password still typed.
        type(login, R.id.edt_phone, newPhone());
        click(login, R.id.login_btn);
        assertEquals("该手机号未注册", lastToast());
        // After a refusal the login button is usable again and no token is stored.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(token());
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        Member m = server().members().create(newPhone(), "oldpass");
        LoginActivity_ login = open(LoginActivity_.class);
        click(login, R.id.forget_btn);
        ForgetPasswordActivity_ forget = next(login, ForgetPasswordActivity_.class);
        // The Reset code type, sent for a phone that already has a member.
        smsCode(forget, R.id.edt_phone, m.mobile, CodeType.Reset);
        click(forget, R.id.next);
        // The forget screen closes as it starts the reset screen.
        assertTrue(forget.isFinishing());
        ResetPasswordActivity_ reset = next(forget, ResetPasswordActivity_.class);
        type(reset, R.id.edt_pwd, "newpass");
        type(reset, R.id.edt_repwd, "newpass");
        click(reset, R.id.resetButton);
        assertEquals("密码重置成功", lastToast());
        assertTrue(reset.isFinishing());
        // The old password now fails and leaves login open; the new one signs in.
        assertFalse(login(m.mobile, "oldpass").isFinishing());
        assertEquals("密码错误", lastToast());
        assertTrue(login(m.mobile, "newpass").isFinishing());
        assertSame(m, server().members().byToken(token()));
    }

    @Test
    public void resettingChecksTheFieldsAndTheSmsCode() throws Exception {
        ForgetPasswordActivity_ forget = open(ForgetPasswordActivity_.class);
        refused(forget, R.id.sendCode, "请输入手机号码!");
        // The next button repeats the send button's phone checks.
        refused(forget, R.id.next, "请输入手机号码!");
        type(forget, R.id.edt_phone, "23912345678");
        refused(forget, R.id.sendCode, "请输入正确的手机号码!");
        refused(forget, R.id.next, "请输入正确的手机号码!");
        Member m = server().members().create(newPhone(), "oldpass");
        type(forget, R.id.edt_phone, m.mobile);
        refused(forget, R.id.next, "请输入验证码");
        // A code the server never issued for this phone.
        type(forget, R.id.editCode, "123456");
        click(forget, R.id.next);
        assertEquals("验证码错误", lastToast());
        // No next screen was started, and this one stays open.
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertFalse(forget.isFinishing());
        // Extras built by hand, so the reset screen's own checks can be driven without a real
        // code.
        Intent intent = new Intent().putExtra("Phone", m.mobile).putExtra("Code", "123456");
        ResetPasswordActivity_ reset = open(ResetPasswordActivity_.class, intent);
        refused(reset, R.id.resetButton, "密码不能为空");
        type(reset, R.id.edt_pwd, "abc12");
        refused(reset, R.id.resetButton, "密码长度在6-20位字符");
        type(reset, R.id.edt_pwd, "abc123");
        type(reset, R.id.edt_repwd, "abc124");
        refused(reset, R.id.resetButton, "两次密码输入不一致");
        type(reset, R.id.edt_repwd, "abc123");
        click(reset, R.id.resetButton);
        // The server checks the code again at reset and refuses it, leaving the password
        // unchanged.
        assertEquals("验证码错误", lastToast());
        assertEquals("oldpass", m.password);
    }

    @Test
    public void thePasswordIsChangedFromTheSettings() throws Exception {
        Member m = signedInMember();
        SettingActivity_ settings = open(SettingActivity_.class);
        // The password row opens the change screen for a signed-in member.
        click(settings, R.id.pass_area);
        ModifyPasswordActivity_ modify = next(settings, ModifyPasswordActivity_.class);
        type(modify, R.id.edt_old_pwd, "secret1");
        type(modify, R.id.edt_pwd, "secret2");
        type(modify, R.id.edt_repwd, "secret2");
        click(modify, R.id.resetButton);
        assertEquals("密码修改成功", lastToast());
        assertTrue(modify.isFinishing());
        // The change shows directly on the server's member object.
        assertEquals("secret2", m.password);
    }

    @Test
    public void changingChecksTheFieldsTheOldPasswordAndTheSession() throws Exception {
        Member m = signedInMember();
        ModifyPasswordActivity_ modify = open(ModifyPasswordActivity_.class);
        // Checks run in order: old password, new password, its length, then the match with the
        // still empty repeat field.
        refused(modify, R.id.resetButton, "请输入原密码");
        type(modify, R.id.edt_old_pwd, "secret9");
        refused(modify, R.id.resetButton, "密码不能为空");
        type(modify, R.id.edt_pwd, "abc12");
        refused(modify, R.id.resetButton, "密码长度在6-20位字符");
        type(modify, R.id.edt_pwd, "abc123");
        refused(modify, R.id.resetButton, "两次密码输入不一致");
        type(modify, R.id.edt_repwd, "abc123");
        click(modify, R.id.resetButton);
        // A wrong old password reaches the server, which refuses it; the screen stays open.
        assertEquals("原密码错误", lastToast());
        assertFalse(modify.isFinishing());
        // A session the server has ended answers -1: the token is dropped and login is asked for.
        server().members().signOut(token());
        // The right old password, so the ended session is the only reason left for refusal.
        type(modify, R.id.edt_old_pwd, "secret1");
        click(modify, R.id.resetButton);
        assertEquals("请重新登录...", lastToast());
        assertNull(token());
        assertEquals("secret1", m.password);
    }

    @Test
    public void loggingOutShowsTheSignedOutMeTab() throws Exception {
        Member m = signedInMember();
        MainActivity_ main = open(MainActivity_.class);
        settle();
        main.findViewById(R.id.my).performClick();
        settle();
        // Signed in, the me tab shows the member's phone.
        assertEquals(m.mobile, text(main, R.id.phone_TV));
        main.findViewById(R.id.set_Rela).performClick();
        SettingActivity_ settings = next(main, SettingActivity_.class);
        click(settings, R.id.cache_area);
        // Clearing the cache asks first; confirm accepts the dialog.
        confirm();
        assertEquals("清除缓存成功", lastToast());
        click(settings, R.id.logoutButton);
        confirm();
        assertNull(token());
        assertTrue(settings.isFinishing());
        // The open main screen switches to its signed-out text without being reopened.
        assertEquals("请点击登录", text(main, R.id.phone_TV));
        SettingActivity_ again = open(SettingActivity_.class);
        // Drops intents from earlier screens, so the null below proves this tap started nothing
        // while signed out.
        shadowOf(again).clearNextStartedActivities();
        click(again, R.id.pass_area);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
