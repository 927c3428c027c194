/*
 * Binds one friend row with a name, an avatar and a recommend action. A click on the action passes
 * the row's model to the single callback given at construction. The action is hidden once the
 * relation value marks the friend as already recommended.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.FriendModel;

import java.util.List;

public class FriendAdapter extends CommonAdapter<FriendModel> {
    private BtnClicklistener tjhyBlock;
    public interface BtnClicklistener{
        void Click(FriendModel model);
    }

    public FriendAdapter(Context context, List<FriendModel> datas, int layoutId, BtnClicklistener tjhyBlock) {
        super(context, datas, layoutId);
        this.tjhyBlock = tjhyBlock;
    }

    @Override
    public void convert(ViewHolder holder, final FriendModel friendModel) {
        holder.setText(R.id.tv_name, Global.clearNull(friendModel.getTrueName()));
        holder.setImageUrl(R.id.iv_head, Global.clearNull(friendModel.getHead()));
        // Only relation value 2 hides the action; every other value shows it.
        if(friendModel.getRelat() == 2) {//已推荐
            holder.setHide(R.id.tv_tjhy);
        } else {//未推荐
            holder.setShow(R.id.tv_tjhy);
        }
        TextView tv_tjhy = holder.getView(R.id.tv_tjhy);
        // A fresh listener is set on each bind, so a click reports the model of the row currently
        // shown.
        tv_tjhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tjhyBlock.Click(friendModel);
            }
        });
    }
}
