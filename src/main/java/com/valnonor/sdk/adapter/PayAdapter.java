package com.valnonor.sdk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.PayListResult;

/**
 * The pay methods: each row shows the method's name and, when it has one, its balance; the
 * selected row is marked through its activated state, which ListView leaves alone.
 */
public class PayAdapter extends BaseListViewAdapter<PayListResult.DataBean> {
    private int selected = -1;

    @Override
    protected String getLayoutName() {
        return "valnonor_pay_item";
    }

    @Override
    protected void convert(View row, PayListResult.DataBean item, int position) {
        this.<TextView>getView(row, "tv_name").setText(item.getB());
        this.<TextView>getView(row, "tv_balance").setText(
                TextUtils.isEmpty(item.getBalance()) ? "" : "(余额" + item.getBalance() + ")");
        row.setActivated(position == selected);
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public PayListResult.DataBean getSelectItem() {
        return getItem(selected);
    }
}
