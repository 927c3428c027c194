/*
 * Runs identity certification for the member whose profile is loaded at start, either by an
 * automatic face check or by three photos taken in the app. loadData fills userModel, which the
 * header shows and which the face-check result is compared against before cert_face is called.
 * Each photo tile checks camera and storage permission, then camera records the slot in
 * selectIndex and opens RectCameraActivity; onActivityResult stores the returned file in that slot
 * of selectFiles. submitBtn needs all three photos, uploadImg uploads them one at a time into
 * imgUrlList, and submitImg sends the three URLs. isAuto decides whether the shared tip dialog's
 * OK starts the face check or the third photo.
 */
package com.britevik.creditIOU.activity.certification;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.FaceModel;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_idcard)
public class IDCardActivity extends BaseActivity {

    @ViewById ImageButton mToolbarLeftIB;
    @ViewById TextView   btnAuto,btnArtificial;
    @ViewById LinearLayout line_auto,line_artificial;
    @ViewById TextView TName_TV;
    @ViewById TextView card_TV;
    @ViewById RelativeLayout zm_linear,fm_linear,zp_linear;
    @ViewById ImageView zpImage,zmImage,fmImage;
    /**
     * Member profile set by loadData; null until the first fetch succeeds, and read by
     * setDataToView and by the face-check result handler.
     */
    UserModel userModel;
    /**
     * Three photo slots, where index 0..2 matches selectIndex 1..3 (zm tile, fm tile, zp tile); a
     * null entry means that photo has not been taken yet.
     */
    List<File> selectFiles = new ArrayList<>();
    /**
     * Uploaded URL for each slot, at the same index as selectFiles, passed in that order to
     * cert_idcard.
     */
    List<String> imgUrlList = new ArrayList<>();
    /**
     * Boxed and null until set; showSuccessView unboxes it, and each caller here sets it just
     * before calling showSuccessView.
     */
    Boolean isAuto;

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        // Both lists get three nulls up front because List.set on a shorter list throws
        // IndexOutOfBoundsException, and the null entries are what submitBtn tests for missing
        // photos.
        selectFiles.add(null);
        selectFiles.add(null);
        selectFiles.add(null);
        imgUrlList.add(null);
        imgUrlList.add(null);
        imgUrlList.add(null);
        loadData();

    }
    /**
     * Shows the loader and fetches the profile; success stores and renders it, while failure only
     * hides the loader and leaves userModel as it was, which is null on the first load.
     */
    public  void loadData() {
        showBlackLoading();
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

    /**
     * This tap target and autoBtn behave the same: both pick the automatic path and show the tip
     * dialog, whose OK calls auto().
     */
    @Click
    void line_auto1(){
        isAuto = true;
        showSuccessView();
    }

    @Click
    void autoBtn() {
        isAuto = true;
        showSuccessView();
    }

    void auto() {
        // The profile loads asynchronously; until it is in with a name, a tap fetches it again
        // and the face check waits for the next tap, since onResult compares against it.
        if (userModel == null || userModel.getTrueName() == null || userModel.getTrueName().isEmpty()) {
            MyToast.showToast(this, "个人信息获取中...");
            loadData();
            return;
        }
        // Order id is a fixed prefix plus the current epoch milliseconds, so it differs between
        // taps made in different milliseconds.
        String outOrderId = "jsqd_" + new Date().getTime();
        // Key for the face service comes from preferences under "idCerKey", so it must have been
        // stored there before this runs.
        String idKey = PrefsUtil.getString(this, "idCerKey");
        AuthBuilder mAuthBuidler = new AuthBuilder(outOrderId, idKey, "", new OnResultListener() {
            @Override
            public void onResult(String resultMsg) {
                Log.e("result-------", resultMsg);
                // The callback returns JSON text, which fastjson maps onto FaceModel fields such
                // as result_auth, id_no, id_name and ret_msg.
                FaceModel faceModel = com.alibaba.fastjson.JSONObject.parseObject(resultMsg, FaceModel.class);
                String authResult = faceModel.getResult_auth();
                // A missing result is treated as empty so the equals calls below cannot throw; any
                // value other than "T" or "F" leads to no dialog and no request.
                if (authResult == null) authResult = "";
                if (authResult.equals("T")) {
                    // Card number and name are checked separately, so when both differ two
                    // identical dialogs are shown, one after the other.
                    if (!userModel.getCardNo().equals(faceModel.getId_no())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IDCardActivity.this);
                        builder.setTitle("提示")
                                .setMessage("身份信息不匹配，请使用本人身份证进行认证");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    if (!userModel.getTrueName().equals(faceModel.getId_name())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IDCardActivity.this);
                        builder.setTitle("提示")
                                .setMessage("身份信息不匹配，请使用本人身份证进行认证");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    // cert_face is called only when both the name and the card number read by the
                    // face service equal the loaded profile.
                    if (userModel.getTrueName().equals(faceModel.getId_name()) && userModel.getCardNo().equals(faceModel.getId_no())) {
                        APIManager.getInstance().cert_face(IDCardActivity.this, faceModel, new APIManager.APIManagerInterface.baseBlock() {
                            @Override
                            public void Success(Context context, JSONObject response, int reuslt) {
                                try {
                                    // On success the server message is shown, certification state
                                    // is refreshed through reloadCert, and the screen closes.
                                    showButtomToast(response.getString("message"));
                                    reloadCert(context);
                                    IDCardActivity.this.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Failure(Context context, JSONObject response, int reuslt) {
                                try {
                                    showButtomToast(response.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                // A failed face check shows the service's own ret_msg text in a dialog.
                if (authResult.equals("F")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(IDCardActivity.this);
                    builder.setTitle("提示")
                            .setMessage(faceModel.getRet_msg());
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Opens the face-check flow; its outcome reaches the screen only through onResult above.
        mAuthBuidler.faceAuth(this);
    }

    @Click
    void btnAuto() {changeType(0); }
    @Click
    void btnArtificial() {
        changeType(1);
    }
    /**
     * A type of 0 selects the automatic tab; any other value selects the manual tab, swapping the
     * two buttons' backgrounds and text colours and which panel is visible.
     */
    void changeType(int type) {
        if (type == 0) {
            btnAuto.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_checked40dp));
            btnAuto.setTextColor(getResources().getColor(R.color.common_nav_bg));
            btnArtificial.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_normal40dp));
            btnArtificial.setTextColor(getResources().getColor(R.color.white));
            line_auto.setVisibility(View.VISIBLE);
            line_artificial.setVisibility(View.GONE);
        } else {
            btnAuto.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_normal40dp));
            btnAuto.setTextColor(getResources().getColor(R.color.white));
            btnArtificial.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_checked40dp));
            btnArtificial.setTextColor(getResources().getColor(R.color.common_nav_bg));
            line_auto.setVisibility(View.GONE);
            line_artificial.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Does nothing while userModel is null, so the header stays empty if the profile fetch fails.
     */
    void setDataToView(){
            if (userModel != null){
                TName_TV.setText("尊敬的"+ userModel.getTrueName());
                card_TV.setText("身份证号："+ userModel.getCardNo());
            }
    }

    /**
     * Front-photo tile (slot 1): camera permission is checked first, then storage; camera(1) runs
     * only when both are granted, otherwise the missing one is requested (request code 1 for
     * camera, 7 for storage) and this method does not itself continue after the request.
     */
    @Click void zm_linear(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED){
            Log.i("TEST","Granted");
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                camera(1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }
        }else {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},1);
        }
    }
    /**
     * Back-photo tile (slot 2), with the same permission order and request codes as zm_linear.
     */
    @Click void fm_linear(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED){
            Log.i("TEST","Granted");
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                camera(2);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);

            }
        }else {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},1);
        }
    }
    /**
     * Third-photo tile: after the same permission checks it sets isAuto to false and shows the tip
     * dialog, whose OK then calls camera(3).
     */
    @Click void zp_linear(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED){
            Log.i("TEST","Granted");
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                isAuto = false;
                showSuccessView();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            }
        }else {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},1);
        }
    }

    /**
     * Stores the slot both in preferences under "zp" (as text, e.g. "3") and in selectIndex, then
     * opens the camera screen with request code 2.
     */
    void camera(int _index){
        PrefsUtil.setString(this,"zp", _index + "");
        selectIndex = _index;
        Intent intent = new Intent(this,RectCameraActivity.class);
        startActivityForResult(intent, 2);
    }
    /**
     * Slot of the photo being taken, 1 to 3; it stays 0 until camera is first called.
     */
    int selectIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview view is chosen from selectIndex rather than from requestCode, so the result
        // goes to whichever slot was last opened.
        ImageView imgView = null;
        switch (selectIndex){
            case 1:imgView = zmImage;break;
            case 2:imgView = fmImage;break;
            case 3:imgView = zpImage;break;
        }
        Log.e("flag===",selectIndex + "");
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result must carry both a URI (used for the preview) and an "sb" extra
        // holding the file path stored in the slot.
        if (resultCode == RESULT_OK) {
            Log.e("Data----", data.getData() + "");
            Log.e("DataString----", data.getStringExtra("sb"));
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.getData() + "", imgView, ImageLoadTool.options);
           final File file = new File(data.getStringExtra("sb"));
           // Set here on the main thread, where submitBtn reads the list.
           selectFiles.set(selectIndex-1,file);
        }
    }

    /**
     * Stops at the first empty slot with a toast; the upload starts only when all three photos
     * exist.
     */
    @Click
    void submitBtn(){
        for(File file:selectFiles){
            if(file == null) {
                MyToast.showToast(this,"请按要求拍摄照片！");
                return;
            }
        }
        showBlackLoading("身份证照片提交中");
        // Uploads begin at slot 0; uploadImg moves through the remaining slots.
        uploadImg(0);
    }

    // Uploads the photos one after another, then submits all URLs
    void uploadImg(final int index){
        // The next upload starts only inside the previous success callback; a failure or an
        // unreadable response ends the chain and hides the loader, and URLs already collected stay
        // in imgUrlList until a later submit overwrites them.
        new APIManager().tool_upload(this, selectFiles.get(index), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int reuslt) {
                try {
                    String img = response.getString("data");
                    imgUrlList.set(index,img);
                    // With three slots: index 0 succeeds and calls uploadImg(1), then
                    // uploadImg(2), and at index 2, equal to size-1, submitImg runs.
                    if(index == selectFiles.size()-1)submitImg();
                    else uploadImg(index+1);
                } catch (JSONException e) {
                    hideProgressDialog();
                    MyToast.showToast(context,"上传照片错误！");
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int reuslt) {
                hideProgressDialog();
            }
        });
    }

    void submitImg(){
        // URLs go in slot order: zm photo, fm photo, zp photo.
        new APIManager().cert_idcard(this, imgUrlList.get(0), imgUrlList.get(1), imgUrlList.get(2), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int reuslt) {
                hideProgressDialog();
                try {
                    MyToast.showToast(context,response.getString("message"));
                    reloadCert(context);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int reuslt) {
                hideProgressDialog();
            }
        });
    }
    /**
     * Non-cancelable tip dialog; its content is set after show() because the AlertDialog's own
     * layout is installed when it is first shown and would replace an earlier setContentView.
     */
    void showSuccessView(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.id_tip);
        ImageView tipIV = (ImageView) window.findViewById(R.id.iv_tip);
        // The tip image depends on isAuto: the automatic-check tip or the photo tip.
        tipIV.setImageResource(isAuto ? R.mipmap.auto_tip : R.mipmap.id_tip);
        TextView okTV = (TextView)window.findViewById(R.id.tv_ok);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the dialog first, then starts the face check or the third photo
                // depending on isAuto.
                alertDialog.cancel();
                if (isAuto)
                    auto();
                else
                    camera(3);
            }
        });
    }

    @Click void mToolbarLeftIB()
    {
        finish();
    }
}
