/*
 * Shows and edits the signed-in user's profile: nickname, sex and avatar. On start it fetches the
 * member record into userModel, which the nickname dialog requires and which the sex flow patches
 * when present. The sex and nickname edits each send one field to member_UpdateMember. When the
 * result is 1, they update the view and the model and post an update event. An avatar change runs
 * the camera or the gallery, then a 640x640 crop, then an upload, a head-image update and a
 * profile refetch, with fileUri and fileCropUri carrying the image locations between activity
 * results.
 */
package com.britevik.creditIOU.activity.person;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.photopick.CameraPhotoUtil;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.util.FileUtil;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_userinf)
public class UserInfoActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;

    @ViewById
    TextView tv_nickname; //昵称
    @ViewById
    TextView tv_sex; //性别
    @ViewById
    ImageView img_avatar;  //头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null until the member fetch succeeds; userInfoName does nothing while it is null, and the
     * sex and avatar flows only touch it when it is set.
     */
    UserModel userModel;

    @AfterViews
    final void initAccountSetting() {
        mToolbarTitleTV.setText("个人资料");


    }
    @AfterViews
    void initView(){
        getUserDataWithAPI();
    }

    void getUserDataWithAPI(){
        // With no stored token the fetch is skipped, so userModel stays null and nickname editing
        // stays disabled.
        if (PrefsUtil.getString(UserInfoActivity.this, "token")==null){
            return;
        }
        showBlackLoading("获取个人信息中...");
        // The progress dialog is hidden in both callbacks; only success replaces userModel and
        // refreshes the views.
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                userModel = (UserModel) model;
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }
    void setDataToView(){
        if (userModel==null){
            return;
        }
        tv_nickname.setText(userModel.getNickName());

        // Maps the stored code to a label: 0 gives not set, 1 gives male, and any other value,
        // such as 2, gives female.
        tv_sex.setText(userModel.getSex()==0?"未设置":(userModel.getSex()==1?"男":"女"));

        // Universal Image Loader fetches the head image URL asynchronously into the avatar view,
        // using the shared display options.
        ImageLoader.getInstance().displayImage(userModel.getHeadImg(),img_avatar, ImageLoadTool.options);
    }

    @Click
    void userInfoSex(){
        // The sheet lists male then female, so the tapped position picks the code sent below.
        final List<String> strings = new ArrayList<>();
        strings.add("男");
        strings.add("女");
        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, final int position) {
                JSONObject param = new JSONObject();
                try {
                // List positions start at 0 while sex codes start at 1, so the first entry (male)
                // sends 1 and the second sends 2, matching the labels in setDataToView.
                param.put("sex",position+1);
                } catch (JSONException e) {

                }
                showBlackLoading("修改中...");
                APIManager.getInstance().member_UpdateMember(UserInfoActivity.this, param, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        try {
                            // The server message is toasted whatever the result; only result 1
                            // below changes the screen.
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result==1){
                            tv_sex.setText(position==0?"男":"女");
                            // The model and the event need the profile to have loaded.
                            if (userModel!=null){
                                userModel.setSex(position+1);
                                EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
                            }
                        }

                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                    }
                });
            }

            @Override
            public void onBottomBtnClick() {
            }
        }).show();
    }

    @Click
    void userInfoName() {

        // The dialog only opens once a profile has loaded, which lets the success callback below
        // write to userModel directly.
        if (userModel==null){
            return;
        }

        View rootView = View.inflate(this, R.layout.alert_input, null);
        final DialogInterface dialog = DialogUIUtils.showCustomAlert(this,rootView).show();

        final LoginEditText inputServer = (LoginEditText) rootView.findViewById(R.id.edit_input);
        final Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                   final String str =  inputServer.getText().toString();

                    // An empty entry keeps the dialog open with a prompt; only a non-empty
                    // nickname closes it and is sent.
                    if (str.isEmpty()){
                        MyToast.showToast(UserInfoActivity.this,"请输入昵称");
                        return;
                    }else {
                        DialogUIUtils.dismiss(dialog);
                    }
                    JSONObject param = new JSONObject();
                    try {
                        param.put("nickname",str);
                    } catch (JSONException e) {

                    }
                    showBlackLoading("修改中...");
                    APIManager.getInstance().member_UpdateMember(UserInfoActivity.this, param, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Only result 1 updates the label, the model and listeners; any other
                            // result leaves the old nickname shown.
                            if (result==1){
                                tv_nickname.setText(str);
                                userModel.setNickName(str);
                                EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
                            }
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                        }
                    });

            }
        });

            Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUIUtils.dismiss(dialog);
                    }
                });
    }

    @Click
    void userInfoIcon() {
        final List<String> strings = new ArrayList<>();
        strings.add("相机");
        strings.add("相册");
        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, final int position) {
                // Position 0 is the camera entry and 1 the gallery entry; the cancel button has no
                // action.
                if (position==0){
                    camera();
                }else if (position==1){
                    photo();
                }
            }

            @Override
            public void onBottomBtnClick() {
            }
        }).show();
    }
    // 相机/图片回调
    private final int RESULT_REQUEST_PHOTO = 1025;
    /**
     * Request codes for onActivityResult: the camera and the gallery share the first, and the crop
     * step answers with this one.
     */
    private final int RESULT_REQUEST_PHOTO_CROP = 1026;
    /**
     * Source image location: set to the camera output before capture, or replaced by the picked
     * image's URI when the gallery returns.
     */
    private Uri fileUri;
    /**
     * Destination file for the cropped image, read back when the crop result arrives.
     */
    private Uri fileCropUri;
    /**
     * Needs both camera and storage permission. When either is missing, it requests that
     * permission and returns without starting a capture, so the user has to choose the camera
     * again. The camera permission is checked first, so a user missing both is asked only for the
     * camera on this tap.
     */
    void camera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定存储路径，这样就可以保存原图了
                fileUri = CameraPhotoUtil.getOutputMediaFileUri();
                // With EXTRA_OUTPUT the full-size image is written to fileUri, and the result
                // intent may carry no data, which onActivityResult handles by keeping fileUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, RESULT_REQUEST_PHOTO);
            } else {
                ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }
        } else {
            ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }
    /**
     * The gallery pick depends only on storage permission and reuses the camera's request code, so
     * both results take the same branch in onActivityResult.
     */
    void photo() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 调用相册的intent
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(
                    i,
                    RESULT_REQUEST_PHOTO
            );
        } else {
            ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
    }

    /**
     * 上传头像
     */
    private void updateHead(String filePath) {
        // Runs three calls in sequence, each started from the previous one's success: upload the
        // file, set the returned reference as the head image, then refetch the profile. The
        // progress dialog opened here is hidden in every failure branch and, on full success,
        // after the local row is updated.
        final APIManager manager = new APIManager();
        showBlackLoading();
        APIManager.getInstance().tool_upload(UserInfoActivity.this, new File(filePath), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(final Context context, JSONObject response, int result) {
                try {
                    // The upload's data field is the stored image reference; if it is missing,
                    // control jumps to the catch below, which hides the dialog and shows an upload
                    // error.
                    final String img = response.getString("data");
                    manager.user_uploadHead(UserInfoActivity.this, img, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            manager.member_MemberInfo(context, new APIManager.APIManagerInterface.common_object() {
                                @Override
                                public void Success(Context context, Object model) {
                                    final UserModel user = (UserModel) model;
                                    MyToast.showToast(context, "头像修改成功!");
                                    // The in-memory model, if the profile loaded, gets the uploaded
                                    // path, while the image view, database row and event use the
                                    // freshly fetched user.
                                    if (userModel!=null) userModel.setHeadImg(img);
                                    // The avatar shows the head image from the refetched user, not
                                    // the raw upload reference.
                                    ImageLoader.getInstance().displayImage(user.getHeadImg(), img_avatar, ImageLoadTool.options);
                                    ContentValues values = new ContentValues();
                                    values.put("HeadImg",user.getHeadImg());
                                    // LitePal updates every stored UserModel row whose uid
                                    // matches; for a UID of 42 the condition string is uid=42.
                                    DataSupport.updateAll(UserModel.class,values,"uid="+user.getUID());
                                    hideProgressDialog();
                                    // Listeners receive the refreshed user through this event,
                                    // after the local database already holds the new head image.
                                    EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(user));
                                }

                                @Override
                                public void Failure(Context context, JSONObject response) {
                                    hideProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                        }
                    });
                } catch (JSONException e) {
                    hideProgressDialog();
                    MyToast.showToast(context, "上传照片错误！");
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照或选图后裁剪
        if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // A gallery pick returns the chosen image's URI in the data intent. A camera
                    // capture usually returns none, which leaves fileUri as the output location
                    // set in camera().
                    fileUri = data.getData();
                }
                fileCropUri = CameraPhotoUtil.getOutputMediaFileUri();
                // Starts a square 640 by 640 crop into fileCropUri, whose result comes back under
                // the crop request code.
                Global.cropImageUri(this, fileUri, fileCropUri, 640, 640, RESULT_REQUEST_PHOTO_CROP);
            }
        } else if (requestCode == RESULT_REQUEST_PHOTO_CROP) {
            if (resultCode == RESULT_OK) {
                try {
                    // Any failure while resolving the cropped file's path or starting the upload
                    // is logged, and the avatar is left unchanged.
                    String filePath = FileUtil.getPath(this, fileCropUri);
                    updateHead(filePath);
                } catch (Exception e) {
                    Global.errorLog(e);
                }
            }
        }
    }
    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
