/*
 * Covers real-name and ID-card certification on the app's screens. The face check is answered by a
 * JSON string given to AuthBuilder.setAnswerForTest before the tap, and on the ID screen a tip
 * dialog is confirmed before each check. A face answer whose name or ID number differs from what
 * the screen expects is refused. The three-photo path goes through the camera screen, with the
 * photo content written into the file the capture intent names. Results are checked as toasts,
 * dialogs, finishing screens, the member's status and profile on the stub server, and the form the
 * certs stub stored.
 */
package com.britevik.creditIOU.certification;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.authreal.api.AuthBuilder;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.certification.IDCardActivity_;
import com.britevik.creditIOU.activity.certification.NecessaryActivity_;
import com.britevik.creditIOU.activity.certification.RectCameraActivity;
import com.britevik.creditIOU.activity.certification.TrueNameActivity_;
import com.britevik.creditIOU.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class IdentityTest extends CertScreens {

    private static final String ID = "44030519900101123X";

    /**
     * Builds a face-check answer as a JSON object with the result flag, the recognised name and
     * the recognised ID number.
     */
    private static String face(String result, String name, String id) throws Exception {
        return new JSONObject().put("result_auth", result).put("id_name", name).put("id_no", id).toString();
    }

    /**
     * Returns the message text of the most recent alert dialog, where the screens report failed
     * checks.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void realNameFromTheHubEndsCertifiedThere() throws Exception {
        NecessaryActivity_ hub = open(NecessaryActivity_.class);
        tapItem(hub, R.id.rootScrollView, 0);
        TrueNameActivity_ screen = next(hub, TrueNameActivity_.class);
        type(screen, R.id.edt_name, "李四");
        type(screen, R.id.edt_IDCard, ID);
        AuthBuilder.setAnswerForTest(face("T", "李四", ID));
        tap(screen, R.id.submit);
        assertEquals("实名认证成功", lastToast());
        assertTrue(screen.isFinishing());
        // Success writes status 1 and the typed ID number into the member's profile on the stub
        // server.
        assertEquals(1, member.certStatus("TrueName"));
        assertEquals(ID, member.profile.getString("CardNo"));
        // The hub is read again after the real-name screen finishes, and the list now shows the
        // real name as certified.
        assertEquals("实名认证 已认证", rows(hub, R.id.rootScrollView).get(0));
    }

    @Test
    public void realNameChecksTheFormAndRefusesAFailedOrForeignFace() throws Exception {
        TrueNameActivity_ screen = open(TrueNameActivity_.class);
        refused(screen, R.id.submit, "请输入姓名!");
        // The surrounding spaces do not stop the name check. The next refusal is about the ID
        // number, and the profile later holds the name without the spaces.
        type(screen, R.id.edt_name, " 李四 ");
        refused(screen, R.id.submit, "请输入身份证号码!");
        // Only the 18th character changes, so the length is still right but the number is refused
        // as wrong.
        type(screen, R.id.edt_IDCard, ID.substring(0, 17) + "0");
        refused(screen, R.id.submit, "请输入正确的身份证号码!");

        type(screen, R.id.edt_IDCard, ID);
        // No face answer has been set in this test, and the screen shows the failure dialog.
        tap(screen, R.id.submit);
        assertEquals("认证失败，请稍候重试", dialogMessage());
        // The face answer carries another name with the right ID number, so the screen refuses it
        // as a mismatch and stays open.
        AuthBuilder.setAnswerForTest(face("T", "王五", ID));
        tap(screen, R.id.submit);
        assertEquals("身份信息不匹配", lastToast());
        assertFalse(screen.isFinishing());
        // The failed check still leaves the member with status -1 and the typed name stored.
        assertEquals(-1, member.certStatus("TrueName"));
        assertEquals("李四", member.profile.getString("TrueName"));
    }

    private static void tipOk() {
        // Confirms the tip dialog the ID screen shows before it starts the face check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        settle();
    }

    @Test
    public void idCardByTheFaceCheckMatchesTheMembersRealName() throws Exception {
        realName();
        IDCardActivity_ screen = open(IDCardActivity_.class);
        assertEquals("尊敬的张三", text(screen, R.id.TName_TV));
        // The answer has the member's name but an ID number whose last character differs from the
        // profile's, so it is refused as not the member's own card.
        AuthBuilder.setAnswerForTest(face("T", "张三", "110105194912310021"));
        tap(screen, R.id.autoBtn);
        tipOk();
        assertEquals("身份信息不匹配，请使用本人身份证进行认证", dialogMessage());
        // The second face-check entry is started without setting a new answer, and it ends in the
        // unavailable-service dialog.
        tap(screen, R.id.line_auto1);
        tipOk();
        assertEquals("人脸识别服务不可用", dialogMessage());
        assertEquals(-1, member.certStatus("Card"));

        AuthBuilder.setAnswerForTest(face("T", "张三", member.profile.getString("CardNo")));
        tap(screen, R.id.autoBtn);
        tipOk();
        assertEquals("身份证认证成功", lastToast());
        assertTrue(screen.isFinishing());
        assertEquals(1, member.certStatus("Card"));
    }

    @Test
    public void idCardWaitsForTheProfileBeforeTheFaceCheck() throws Exception {
        realName();
        // The stale token makes the profile load fail when the screen opens. The new token is
        // stored only afterwards, so the first tap finds no profile yet.
        PrefsUtil.setString(app(), "token", "stale");
        IDCardActivity_ screen = open(IDCardActivity_.class);
        PrefsUtil.setString(app(), "token", server().members().signIn(member));
        AuthBuilder.setAnswerForTest(face("T", "张三", member.profile.getString("CardNo")));
        tap(screen, R.id.autoBtn);
        tipOk();
        // The first tap only toasts that the profile is loading. The name header filled in
        // afterwards shows that this tap reloaded the profile, so the second tap can pass.
        assertEquals("个人信息获取中...", lastToast());
        assertEquals("尊敬的张三", text(screen, R.id.TName_TV));
        tap(screen, R.id.autoBtn);
        tipOk();
        assertEquals("身份证认证成功", lastToast());
    }

    /** Takes the photo the ID screen asked for with the camera app, which writes the content (null: cancelled). */
    private static void shoot(Activity screen, String hint, String content) throws Exception {
        // The ID screen asks the camera screen for a result, and the camera screen is built here
        // from that very intent.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RectCameraActivity.class.getName(), ask.intent.getComponent().getClassName());
        RectCameraActivity camera = Robolectric.buildActivity(RectCameraActivity.class, ask.intent).setup().get();
        assertEquals(hint, lastToast());
        // The camera screen in turn asks the system camera for a capture into the file given as
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (content != null) {
            // Writes the given content into that output file, which is where the camera app puts
            // the photo.
            Files.write(new File(out.getPath()).toPath(), content.getBytes());
        }
        // A null content is returned as a cancelled capture, so the camera screen's result carries
        // no file.
        shadowOf(camera).receiveResult(capture.intent, content == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        Intent answer = shadowOf(camera).getResultIntent();
        if (content != null) {
            // On success, the camera screen returns the output URI as data and the file's absolute
            // path in the "sb" extra.
            assertEquals(out, answer.getData());
            assertEquals(new File(out.getPath()).getAbsolutePath(), answer.getStringExtra("sb"));
        }
        // Passes the camera screen's result code and intent back to the ID screen, as the system
        // would deliver them.
        shadowOf(screen).receiveResult(ask.intent, shadowOf(camera).getResultCode(), answer);
        settle();
    }

    @Test
    public void idCardByThreePhotosGoesToReview() throws Exception {
        realName();
        // With camera and storage permissions granted up front, each photo tap goes straight to
        // the camera screen.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IDCardActivity_ screen = open(IDCardActivity_.class);
        tap(screen, R.id.btnArtificial);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.line_artificial).getVisibility());
        tap(screen, R.id.zm_linear);
        // The front photo is cancelled here and the back photo is taken. Submitting then is
        // refused without any request, because the front photo is missing.
        shoot(screen, "请拍摄身份证正面", null);
        tap(screen, R.id.fm_linear);
        shoot(screen, "请拍摄身份证反面", "back");
        refused(screen, R.id.submitBtn, "请按要求拍摄照片！");
        tap(screen, R.id.zm_linear);
        shoot(screen, "请拍摄身份证正面", "front");
        // The hand-held photo shows a tip dialog first, and it has to be confirmed before the
        // camera opens.
        tap(screen, R.id.zp_linear);
        tipOk();
        shoot(screen, "请拍摄手持身份证照片", "portrait");

        tap(screen, R.id.submitBtn);
        assertEquals("身份证照片已提交，请等待审核", lastToast());
        assertTrue(screen.isFinishing());
        // Photo submission leaves the card under review with status 0 until the certs stub
        // approves it.
        assertEquals(0, member.certStatus("Card"));
        JSONObject sent = certs().form(member, "Card");
        // Fetches each uploaded URL from the stored form and joins the contents, proving that each
        // photo went into its own field.
        assertEquals("front back portrait", get(sent.getString("cardzmurl")) + " " + get(sent.getString("cardfmurl")) + " " + get(sent.getString("cardurl")));
        certs().review(member, "Card", true);
        assertEquals(1, member.certStatus("Card"));
    }
}
