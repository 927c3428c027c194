/*
 * Forwards loading, toast and confirm calls to the hosting activity when it is a BaseActivity, so
 * a fragment and its screen share one dialog. When the fragment is detached or hosted by another
 * activity type, those calls do nothing. Paging fields mirror BaseActivity's.
 */
package com.britevik.common.ui;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Base of the app's fragments: list paging and the host screen's loading dialog, toasts and
 * confirm dialog.
 */
public class BaseFragment extends Fragment {

    // 分页：页码从 1 开始
    protected int pageIndex = 1;
    protected int pageSize = 10;

    /**
     * getActivity() is null once the fragment is detached, and instanceof is false for null, so
     * this returns null then.
     */
    private BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showBlackLoading() {
        // host() runs twice, reading getActivity() each time; both reads happen on the same call.
        if (host() != null) {
            host().showBlackLoading();
        }
    }

    public void showDialogLoading() {
        if (host() != null) {
            host().showDialogLoading();
        }
    }

    public void hideProgressDialog() {
        if (host() != null) {
            host().hideProgressDialog();
        }
    }

    public void showButtomToast(String msg) {
        if (host() != null) {
            host().showButtomToast(msg);
        }
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        if (host() != null) {
            host().showDialog(title, message, onOk);
        }
    }

    /**
     * Same set-up as BaseActivity.initRefresh, repeated here because a Fragment cannot extend that
     * class.
     */
    public void initRefresh(TwinklingRefreshLayout refresh, boolean loadMore, RefreshListenerAdapter listener) {
        refresh.setEnableLoadmore(loadMore);
        refresh.setOnRefreshListener(listener);
    }
}
