/*
 * Subclasses name a layout and fill each row in convert; getView inflates the row through
 * MResource names, sets the item and child click listeners, then calls convert. Rows live in
 * mData, which setNewInstance replaces and addData extends, each followed by notifyDataSetChanged.
 * Load-more runs on loadMoreStatus: a scroll to the end, or a footer tap after a failure, moves it
 * to LOADING and calls the listener, which must answer with loadMoreComplete, loadMoreFail or
 * loadMoreEnd; updateLoadMoreView sets the footer text for each state.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are inflated by layout name. It reports row and registered child
 * clicks, can show an empty view, and loads more pages when the list is scrolled to its end.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    /**
     * READY is the only state in which a scroll asks for a page, FAIL the only one in which a
     * footer tap does.
     */
    private static final int LOAD_READY = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    /**
     * Protected so subclasses may set it directly; addData appends to it in place, so it must be
     * mutable.
     */
    protected List<T> mData = new ArrayList<>();
    /**
     * Taken from each getView's parent; null until the first row is built.
     */
    protected Context mContext;

    /**
     * Layout id names, resolved on each row every time it is bound.
     */
    private final List<String> childClickViewIds = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreStatus = LOAD_READY;
    private TextView loadMoreView;
    private boolean darkLoadMore;

    protected abstract String getLayoutName();

    protected abstract void convert(View row, T item, int position);

    protected <V extends View> V getView(View row, String idName) {
        return (V) row.findViewById(MResource.getIdByName(row.getContext(), "id", idName));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the rows' order, not the items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mContext = parent.getContext();
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(
                    MResource.getIdByName(mContext, "layout", getLayoutName()), parent, false);
        }
        // The listeners below are made anew on each bind and capture this call's position, so a
        // recycled row reports the item it now shows.
        final View itemView = row;
        if (onItemClickListener != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(BaseListViewAdapter.this, itemView, position);
                }
            });
        }
        for (String id : childClickViewIds) {
            View child = getView(row, id);
            if (child != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so a child listener set after the rows were bound
                        // still hears clicks; the row listener is only attached if it was already
                        // set when the row was bound.
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(BaseListViewAdapter.this, v, position);
                        }
                    }
                });
            }
        }
        // convert runs after the listeners are set, so a subclass can replace them for its row.
        convert(row, getItem(position), position);
        return row;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setNewInstance(List<T> data) {
        // The given list itself is kept, not copied.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void addChildClickViewIds(String... ids) {
        for (String id : ids) {
            childClickViewIds.add(id);
        }
    }

    /**
     * Inflates the layout and adds it beside the list, which shows it while it has no rows.
     */
    public void setEmptyView(ListView listView, String layoutName) {
        // The list must already sit in a ViewGroup; the empty view goes right after it there.
        ViewGroup parent = (ViewGroup) listView.getParent();
        View empty = LayoutInflater.from(listView.getContext()).inflate(
                MResource.getIdByName(listView.getContext(), "layout", layoutName), parent, false);
        parent.addView(empty, parent.indexOfChild(listView) + 1);
        listView.setEmptyView(empty);
    }

    /**
     * Adds a footer to the list and asks the listener for the next page once the last row shows.
     * It asks once, until loadMoreComplete or loadMoreFail makes it ready again; a failed load is
     * retried from the footer. loadMoreEnd stops it.
     */
    public void setOnLoadMoreListener(ListView listView, RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        Context context = listView.getContext();
        loadMoreView = (TextView) LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "valnonor_page_load_more"), listView, false);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreStatus == LOAD_FAIL) {
                    requestLoadMore();
                }
            }
        });
        applyLoadMoreStyle();
        // Not selectable, so tapping the footer doesn't count as an item click; its own click
        // listener handles retries.
        listView.addFooterView(loadMoreView, null, false);
        // Replaces any scroll listener the list already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the footer: with 10 rows, first visible 5 and 6 visible, 5
                // + 6 = 11 reaches 11 and a page is asked for. Empty mData never asks, so an empty
                // first page doesn't trigger requests over and over.
                if (loadMoreStatus == LOAD_READY && !mData.isEmpty()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestLoadMore();
                }
            }
        });
        updateLoadMoreView();
    }

    private void requestLoadMore() {
        // LOADING is set before the listener runs so further scroll events don't ask again while
        // the page loads; a listener that calls loadMoreComplete at once leaves it READY.
        loadMoreStatus = LOAD_LOADING;
        updateLoadMoreView();
        loadMoreListener.onLoadMoreRequested();
    }

    public void loadMoreComplete() {
        loadMoreStatus = LOAD_READY;
        updateLoadMoreView();
    }

    public void loadMoreEnd() {
        loadMoreStatus = LOAD_END;
        updateLoadMoreView();
    }

    public void loadMoreFail() {
        loadMoreStatus = LOAD_FAIL;
        updateLoadMoreView();
    }

    /**
     * Light text on a dark footer, for lists on a dark background.
     */
    public void setDarkLoadMore() {
        // Works before or after setOnLoadMoreListener: applyLoadMoreStyle skips a missing footer,
        // and setOnLoadMoreListener applies the style when it builds one.
        darkLoadMore = true;
        applyLoadMoreStyle();
    }

    private void applyLoadMoreStyle() {
        if (loadMoreView != null) {
            loadMoreView.setBackgroundColor(darkLoadMore ? Color.parseColor("#333333") : Color.TRANSPARENT);
            loadMoreView.setTextColor(darkLoadMore ? Color.parseColor("#DDDDDD") : Color.parseColor("#666666"));
        }
    }

    private void updateLoadMoreView() {
        if (loadMoreView == null) {
            return;
        }
        if (loadMoreStatus == LOAD_LOADING) {
            loadMoreView.setText("加载中...");
        } else if (loadMoreStatus == LOAD_FAIL) {
            loadMoreView.setText("加载失败，点击重试");
        } else if (loadMoreStatus == LOAD_END) {
            loadMoreView.setText("没有更多了");
        } else {
            loadMoreView.setText("");
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseListViewAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseListViewAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
