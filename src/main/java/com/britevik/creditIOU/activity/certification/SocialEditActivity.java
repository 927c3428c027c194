/*
 * Collects one social contact for certification. The user picks a person from the phone's
 * contacts, picks a relationship type (kinship or social), then picks a specific relationship from
 * a list loaded from the server, and submits everything as a SocialModel. Two term lists are
 * fetched when the views are ready and filled asynchronously, and the relationship dialog reads
 * whichever list matches selectType. Picking a contact first requests READ_CONTACTS; the result is
 * forwarded to a listener that opens the system contact picker, and the picked row is read back in
 * contactResult. socialModel gathers the name, mobile number and relationship IDs until submitBtn
 * sends it.
 */
package com.britevik.creditIOU.activity.certification;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.RelationModel;
import com.britevik.creditIOU.model.SocialModel;
import com.britevik.creditIOU.utils.MyToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_social_edit)
public class SocialEditActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    @ViewById
    TextView tv_type;
    @ViewById
    TextView tv_social;
    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_phone;

    /**
     * Social relationship terms, filled by the request that passes term argument 4; starts empty
     * and stays empty if that request fails.
     */
    List<RelationModel> socialRelaArray = new ArrayList<>();

    /**
     * Kinship relationship terms, filled by the request that passes term argument 3; starts empty
     * and stays empty if that request fails.
     */
    List<RelationModel> kinshipArray = new ArrayList<>();

    /**
     * 0 until a type is chosen, then 3 for kinship or 4 for social, matching the term arguments
     * used to load kinshipArray and socialRelaArray.
     */
    int selectType;
    /**
     * Built up by contactResult and the relationship dialog; submitBtn checks its name and
     * property ID before sending it.
     */
    SocialModel socialModel = new SocialModel();

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("添加社交信息");

        getKinshipData();
        getSocialRelaData();
    }

    /**
     * Loads asynchronously, so the kinship list is empty until Success runs, and social_area shows
     * no dialog in the meantime. Failure does nothing, so after an error the list simply stays
     * empty.
     */
    void getKinshipData(){
        APIManager.getInstance().tool_TermInfo(this, 1, 3, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                if (list!=null){
                    kinshipArray.addAll((List<RelationModel>)list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject errorObj) {

            }
        });
    }

    @Click
    void phone_area(){
        selectPerson();
    }

    @Click
    void xm_area(){
        selectPerson();
    }


    /**
     * Request code for the permission request; READ_CONTACTS_Result is a separate code for the
     * contact picker's activity result and is the one matched by contactResult.
     */
    private final int READ_CONTACTS=101;
    private final int READ_CONTACTS_Result=103;

    /**
     * Only asks for the permission; the picker itself is opened from listener.onSucceed once the
     * result comes back through onRequestPermissionsResult.
     */
    void selectPerson(){
        AndPermission.with(this)
                .permission(Manifest.permission.READ_CONTACTS)
                .requestCode(READ_CONTACTS)
                .send();
    }

    /**
     * Receives the permission outcome forwarded by onRequestPermissionsResult. On success it opens
     * the contacts list to pick one entry; on failure it only shows a toast, and the current
     * contact stays unchanged.
     */
    private PermissionListener listener= new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            // 回调方法：特定的请求权限成功了。
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, READ_CONTACTS_Result);
        }

        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(SocialEditActivity.this,"获取联系人权限失败",Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 把结果交给Listener，告诉他结果。
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    /**
     * Runs only for the picker's request code. A cancelled pick leaves the previous contact in
     * place; on RESULT_OK the picked contact's row is read from its first position.
     */
    @OnActivityResult(READ_CONTACTS_Result)
    void contactResult(int resultCode,android.content.Intent data){
        if (resultCode==RESULT_OK){
            Uri contactData = data.getData();
            Cursor c = managedQuery(contactData, null, null, null, null);
            c.moveToFirst();
            String name = c
                    .getString(c
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Empty string when the contact has no mobile number; the name is still stored, so
            // submitBtn's first check passes even then.
            String phoneNum = getContactPhone(c);
            tv_name.setText(name);
            tv_phone.setText(phoneNum);
            socialModel.setMobile(phoneNum);
            socialModel.setName(name);
        }
    }

    @Click
    void submitBtn(){
        // Checks run in order and stop at the first miss: contact, then relationship type, then a
        // specific relationship. A type change clears the property ID through resetSocial, so
        // choosing a new type forces the last step again.
        if (socialModel.getName()==null){
            MyToast.showToast(this,"请选择联系人");
        }else if (selectType==0){
            MyToast.showToast(this,"请选择关系类型");
        }else if (socialModel.getPropertyID()==0){
            MyToast.showToast(this,"请选择与本人关系");
        }else{
            showBlackLoading("提交中...");
            // The loading overlay is hidden on both outcomes; only on success, with a message
            // field present, does the activity return RESULT_OK and close.
            APIManager.getInstance().cert_SaveSocialInfo(this, socialModel, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject resultObj, int result) {
                    hideProgressDialog();
                    try {
                        MyToast.showToast(context,resultObj.getString("message"));
                        setResult(RESULT_OK);
                        finish();
                    } catch (JSONException e) {
                        MyToast.showToast(context,e.getMessage());
                    }
                }
                @Override
                public void Failure(Context context, JSONObject errorObj, int result) {
                    hideProgressDialog();
                }
            });
        }
    }

    void getSocialRelaData(){
        APIManager.getInstance().tool_TermInfo(this, 1, 4, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                if (list!=null){
                    socialRelaArray.addAll((List<RelationModel>)list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject errorObj) {

            }
        });
    }

    @Click
    void type_area(){
        // The chosen index maps to selectType as index plus 3: 亲属 at index 0 gives 3, and 社会 at
        // index 1 gives 4.
        final String[] tpyesList={"亲属","社会"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("关系类型")
                .setItems(tpyesList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which>=0){
                            tv_type.setText(tpyesList[which]);
                            // Re-picking the current type keeps the chosen relationship. With
                            // selectType 4, picking index 1 gives 1 == 4-3, so nothing resets;
                            // picking index 0 sets 3 and clears it. Initially selectType-3 is -3,
                            // so any first pick sets the type.
                            if (which!=selectType-3){
                                selectType=which+3;
                                resetSocial();
                            }
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Clears both relationship IDs and the label, so a relationship taken from the other list
     * cannot be submitted with the new type.
     */
    void resetSocial(){
        tv_social.setText("请选择与本人关系");
        socialModel.setProParamID(0);
        socialModel.setPropertyID(0);
    }

    @Click
    void social_area(){
        if (selectType==0){
            MyToast.showToast(this,"请选择关系类型");
            return;
        }
        // Type 3 uses the kinship list and any other non-zero type uses the social list. An empty
        // list, either not loaded yet or failed, makes the tap do nothing.
        List<RelationModel> list;
        if (selectType==3){
            list=kinshipArray;
        }else{
            list=socialRelaArray;
        }
        if (list==null||list.size()==0){
            return;
        }

        String[] strList=new String[list.size()];
        for (int i=0;i<list.size();i++){
            strList[i]=list.get(i).getName();
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final List<RelationModel> selectedList=list;
        builder.setTitle("关系选择")
                .setItems(strList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes strList, which was built in the same order as
                        // selectedList, so it selects the matching model.
                        RelationModel model=selectedList.get(which);
                        tv_social.setText(model.getName());
                        socialModel.setProParamID(model.getID());
                        socialModel.setPropertyID(model.getPropertyID());
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }

    /**
     * Returns the last mobile-type number of the contact, in the phone table's row order. Returns
     * an empty string when the contact has no number or none of type mobile. The cursor must
     * already be positioned on the contact's row.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor
                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            if (phones.moveToFirst()) {
                // Every phone row is visited, and later mobile rows overwrite earlier ones; for
                // rows home, mobile A, mobile B the result is B.
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    switch (phone_type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneResult = phoneNumber;
                            break;
                    }
                }
            }
            // Closes the phone cursor this method opened; the contact cursor passed in is not
            // touched.
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        return phoneResult;
    }

}
