package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.MResource;

import java.util.List;

/**
 * Deduction coupon rows: the amount, the coupon and whether it can be used on this order (av "1").
 */
public class DeductionAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeductionInfo> mDatas;

    public DeductionAdapter(Context context, List<DeductionInfo> datas) {
        mContext = context;
        mDatas = datas;
    }

    public List<DeductionInfo> getMdatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public DeductionInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    MResource.getIdByName(mContext, "layout", "valnonor_sub_item_deduction"), parent, false);
        }
        DeductionInfo info = getItem(position);
        boolean usable = "1".equals(info.getAv());
        ((TextView) find(convertView, "tv_money")).setText("￥" + info.getCoupon_money());
        ((TextView) find(convertView, "tv_name")).setText("代金券");
        TextView tvAv = find(convertView, "tv_av");
        tvAv.setText(usable ? "可用" : "不可用");
        tvAv.setEnabled(usable);
        convertView.setAlpha(usable ? 1f : 0.5f);
        return convertView;
    }

    private <V extends View> V find(View row, String id) {
        return (V) row.findViewById(MResource.getIdByName(mContext, "id", id));
    }
}
