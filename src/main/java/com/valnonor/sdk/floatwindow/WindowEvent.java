/*
 * Shows a paged list of events inside the floating window and lets the user open an event or the
 * rebate page. init wires the rebate icon to push WindowRebate, hooks the list's load-more to
 * getData, and makes a row tap push WindowWeb with that item's title and URL. getData asks the
 * server for the current page and flags each item as new if it was posted at or after local
 * midnight. The first page replaces the list and later pages are appended. The page counter then
 * advances, and the adapter is told whether more pages exist.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.EventAdapter;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WindowEvent extends BaseWindow {
    /**
     * Host window whose stack receives the rebate and web pages opened from here.
     */
    private final ValnonorWindow window;

    private EventAdapter eventAdapter;
    /**
     * 1-based page to request next; it only advances after a successful load, so after a failure
     * the next load-more asks for the same page again.
     */
    private int page = 1;

    public WindowEvent(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_event";
    }

    @Override
    protected void init() {
        findViewById("iv_rebate").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.addWindowToStack(new WindowRebate(window));
            }
        });

        ListView lv = findViewById("lv");
        eventAdapter = new EventAdapter();
        lv.setAdapter(eventAdapter);
        // Each load-more request calls getData, which reads the shared page counter rather than
        // taking a page argument.
        eventAdapter.setOnLoadMoreListener(lv, new BaseListViewAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        });
        eventAdapter.setDarkLoadMore();
        eventAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListViewAdapter adapter, View view, int position) {
                ActivityResult.ListsBean item = eventAdapter.getItem(position);
                window.addWindowToStack(new WindowWeb(window, item.getPost_title(), item.getOpenurl()));
            }
        });

        // First load, with page still 1, so the result replaces the adapter's contents.
        getData();
    }

    private void getData() {
        GetDataImpl.getInstance(mContext).getEvents(page, new ValnonorCallback<ActivityResult>() {
            @Override
            public void onSuccess(ActivityResult data) {
                // Start of today in the device's time zone is the cutoff for the new flag; fetched
                // at 15:00, a post dated today 09:30 is new while one from yesterday 23:59 is not.
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                long time = today.getTimeInMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Post dates are parsed in the same zone as the midnight cutoff, so both sides of
                // the comparison use one zone.
                sdf.setTimeZone(today.getTimeZone());

                List<ActivityResult.ListsBean> lists = data.getLists();
                for (ActivityResult.ListsBean item : lists) {
                    try {
                        // If a date fails to parse, the exception is printed, that item's new flag
                        // is left as it was, and the loop goes on to the next item.
                        item.setNew(sdf.parse(item.getPost_date()).getTime() >= time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The page was already incremented after the initial load, so only that first load
                // replaces the list; every later response is appended.
                if (page == 1) {
                    eventAdapter.setNewInstance(lists);
                } else {
                    eventAdapter.addData(lists);
                }

                page++;

                // Example: now_page 3 of total_page 3 calls loadMoreEnd, telling the adapter there
                // is nothing more to load; now_page 2 of 3 calls loadMoreComplete so another
                // load-more can fire.
                if (data.getNow_page() >= data.getTotal_page()) {
                    eventAdapter.loadMoreEnd();
                } else {
                    eventAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Marks the load-more as failed without touching page, so a retry requests the
                // same page.
                eventAdapter.loadMoreFail();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

}
