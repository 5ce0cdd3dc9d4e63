/*
 * Activity lifecycle callbacks plus three hooks that the channel base forwards by hand from the
 * host Activity: permission results, activity results and configuration changes, none of which the
 * Application lifecycle callbacks deliver.
 */
package com.weltania.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期回调，另加宿主 Activity 转发的权限结果、页面结果与配置变化。
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfiguration(Configuration newConfig);
}
