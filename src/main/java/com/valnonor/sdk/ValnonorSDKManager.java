/*
 * Keeps one instance whose construction loads the game's ids from the manifest and the device's
 * ANDROID_ID into ValnonorSDKAppService's static fields; later getInstance calls ignore their
 * activity. showLogin opens LoginDialog, which on success stores the user in that same shared
 * state; showPay then reads the user's discount rates from it when it builds the OrderInfo it
 * sends to ChargeActivity. setRoleDate stores the role there before uploading it, and
 * showFloatView hands off to FloatViewImpl.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.valnonor.sdk.dialog.LoginDialog;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

/**
 * The game's entry to the SDK: login, role upload, pay and the float icon.
 */
public class ValnonorSDKManager {
    private static ValnonorSDKManager instance;

    public static ValnonorSDKManager getInstance(Activity activity) {
        // Only the first call builds the instance, so only the first activity's package meta-data
        // is read.
        if (instance == null) {
            instance = new ValnonorSDKManager(activity);
        }
        return instance;
    }

    /**
     * The game's ids come from the manifest's application meta-data; aapt stores a number there as
     * an int, so each value is read as an object.
     */
    private ValnonorSDKManager(Activity activity) {
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                // meta.get gives an Object, so an int value 1001 becomes "1001"; a missing key
                // yields the string "null".
                ValnonorSDKAppService.gameid = String.valueOf(meta.get("valnonor_gameid"));
                ValnonorSDKAppService.appid = String.valueOf(meta.get("valnonor_appid"));
                ValnonorSDKAppService.agentid = String.valueOf(meta.get("valnonor_agentid"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the ids keep their prior values and the device id is
            // still read.
            Logger.msg(e.getLocalizedMessage());
        }
        ValnonorSDKAppService.dm.imeil = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void showLogin(Activity activity, boolean reLogin, OnLoginListener listener) {
        new LoginDialog(activity, listener).show();
    }

    public void setRoleDate(Activity activity, String roleId, String roleName, String roleLevel,
                            String serverId, String serverName, String extra) {
        // The role is stored before the upload, so it stays set even when the upload fails.
        ValnonorSDKAppService.roleInfo = new RoleInfo(roleId, roleName, roleLevel, serverId, serverName);
        GetDataImpl.getInstance(activity).setRole(ValnonorSDKAppService.roleInfo, new ValnonorCallback<Result>() {
            @Override
            public void onSuccess(Result data) {
                Logger.msg("setRole done");
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * amount is in yuan. The order's discount rates are the session's, from the login answer.
     */
    public void showPay(Activity activity, String roleId, String amount, String serverId, String gameName,
                        String gameSubject, String orderId, OnPaymentListener listener) {
        // A static field, so each showPay replaces the listener of the one before.
        ChargeActivity.paymentListener = listener;
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setName(gameName);
        orderInfo.setSubject(gameSubject);
        // E.g. "6.50" gives 6.5; text that isn't a number throws here, after the listener above
        // has been stored.
        orderInfo.setPrice(Double.parseDouble(amount));
        orderInfo.setCpOrderId(orderId);
        orderInfo.setRoleId(roleId);
        orderInfo.setServerId(serverId);
        orderInfo.setDiscount(ValnonorSDKAppService.userinfo.discount);
        orderInfo.setDiscount2(ValnonorSDKAppService.userinfo.discount2);
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("order", orderInfo);
        activity.startActivity(intent);
    }

    public void showFloatView(Activity activity, OnLogoutListener logoutListener) {
        FloatViewImpl.show(activity, logoutListener);
    }
}
