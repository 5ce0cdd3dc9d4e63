/*
 * Bottom-aligned dialog that lists deduction entries through DeductionAdapter and reports the
 * tapped entry to the caller's listener. The tv_go button closes it and opens the floating window
 * at code 1, and iv_back only closes it.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnonor.sdk.adapter.DeductionAdapter;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.floatwindow.ValnonorWindowImpl;

import java.util.List;

public class CouponDialog extends BaseDialog {
    /**
     * listener is called without a null check, so it must be non-null. datas goes straight to the
     * adapter.
     */
    public CouponDialog(Context context, List<DeductionInfo> datas, final OnItemClickListener listener) {
        super(context);

        setContentView("valnonor_dialog_coupon");
        gravity(Gravity.BOTTOM);
        ListView lv = findViewById("lv");
        final DeductionAdapter couponAdapter = new DeductionAdapter(context, datas);
        lv.setAdapter(couponAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs. The entry is taken from the
                // adapter's data at the clicked position.
                dismiss();
                listener.onItemClick(couponAdapter.getData().get(position));
            }
        });
        findViewById("tv_go").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Code 1 makes ValnonorWindow open WindowCoupon with the nav bar hidden.
                new ValnonorWindowImpl(context).showWindow(1);
            }
        });
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(DeductionInfo info);
    }
}
