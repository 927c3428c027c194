/*
 * A text button that, when startTimer is called after a code is sent, disables itself and shows
 * the seconds left for one minute. When the count ends it reads "发送" and enables itself again. The
 * timer stops when the view leaves the window.
 */
package com.britevik.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The send-code button: after a code is sent it counts down a minute before it can send again.
 */
public class ValidePhoneView extends TextView {

    private static final int SECONDS = 60;
    private CountDownTimer timer;

    public ValidePhoneView(Context context) {
        super(context);
    }

    public ValidePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Cancels a running countdown so two timers never write the text at once.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left gives (59,400+999)/1000 = 60, so the first tick reads
                // 60 and not 59.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                setText("发送");
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view is detached, so no text is set on a view that is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
