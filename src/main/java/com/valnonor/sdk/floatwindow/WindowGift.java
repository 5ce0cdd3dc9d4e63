/*
 * Shows the gift list in the welfare window, with four tabs that pick the list type by their
 * position. Tapping a tab sets the adapter's type to that tab's index, clears the list and calls
 * getData. getData fetches gifts of the adapter's type, flags those starting today or later as
 * new, and replaces the list. A row's button either copies and shows a code that is already held
 * (status "1") or calls getGift to claim one. getGift refreshes the list and shows the returned
 * code when the claim succeeds.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.GiftAdapter;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WindowGift extends BaseWindow implements View.OnClickListener {

    /**
     * Parent welfare window; here only its context is read, in the constructor.
     */
    private final WindowWelfare window;

    public WindowGift(WindowWelfare window) {
        super(window.getContext());
        this.window = window;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_gift";
    }

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    /**
     * Tabs in display order; a tab's index in this list is the type sent to the adapter and to
     * getGiftList.
     */
    private List<TextView> tvs;
    private GiftAdapter giftAdapter;

    @Override
    protected void init() {
        tv1 = findViewById("tv_1");
        tv1.setOnClickListener(this);
        tv2 = findViewById("tv_2");
        tv2.setOnClickListener(this);
        tv3 = findViewById("tv_3");
        tv3.setOnClickListener(this);
        tv4 = findViewById("tv_4");
        tv4.setOnClickListener(this);

        // Only the first tab's look is set here; the adapter's type is not, so the first request
        // uses whatever type GiftAdapter starts with.
        tv1.setSelected(true);
        tvs = new ArrayList<>();
        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv3);
        tvs.add(tv4);
        giftAdapter = new GiftAdapter();

        ListView listView = findViewById("lv");
        listView.setAdapter(giftAdapter);
        giftAdapter.setEmptyView(listView, "valnonor_layout_empty");
        // Registers the row's "btn" view so that taps on it reach onItemChildClick instead of the
        // row click.
        giftAdapter.addChildClickViewIds("btn");
        giftAdapter.setOnItemChildClickListener(new BaseListViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseListViewAdapter adapter, View view, int position) {
                // Status "1" means the item already carries a code, so it is copied to the
                // clipboard and shown in a dialog with no request; any other status triggers a
                // claim via getGift.
                if ("1".equals(giftAdapter.getItem(position).getStatus())) {
                    Util.copy(mContext, giftAdapter.getItem(position).getCode());
                    new BaseDialog(mContext)
                            .setContentView("valnonor_dialog_gift_code")
                            .setText("tv_code", giftAdapter.getItem(position).getCode())
                            .setClickListener("tv_confirm", new BaseDialog.DialogClickListener() {
                                @Override
                                public void onClick(BaseDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    getGift(position);
                }
            }
        });

        getData();
    }


    @Override
    public void onClick(View v) {
        // Clears every tab's selection and sets the adapter type to the index of the tapped tab,
        // so tapping tv_3 sets type 2.
        for (int i = 0; i < tvs.size(); i++) {
            tvs.get(i).setSelected(false);
            if (v == tvs.get(i)) {
                giftAdapter.setType(i);
            }
        }
        v.setSelected(true);
        // Empties the list before the refetch so rows from the previous tab are not shown while
        // the new request is pending.
        giftAdapter.setNewInstance(null);
        getData();
    }

    private void getData() {
        GetDataImpl.getInstance(mContext).getGiftList(giftAdapter.getType(), new ValnonorCallback<List<GiftBean>>() {
            @Override
            public void onSuccess(List<GiftBean> data) {
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                long time = today.getTimeInMillis();
                for (GiftBean datum : data) {
                    // start_time is in seconds; multiplying by 1000L converts it to milliseconds
                    // in long arithmetic, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms, well
                    // past the int range.
                    datum.setNew(datum.getStart_time() * 1000L >= time);
                }
                giftAdapter.setNewInstance(data);
            }

            @Override
            public void onFail(Exception e) {
                // A failed fetch is only logged, so after a tab switch the list stays empty.
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void getGift(int position) {
        GetDataImpl.getInstance(mContext).getGift(giftAdapter.getItem(position).getId(), new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult data) {
                // When getA() is "1", the list is reloaded so the claimed item shows its new
                // status, and the code from getC() is shown in the same dialog layout used for
                // codes already held.
                if ("1".equals(data.getA())) {
                    getData();
                    new BaseDialog(mContext)
                            .setContentView("valnonor_dialog_gift_code")
                            .setText("tv_code", data.getC())
                            .setClickListener("tv_confirm", new BaseDialog.DialogClickListener() {
                                @Override
                                public void onClick(BaseDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // If the claim is refused, the server's message from getB() is shown as a
                    // toast.
                    Toast.makeText(mContext, data.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Transport failures show a fixed "claim failed, try later" toast and log the
                // exception's message.
                Toast.makeText(mContext, "领取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }



}
