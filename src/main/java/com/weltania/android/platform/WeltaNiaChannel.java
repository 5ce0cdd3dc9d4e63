/*
 * Base class for an aggregate channel. start stores the Activity, state and host listener, fills
 * both context holders, registers the collected lifecycle listeners and then runs onProtocol. The
 * subclass drives the flow by calling onProtocolEnd, which leads to onInit on agreement, and the
 * on*Success and on*Failure helpers, each of which funnels into result and reaches the host as an
 * (event, success, data) triple. The handle* methods relay host Activity callbacks to every
 * listener added through addOnLifecycleListener.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.core.AppContextHolder;
import com.weltania.android.core.SystemContextHolder;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.ui.BRUIFloating;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合渠道基类。宿主游戏调用 start(...) 启动渠道，各步骤的结果经 OnResultListener 回到宿主。
 */
public abstract class WeltaNiaChannel {

    /**
     * 结果回调。event：protocol（仅失败时）、init、login、role、pay、logout、exit。
     */
    public interface OnResultListener {
        void onResult(String event, boolean success, String data);
    }

    protected Activity activity;
    private WeltaNiaState state;
    private OnResultListener listener;
    /**
     * Listeners are registered with the Application only inside start. A listener added after
     * start still gets the forwarded handle* calls but no Activity lifecycle callbacks.
     */
    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();

    public void start(Activity activity, WeltaNiaState state, OnResultListener listener) {
        this.activity = activity;
        this.state = state;
        this.listener = listener;
        // Both holders are filled before onProtocol runs, so any dialog or BRUtils helper the
        // subclass uses there can already read them.
        AppContextHolder.set(activity.getApplicationContext());
        SystemContextHolder.set(activity);
        Application application = activity.getApplication();
        for (BRLifecycleListener lifecycleListener : lifecycleListeners) {
            application.registerActivityLifecycleCallbacks(lifecycleListener);
        }
        // Pushes the host's codes through the overridable setSdkCode. The base version writes the
        // same values back, while a subclass override can substitute its own before the flow
        // starts.
        setSdkCode(state.getChannelCode(), state.getSdkCode());
        // onInit is reached from here only through onProtocolEnd(true), which the subclass calls
        // once its protocol step finishes.
        onProtocol();
    }

    public WeltaNiaState getState() {
        return state;
    }

    protected void setSdkCode(String channelCode, String sdkCode) {
        state.setChannelCode(channelCode);
        state.setSdkCode(sdkCode);
    }

    protected void addOnLifecycleListener(BRLifecycleListener lifecycleListener) {
        lifecycleListeners.add(lifecycleListener);
    }

    public abstract void onProtocol();

    public abstract void onInit(WeltaNiaState sdkState);

    public abstract void onLogin(boolean reLogin);

    public abstract void onUpRole(WeltaNiaState sdkState, WeltaNiaRole roleInfo);

    public abstract void onPayment(WeltaNiaState sdkState, WeltaNiaPay orderInfo);

    public abstract void onLogout(WeltaNiaState sdkState);

    public void onExit() {
        result("exit", true, null);
    }

    /**
     * 默认显示或隐藏聚合悬浮球。
     */
    public void onFloating(boolean add) {
        BRUIFloating.getInstance().updateWindow(add);
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BRLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        for (BRLifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onConfiguration(newConfig);
        }
    }

    protected void onProtocolEnd(boolean agree) {
        // Refusal reports a "protocol" failure, the only case in which that event is sent.
        // Agreement sends no result and goes straight to onInit with the shared state.
        if (agree) onInit(state);
        else result("protocol", false, null);
    }

    protected void onInitSuccess() {
        result("init", true, null);
    }

    protected void onLoginSuccess(String loginId) {
        result("login", true, loginId);
    }

    protected void onLoginFailure(Object error) {
        // String.valueOf turns a null error into the text "null" rather than passing null to the
        // host.
        result("login", false, String.valueOf(error));
    }

    protected void onUpRoleSuccess() {
        result("role", true, null);
    }

    protected void onPaymentSuccess() {
        result("pay", true, null);
    }

    protected void onPaymentFailure(String msg) {
        result("pay", false, msg);
    }

    protected void onLogoutSuccess() {
        result("logout", true, null);
    }

    protected void onLogoutFailure() {
        result("logout", false, null);
    }

    /**
     * Maps null to an empty string so that optional values can be passed on as text.
     */
    protected String fmtNull(String value) {
        return value == null ? "" : value;
    }

    private void result(String event, boolean success, String data) {
        // Without a listener, results are dropped silently, for example when a helper runs before
        // start.
        if (listener != null) listener.onResult(event, success, data);
    }
}
