/*
 * Adapts the WeltaNiaChannel lifecycle to the ValnonorSDKManager SDK. onInit obtains the SDK
 * instance. Login, role reporting, payment and the floating view then forward to that instance and
 * turn its listener callbacks into the base class's success and failure reports. Protocol, role
 * reporting and game-started logout report success right away instead of waiting on an SDK result.
 * sdkInstance is shared by every SDK call, so onInit has to run before onLogin, onUpRole,
 * onPayment or onFloating.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.Arrays;

/**
 * 八酷
 */
public class BaKuChannel extends WeltaNiaChannel implements BRLifecycleListener {
    /**
     * Tag that appears in the constructor's log line.
     */
    static final String TAG = "八酷";
    /**
     * Channel code; setSdkCode builds both codes from it.
     */
    static final String FLAG = "brbk";
    /**
     * Assigned only in onInit and read by every SDK call, so it is null until init has run.
     */
    private ValnonorSDKManager sdkInstance;

    public BaKuChannel() {
        // Registers this object for activity lifecycle callbacks through the base class, so the
        // onActivity methods below receive events.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);

    }

    @Override
    protected void setSdkCode(String channelCode, String sdkCode) {
        // Both arguments are ignored: the codes are always FLAG and FLAG + "_sdk", that is "brbk"
        // and "brbk_sdk".
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    @Override
    public void onProtocol() {
        // No protocol step is shown; it is reported finished with true at once.
        super.onProtocolEnd(true);
    }

    @Override
    public void onInit(WeltaNiaState sdkState) {
        BRLogger.d("onInit...start...");
        sdkInstance = ValnonorSDKManager.getInstance(activity);//初始化
        // Success is reported right after getInstance returns, with no SDK init callback awaited.
        super.onInitSuccess();
        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean reLogin) {
        BRLogger.d("onLogin...start...%s", String.valueOf(reLogin));
        // reLogin is handed straight to showLogin; the result arrives later on the listener, so
        // onLogin returns before login completes.
        sdkInstance.showLogin(activity, reLogin, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                BRLogger.d("%s", logincallBack);
                // The SDK's username is the value passed to onLoginSuccess.
                BaKuChannel.super.onLoginSuccess(logincallBack.username);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                BRLogger.d("%s", loginErrorMsg);
                // The SDK error object is forwarded whole to onLoginFailure.
                BaKuChannel.super.onLoginFailure(loginErrorMsg);
            }
        });//登录
        BRLogger.d("onLogin....end....");
    }

    @Override
    public void onUpRole(WeltaNiaState sdkState, WeltaNiaRole roleInfo) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(roleInfo));
        // Every role field passes through fmtNull before it reaches setRoleDate.
        String roleId = fmtNull(roleInfo.getRoleId());
        String roleName = fmtNull(roleInfo.getRoleName());
        String roleLevel = fmtNull(roleInfo.getRoleLevel());
        String serverId = fmtNull(roleInfo.getServerId());
        String serverName = fmtNull(roleInfo.getServerName());
        sdkInstance.setRoleDate(activity, roleId, roleName, roleLevel, serverId, serverName, null);//上报角色: 上下文, 角色id, 角色昵称, 角色等级, 服务器ID, 服务器名称, 额外数据
        // Reported as soon as setRoleDate returns, because that call takes no listener to wait on.
        super.onUpRoleSuccess();
        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(WeltaNiaState sdkState, WeltaNiaPay orderInfo) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(orderInfo));
        String roleId = fmtNull(orderInfo.getRoleId());
        // The price goes through fmtInt and is then divided by 100 with integer division, so 600
        // becomes "6" and 1999 becomes "19".
        String amount = "" + BRUtils.fmtInt(orderInfo.getProductPrice()) / 100;
        String serverId = fmtNull(orderInfo.getServerId());
        String gameName = fmtNull(orderInfo.getProductName());
        String gameSubject= fmtNull(orderInfo.getProductDesc());
        String orderId = fmtNull(orderInfo.getOrderNum());
        // Arguments follow the SDK's positional order: role id, amount, server id, product name,
        // product description, order number, then the result listener.
        sdkInstance.showPay(activity, roleId, amount, serverId, gameName, gameSubject, orderId, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                BRLogger.d("%s", paymentCallbackInfo);
                // Success carries no data upward; the callback info is only logged.
                BaKuChannel.this.onPaymentSuccess();
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                BRLogger.d("%s", paymentErrorMsg);
                // The SDK error is logged but not forwarded; the failure report gets an empty
                // message.
                BaKuChannel.this.onPaymentFailure("");
            }
        });
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState sdkState) {
        BRLogger.d("onLogout...start...");
        // A logout started by the game reports success at once without calling sdkInstance.
        // Logouts started from the SDK's floating view arrive through logoutListener instead.
        onLogoutSuccess();// 无回调
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        super.onExit();
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean add) {
        BRLogger.d("onFloating...start...%s", String.valueOf(add));
        // Only showing is handled; with add false nothing happens.
        if (add) {
            sdkInstance.showFloatView(activity, logoutListener);
        }
    }

    /**
     * Handed to showFloatView so that a logout done inside the SDK's floating view reaches
     * onLogoutSuccess or onLogoutFailure.
     */
    private OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallBack) {
            BRLogger.d("%s", logoutcallBack);
            onLogoutSuccess();
        }

        @Override
        public void logoutError(LogoutErrorMsg logoutErrorMsg) {
            BRLogger.d("%s", logoutErrorMsg);
            onLogoutFailure();
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
        // Events from activities other than the one the channel holds are only logged.
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    /**
     * Permission results, activity results and configuration changes are logged only; none of them
     * reaches the SDK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }
}
