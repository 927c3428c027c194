/*
 * Replacement for TwinklingRefreshLayout (not served by any registry): a FrameLayout around one
 * scrolling child (a ListView, a ScrollView...). Dragging the child down while it is at its top
 * starts a refresh; dragging it up while it is at its bottom, or scrolling a list until its last row
 * shows, starts a load-more. startRefresh()/startLoadMore() start them from code. Each start calls
 * the listener on the main thread, and the state lasts until finishRefreshing()/finishLoadmore().
 * There is no header or footer animation: the child only follows the finger while it is pulled.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /** How far the finger must travel for a pull to count. */
    private final float triggerDistance;

    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean refreshPosted;

    private float downY;
    private int pull = PULL_NONE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Enters the refreshing state and calls onRefresh on the main thread (once for calls made together). */
    public void startRefresh() {
        refreshing = true;
        if (refreshPosted) {
            return;
        }
        refreshPosted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshPosted = false;
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                } else {
                    refreshing = false;
                }
            }
        });
    }

    /** When load-more is enabled and none is running, enters that state and calls onLoadMore on the main thread. */
    public void startLoadMore() {
        if (!enableLoadmore || loadingMore) {
            return;
        }
        loadingMore = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && enableLoadmore) {
                    listener.onLoadMore(TwinklingRefreshLayout.this);
                } else {
                    loadingMore = false;
                }
            }
        });
    }

    /**
     * Clears the state at once in this stub; the library first animates its header back.
     */
    public void finishRefreshing() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    // ---- scrolling a list to its end ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A list set up here can still get a scroll listener of the app's own, which then wins;
        // dragging up at the bottom keeps working either way.
        View target = findTarget();
        if (target instanceof AbsListView) {
            ((AbsListView) target).setOnScrollListener(new AbsListView.OnScrollListener() {
                private int state = SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    state = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                    if (state != SCROLL_STATE_IDLE && totalCount > 0 && first + visibleCount >= totalCount) {
                        loadMoreFromUser();
                    }
                }
            });
        }
    }

    // ---- pulling by touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullFor(ev.getY() - downY);
                return pull != PULL_NONE;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it so that a pull can still start.
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (pull == PULL_NONE) {
                    pull = pullFor(dy);
                }
                View target = getChildCount() > 0 ? getChildAt(0) : null;
                if (target != null) {
                    float shown = pull == PULL_DOWN ? Math.max(0, dy) : pull == PULL_UP ? Math.min(0, dy) : 0;
                    target.setTranslationY(Math.max(-triggerDistance, Math.min(triggerDistance, shown / 2)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float dy = ev.getY() - downY;
                int done = pull;
                endPull();
                if (done == PULL_DOWN && dy >= triggerDistance && !refreshing) {
                    startRefresh();
                } else if (done == PULL_UP && -dy >= triggerDistance) {
                    loadMoreFromUser();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
            default:
                return true;
        }
    }

    private int pullFor(float dy) {
        if (refreshing || loadingMore) {
            return PULL_NONE;
        }
        View target = findTarget();
        if (dy > touchSlop && !canScroll(target, -1)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && enableLoadmore && !canScroll(target, 1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    private void endPull() {
        pull = PULL_NONE;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
    }

    private void loadMoreFromUser() {
        if (!refreshing) {
            startLoadMore();
        }
    }

    private static boolean canScroll(View target, int direction) {
        if (target == null) {
            return false;
        }
        if (target instanceof AbsListView) {
            return ((AbsListView) target).canScrollList(direction);
        }
        return target.canScrollVertically(direction);
    }

    /** The child itself, or the first list or scroll view inside it. */
    private View findTarget() {
        if (getChildCount() == 0) {
            return null;
        }
        View child = getChildAt(0);
        View inner = findScrollable(child);
        return inner != null ? inner : child;
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
