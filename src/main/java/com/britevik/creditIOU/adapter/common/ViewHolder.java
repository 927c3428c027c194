/*
 * Inflates a list row once and caches its child views by id, so later binds skip findViewById.
 * CommonAdapter.getView calls get, which either inflates a new row or recovers the holder stored
 * in the recycled row's tag. Each setter finds its view through getView and returns the holder, so
 * calls can chain.
 */
package com.britevik.creditIOU.adapter.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.ImageLoadTool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row's views, looked up once by id and kept with the row.
 */
public class ViewHolder {

    /**
     * Filled lazily by getView. An id that findViewById cannot find is stored as null, so it is
     * searched for again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is how get finds the same holder when the row returns as convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A non-null convertView must carry a ViewHolder tag, meaning it was inflated by this
        // class.
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: the type the caller expects must match the view's real class, or a
        // ClassCastException surfaces where the result is used.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setShow(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setHide(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Hands the load to the Universal Image Loader singleton with the shared ImageLoadTool
        // options; MyApp initializes that loader at startup.
        ImageLoader.getInstance().displayImage(url, iv, ImageLoadTool.options);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackGround(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }
}
