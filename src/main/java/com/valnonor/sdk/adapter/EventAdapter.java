package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.ActivityResult;

/**
 * Rows of the events page: title, date and a "新" mark for rows from today.
 */
public class EventAdapter extends BaseListViewAdapter<ActivityResult.ListsBean> {

    @Override
    protected String getLayoutName() {
        return "valnonor_page_item_event";
    }

    @Override
    protected void convert(View row, ActivityResult.ListsBean item, int position) {
        this.<TextView>getView(row, "tv_title").setText(item.getPost_title());
        this.<TextView>getView(row, "tv_date").setText(item.getPost_date());
        getView(row, "tv_new").setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
    }
}
