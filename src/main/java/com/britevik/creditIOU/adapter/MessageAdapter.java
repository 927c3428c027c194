package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.MessageModel;

import java.util.List;

/**
 * Binds a system message row: its content, its time, and a dot while it is unread (Status 0).
 */
public class MessageAdapter extends CommonAdapter<MessageModel> {
    /**
     * layoutId must contain tv_messageContent, tv_messageTime and view_unread, because every row
     * looks up all three and findViewById gives null for a missing id.
     */
    public MessageAdapter(Context context, List<MessageModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MessageModel model) {
        holder.setText(R.id.tv_messageContent, Global.clearNull(model.getContent()));
        holder.setText(R.id.tv_messageTime, Global.clearNull(model.getAddTime()));
        // Both branches set the dot, so a recycled row never keeps a stale unread mark.
        if (model.getStatus() == 0) {
            holder.setShow(R.id.view_unread);
        } else {
            holder.setHide(R.id.view_unread);
        }
    }
}
