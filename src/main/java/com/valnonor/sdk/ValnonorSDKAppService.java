package com.valnonor.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.domain.UserInfo;

/**
 * Holds the SDK's session: the game's ids, the device, the logged-in user and the reported role.
 */
public class ValnonorSDKAppService extends Service {
    public static UserInfo userinfo = new UserInfo();
    /** Null until the game reports a role. */
    public static RoleInfo roleInfo;
    public static DeviceMsg dm = new DeviceMsg();
    public static String gameid, appid, agentid;
    public static boolean isCloseQuick;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
