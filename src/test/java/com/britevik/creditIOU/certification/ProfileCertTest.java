/*
 * Drives the basic info, bank card and social contact certification screens against the stub
 * server, and checks both what the screens show and what the server's member records hold
 * afterwards. Each test opens a screen and fills it through tap, pick and type, then submits. It
 * then reads the toast, whether the screen is finishing, and the member's certification status or
 * stored form. The bank card flow goes on into the bank's web page and answers through its
 * JavaScript bridge. The contact flow passes through the READ_CONTACTS permission and PhoneBook, a
 * contacts provider whose static fields must be set before the pick result is delivered.
 */
package com.britevik.creditIOU.certification;

import static com.britevik.creditIOU.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.certification.BankCardActivity_;
import com.britevik.creditIOU.activity.certification.BaseInfoActivity_;
import com.britevik.creditIOU.activity.certification.SocialActivity_;
import com.britevik.creditIOU.activity.certification.SocialEditActivity_;
import com.britevik.creditIOU.model.SocialModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

public class ProfileCertTest extends CertScreens {

    @Test
    public void baseInfoIsStoredAndFillsTheFormNextTime() throws Exception {
        BaseInfoActivity_ screen = open(BaseInfoActivity_.class);
        // Each pick call chooses one entry in the picker that is open. A region field takes three
        // picks in a row, which is why the region values shown later have three parts.
        tap(screen, R.id.xueli_area);
        pick(2);
        tap(screen, R.id.marry_area);
        pick(0);
        tap(screen, R.id.zzss_area);
        pick(1);
        pick(1);
        pick(1);
        tap(screen, R.id.zy_area);
        pick(0);
        tap(screen, R.id.dwss_area);
        pick(0);
        pick(0);
        pick(1);
        type(screen, R.id.edt_jtzz, "科技园1号");
        type(screen, R.id.edt_jzsc, "3年");
        type(screen, R.id.edt_dwmc, "星辰公司");
        type(screen, R.id.edt_dwdz, "建国路8号");
        type(screen, R.id.edt_dwmobile, "010-88886666");
        tap(screen, R.id.submitBtn);
        assertEquals("基本信息提交成功", lastToast());
        assertTrue(screen.isFinishing());
        // The status is 1 after an accepted submission and -1 when nothing was accepted, as the
        // refused case below shows. The two district IDs are those the server stored for the home
        // pick (1, 1, 1) and the work pick (0, 0, 1).
        assertEquals(1, member.certStatus("MemberInfo"));
        assertEquals(440305, member.profile.getInt("JTDisID"));
        assertEquals(110105, member.profile.getInt("GZDisID"));

        // Reopening the screen must fill every field from the stored info. Submitting it unchanged
        // must succeed again and keep the company name.
        BaseInfoActivity_ again = open(BaseInfoActivity_.class);
        // fields and shown are parallel arrays, so field i must display shown[i]. Adding a field
        // means adding to both in the same position.
        int[] fields = {R.id.tv_xl, R.id.tv_marry, R.id.tv_zzss, R.id.edt_jtzz, R.id.edt_jzsc, R.id.tv_zy, R.id.edt_dwmc, R.id.tv_dwss, R.id.edt_dwdz, R.id.edt_dwmobile};
        String[] shown = {"本科", "已婚", "广东省深圳市南山区", "科技园1号", "3年", "企业职员", "星辰公司", "北京市北京市朝阳区", "建国路8号", "010-88886666"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(shown[i], text(again, fields[i]));
        }
        tap(again, R.id.submitBtn);
        assertEquals("基本信息提交成功", lastToast());
        assertEquals("星辰公司", certs().form(member, "MemberInfo").getString("companyname"));
    }

    @Test
    public void baseInfoWithoutEducationOccupationOrHomeIsRefused() throws Exception {
        // Only education and occupation are chosen here, so the home region and the text fields
        // stay empty and the server records nothing.
        BaseInfoActivity_ screen = open(BaseInfoActivity_.class);
        tap(screen, R.id.xueli_area);
        pick(0);
        tap(screen, R.id.zy_area);
        pick(0);
        tap(screen, R.id.submitBtn);
        assertEquals("请完善基本信息", lastToast());
        assertFalse(screen.isFinishing());
        assertEquals(-1, member.certStatus("MemberInfo"));
    }

    /**
     * Chooses the bank by its picker index and the first entry at each of the three region levels.
     * In the next test this gives the area text checked there and disid 110101.
     */
    private static void bankAndArea(BankCardActivity_ screen, int bank) {
        tap(screen, R.id.khh_area);
        pick(bank);
        tap(screen, R.id.khss_area);
        pick(0);
        pick(0);
        pick(0);
    }

    @Test
    public void bankCardOfTheChosenBankOpensTheBanksPage() throws Exception {
        realName();
        BankCardActivity_ screen = open(BankCardActivity_.class);
        // The name is the one set by realName() before the screen opened, and the phone is the
        // member's own mobile.
        assertEquals("张三 " + member.mobile, text(screen, R.id.edt_name) + " " + text(screen, R.id.edt_phone));
        // Bank index 2 is the one that matches the card number typed below. The next test uses the
        // same card with index 0 and is refused.
        bankAndArea(screen, 2);
        assertEquals("招商银行 北京市北京市东城区", text(screen, R.id.tv_khh) + " " + text(screen, R.id.tv_khss));
        type(screen, R.id.edt_khhmc, "招商银行北京分行");
        type(screen, R.id.edt_card, "6225880000001234");
        tap(screen, R.id.submitBtn);
        assertTrue(screen.isFinishing());
        assertEquals(1, member.certStatus("Bank"));
        assertEquals("招商银行北京分行 110101", certs().form(member, "Bank").getString("openbankname") + " " + certs().form(member, "Bank").getInt("disid"));

        WebActivity_ web = next(screen, WebActivity_.class);
        WebView page = web.findViewById(R.id.webView);
        // Fetches the content of the URL the web view last loaded, so the test can hand its body
        // to the bridge.
        String html = get(shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
        Method showSource = bridge.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // "<body>" is six characters long, so the +6 starts the substring right after the opening
        // tag. Only the inner body is passed to showSource, in place of the page calling it.
        showSource.invoke(bridge, html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>")));
        // The success toast and finishing only appear once the work started by showSource has been
        // run.
        settle();
        assertEquals("银行卡认证成功", lastToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void bankCardChecksTheFormThenTheServerTheCard() throws Exception {
        BankCardActivity_ screen = open(BankCardActivity_.class);
        // Each refusal names the first empty field in form order: bank, region, bank name, then
        // card. Every step fills just enough to reach the next message.
        refused(screen, R.id.submitBtn, "请选择开户行");
        tap(screen, R.id.khh_area);
        pick(0);
        refused(screen, R.id.submitBtn, "请选择开户省市");
        tap(screen, R.id.khss_area);
        pick(1);
        pick(0);
        pick(1);
        refused(screen, R.id.submitBtn, "请输入开户行名称");
        type(screen, R.id.edt_khhmc, "工商银行天河支行");
        refused(screen, R.id.submitBtn, "请输入本人名下借记卡");
        type(screen, R.id.edt_card, "6225880000001234");
        // realName() runs only after the screen has opened. The first submit only shows the
        // fetching toast and stores no bank form, and the second reaches the server's card check.
        realName();
        tap(screen, R.id.submitBtn);
        assertEquals("个人信息获取中...", lastToast());
        assertNull(certs().form(member, "Bank"));
        tap(screen, R.id.submitBtn);
        assertEquals("卡号与所选银行不符", lastToast());
        assertFalse(screen.isFinishing());
        assertEquals(-1, member.certStatus("Bank"));
    }

    /** The phone book: one contact with one number of the given type (2 mobile, 1 home). */
    public static class PhoneBook extends ContentProvider {
        /**
         * These are static because the provider instance is made by the framework, not the test.
         * pickContact sets them after registering the provider and before the result that makes
         * the app query it.
         */
        static String name, number;
        static int type;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            // Phone lookups go to paths under /data/phones. Every other query is treated as the
            // contact lookup and gets one contact row.
            if (uri.getPath().startsWith("/data/phones")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE});
                c.addRow(new Object[]{number, type});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                // The _ID 7 matches the contact URI that pickContact returns as the pick result.
                // HAS_PHONE_NUMBER 1 lets the screen go on to the phone query.
                c.addRow(new Object[]{7, name, 1});
            }
            return c;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Taps the contact row; the app asks for READ_CONTACTS and, when allowed, the phone book's pick. */
    private static void pickContact(SocialEditActivity_ edit, boolean allowed, String name, String number, int type) {
        tap(edit, R.id.xm_area);
        ShadowActivity.PermissionsRequest ask = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);
        // The permission answer goes straight to the activity's callback. Only a granted answer
        // leads to the ACTION_PICK request checked below.
        edit.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        if (allowed) {
            ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
            PhoneBook.name = name;
            PhoneBook.number = number;
            PhoneBook.type = type;
            // Delivers the pick as if the contacts app had returned contact 7, which makes the
            // screen query PhoneBook for the name and number.
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        }
        // Runs the work queued by the permission answer or the result, so the toast or the filled
        // fields can be checked afterwards.
        settle();
    }

    @Test
    public void aContactPickedFromThePhoneBookJoinsTheSocialList() throws Exception {
        SocialActivity_ list = open(SocialActivity_.class);
        // With no contacts yet, the list shows its blank layout and message.
        assertEquals(View.VISIBLE, list.findViewById(R.id.blankLayout).getVisibility());
        assertEquals("您还没有社交信息，请添加社交信息", text(list, R.id.message));
        tap(list, R.id.mToolbarRightIB);
        // This request intent is kept so the edit screen's result can be delivered back to the
        // list below.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        SocialEditActivity_ edit = open(SocialEditActivity_.class, add.intent);
        pickContact(edit, true, "王母", "139 0000 1111", 2);
        // The number is shown as the phone book gave it, spaces included. The list row further
        // down holds it without spaces, "13900001111".
        assertEquals("王母 139 0000 1111", text(edit, R.id.tv_name) + " " + text(edit, R.id.tv_phone));
        tap(edit, R.id.type_area);
        pick(0);
        tap(edit, R.id.social_area);
        pick(0);
        assertEquals("亲属 父母", text(edit, R.id.tv_type) + " " + text(edit, R.id.tv_social));
        tap(edit, R.id.submitBtn);
        assertEquals("保存成功", lastToast());
        assertTrue(edit.isFinishing());
        assertEquals(1, member.certStatus("Social"));

        // The list receives the edit screen's own result code, then reloads and shows the new
        // contact in place of the blank layout.
        shadowOf(list).receiveResult(add.intent, shadowOf(edit).getResultCode(), null);
        settle();
        ListView rows = list.findViewById(R.id.social_LV);
        SocialModel row = (SocialModel) rows.getAdapter().getItem(0);
        assertEquals("王母 13900001111 父母", row.getName() + " " + row.getMobile() + " " + row.getParamRelation());
        assertEquals(View.GONE, list.findViewById(R.id.blankLayout).getVisibility());
    }

    @Test
    public void aContactNeedsAMobileNumberAndRelation() throws Exception {
        SocialEditActivity_ edit = open(SocialEditActivity_.class);
        refused(edit, R.id.submitBtn, "请选择联系人");
        // When permission is denied no pick is started, and only the failure toast appears.
        pickContact(edit, false, null, null, 0);
        assertEquals("获取联系人权限失败", lastToast());
        // Type 1 gives a contact whose only number is not a mobile. The relation checks pass, but
        // the final submit is refused.
        pickContact(edit, true, "李叔", "010-66668888", 1);
        refused(edit, R.id.submitBtn, "请选择关系类型");
        // Tapping the relation field before choosing a relation type is refused with the same
        // message as submitting.
        refused(edit, R.id.social_area, "请选择关系类型");
        tap(edit, R.id.type_area);
        pick(1);
        refused(edit, R.id.submitBtn, "请选择与本人关系");
        tap(edit, R.id.social_area);
        pick(2);
        tap(edit, R.id.submitBtn);
        // Submitting this contact is refused, the screen stays open, and the Social status is
        // still -1.
        assertEquals("请选择有手机号码的联系人", lastToast());
        assertFalse(edit.isFinishing());
        assertEquals(-1, member.certStatus("Social"));
    }
}
