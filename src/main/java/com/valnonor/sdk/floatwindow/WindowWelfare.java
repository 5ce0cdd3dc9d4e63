/*
 * Welfare page with two tabs, gifts and coupons, that shows sub-pages in its own body layout
 * backed by a Stack of BaseWindow. addWindowToStack pushes a page and shows the top of the stack,
 * while null pops one page. The gift page gets this page as its host, and the coupon page is
 * created on first use with the outer ValnonorWindow as host.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;

import java.util.Stack;

/**
 * 福利
 */
public class WindowWelfare extends BaseWindow implements View.OnClickListener {

    private final ValnonorWindow window;
    private FrameLayout body;
    private WindowGift gift;
    private Stack<BaseWindow> stacks;
    private TextView tvGift;
    private TextView tvCoupon;
    private WindowCoupon coupon;

    public WindowWelfare(ValnonorWindow window) {
        super(window.getContext());
        this.window=window;
    }

    @Override
    protected void init() {
        stacks = new Stack<>();
        tvGift=findViewById("tv_gift");
        tvGift.setOnClickListener(this);
        tvGift.setSelected(true);
        tvCoupon=findViewById("tv_coupon");
        tvCoupon.setOnClickListener(this);
        body=findViewById("body");
        gift = new WindowGift(this);
        addWindowToStack(gift);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_welfare";
    }


    @Override
    public void onClick(View v) {
        if (v==tvGift){
            tvGift.setSelected(true);
            tvCoupon.setSelected(false);
            // Each tab click pushes again, so switching gift, coupon, gift leaves three entries on
            // the stack.
            addWindowToStack(gift);
        }else if (v==tvCoupon){
            tvGift.setSelected(false);
            tvCoupon.setSelected(true);
            // The coupon page is built once, on the first click, and then reused.
            if (coupon==null){
                coupon = new WindowCoupon(window);
            }
            addWindowToStack(coupon);
        }
    }

    public void addWindowToStack(BaseWindow window){
        Logger.msg("addWindowToStack");
        // The body is cleared first so only the root view of the top page is shown.
        body.removeAllViews();
        if (window!=null){
            stacks.push(window);
        }else {
            // A null request needs at least two entries; with only one, the pop leaves the stack
            // empty and peek throws EmptyStackException.
            stacks.pop();
        }
        body.addView(stacks.peek().getRootView());
    }
}
