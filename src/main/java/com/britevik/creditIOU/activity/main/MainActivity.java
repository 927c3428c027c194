/*
 * Runs the app's five-tab main screen: a pager of fragments kept in step with a row of radio
 * buttons, where the borrowing and lending tabs need a stored login token and flags from the
 * fetched user profile. The profile is fetched on start and again whenever login, registration or
 * certification events arrive over EventBus, and a refused tab click falls back to the last
 * accepted tab. On start it also asks the server for the latest version and offers an update. The
 * update either opens the address with a view intent or downloads an APK on a worker thread,
 * checks its package name and signature against this app and hands it to the installer. Download
 * failures come back through a handler to the main thread.
 */
package com.britevik.creditIOU.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.certification.NecessaryActivity_;
import com.britevik.creditIOU.activity.person.ServiceActivity_;
import com.britevik.creditIOU.adapter.MainAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.CertificationEvent;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.fragment.BorrowingFragment;
import com.britevik.creditIOU.fragment.BorrowingFragment_;
import com.britevik.creditIOU.fragment.CommunityFragment;
import com.britevik.creditIOU.fragment.CommunityFragment_;
import com.britevik.creditIOU.fragment.LoanFragment;
import com.britevik.creditIOU.fragment.LoanFragment_;
import com.britevik.creditIOU.fragment.main.MainFragment;
import com.britevik.creditIOU.fragment.main.MainFragment_;
import com.britevik.creditIOU.fragment.person.PersonFragment;
import com.britevik.creditIOU.fragment.person.PersonFragment_;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.model.VersionModel;
import com.britevik.creditIOU.utils.BanbenVersion;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.NoScrollViewPager;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.creditIOU.utils.VersionUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EActivity(R.layout.activity_man)
public class MainActivity extends BaseActivity {
    // 退出时间
    private long oldTime;
    /**
     * Together with oldTime, which starts at 0, measures the gap in milliseconds between two back
     * presses; see onBackPressed.
     */
    private long nowTime;
    /**
     * Last tab the user was allowed to open; when a click on a gated tab is refused, this button
     * is checked again so the radio row still matches the page shown.
     */
    private RadioButton currentItem;
    /**
     * Result of the last profile request: -1 before any reply (also when no token is stored, since
     * no request is sent), 1 after success, 0 after failure. Only 1 lets the borrowing and lending
     * tabs read userModel.
     */
    private int requestSuccess = -1;
    /**
     * Filled by a successful getUserInfo reply, which also posts it to subscribers in an update
     * event.
     */
    public UserModel userModel = null;

    public static final String TAG = MainActivity.class.getSimpleName();

    @ViewById
    RadioGroup group;
    @ViewById
    RadioButton home, borrowings, loan, community, my;
    @ViewById
    NoScrollViewPager main_VP;
    
    /**
     * Pages in tab order: indexes 0 to 4 match home, borrowings, loan, community and my, which the
     * click handlers and onPageSelected rely on.
     */
    private List<Fragment> fragmentList;

    //版本更新
    private VersionModel versionModel;
    // 294: the download or the package check failed; msg.obj is the progress dialog
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ((ProgressDialog) msg.obj).dismiss();
            MyToast.showToast(MainActivity.this, "更新失败，请稍后重试");
            return true;
        }
    });

    //检查是否已获得权限
    public static boolean hasPermission(Context context, String permission) {
        // Uses checkCallingOrSelfPermission, so the check passes if either this process or the
        // current IPC caller holds the permission.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @AfterViews
    void init() {
        //6.0版本以上获取读写存储卡权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Asked only on API 23 and up when either storage permission is missing; both are
            // requested together, and init goes on without waiting for the answer.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
        // The version check and the profile fetch are both asynchronous and start before the pages
        // are built.
        detectionVersion();
        getUserInfo();
        //这里实例化全部Fragment
        MainFragment mainFragment = MainFragment_.builder().build();
        BorrowingFragment borrowingFragment = BorrowingFragment_.builder().build();
        LoanFragment loanFragment = LoanFragment_.builder().build();
        CommunityFragment communityFragment = CommunityFragment_.builder().build();
        PersonFragment personFragment = PersonFragment_.builder().build();
        //将Fragment放入集合
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(mainFragment);
        fragmentList.add(borrowingFragment);
        fragmentList.add(loanFragment);
        fragmentList.add(communityFragment);
        fragmentList.add(personFragment);
        //Fragment数量
        main_VP.setOffscreenPageLimit(5);
        main_VP.setAdapter(new MainAdapter(getSupportFragmentManager(), fragmentList));
        main_VP.setCurrentItem(0);
        // The page listener is added only after this, so the first page's highlight and check are
        // set by hand here.
        currentItem = home;
        home.setTextColor(getResources().getColor(R.color.common_light_color));
        home.setChecked(true);
        main_VP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is set back to black first, then only the selected one gets the
                // highlight colour and the check; this runs for any page change, including those
                // from the setCurrentItem calls in the click handlers.
                resetColor();
                switch (position) {
                case 0:
                    home.setTextColor(getResources().getColor(R.color.common_light_color));
                    home.setChecked(true);
                    borrowings.setChecked(false);
                    loan.setChecked(false);
                    community.setChecked(false);
                    my.setChecked(false);
                    break;
                case 1:
                    borrowings.setTextColor(getResources().getColor(R.color.common_light_color));
                    borrowings.setChecked(true);
                    home.setChecked(false);
                    loan.setChecked(false);
                    community.setChecked(false);
                    my.setChecked(false);
                    break;
                case 2:
                    loan.setTextColor(getResources().getColor(R.color.common_light_color));
                    loan.setChecked(true);
                    home.setChecked(false);
                    borrowings.setChecked(false);
                    community.setChecked(false);
                    my.setChecked(false);
                    break;
                case 3:
                    community.setTextColor(getResources().getColor(R.color.common_light_color));
                    community.setChecked(true);
                    home.setChecked(false);
                    borrowings.setChecked(false);
                    loan.setChecked(false);
                    my.setChecked(false);
                    break;
                case 4:
                    my.setTextColor(getResources().getColor(R.color.common_light_color));
                    my.setChecked(true);
                    home.setChecked(false);
                    borrowings.setChecked(false);
                    loan.setChecked(false);
                    community.setChecked(false);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    
    void resetColor() {
        home.setTextColor(getResources().getColor(R.color.black));
        borrowings.setTextColor(getResources().getColor(R.color.black));
        loan.setTextColor(getResources().getColor(R.color.black));
        community.setTextColor(getResources().getColor(R.color.black));
        my.setTextColor(getResources().getColor(R.color.black));
    }
    
    /**
     * Public so that code holding this activity can switch pages; unlike the borrowings click
     * handler it makes no login or profile check and leaves currentItem unchanged.
     */
    public void jumpBorrow() {
        //借款界面
        main_VP.setCurrentItem(1, false);
    }
    
    public void jumpHome(){
        //首页
        main_VP.setCurrentItem(0, false);
    }
    
    @Click
    void home() {
        //首页
        currentItem = home;
        main_VP.setCurrentItem(0, false);
    }
    
    @Click
    void borrowings() {
        //借款
        //没有登陆
        if (PrefsUtil.getString(this, "token") == null) {
            LoginActivity_.intent(this).start();
            currentItem.setChecked(true);
            borrowings.setChecked(false);
            return;
        }
        // Only with a loaded profile: an isTG of 0 opens page 1, and any other value reverts the
        // check and offers the certification screen. Without a profile the request is sent again,
        // and the user must click once more after it arrives.
        if (requestSuccess == 1) {
            if (userModel.getIsTG() == 0) {
                currentItem = borrowings;
                main_VP.setCurrentItem(1, false);
            } else {
                currentItem.setChecked(true);
                borrowings.setChecked(false);
                //未通过认证
                DialogUIUtils.showAlertHorizontal(this, "提示", "请先前往查信用模块完成必备的信息认证,是否立即前往？", new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        NecessaryActivity_.intent(MainActivity.this).start();
                        DialogUIUtils.dismiss();
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show();    
            }
        } else {
            showMiddleToast("正在获取用户信息...");
            getUserInfo();
        }
    }
    
    @Click
    void loan() {
      //出借
        //没有登陆
        if (PrefsUtil.getString(this, "token") == null) {
            LoginActivity_.intent(this).start();
            currentItem.setChecked(true);
            loan.setChecked(false);
            return;
        }
        if (requestSuccess == 1) {
            // Same flow as borrowings, but the flag here is isCJ and only a value of 1 opens page
            // 2; otherwise the dialog offers the customer service screen.
            if (userModel.getIsCJ() == 1) {
                currentItem = loan;
                main_VP.setCurrentItem(2, false);                
            } else {
                currentItem.setChecked(true);
                loan.setChecked(false);
                //未开通出借权限
                DialogUIUtils.showAlertHorizontal(this, "提示", "您的账号暂未开通出借权限，请联系客服开通,是否立即前往？", new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        ServiceActivity_.intent(MainActivity.this).start();
                        DialogUIUtils.dismiss();
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show();    
            }
        } else {
            showMiddleToast("正在获取用户信息...");
            getUserInfo();
        }
    }
    
    @Click
    void community() {
      //社区
        currentItem = community;
        main_VP.setCurrentItem(3, false);
    }
    
    @Click
    void my() {
      //我
        currentItem = my;
        main_VP.setCurrentItem(4, false);
    }
    
    @Override
    public void onBackPressed() {
        // oldTime starts at 0, so the first press only shows the toast. Example: presses at 10000
        // ms and 11500 ms differ by 1500, under 2000, so the activity finishes and the process
        // exits; a later press just starts a new window.
        nowTime = System.currentTimeMillis();
        if (nowTime - oldTime < 2000) {
            finish();
            System.exit(0);
        } else {
            MyToast.showToast(getApplicationContext(), "再按一次就退出了哦");
            oldTime = nowTime;
        }
    }
    
    void getUserInfo(){
        // Sends nothing when no token is stored, which leaves requestSuccess as it was.
        if(PrefsUtil.getString(this, "token")!=null){
            new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
                
                @Override
                public void Success(Context context, Object model) {
                    requestSuccess = 1;
                    hideProgressDialog();
                    userModel=(UserModel) model;
                    // The update event hands this same UserModel instance to every subscriber of
                    // updateUserInfoEvent.
                    EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
                }
                
                @Override
                public void Failure(Context context, JSONObject response) {

                    // userModel keeps its previous value here, but the gated tabs still refuse
                    // clicks until a later success sets the flag back to 1.
                    requestSuccess = 0;
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus stops delivering events once
        // the activity is destroyed.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        // Login and registration both refetch the profile on the main thread.
        getUserInfo();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        getUserInfo();
    }
    
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        // Without a thread mode this uses EventBus's default posting mode, so the refetch starts
        // on whichever thread posted the reload event.
        getUserInfo();
    }

    /**
     * 获得项目的包名
     */
    public static String getPackName(Context context) {
        // Stays the empty string if the lookup throws.
        String packnames = "";
        try {
            packnames = context.getPackageName();
        } catch (Exception e) {
        }
        return packnames;
    }


    /**
     * 获得版本名称
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Falls back to the empty string when this package is not found; that value is then
            // what detectionVersion compares with the server's version.
            verName = context.getPackageManager().getPackageInfo(getPackName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    /**
     * 检测版本
     */
    public void detectionVersion() {
        APIManager.getInstance().get_version(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(final Context context, Object model) {
                versionModel = (VersionModel) model;
                // A null model leaves the dialog unshown.
                if (versionModel != null) {
                    String verName = getVerName(context);
                    // The dialog appears only when compareVersion, given the installed name first
                    // and the server's version number second, returns -1.
                    if (BanbenVersion.compareVersion(verName, versionModel.getVerSionNO()) == -1) {
                        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("版本更新")
                                .setMessage("发现新版本，是否更新？\n" + VersionUtils.delHTMLTag(versionModel.getContents()))
                                .setPositiveButton("更新", null)
                                .setNegativeButton("暂不更新", null).create();
                        // Button listeners are replaced after show because getButton only returns
                        // the buttons once the dialog is shown, and a listener set this way stops
                        // the dialog from closing by itself on each click; that is what lets a
                        // required update keep it open.
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An isUpdate of 0 means optional, so the dialog closes; any other
                                // value keeps it open and shows a toast.
                                if (versionModel.getIsUpdate() == 0) {
                                    dialog.dismiss();
                                } else {
                                    MyToast.showToast(MainActivity.this,
                                            "此版本为必须更新");
                                }
                            }
                        });
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (versionModel.getIsUpdate() == 0) {
                                    dialog.dismiss();
                                }
                                // A relative address gets the host URL in front and is stored
                                // back, so a second click sees the http start and adds nothing.
                                // Example: "/pkg/app.apk" becomes the host plus "/pkg/app.apk",
                                // ends with APK in any case and is downloaded; any other ending is
                                // opened with ACTION_VIEW.
                                if (versionModel.getAddr() != null) {
                                    if (!versionModel.getAddr().startsWith("http")) {
                                        versionModel.setAddr(Global.getHostUrl() + versionModel.getAddr());
                                    }
                                    if (versionModel.getAddr().toUpperCase().endsWith("APK")) {
                                        downLoadApk(versionModel.getAddr());
                                    } else {
                                        Uri uri = Uri.parse(versionModel.getAddr());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    /**
     * Shows the progress dialog on the UI thread, then downloads on a new thread so the network
     * call does not block that thread.
     */
    protected void downLoadApk(final String downloadUrl) {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(MainActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = VersionUtils.getFileFromServer(downloadUrl, pd);
                    // A missing file, or a package name or signature that differs from the
                    // installed app, throws, so the installer never receives that file.
                    if (!isSignedLikeThisApp(file)) {
                        throw new SecurityException("安装包签名不一致");
                    }
                    // Waits 3 seconds between the check and starting the installer.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    // Any exception from download, check, sleep or install goes to the handler
                    // with the dialog as msg.obj, because the dismiss and toast have to run on the
                    // main thread.
                    Message msg = new Message();
                    msg.what = 294;
                    msg.obj = pd;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 校验安装包与当前应用的包名和签名一致
    private boolean isSignedLikeThisApp(File file) {
        // An unreadable archive or one with no signatures counts as a mismatch, as does a null
        // file.
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Both the package name and the full signature arrays must match; Arrays.equals
            // compares element by element in order, so the same certificates in another order
            // would not match.
            return own.packageName.equals(archive.packageName)
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装新的Apk
    protected void installApk(File file) {
        // A new task is requested, and the file is passed as a file Uri with the APK MIME type so
        // that the system installer handles it.
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }


    // 获取应用签名的SHA1指纹，以冒号分隔
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255 before conversion, and a
                // single digit gets a leading zero. Example: byte -1 becomes "FF", and byte 10
                // becomes "A" and then "0A", so each byte yields two digits and a colon.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon; a 20-byte SHA-1 digest gives 59 characters.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure is printed, and null is returned in place of a fingerprint.
        return null;
    }
    
}
