/*
 * Robolectric tests of the float window pages, each opened directly through ValnonorWindowImpl
 * after a login. Private helpers locate the window as the last root view added to the window
 * manager, look up views and resources by name, and read the clipboard. Others register a box app
 * as installed, read the action it was launched with, and reach list rows through the adapter.
 * Several tests point the valnonor.server property at a failing path to exercise retry rows and
 * failure toasts, then restore it. Each test waits on the main looper for server replies before
 * asserting.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * Code 0 opens the full window with navigation and code 1 opens a coupon-only window without
     * it, as the tests below check.
     */
    private void open(int code) {
        login();
        new ValnonorWindowImpl(activity).showWindow(code);
        // The window just shown is taken as the newest root view, and the helpers below search
        // only inside it.
        root = windows().get(windows().size() - 1);
    }

    private int res(String type, String name) {
        // Looks resources up by name at run time, so the tests do not depend on the SDK's R class.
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
        // Registers a launcher activity for the box package, so the code that looks for the box
        // finds it and starts it instead of showing the install toast.
        info.activityInfo.packageName = Util.BOX_PACKAGE;
        info.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Util.BOX_PACKAGE), info);
    }

    private int boxAction(String id) {
        v(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Util.BOX_PACKAGE, intent.getPackage());
        // The click must start an activity in the box package; its "actionId" extra is returned,
        // or -1 when the extra is absent.
        return intent.getIntExtra("actionId", -1);
    }

    private BaseListViewAdapter list() {
        ListView lv = v("lv");
        // A list with a footer wraps its adapter in HeaderViewListAdapter, so that wrapper is
        // peeled off to count and build rows without the footer.
        return (BaseListViewAdapter) (lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter());
    }

    private String dialogCode() {
        TextView tv = ShadowDialog.getLatestDialog().findViewById(res("id", "tv_code"));
        // Returns null when the latest dialog has no code field, so waitFor can poll until the
        // code dialog appears.
        return tv == null ? null : tv.getText().toString();
    }

    private String btn(int position) {
        return ((TextView) row(position, "btn")).getText().toString();
    }

    private View row(int position, String id) {
        View row = list().getView(position, null, v("lv"));
        // With a null id, the whole freshly built row view is returned.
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
        // The copied text combines the game name with the session's sub-account and the server
        // name, role name and role id set just above.
        assertEquals("游戏名：星海测试服\n游戏账号（小号账号）：test01_1\n区服：一服\n角色名：角色甲\n角色ID：r9", clip());

        v("tv_4").performClick();
        // Without a box app installed, the tap only shows a toast.
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        installBox();
        assertEquals(14, boxAction("btn_1"));
        assertEquals(9, boxAction("btn_2"));
    }

    @Test
    public void tabsSwitchPagesAndOutsideTapCloses() {
        open(0);
        v("iv_1").performClick();
        assertTrue(v("iv_1").isSelected());
        assertFalse(v("iv_4").isSelected());
        String url = shadowOf((WebView) v("wv")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/sdk_kefu_index?username=test01&type=android&cpsId=1&appid=1"));
        v("iv_2").performClick();
        assertNotNull(v("iv_rebate"));
        v("iv_3").performClick();
        assertNotNull(v("tv_gift"));
        v("iv_4").performClick();
        assertNotNull(v("tv_copy"));
        v("ll_window").performClick();
        // A tap on the inner ll_window must not close the window, while a tap on the root outside
        // it does.
        assertTrue(windows().contains(root));
        root.performClick();
        assertFalse(windows().contains(root));
    }

    @Test
    public void eventsPageByPageWithRetryRowsAndRebate() {
        open(0);
        String up = System.getProperty("valnonor.server");
        // Appending "/down" to the base URL makes the list request fail, so the footer shows its
        // retry text; the property is restored before the retry tap.
        System.setProperty("valnonor.server", up + "/down");
        v("iv_2").performClick();
        ListView lv = v("lv");
        TextView footer = (TextView) lv.getAdapter().getView(0, null, lv);
        waitFor(() -> footer.getText().toString().equals("加载失败，点击重试"));
        System.setProperty("valnonor.server", up);
        footer.performClick();
        // Page 1 yields 5 rows, and the footer text then clears.
        waitFor(() -> list().getCount() == 5);
        assertEquals("", footer.getText().toString());
        // scrolling to the end appends page 2, which is the last
        lv.setSelection(list().getCount() - 1);
        waitFor(() -> footer.getText().toString().equals("没有更多了"));
        // Row 6 belongs to page 2, and the server must have been asked for page 2.
        assertEquals("老玩家回归", ((TextView) row(6, "tv_title")).getText().toString());
        assertEquals("2", server.lastParams("/sdkapi/events").get("page"));
        // Scrolling back and then to the end again must not load past the last page.
        lv.setSelection(0);
        idle();
        lv.setSelection(list().getCount() - 1);
        idle();
        assertEquals("没有更多了", footer.getText().toString());
        assertEquals(View.VISIBLE, row(1, "tv_new").getVisibility());
        assertEquals(View.GONE, row(2, "tv_new").getVisibility());

        row(0, null).performClick();
        assertEquals("开服七日狂欢", text("tv_title"));
        assertTrue(shadowOf((WebView) v("wv")).getLastLoadedUrl().endsWith("/page/event?id=1"));
        v("iv_back").performClick();
        v("iv_rebate").performClick();
        // The rebate text comes from the server, so the test waits for it.
        waitFor(() -> text("tv").contains("10%平台币\r\n单日"));
    }

    @Test
    public void giftsByTypeClaimCopyMessageAndFailure() {
        open(0);
        v("iv_3").performClick();
        waitFor(() -> list().getCount() == 2);
        assertEquals(View.VISIBLE, row(0, "tv_new").getVisibility());
        assertEquals(View.GONE, row(1, "tv_new").getVisibility());
        assertEquals("领取", btn(0));
        View claim = row(0, "btn");
        claim.performClick();
        // The claim button is tapped twice, and the test then needs both the already-claimed toast
        // and a code dialog.
        claim.performClick();
        waitFor(() -> "已经领取过了".equals(ShadowToast.getTextOfLatestToast()) && dialogCode() != null);
        String code = dialogCode();
        View title = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(res("id", "tv_code")).getParent()).getChildAt(0);
        assertEquals("礼包码", ((TextView) title).getText().toString());
        assertTrue(code, code.startsWith("LB1-"));
        waitFor(() -> btn(0).equals("复制"));
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // Once the gift is claimed, the row button copies the code and opens a new dialog showing
        // the same code.
        row(0, "btn").performClick();
        assertEquals(code, clip());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals(code, dialogCode());

        v("tv_4").performClick();
        assertFalse(v("tv_1").isSelected());
        waitFor(() -> list().getCount() == 1);
        // The fourth type tab asks the server for gift type 3.
        assertEquals("3", server.lastParams("/sdkapi/gifts").get("type"));
        String up = System.getProperty("valnonor.server");
        System.setProperty("valnonor.server", up + "/down");
        // With the server path failing, a claim shows the failure toast.
        row(0, "btn").performClick();
        waitFor(() -> "领取失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("valnonor.server", up);
    }

    @Test
    public void couponsClaimAndMoreInCouponOnlyWindow() {
        open(1);
        // The coupon-only window hides the navigation bar, and it stays hidden after the more page
        // opens.
        assertEquals(View.GONE, v("ll_nav").getVisibility());
        waitFor(() -> list().getCount() == 2);
        assertEquals(View.VISIBLE, row(0, "tv_new").getVisibility());
        assertEquals(View.GONE, row(1, "tv_new").getVisibility());
        row(0, "btn").performClick();
        waitFor(() -> btn(0).equals("已领取"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        v("ll_more").performClick();
        assertEquals(View.GONE, v("ll_nav").getVisibility());
        installBox();
        // The more page's image opens the box with action 8, and back returns to the coupon list.
        assertEquals(8, boxAction("iv"));
        v("iv_back").performClick();
        assertNotNull(v("ll_more"));
    }
}
