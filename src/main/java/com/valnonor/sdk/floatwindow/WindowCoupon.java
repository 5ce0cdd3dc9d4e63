/*
 * Floating-window page listing coupons. It loads the list and marks each coupon whose start time
 * is on or after today's local midnight as new. The list is shown through CouponAdapter, with an
 * empty view. A child tap in a row requests that coupon by id and, on a "1" result, reloads the
 * list. The "more" row pushes WindowWelfareMore with this page's hideNav flag.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.CouponAdapter;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WindowCoupon extends BaseWindow {

    private final ValnonorWindow window;
    private CouponAdapter couponAdapter;

    /**
     * This form keeps the nav bar visible, since hideNav defaults to false.
     */
    public WindowCoupon(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
    }

    /**
     * hideNav hides the nav bar, and the same flag is passed on to the "more" page.
     */
    public WindowCoupon(ValnonorWindow window, boolean hideNav) {
        super(window.getContext());
        this.window = window;
        // setHideNav runs after init, but the flag is read only later: when ValnonorWindow shows
        // the page and when "more" is tapped.
        setHideNav(hideNav);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_coupon";
    }

    @Override
    protected void init() {
        findViewById("ll_more").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.addWindowToStack(new WindowWelfareMore(window,isHideNav()));
            }
        });
        couponAdapter = new CouponAdapter();
        ListView lv = findViewById("lv");
        lv.setAdapter(couponAdapter);
        couponAdapter.setOnItemChildClickListener(new BaseListViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseListViewAdapter adapter, View view, int position) {
                gain(position);
            }
        });
        couponAdapter.setEmptyView(lv,"valnonor_layout_empty");
        getData();
    }

    private void getData() {
        GetDataImpl.getInstance(mContext).getCouponList(new ValnonorCallback<CouponResult>() {
            @Override
            public void onSuccess(CouponResult result) {
                // The cutoff is midnight today in the default time zone. For example, a coupon
                // starting at 08:00 today is new, while one starting at 23:59 yesterday is not.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long todayTimeMillis = calendar.getTimeInMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsing uses the calendar's zone, so the start strings and the midnight cutoff
                // are compared in the same zone.
                dateFormat.setTimeZone(calendar.getTimeZone());

                List<CouponResult.CBean.DataBean> list = result.getC().getData();
                for (CouponResult.CBean.DataBean bean : list) {
                    try {
                        Date startTime = dateFormat.parse(bean.getStart_time());
                        bean.setNew(startTime.getTime() >= todayTimeMillis);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                couponAdapter.setNewInstance(result.getC().getData());
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void gain(int position){
        // position indexes the adapter's current data, so it must still match the row that was
        // tapped.
        GetDataImpl.getInstance(mContext).getCoupon(couponAdapter.getItem(position).getId(), new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                Toast.makeText(mContext,result.getB(),Toast.LENGTH_SHORT).show();
                // The server message is shown whatever the result. Only "1" from getA() triggers a
                // reload, so the list reflects the change.
                if ("1".equals(result.getA())){
                    getData();
                }
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}
