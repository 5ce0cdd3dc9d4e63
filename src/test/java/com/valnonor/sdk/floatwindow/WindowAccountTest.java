/*
 * These tests drive the account float window on the test activity. Each test logs in, shows the
 * window, and keeps its newest window view as the root. It then waits until the username label
 * ends with the logged-in user and clicks the given view ids in order. All lookups go by
 * resource-id name, so a renamed id fails only when the test runs. The tests cover the sub-account
 * list (add, rename, recycle), the settings pages, the password change and its check order, and
 * the real-name page.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.TrumpAdapter;
import com.valnonor.sdk.util.Util;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WindowAccountTest extends SdkTestBase {
    /**
     * Newest window view, captured by openAs. Every lookup through v, text, click and set searches
     * under it, so it must be set before any of them.
     */
    private View root;

    private void open(String... taps) {
        openAs("test01", taps);
    }

    /**
     * Login comes first because the window shows the session user. The username label fills in
     * asynchronously, so the wait must finish before any tap. Each tap idles the main looper
     * before the next.
     */
    private void openAs(String user, String... taps) {
        login(user, "123456");
        new ValnonorWindowImpl(activity).showWindow();
        root = top(activity);
        waitFor(() -> text("tv_username").endsWith(user));
        for (String tap : taps) click(tap);
    }

    static List<View> windows(Activity activity) {
        // Returns every view the shadow window manager holds for this activity's window service.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static View top(Activity activity) {
        // Takes the last entry as the top window. An empty list throws IndexOutOfBoundsException.
        List<View> views = windows(activity);
        return views.get(views.size() - 1);
    }

    static int id(Context context, String name) {
        // Resolves an id by name at runtime. getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Registers a MAIN/LAUNCHER activity for Util.BOX_PACKAGE in the shadow package manager, so a
     * launcher query for that package resolves. subAccounts calls it just before the clicks that
     * start that package.
     */
    static void installBox(Activity activity) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName box = new ComponentName(Util.BOX_PACKAGE, Util.BOX_PACKAGE + ".Main");
        pm.addActivityIfNotPresent(box);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(box, filter);
    }

    static int boxAction(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row read two
        // different starts. A missing actionId reads as -1; if nothing was started, the call
        // throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getIntExtra("actionId", -1);
    }

    private <V extends View> V v(String name) {
        return root.findViewById(id(activity, name));
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private void click(String name) {
        v(name).performClick();
        idle();
    }

    private void set(String name, String text) {
        ((EditText) v(name)).setText(text);
    }

    /**
     * Types into the dialog's et field and clicks tv_add without idling, so callers wait or assert
     * afterwards.
     */
    private void submit(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(id(activity, "et"))).setText(name);
        dialog.findViewById(id(activity, "tv_add")).performClick();
    }

    @Test
    public void subAccounts() {
        open("tv_1");
        ListView lv = v("lv");
        TrumpAdapter adapter = (TrumpAdapter) lv.getAdapter();
        // The list loads asynchronously; count is the baseline the add is measured against.
        waitFor(() -> adapter.getCount() > 0);
        int count = adapter.getCount();

        click("tv_add");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name only raises a toast and leaves the dialog open, so the same dialog is
        // reused for the real name.
        submit(dialog, "");
        assertEquals("请输入小号名", ShadowToast.getTextOfLatestToast());
        submit(dialog, "小号二");
        waitFor(() -> adapter.getCount() == count + 1);

        int last = adapter.getCount() - 1;
        View row = adapter.getView(last, null, lv);
        row.findViewById(id(activity, "iv_edit")).performClick();
        submit(ShadowDialog.getLatestDialog(), "改名");
        waitFor(() -> "改名".equals(((TextView) adapter.getView(last, row, lv).findViewById(id(activity, "tv_nickname"))).getText().toString()));

        // Recycle mode relabels the button 取消. For test01 it then shows the ll_empty view.
        click("tv_recycle");
        assertEquals("取消", text("tv_recycle"));
        waitFor(() -> v("ll_empty").getVisibility() == View.VISIBLE);
        installBox(activity);
        click("ll_empty");
        // Each click starts an activity carrying an actionId: ll_empty gives 14 and tv_sell gives
        // 13. boxAction consumes each start in turn.
        assertEquals(14, boxAction(activity));
        click("tv_sell");
        assertEquals(13, boxAction(activity));
    }

    @Test
    public void recycledSubAccountsShow() {
        // test02 has one account in each list. Recycle mode swaps the list to test02_2 and keeps
        // the empty view hidden.
        openAs("test02", "tv_1");
        TrumpAdapter adapter = (TrumpAdapter) ((ListView) v("lv")).getAdapter();
        waitFor(() -> adapter.getCount() == 1);
        click("tv_recycle");
        waitFor(() -> adapter.getCount() == 1 && "test02_2".equals(adapter.getItem(0).getUsername()));
        assertEquals(View.GONE, v("ll_empty").getVisibility());
    }

    @Test
    public void settingsPages() {
        open("tv_2");
        assertEquals("版本：2", text("tv_version"));
        click("tv_nickname");
        Dialog dialog = ShadowDialog.getLatestDialog();
        submit(dialog, "");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        submit(dialog, "测试玩家");
        // A valid nickname closes the dialog only once the asynchronous answer arrives.
        waitFor(() -> !dialog.isShowing());

        // Each pair is a view id and the title extra that FloatWebActivity must receive.
        for (String[] page : new String[][] {{"tv_policy", "用户协议"}, {"tv_privacy", "隐私政策"}}) {
            click(page[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("title"));
        }
    }

    @Test
    public void passwordChangeLogsOut() {
        open("tv_2", "tv_password");
        EditText old = v("et_old");
        // iv_1 toggles the old-password field. Visible mode is
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone, and hidden mode is the class flag plus
        // VARIATION_PASSWORD.
        click("iv_1");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, old.getInputType());
        click("iv_1");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, old.getInputType());

        Button yzm = v("btn_yzm");
        // The code request disables the button with a "60s" countdown. Idling 61 seconds of looper
        // time runs the countdown out, which re-enables the button with 重新获取.
        click("btn_yzm");
        waitFor(() -> !yzm.isEnabled());
        assertEquals("60s", yzm.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(yzm.isEnabled());
        assertEquals("重新获取", yzm.getText().toString());

        set("et_old", "123456");
        set("et_new", "123456");
        set("et_new2", "123456");
        set("et_yzm", server.getSmsCode());
        // With the server's SMS code filled in, a confirmed change closes the root window and
        // clears the session username.
        click("tv_confirm");
        waitFor(() -> !windows(activity).contains(root));
        assertNull(ValnonorSDKAppService.userinfo.username);
    }

    @Test
    public void passwordChecksRunInOrder() {
        open("tv_2", "tv_password");
        // Each row holds old, new, repeated new and the expected toast. Row one fails on the
        // mismatch although the old password is empty, so the mismatch check runs first. Row two
        // shows the empty old password is checked before the code, and row three reaches the empty
        // code.
        String[][] steps = {{"", "a", "b", "新密码前后不一致"}, {"", "a", "a", "密码不能为空"}, {"1", "a", "a", "验证码不能为空"}};
        for (String[] step : steps) {
            set("et_old", step[0]);
            set("et_new", step[1]);
            set("et_new2", step[2]);
            click("tv_confirm");
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void realNamePageShowsAuth() {
        open("tv_2", "tv_auth");
        // Name and card fields are asserted only after the status text shows the loaded answer.
        waitFor(() -> "已认证".equals(text("tv")));
        assertEquals("张三", text("tv_name"));
        assertEquals("110101199001011234", text("tv_card"));
    }
}
