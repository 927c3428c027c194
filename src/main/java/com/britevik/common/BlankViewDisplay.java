/*
 * Shows or hides an empty-state layout for a list screen and fills in its icon and message. The
 * six-argument setBlank shows the retry button only when the request failed, wiring the caller's
 * listener to it, and then hands off to the private overload. That overload shows the layout only
 * when size is 0. It then takes the caller's message if one is given; otherwise it picks a
 * per-screen text from the class of `from` when the network was fine, or a network-failure text
 * when it was not. Nothing happens at all when blankView is null.
 */
package com.britevik.common;

import android.view.View;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.certification.SocialActivity_;
import com.britevik.creditIOU.activity.person.BorrowListActivity_;
import com.britevik.creditIOU.activity.person.CouponActivity_;
import com.britevik.creditIOU.activity.person.MessageActivity_;
import com.britevik.creditIOU.fragment.person.CashOrderFragment_;

public class BlankViewDisplay {


    /**
     *
     * @param size 列表的大小
     * @param from 来源页面的标志（这里目前用的 fragment ）
     * @param isNetWorkOk 请求到的数据正确与否
     * @param blankView 发生改变的layout
     * @param callBack 重新刷新点击事件
     */
    public static void setBlank(int size, Object from, boolean isNetWorkOk, View blankView, View.OnClickListener callBack) {

        // Passing "" makes the private overload pick the text from the source page's type instead
        // of a caller message.
        setBlank(size, from, isNetWorkOk, blankView, callBack, "");
    }

    public static void setBlank(int size, Object from, boolean isNetWorkOk, View blankView, View.OnClickListener callBack, String emptyMessage) {
        // A null layout skips everything, the retry button included.
        if (blankView != null) {
            //请求成功时不显示刷新按钮
            View btnRetry = blankView.findViewById(R.id.btnRetry);
            if (isNetWorkOk) {
                btnRetry.setVisibility(View.GONE);
            } else {
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setOnClickListener(callBack);
            }
            // This runs after the retry button is handled, so a non-zero size hides the whole
            // layout whatever state the button was left in.
            setBlank(size, from, isNetWorkOk, blankView, emptyMessage);
        }


    }

    /**
     * 判断空白页面是否显示
     *
     * @param size        列表的长度（为0时显示空白页）
     * @param from        来源页面的提示
     * @param isNetWorkOk 是 “网络请求” 还是 “获得数据”
     * @param blankLayout 空布局
     * @param emptyText   列表为空是的提示
     */
    private static void setBlank(int size, Object from, boolean isNetWorkOk, View blankLayout, String emptyText) {
        // Only exactly 0 shows the page; any other value, negative included, hides it.
        boolean isBlankPage = (size == 0);

        if (isBlankPage == false) {
            blankLayout.setVisibility(View.GONE);
            return;
        } else {
            blankLayout.setVisibility(View.VISIBLE);
        }


        // These defaults survive when the network was fine but `from` is none of the five matched
        // classes, leaving the no-network icon with an empty message.
        int blankDraw = R.mipmap.ic_exception_no_network;
        String text = "";

        // A caller message replaces only the text; the icon still follows isNetWorkOk, as in the
        // branch below.
        if (emptyText.isEmpty()) {
            // 判断是网络错误，还是列表为空

            if (isNetWorkOk) {
                //网络正常，列表为空
                if (from instanceof MessageActivity_) {
                    blankDraw = R.mipmap.ic_exception_blank_task;
                    text = "您还没有消息哦!";
                } else if (from instanceof CashOrderFragment_) {
                    blankDraw = R.mipmap.ic_exception_blank_task;
                    text = "您还没有借款信息哦!";
                } else if (from instanceof CouponActivity_) {
                    blankDraw = R.mipmap.ic_exception_blank_task;
                    text = "您还没有优惠券哦!";
                } else if (from instanceof SocialActivity_) {
                    blankDraw = R.mipmap.ic_exception_blank_task;
                    text = "您还没有社交信息，请添加社交信息";
                } else if (from instanceof BorrowListActivity_) {
                    blankDraw = R.mipmap.ic_exception_blank_task;
                    text = "您还没有借款信息~";
                }
            } else {
                //网络错误
                blankDraw = R.mipmap.ic_exception_no_network;
                // On a failed request `from` is ignored, so every screen shows the same icon and
                // two-line text.
                text = "获取数据失败\n请检查下网络是否通畅";
            }
        } else {

            if (isNetWorkOk) {
                blankDraw = R.mipmap.ic_exception_blank_task;
            } else {
                blankDraw = R.mipmap.ic_exception_no_network;

            }
            text = emptyText;

        }


        // The icon view's id comes from the dialog library's R class, so the blank layout must
        // contain a view with that id; the image is applied as its background.
        blankLayout.findViewById(com.dou361.dialogui.R.id.icon).setBackgroundResource(blankDraw);

        TextView tv = (TextView) blankLayout.findViewById(R.id.message);
        tv.setText(text);
        // Adds 3 px and scales the line height by 1.2, which spaces out multi-line messages such
        // as the network-failure text.
        tv.setLineSpacing(3, 1.2f);


    }

}
