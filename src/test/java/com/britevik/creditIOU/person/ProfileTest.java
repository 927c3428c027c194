/*
 * Robolectric tests of the user info screen. start signs a member in on the stub server and opens
 * the screen; each test then drives the screen's dialogs through Screens.pick and Screens.input.
 * The test instance registers on the default EventBus, so onUpdate collects every user-info update
 * the screen posts, and stop unregisters it after each test. Changes are checked on the screen, in
 * the member's profile on the server and in the posted events. The avatar test also checks the
 * local litepal table.
 */
package com.britevik.creditIOU.person;

import static com.britevik.creditIOU.TestSupport.*;
import static com.britevik.creditIOU.person.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.person.UserInfoActivity_;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.stubserver.Member;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * onUpdate fills this list in posting order, so the last element is the newest update.
     */
    private final List<UserModel> posted = new ArrayList<>();
    private Member member;
    private UserInfoActivity_ screen;

    @Subscribe
    public void onUpdate(UserEvent.updateUserInfoEvent e) {
        posted.add(e.userModel);
    }

    @Before
    public void start() throws Exception {
        // Registering happens before the screen opens, so posts made during its first load are
        // captured too.
        EventBus.getDefault().register(this);
        member = signedInMember();
        screen = open(UserInfoActivity_.class, new Intent());
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void sexAndNicknameAreSavedOnTheServerAndPosted() throws Exception {
        assertEquals(member.mobile, text(screen, R.id.tv_nickname));
        assertEquals("未设置", text(screen, R.id.tv_sex));
        screen.findViewById(R.id.userInfoSex).performClick();
        // Item 1 of the sex sheet is stored on the server as Sex 2; later, item 0 is stored as Sex
        // 1.
        pick(1);
        assertEquals("女", text(screen, R.id.tv_sex));
        assertEquals(2, member.profile.getInt("Sex"));
        screen.findViewById(R.id.userInfoName).performClick();
        input("小明");
        assertEquals("小明", text(screen, R.id.tv_nickname));
        assertEquals("小明", member.profile.getString("NickName"));
        assertEquals("修改成功", lastToast());
        // One post per change; the second carries the new nickname together with the sex set
        // before it.
        assertEquals(2, posted.size());
        assertEquals("小明", posted.get(1).getNickName());
        assertEquals(2, posted.get(1).getSex());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingIsSent() throws Exception {
        // The call count taken before the dialog shows that refusing an empty nickname sends
        // nothing.
        int calls = server().calls.size();
        screen.findViewById(R.id.userInfoName).performClick();
        input("");
        assertEquals("请输入昵称", lastToast());
        assertEquals(calls, server().calls.size());
        // The nickname on the server still equals the mobile, which is the value a new member has.
        assertEquals(member.mobile, member.profile.getString("NickName"));
    }

    @Test
    public void anAvatarFromTheGalleryOrTheCameraIsCroppedUploadedAndSetEverywhere() throws Exception {
        // Both permissions are granted up front so that the screen goes straight to the gallery or
        // the camera without asking.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // keepLocalRow puts a row for this member in the local table, so the save after upload has
        // a row to update.
        keepLocalRow();
        screen.findViewById(R.id.userInfoIcon).performClick();
        // Item 1 of the avatar sheet opens the gallery.
        pick(1);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // Cancelling the crop must leave the screen ready for another attempt, which the camera
        // path below makes.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_CANCELED, null);

        screen.findViewById(R.id.userInfoIcon).performClick();
        // Item 0 of the avatar sheet opens the camera.
        pick(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its picture to the given address and answers an empty Intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        byte[] picture = Files.readAllBytes(Paths.get("stubs/server/img/entry.png"));
        // The test plays the crop app: it writes the picture to the output path the crop intent
        // names and then answers OK with no data, so the screen must read the result from that
        // file.
        Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), picture);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        settle();

        String head = member.profile.getString("HeadImg");
        // The address saved on the server must serve exactly the bytes written, so the upload
        // neither changed nor cut the picture.
        try (InputStream served = new URL(head).openStream()) {
            assertArrayEquals(picture, served.readAllBytes());
        }
        assertEquals(head, server().lastCall("Member/Uploadhead").str("head"));
        assertEquals("头像修改成功!", lastToast());
        assertEquals(head, posted.get(posted.size() - 1).getHeadImg());
        // The row from keepLocalRow must now hold the new head image address.
        try (SQLiteDatabase db = app().openOrCreateDatabase("litepal.db", 0, null);
             Cursor c = db.rawQuery("SELECT headimg FROM usermodel WHERE uid = ?", new String[]{String.valueOf(member.uid)})) {
            assertTrue(c.moveToFirst());
            assertEquals(head, c.getString(0));
        }
    }

    @Test
    public void afterAFailedProfileLoadTheSexAndTheAvatarStillChange() throws Exception {
        // Signing out before opening makes the screen's profile load fail. Signing back in
        // afterwards lets later requests succeed, so the screen must keep working without a loaded
        // profile.
        server().members().signOut(PrefsUtil.getString(app(), "token"));
        screen = open(UserInfoActivity_.class, new Intent());
        PrefsUtil.setString(app(), "token", server().members().signIn(member));
        screen.findViewById(R.id.userInfoSex).performClick();
        pick(0);
        assertEquals("男", text(screen, R.id.tv_sex));
        assertEquals(1, member.profile.getInt("Sex"));

        // Only storage is granted here, since this run takes the gallery path, which uses no
        // camera.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.userInfoIcon).performClick();
        pick(1);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Files.readAllBytes(Paths.get("stubs/server/img/entry.png")));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        assertEquals("头像修改成功!", lastToast());
    }

    /** The member's row in the app's local UserModel table, as an earlier session kept it. */
    private void keepLocalRow() {
        // Blanks HeadImg on any rows with uid -1, then inserts a row for the member with only uid
        // set.
        ContentValues none = new ContentValues();
        none.put("HeadImg", "");
        DataSupport.updateAll(UserModel.class, none, "uid = ?", "-1");
        ContentValues row = new ContentValues();
        row.put("uid", member.uid);
        try (SQLiteDatabase db = app().openOrCreateDatabase("litepal.db", 0, null)) {
            db.insert("usermodel", null, row);
        }
    }
}
