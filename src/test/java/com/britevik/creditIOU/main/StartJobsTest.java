/*
 * Tests what the main activity does when it starts. It offers an update when the server's version
 * record calls for one, asks for storage permissions, and exits on a quick second back press. Each
 * test replaces the server's version record, so setUp saves it as a string and restore puts a
 * fresh copy back afterwards. The token is cleared so every start runs signed out.
 */
package com.britevik.creditIOU.main;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.britevik.common.Global;
import com.britevik.creditIOU.activity.main.MainActivity_;
import com.britevik.creditIOU.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private String savedVersion;

    @Before
    public void setUp() throws Exception {
        savedVersion = server().data.getJSONObject("version").toString();
        PrefsUtil.setString(app(), "token", null);
    }

    @After
    public void restore() throws Exception {
        server().data.put("version", new JSONObject(savedVersion));
    }

    private MainActivity_ startWithServerVersion(String version, int isUpdate, String addr) throws Exception {
        // Contents is HTML; the first test checks that the dialog shows it with the tags stripped.
        server().data.put("version", new JSONObject().put("VerSionNO", version).put("IsUpdate", isUpdate)
                .put("Contents", "<p>修复<b>已知</b>问题</p>").put("Addr", addr));
        // Every call starts a new activity, so one test can compare several server versions in
        // turn.
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        return activity;
    }

    private AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null unless the latest alert dialog is showing, so a start that offers no update
        // reads as no dialog.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void onlyANewerServerVersionOffersTheUpdateWithItsStrippedNotes() throws Exception {
        // Of the three server versions, only 1.0.10 brings up the dialog. Its message is the
        // prompt line followed by the notes with their tags removed.
        startWithServerVersion("1.0.0", 0, "files/creditIOU.apk");
        assertNull(updateDialog());
        startWithServerVersion("0.9.9", 0, "files/creditIOU.apk");
        assertNull(updateDialog());
        startWithServerVersion("1.0.10", 0, "files/creditIOU.apk");
        assertEquals("发现新版本，是否更新？\n修复已知问题", shadowOf(updateDialog()).getMessage().toString());
    }

    @Test
    public void laterClosesAnOptionalUpdateButNotAForcedOne() throws Exception {
        // IsUpdate 1 marks a forced update: the later button leaves the dialog up and shows a
        // toast. With IsUpdate 0, the same button closes it.
        startWithServerVersion("2.0", 1, "files/creditIOU.apk");
        AlertDialog forced = updateDialog();
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(forced.isShowing());
        assertEquals("此版本为必须更新", lastToast());

        startWithServerVersion("2.0", 0, "files/creditIOU.apk");
        AlertDialog optional = updateDialog();
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void anAddressThatIsNoPackageOpensInAViewerFromTheHost() throws Exception {
        // An address that is not a package file is not downloaded. It opens as ACTION_VIEW on the
        // host URL followed by the address.
        MainActivity_ activity = startWithServerVersion("2.0", 0, "download/index.html");
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Global.getHostUrl() + "download/index.html", view.getDataString());
    }

    @Test
    public void aDownloadedPackageNotSignedLikeTheAppIsRefusedAndTheUserTold() throws Exception {
        // A package address starts a download behind a progress dialog. pumpUntil keeps running
        // work until the failure toast appears, because the stub package is not signed like the
        // app. The final progress equals the stub file's byte length, so the whole file was read
        // before it was refused.
        startWithServerVersion("2.0", 0, "files/creditIOU.apk");
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        pumpUntil(() -> "更新失败，请稍后重试".equals(lastToast()));
        assertFalse(progress.isShowing());
        assertEquals(new File("stubs/server/creditIOU.apk").length(), progress.getProgress());
    }

    @Test
    public void theStartAsksForStoragePermissionUnlessGranted() throws Exception {
        MainActivity_ activity = startWithServerVersion("1.0.0", 0, "");
        // Request code 123 asks for write and read storage together. Once both are granted, a
        // fresh start asks for nothing.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = startWithServerVersion("1.0.0", 0, "");
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    @SuppressWarnings("removal")
    public void aSecondBackPressWithinTwoSecondsLeaves() throws Exception {
        MainActivity_ activity = startWithServerVersion("1.0.0", 0, "");
        activity.onBackPressed();
        assertEquals("再按一次就退出了哦", lastToast());
        assertFalse(activity.isFinishing());
        // The second press calls System.exit(0). This security manager turns that call into an
        // exception the test can catch, so the test JVM keeps running. The empty checkPermission
        // lets every other check pass, and the previous manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }
}
