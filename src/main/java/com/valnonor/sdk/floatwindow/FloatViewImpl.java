package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.UserInfo;
import com.valnonor.sdk.util.MResource;

/**
 * The float icon on the game's window, and the logout that the float window's pages call.
 */
public class FloatViewImpl {

    private static OnLogoutListener logoutListener;
    private static ImageView floatView;

    /**
     * Puts the icon at the top left of the activity's content; a tap opens the float window's main
     * page. Showing again moves the one icon to the given activity.
     */
    public static void show(final Activity activity, OnLogoutListener listener) {
        logoutListener = listener;
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = new ImageView(activity);
        floatView.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_entry_float"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ValnonorWindowImpl(activity).showWindow();
            }
        });
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(floatView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP));
    }

    /**
     * Ends the session and tells the listener handed to showFloatView.
     */
    public static void logout() {
        ValnonorSDKAppService.userinfo = new UserInfo();
        ValnonorSDKAppService.roleInfo = null;
        if (logoutListener != null) {
            logoutListener.logoutSuccess(new LogoutcallBack());
        }
    }
}
