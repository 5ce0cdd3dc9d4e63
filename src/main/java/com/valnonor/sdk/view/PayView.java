/*
 * Drives an in-app checkout screen. It reads an order from the launching intent, loads the payment
 * methods, balances and coupons from the server, and recomputes the payable amount whenever the
 * method, coupon or a switch changes. On pay, it submits the mutated order either to an
 * internal-balance endpoint or to an external one. It then settles the result, directly or through
 * the Alipay SDK or a WeChat H5 page, and reports it to the listener held by ChargeActivity. The
 * shared OrderInfo is the state every step reads and writes, so calculate must run after any
 * change to type, coupon or switches.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.reyun.tracking.sdk.Tracking;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.PayAdapter;
import com.valnonor.sdk.dialog.CouponDialog;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PayCouponResult;
import com.valnonor.sdk.domain.PayListResult;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.WXH5PayActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ThreadPoolManager;
import com.valnonor.sdk.util.ValnonorCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PayView extends BaseView implements View.OnClickListener {

    private ImageView ivBack;
    private LinearLayout llDiscount, llBillion, llFlb, llCoupon;
    private ListView lv;
    private PayAdapter payAdapter;
    private Button btnPay;
    private TextView tvCouponCount, tvCouponPrice, tvPrice, tvDiscountPrice, tvDiscount, tvFlb, tvFlbBalance, tvMoney, tvBonus;
    private Switch switchBonus, switchFlb;
    /**
     * Taken from the intent extra "order" and mutated in place by calculate and selectPayType
     * (type, payId, cid, flb, billion, money) before it is sent as the payment request.
     */
    private OrderInfo orderInfo;
    /**
     * Welfare-coin balance from the pay list; it stays 0 until that request succeeds, so turning
     * the flb switch on earlier deducts nothing.
     */
    private double flb;
    private double ptb;
    /**
     * Starts empty and is replaced by the server's coupon list; CouponDialog is given whatever
     * list is current when the coupon row is tapped.
     */
    private List<DeductionInfo> coupons = new ArrayList<>();
    /**
     * Selected coupon, null when none is picked; it is only assigned from entries whose av is "1"
     * and is never reset to null here.
     */
    private DeductionInfo coupon;
    /**
     * 是否可使用折扣券
     */
    private boolean byCoupon = true;

    public PayView(Activity context) {
        super(context);
    }

    @Override
    protected void init() {
        // Must be read before initView, which immediately reads name, price and discounts from the
        // order.
        orderInfo = (OrderInfo) mContext.getIntent().getSerializableExtra("order");
        initView();
        lv = findViewById("lv");
        payAdapter = new PayAdapter();
        lv.setAdapter(payAdapter);
        payAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListViewAdapter viewAdapter, View v, int position) {
                selectPayType(position);
            }
        });
        // Both requests are asynchronous and update separate widgets, so their callbacks may
        // arrive in either order.
        getPayList();
        getCouponCount();
    }

    private void initView() {
        ivBack = findViewById("iv_back");
        ivBack.setOnClickListener(this);
        llDiscount = findViewById("ll_discount");
        llBillion = findViewById("ll_billion");
        llFlb = findViewById("ll_flb");
        llCoupon = findViewById("ll_coupon");
        llCoupon.setOnClickListener(this);
        tvCouponCount = findViewById("tv_coupon_count");
        tvCouponPrice = findViewById("tv_coupon_price");
        tvDiscountPrice = findViewById("tv_discount_price");
        tvFlb = findViewById("tv_flb");
        tvFlbBalance = findViewById("tv_flb_balance");
        tvBonus = findViewById("tv_bonus");
        tvMoney = findViewById("tv_money");
        btnPay = findViewById("btn_pay");
        btnPay.setOnClickListener(this);
        TextView tvName = findViewById("tv_name");
        tvPrice = findViewById("tv_price");
        tvDiscount = findViewById("tv_discount");
        tvName.setText(orderInfo.getName());
        tvPrice.setText(String.valueOf(orderInfo.getPrice()));
        // Shows the discount as a ten-based figure, e.g. 0.85 becomes 8.5 followed by 折; setScale
        // trims the binary noise that new BigDecimal(double) carries.
        tvDiscount.setText(new BigDecimal(orderInfo.getDiscount()).multiply(BigDecimal.TEN)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "折");
        // Shows the second discount as a reduction percentage, e.g. 0.95 gives (1 - 0.95) * 100 =
        // 5.0, displayed as -5.0%.
        tvBonus.setText("-" + BigDecimal.ONE.subtract(new BigDecimal(orderInfo.getDiscount2()))
                .multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "%");
        switchBonus = findViewById("switch_bonus");
        switchBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calculate();
            }
        });
        switchFlb = findViewById("switch_flb");
        switchFlb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calculate();
            }
        });
        // First pass runs before any payment method is selected and with zero balances; it is
        // repeated once the list arrives and selectPayType picks item 0.
        calculate();
    }

    /**
     * 计算结果
     */
    private void calculate() {
        double couponPrice;
        //是否可使用折扣券
        if (!byCoupon && switchBonus.isChecked()) {
            llCoupon.setVisibility(View.GONE);
            orderInfo.setCid(0);
            couponPrice = 0;
        } else {
            llCoupon.setVisibility(View.VISIBLE);
            // coupon_money arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException.
            couponPrice = null == coupon ? 0 : Double.parseDouble(coupon.getCoupon_money());
            tvCouponPrice.setText(String.valueOf(couponPrice));
            if (null != coupon)
                orderInfo.setCid(Integer.parseInt(coupon.getId()));
        }
        boolean isPtb = "ptb".equals(orderInfo.getType());
        // The billion flag is refreshed from the switch on every pass because it decides which
        // discount rate applies below.
        orderInfo.setBillion(switchBonus.isChecked());
        BigDecimal money = BigDecimal.valueOf(orderInfo.getPrice());
        tvPrice.setText(String.valueOf(money.doubleValue()));
        money = money.subtract(BigDecimal.valueOf(couponPrice));
        //是否选择福利币
        if (switchFlb.isChecked()) {
            // Caps the welfare-coin deduction at what remains after the coupon. For example, price
            // 100 with coupon 10 leaves 90; a balance of 30 deducts 30, while a balance of 120
            // deducts only 90.
            if (flb > money.doubleValue()) {
                orderInfo.setFlb(money.doubleValue());
            } else {
                orderInfo.setFlb(flb);
            }
            money = money.subtract(BigDecimal.valueOf(orderInfo.getFlb()));
            tvFlb.setText(String.valueOf(orderInfo.getFlb()));
        } else {
            orderInfo.setFlb(0);
            tvFlb.setText("0.0");
        }
        //最终折扣
        double discountRate;
        // Only wx and zfb without billion use the order's discount and show the discount row;
        // every other case uses rate 1, unless billion is on, in which case discount2 is used
        // instead.
        if (("wx".equals(orderInfo.getType()) || "zfb".equals(orderInfo.getType())) && !orderInfo.isBillion()) {
            discountRate = orderInfo.getDiscount();
            llDiscount.setVisibility(View.VISIBLE);
        } else {
            discountRate = 1F;
            llDiscount.setVisibility(View.GONE);
        }
        // amount to pay after the discount
        BigDecimal payMoney = money.multiply(BigDecimal.valueOf(orderInfo.isBillion() ? orderInfo.getDiscount2() : discountRate))
                .setScale(2, BigDecimal.ROUND_UP);
        // The two-decimal result is rounded up further by type: whole units for starcoin and djq,
        // one decimal for ptb. For example, 12.31 becomes 13 for djq and 12.4 for ptb.
        if ("starcoin".equals(orderInfo.getType()) || "djq".equals(orderInfo.getType()))
            payMoney = payMoney.setScale(0, BigDecimal.ROUND_UP);
        else if ("ptb".equals(orderInfo.getType()))
            payMoney = payMoney.setScale(1, BigDecimal.ROUND_UP);
        // A coupon larger than the price makes the amount negative; Math.max stores 0 instead.
        // Worked case: price 100, coupon 10, flb 30, wx, discount 0.8 gives (100 - 10 - 30) * 0.8
        // = 48.00, and 12.0 is shown as the saving.
        orderInfo.setMoney(Math.max(0, payMoney.doubleValue()));
        if (isPtb) {
            // Platform-coin amounts are displayed multiplied by ten in platform-coin units, so a
            // payable 4.8 shows as 48.0 followed by 平台币.
            tvDiscountPrice.setText(money.subtract(payMoney).multiply(BigDecimal.TEN).doubleValue() + "平台币");
            tvMoney.setText(orderInfo.getMoney() * 10 + "平台币");
        } else {
            tvDiscountPrice.setText(String.valueOf(money.subtract(payMoney).doubleValue()));
            tvMoney.setText(String.valueOf(orderInfo.getMoney()));
        }
    }

    private void getPayList() {
        GetDataImpl.getInstance(mContext).getPayList(orderInfo.getPrice(), new ValnonorCallback<PayListResult>() {
            @Override
            public void onSuccess(PayListResult payListResult) {
                // Until this succeeds byCoupon keeps its default true, so coupons stay usable
                // while the list is loading.
                byCoupon = payListResult.getBy_coupon() == 1;
                flb = payListResult.getFlb();
                ptb = payListResult.getTtb();
                tvFlbBalance.setText("(余额" + flb + ")");
                // Methods with z 1, 2 and 10 get their balance text from ptb, djq and starcoin
                // respectively; other methods keep whatever balance the server sent.
                for (int i = 0; i < payListResult.getData().size(); i++) {
                    if (payListResult.getData().get(i).getZ() == 1) {
                        payListResult.getData().get(i).setBalance(String.valueOf(ptb));
                    } else if (payListResult.getData().get(i).getZ() == 2) {
                        payListResult.getData().get(i).setBalance(String.valueOf(payListResult.getDjq()));
                    } else if (payListResult.getData().get(i).getZ() == 10) {
                        payListResult.getData().get(i).setBalance(String.valueOf(payListResult.getStarcoin()));
                    }
                }
                payAdapter.setNewInstance(payListResult.getData());
                // Selecting item 0 sets the order type and reruns calculate with the balances just
                // loaded.
                selectPayType(0);
                int len = payAdapter.getCount();
                int size = 0;
                // Measures every row with an unspecified spec and sums the heights so the ListView
                // can be sized to show every row at once.
                for (int i = 0; i < len; i++) {
                    View listItem = payAdapter.getView(i, null, lv);
                    listItem.measure(0, 0);
                    size += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                // Adds one divider between each pair of rows; with 3 rows this is 2 dividers.
                params.height = size + lv.getDividerHeight() * (payAdapter.getCount() - 1);
                lv.setLayoutParams(params);
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * 获取优惠券数量
     */
    private void getCouponCount() {
        GetDataImpl.getInstance(mContext).getAvailableCoupon(orderInfo.getPrice(), new ValnonorCallback<PayCouponResult>() {
            @Override
            public void onSuccess(PayCouponResult payCouponResult) {
                coupons = payCouponResult.getData();
                int count = 0;
                // Only coupons whose av is "1" are counted as usable, though the dialog receives
                // the full list.
                for (DeductionInfo coupon : coupons) {
                    if ("1".equals(coupon.getAv())) {
                        count++;
                    }
                }
                tvCouponCount.setText(count + "张可用>");
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void selectPayType(int position) {
        payAdapter.select(position);
        String type;
        // z codes 1, 2 and 10 are balance methods. Any other method is treated as WeChat if its
        // label b contains 微信, and as Alipay otherwise.
        if (payAdapter.getItem(position).getZ() == 1) {
            type = "ptb";
        } else if (payAdapter.getItem(position).getZ() == 2) {
            type = "djq";
        } else if (payAdapter.getItem(position).getZ() == 10) {
            type = "starcoin";
        } else if (payAdapter.getItem(position).getB().contains("微信")) {
            type = "wx";
        } else {
            type = "zfb";
        }
        orderInfo.setType(type);
        orderInfo.setPayId(payAdapter.getItem(position).getZ());
        // Methods with dg other than 1 hide the billion row and uncheck its switch. That fires
        // calculate through the listener when the state changes, before the explicit call below.
        if (payAdapter.getItem(position).getDg() == 1) {
            llBillion.setVisibility(View.VISIBLE);
        } else {
            llBillion.setVisibility(View.GONE);
            switchBonus.setChecked(false);
        }
        calculate();
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_layout_pay";
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            mContext.finish();
        } else if (v == llCoupon) {
            new CouponDialog(mContext, coupons, new CouponDialog.OnItemClickListener() {
                @Override
                public void onItemClick(DeductionInfo deductionInfo) {
                    //是否可用
                    if ("1".equals(deductionInfo.getAv())) {
                        coupon = deductionInfo;
                        calculate();
                    }
                }
            }).show();
        } else if (v == btnPay) {
            // Disabled to block repeated submissions; it is re-enabled only on failure paths,
            // since success paths finish the activity or open another page.
            btnPay.setClickable(false);
            DialogUtil.showDialog(mContext, "正在努力的加载...");
            // A new order id is generated on every press, so a retry after a failure is sent under
            // a different id.
            orderInfo.setOrderId(getOrderId());
            //站内支付
            if (payAdapter.getSelectItem().getZ() == 1 || payAdapter.getSelectItem().getZ() == 2 || payAdapter.getSelectItem().getZ() == 10) {
                GetDataImpl.getInstance(mContext).payForInner(orderInfo, callback);
            } else {
                GetDataImpl.getInstance(mContext).pay(orderInfo, callback);
            }
        }
    }

    /**
     * Routes the server response by the currently selected method's z code, not by anything in the
     * response itself.
     */
    private ValnonorCallback<ResultCode> callback = new ValnonorCallback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode pay) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int z = payAdapter.getSelectItem().getZ();
            if (z == 1 || z == 2) {
                //我们支付或者代金券
                dealInnerPayResult(pay);
            } else if (z == 3 || z == 31) {
                //支付宝
                if (pay.code == 1) {
                    dealAlipayResult(pay.data);
                } else if (pay.code == 11) {
                    PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                    callbackInfo.money = orderInfo.getPrice();
                    callbackInfo.msg = "支付成功";
                    ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                    mContext.finish();
                } else {
                    Toast.makeText(mContext, pay.msg, Toast.LENGTH_SHORT).show();
                    btnPay.setClickable(true);
                }
            } else if (z == 10) {
                dealInnerPayResult(pay);
            } else if (z == 22 || z == 32) {
                dealWxPayResult(pay);
            }
        }

        @Override
        public void onFail(Exception e) {
            Logger.msg(e.getLocalizedMessage());
            Toast.makeText(mContext, "服务端异常，请稍后再试", Toast.LENGTH_SHORT).show();
            btnPay.setClickable(true);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The suffix is always four digits. nextInt(9999) gives 0 to 9998, % 9000 maps this to 0 to
     * 8999, and + 1000 gives 1000 to 9999. For example, 9500 becomes 500 and then 1500, appended
     * to the current milliseconds.
     */
    private String getOrderId() {
        Random random = new Random();
        long id = System.currentTimeMillis();
        int num = random.nextInt(9999) % 9000 + 1000;
        return id + "" + num;
    }

    /**
     * 支付结果
     *
     * @param pay
     */
    private void dealInnerPayResult(ResultCode pay) {
        // Code 1 reports success with the server's data as the message; any other code shows the
        // data as a toast and reports an error carrying the same code.
        if (pay.code == 1) {
            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
            callbackInfo.money = orderInfo.getPrice();
            callbackInfo.msg = pay.data;
            ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
        } else {
            Toast.makeText(mContext, pay.data, Toast.LENGTH_SHORT).show();
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = pay.code;
            errorMsg.msg = pay.data;
            errorMsg.money = orderInfo.getPrice();
            ChargeActivity.paymentListener.paymentError(errorMsg);
        }
        Intent intent = new Intent(mContext, ValnonorSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        // The activity finishes after both success and failure, so the user returns to the caller
        // either way.
        mContext.finish();
    }

    private void dealAlipayResult(final String payInfo) {
        // payV2 blocks while the Alipay flow runs, so it is called on a pool thread rather than on
        // the UI thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(mContext);
                Map<String, String> result = aliPay.payV2(payInfo, true);
                final PayResult payResult = new PayResult(result);
                // The outcome is posted back to the main looper because it touches the listener,
                // tracking and Activity.finish.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only result status "9000" is reported as success; every other status,
                        // including cancellation, is reported as an error.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                            callbackInfo.money = orderInfo.getPrice();
                            callbackInfo.msg = "支付成功";
                            ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                            // Records the payment with the order id, method type and the amount
                            // actually payable after discounts, not the list price.
                            Tracking.setPayment(orderInfo.getOrderId(), orderInfo.getType(), "CNY", (float) orderInfo.getMoney());
                        } else {
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.msg = "支付失败";
                            errorMsg.money = orderInfo.getPrice();
                            ChargeActivity.paymentListener.paymentError(errorMsg);
                        }
                        mContext.finish();
                    }
                });
            }
        });
    }

    private void dealWxPayResult(ResultCode resultCode) {
        if (resultCode.code == 1) {
            // Code 1 means data holds a page URL, which is opened in WXH5PayActivity for a result
            // under request code 200; this view stays open meanwhile.
            Intent intent = new Intent(mContext, WXH5PayActivity.class);
            intent.putExtra("url", resultCode.data);
            mContext.startActivityForResult(intent, 200);
        } else if (resultCode.code == 11) {
            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
            callbackInfo.money = orderInfo.getPrice();
            callbackInfo.msg = "支付成功";
            ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
            Tracking.setPayment(orderInfo.getOrderId(), orderInfo.getType(), "CNY", (float) orderInfo.getMoney());
            mContext.finish();
        } else {
            // Any other code re-enables the button silently, without a toast or an error callback.
            btnPay.setClickable(true);
        }
    }
}
