package com.valnonor.sdk.floatwindow;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.util.Util;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-17: the float window's main, tab, event, gift and coupon pages on the server stand-in. */
public class FloatWindowPagesTest extends SdkTestBase {
    private View root;

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void open(int code) {
        login();
        new ValnonorWindowImpl(activity).showWindow(code);
        root = windows().get(windows().size() - 1);
    }

    private int res(String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private <V extends View> V v(String id) {
        return root.findViewById(res("id", id));
    }

    private String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    private String clip() {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void installBox() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = Util.BOX_PACKAGE;
        info.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Util.BOX_PACKAGE), info);
    }

    private int boxAction(String id) {
        v(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Util.BOX_PACKAGE, intent.getPackage());
        return intent.getIntExtra("actionId", -1);
    }

    private BaseListViewAdapter list() {
        ListView lv = v("lv");
        return (BaseListViewAdapter) (lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter());
    }

    private View row(int position, String id) {
        View row = list().getView(position, null, v("lv"));
        return id == null ? row : row.findViewById(res("id", id));
    }

    @Test
    public void mainPageShowsAccountCopiesAndOpensBox() {
        open(0);
        waitFor(() -> text("tv_nickname").equals("测试玩家"));
        assertEquals("账号：test01", text("tv_username"));
        assertEquals(View.VISIBLE, v("btn_1").getVisibility());
        assertEquals(res("drawable", "mily_user_logo"), shadowOf(((ImageView) v("iv_user")).getDrawable()).getCreatedFromResId());

        ValnonorSDKAppService.roleInfo = new RoleInfo("r9", "角色甲", "10", "s1", "一服");
        v("tv_copy").performClick();
        assertEquals("游戏名：星海测试服\n游戏账号（小号账号）：test01_1\n区服：一服\n角色名：角色甲\n角色ID：r9", clip());

        v("tv_4").performClick();
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        installBox();
        assertEquals(14, boxAction("btn_1"));
        assertEquals(9, boxAction("btn_2"));
    }
}
