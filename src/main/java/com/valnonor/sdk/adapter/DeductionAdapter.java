/*
 * Binds deduction coupons to rows, showing each amount with a ￥ sign and marking a row usable only
 * when av is "1"; other rows get "不可用", a disabled label and half opacity. The constructor takes
 * the caller's list as the rows, and getData returns that same list.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionInfo;

import java.util.List;

/**
 * Deduction coupon rows: the amount, the coupon and whether it can be used on this order (av "1").
 */
public class DeductionAdapter extends BaseListViewAdapter<DeductionInfo> {

    public DeductionAdapter(Context context, List<DeductionInfo> datas) {
        mData = datas;
    }

    public List<DeductionInfo> getData() {
        return mData;
    }

    @Override
    protected String getLayoutName() {
        return "valnonor_sub_item_deduction";
    }

    @Override
    protected void convert(View row, DeductionInfo item, int position) {
        // A null av counts as not usable.
        boolean usable = "1".equals(item.getAv());
        this.<TextView>getView(row, "tv_money").setText("￥" + item.getCoupon_money());
        this.<TextView>getView(row, "tv_name").setText("代金券");
        TextView tvAv = getView(row, "tv_av");
        tvAv.setText(usable ? "可用" : "不可用");
        tvAv.setEnabled(usable);
        row.setAlpha(usable ? 1f : 0.5f);
    }
}
