/*
 * Fills each valnonor_sub_item_trumpet row with one sub-account's username and nickname, set
 * afresh on every bind so recycled rows show the current item.
 */
package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.FloatTrumpetResult;

/**
 * Sub-account rows: the account, its nickname and an "iv_edit" button to rename it.
 */
public class TrumpAdapter extends BaseListViewAdapter<FloatTrumpetResult.CBean> {

    @Override
    protected String getLayoutName() {
        return "valnonor_sub_item_trumpet";
    }

    @Override
    protected void convert(View row, FloatTrumpetResult.CBean item, int position) {
        TextView tvUsername = getView(row, "tv_username");
        tvUsername.setText(item.getUsername());
        TextView tvNickname = getView(row, "tv_nickname");
        tvNickname.setText(item.getNickname());
    }
}
