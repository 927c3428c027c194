/*
 * Gives each screen one reusable ProgressDialog, shown with a message and a cancel rule and hidden
 * on request and in onDestroy, plus toast and confirm helpers. Subclasses keep pageIndex and
 * pageSize for list requests. reloadCert fetches the certification states and posts them on the
 * default EventBus inside a reload event, so any subscribed screen can redraw; a failed fetch is
 * ignored.
 */
package com.britevik.common.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.CertificationEvent;
import com.britevik.creditIOU.model.AuthenModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Base of the app's screens: list paging, one shared loading dialog, toasts, a confirm dialog,
 * pull-to-refresh set-up and the certification status refresh.
 */
public class BaseActivity extends AppCompatActivity {

    // 分页：页码从 1 开始
    protected int pageIndex = 1;
    protected int pageSize = 10;

    /**
     * Created on the first show and reused after that, so a second call changes the message of the
     * open dialog and does not stack a new one.
     */
    private ProgressDialog progressDialog;

    public void showBlackLoading() {
        showBlackLoading("加载中...");
    }

    public void showBlackLoading(String message) {
        showLoading(message, false);
    }

    public void showDialogLoading() {
        showLoading("请稍候...", true);
    }

    /**
     * The "black" loading cannot be dismissed with Back (cancelable false); the "dialog" loading
     * can.
     */
    private void showLoading(String message, boolean cancelable) {
        // A finishing activity's window is going away, and showing a dialog on it can fail, so
        // nothing is shown.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismisses only a dialog that is showing, so calling it with nothing on screen does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showButtomToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMiddleToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The cancel button has no listener and just closes the dialog; only OK runs onOk.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Pull to refresh on the layout; loadMore also lets the list's end load the next page.
     */
    public void initRefresh(TwinklingRefreshLayout refresh, boolean loadMore, RefreshListenerAdapter listener) {
        refresh.setEnableLoadmore(loadMore);
        refresh.setOnRefreshListener(listener);
    }

    /**
     * Asks the server for the certification states and tells every screen that shows them.
     */
    public void reloadCert(Context context) {
        new APIManager().cert_CertStatus(context, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // The Success model is cast to AuthenModel, so cert_CertStatus must hand one over.
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        hideProgressDialog();
        super.onDestroy();
    }
}
