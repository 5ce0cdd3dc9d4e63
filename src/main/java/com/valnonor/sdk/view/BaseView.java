package com.valnonor.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnonor.sdk.util.MResource;

/**
 * A screen of an Activity, like BaseWindow for the float window: the layout named by
 * getLayoutId() is inflated, then init() runs; the Activity shows getRootView() as its content.
 */
public abstract class BaseView {
    protected Activity mContext;
    protected View rootView;

    public BaseView(Activity context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", getLayoutId()),
                new FrameLayout(context),
                true);
        init();
    }

    protected abstract String getLayoutId();

    protected abstract void init();

    public <V extends View> V findViewById(String id) {
        return (V) rootView.findViewById(MResource.getIdByName(mContext, "id", id));
    }

    public View getRootView() {
        return rootView;
    }
}
