/*
 * Replacement for MarqueeView (not served by any registry): a ViewFlipper that shows one line of
 * text at a time, one TextView child per text, moving to the next every three seconds while it is
 * attached to a window. Tapping the line shown reports its position and TextView.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private static final long FLIP_INTERVAL_MS = 3000;

    private OnItemClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Shows the next text; runs while the view is attached and has more than one text. */
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1 && isAttachedToWindow()) {
                showNext();
                handler.postDelayed(this, FLIP_INTERVAL_MS);
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /** Replaces the texts shown and starts flipping when there is more than one. */
    public void startWithList(List<String> texts) {
        handler.removeCallbacks(flip);
        removeAllViews();
        List<String> copy = new ArrayList<>(texts);
        for (int i = 0; i < copy.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(copy.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scheduleFlip();
    }

    private void scheduleFlip() {
        handler.removeCallbacks(flip);
        if (getChildCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(flip, FLIP_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFlip();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(flip);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
