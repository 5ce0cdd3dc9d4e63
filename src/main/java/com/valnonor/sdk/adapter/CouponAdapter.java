package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.CouponResult;

/**
 * Rows of the coupon page: name, amount, start time and a "新" mark; the row's claim button "btn"
 * is reported as a child click.
 */
public class CouponAdapter extends BaseListViewAdapter<CouponResult.CBean.DataBean> {

    public CouponAdapter() {
        addChildClickViewIds("btn");
    }

    @Override
    protected String getLayoutName() {
        return "valnonor_page_item_coupon";
    }

    @Override
    protected void convert(View row, CouponResult.CBean.DataBean item, int position) {
        this.<TextView>getView(row, "tv_name").setText(item.getName());
        this.<TextView>getView(row, "tv_money").setText(item.getMoney());
        this.<TextView>getView(row, "tv_time").setText(item.getStart_time());
        getView(row, "tv_new").setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        this.<TextView>getView(row, "btn").setText("1".equals(item.getStatus()) ? "已领取" : "领取");
    }
}
