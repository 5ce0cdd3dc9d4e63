package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.GiftBean;

/**
 * Rows of the gift page. The type (0-3) is the gift tab whose list is shown; a claimed row
 * (status "1") offers to copy its code, any other offers to claim it.
 */
public class GiftAdapter extends BaseListViewAdapter<GiftBean> {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected String getLayoutName() {
        return "valnonor_page_item_gift";
    }

    @Override
    protected void convert(View row, GiftBean item, int position) {
        this.<TextView>getView(row, "tv_name").setText(item.getName());
        this.<TextView>getView(row, "tv_content").setText(item.getContent());
        getView(row, "tv_new").setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        this.<TextView>getView(row, "btn").setText("1".equals(item.getStatus()) ? "复制" : "领取");
    }
}
