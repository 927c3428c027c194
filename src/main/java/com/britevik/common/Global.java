/*
 * Holds the server addresses, all built from one root read at class load, and static helpers the
 * screens call. The helpers cover null-to-empty text, money and date formatting, day counts, tag
 * stripping, a press animation, a crop request and the certification mapping. changeStatus reads
 * one certification's state from an AuthenModel by the item's Code and stores it in IsTiJiao.
 * toCert uses that IsTiJiao to choose between opening the certification's screen and answering the
 * caller's block with a JSON object holding result 0 and a message text. Nothing is kept between
 * calls except the constants.
 */
package com.britevik.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.certification.BankCardActivity_;
import com.britevik.creditIOU.activity.certification.BaseInfoActivity_;
import com.britevik.creditIOU.activity.certification.IDCardActivity_;
import com.britevik.creditIOU.activity.certification.LearnLetterActivity_;
import com.britevik.creditIOU.activity.certification.PhoneActivity_;
import com.britevik.creditIOU.activity.certification.SocialActivity_;
import com.britevik.creditIOU.activity.certification.TrueNameActivity_;
import com.britevik.creditIOU.activity.certification.ZMActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.AuthenModel;
import com.britevik.creditIOU.model.CertificationModel;
import com.britevik.creditIOU.model.UserModel;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server addresses and small formatting helpers shared by every screen.
 */
public class Global {

    /**
     * The server's root address, ending with a slash. The system property "creditiou.host" points
     * it at another machine; it is read once, when this class loads.
     */
    public static final String DEFAULT_HOST = System.getProperty("creditiou.host", "http://localhost:18090/");
    // 接口地址
    public static final String HOST = DEFAULT_HOST + "api/";
    // 后台地址（报告页面）
    public static final String Admin_HOST = DEFAULT_HOST + "admin/";

    public static final String INTERFACE_VERSION = "1.0";
    public static final String APP_VERSION_KEY = "APP_VERSION";

    /**
     * Returns the bare root, without the "api/" or "admin/" suffix that HOST and Admin_HOST add.
     */
    public static String getHostUrl() {
        return DEFAULT_HOST;
    }

    /**
     * Null, and the text "null" that org.json gives for a JSON null, become "".
     */
    public static String clearNull(String str) {
        if (str == null || str.equals("null")) {
            return "";
        }
        return str;
    }

    // 金额保留两位小数
    public static String fmtMoney(double money) {
        // Locale.US keeps the decimal point a dot and adds no grouping whatever the device
        // language, so 1234.5 gives "1234.50".
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * Parses the text with inPattern and writes it again with outPattern. Any failure falls back
     * to the input through clearNull, so null input gives "". That covers text that doesn't match,
     * a bad pattern or null.
     */
    public static String fmtDate(String date, String inPattern, String outPattern) {
        try {
            Date d = new SimpleDateFormat(inPattern, Locale.US).parse(date);
            return new SimpleDateFormat(outPattern, Locale.US).format(d);
        } catch (Exception e) {
            return clearNull(date);
        }
    }

    /**
     * Whole days from today to the given date: positive before it, 0 on the day, negative after.
     */
    public static int dayToNow(Date date) {
        // Both calendars are moved to local midnight below, so the time of day on either side does
        // not change the count.
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounds instead of truncating because a daylight-saving change can make the gap 23 or 25
        // hours. A 47-hour gap gives 47/24 = 1.96, which rounds to 2 where truncation would give
        // 1.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
    }

    public static String removeHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        // Drops everything from each "<" to the next ">", turns "&nbsp;" into spaces and trims, so
        // "<p>Hi&nbsp;there</p>" becomes "Hi there". Other entities stay as they are.
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    public static void errorLog(Exception e) {
        // Logs under the "creditIOU" tag with the full stack trace.
        Log.e("creditIOU", "error", e);
    }

    // 点击时的缩放动画
    public static void amotView(View view) {
        // Shrinks to 90% about the view's centre in 100 ms. The single REVERSE repeat then grows
        // it back, so one press lasts 200 ms and ends at full size.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(animation);
    }

    // 裁剪图片，结果写入 outUri
    public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
        // Asks for a square crop (aspect 1:1) scaled to outputX by outputY. The image is written
        // as JPEG to outUri, and return-data false means it comes back through that file and not
        // in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        // The result arrives in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the member's state of the item's certification (by its Code) into IsTiJiao:
     * -1 to submit, 0 in review, 1 done, 2 failed.
     */
    public static void changeStatus(CertificationModel model, AuthenModel authen) {
        // A null from status(), from an unknown Code or a state AuthenModel holds as null, leaves
        // IsTiJiao as it was.
        Integer status = status(model.getCode(), authen);
        if (status != null) {
            model.setIsTiJiao(status);
        }
    }

    /**
     * Codes with no state field here, such as "CreditCard", give null. For a matching code, authen
     * must not be null.
     */
    private static Integer status(String code, AuthenModel authen) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case "TrueName": return authen.getTrueNameStatus();
            case "Card": return authen.getCardStatus();
            case "MemberInfo": return authen.getMemberInfoStatus();
            case "Social": return authen.getSocialStatus();
            case "Bank": return authen.getBankStatus();
            case "Mobile": return authen.getMobileStatus();
            case "SesameLetter": return authen.getSesameLetterStatus();
            case "LearnNet": return authen.getLearnNetStatus();
            case "TaoBao": return authen.getTaoBaoStatus();
            case "AliPay": return authen.getAliPayStatus();
            case "Address": return authen.getAddressStatus();
            default: return null;
        }
    }

    /**
     * Opens the screen of the item's certification. A finished one, or one in review, opens
     * nothing and answers the block's Failure with the reason; so do the ID card, bank card and
     * Sesame ones before the real name is certified, as their screens use it.
     */
    public static void toCert(Context context, AuthenModel authen, String code, int isTiJiao, UserModel user, APIManager.APIManagerInterface.baseBlock block) {
        // Only 1 (done) and 0 (in review) stop here; -1, 2 and any other value go on toward the
        // screen.
        if (isTiJiao == 1 || isTiJiao == 0) {
            block.Failure(context, message(isTiJiao == 1 ? "您已完成该认证" : "该认证正在审核中，请耐心等待"), 0);
            return;
        }
        // A null authen counts as not certified. Calling equals on the literals means a null code
        // passes this test and reaches the switch.
        if (("Card".equals(code) || "Bank".equals(code) || "SesameLetter".equals(code))
                && (authen == null || authen.getTrueNameStatus() != 1)) {
            block.Failure(context, message("请先完成实名认证"), 0);
            return;
        }
        // A switch on a null String throws, so null is mapped to "", which lands in default.
        switch (code == null ? "" : code) {
            case "TrueName": TrueNameActivity_.intent(context).start(); break;
            case "Card": IDCardActivity_.intent(context).start(); break;
            case "MemberInfo": BaseInfoActivity_.intent(context).start(); break;
            case "Social": SocialActivity_.intent(context).start(); break;
            case "Bank": BankCardActivity_.intent(context).start(); break;
            case "Mobile": PhoneActivity_.intent(context).start(); break;
            case "SesameLetter": ZMActivity_.intent(context).start(); break;
            case "LearnNet": LearnLetterActivity_.intent(context).start(); break;
            // CreditCard opens a web page. Because status() has no case for it, changeStatus never
            // updates its IsTiJiao.
            case "CreditCard": WebActivity_.intent(context).pagePolicyCode(WebActivity.PagePolicyCode.CreditCard).start(); break;
            // Also reached by codes that status() knows but that have no screen here: TaoBao,
            // AliPay and Address.
            default: block.Failure(context, message("该认证暂未开放"), 0);
        }
    }

    /**
     * Builds a reply shaped with result and message fields so the block's Failure can read it. The
     * put calls with these fixed keys are not expected to throw; an exception would only be
     * logged.
     */
    private static JSONObject message(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", 0).put("message", text);
        } catch (org.json.JSONException e) {
            errorLog(e);
        }
        return json;
    }
}
