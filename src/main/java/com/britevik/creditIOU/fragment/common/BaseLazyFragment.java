package com.britevik.creditIOU.fragment.common;

import android.os.Bundle;

import com.britevik.common.ui.BaseFragment;

/**
 * A pager page that loads lazily: onFirstUserVisible runs once, the first time the page is both
 * shown and has its views; later showings and hidings call onUserVisible and onUserInvisible.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isPrepared;
    /**
     * The first onResume comes with the page's first showing, which initPrepare already handles,
     * so that onResume is skipped.
     */
    private boolean isFirstResume = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is one of the two calls that together start onFirstUserVisible.
        initPrepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity pauses, only the page on screen reports being hidden.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first showing may come before onActivityCreated, so initPrepare waits for both.
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            // A page's first hiding goes to onFirstUserInvisible, even if the page was never
            // shown.
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    // Runs onFirstUserVisible on the second of: the views being ready, the page first shown.
    private synchronized void initPrepare() {
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    public abstract void onFirstUserVisible();

    public abstract void onUserVisible();

    public abstract void onFirstUserInvisible();

    public abstract void onUserInvisible();
}
