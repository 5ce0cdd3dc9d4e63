/*
 * Robolectric tests of the channel entry, built on the SdkTestBase helpers. Each test starts the
 * channel and most of them log in through the login dialog before driving role upload, the float
 * icon, the float window or logout. They check both the "event:success:data" strings the host
 * received and the shared session in ValnonorSDKAppService. Replies that come in asynchronously
 * are awaited with waitFor, which pumps the main looper.
 */
package com.valnonor.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.util.MResource;
import com.weltania.android.bean.WeltaNiaRole;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Jobs 2, 3, 5, 7 and 22: the channel SDK entry as BaKuChannel drives it. */
public class ChannelEntryTest extends SdkTestBase {

    private int id(String name) {
        // Resolves a view id from its resource name through MResource, not the R class.
        return MResource.getIdByName(activity, "id", name);
    }

    private String last() {
        // Returns the most recent host result and fails with an index error if nothing has been
        // reported.
        return results.get(results.size() - 1);
    }

    /** A view by id name in any window of the activity (the float window is one). */
    private View find(String name) {
        // Robolectric's window manager shadow keeps every root view that was added, so each is
        // searched in insertion order and the first match wins.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            View v = root.findViewById(id(name));
            if (v != null) return v;
        }
        return null;
    }

    /** Logs in, shows the float icon and taps it; returns when the main page has its data. */
    private View openWindow() {
        login();
        channel.onFloating(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is taken as the last child of the content view, so it must be the most recent
        // view added there.
        View icon = content.getChildAt(content.getChildCount() - 1);
        // The visibility check that follows requires the icon to stay visible even after
        // onFloating(false).
        channel.onFloating(false);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The page counts as loaded only once the username line shows the logged-in account.
        waitFor(() -> "账号：test01".equals(((TextView) find("tv_username")).getText().toString()));
        return icon;
    }

    @Test
    public void loginGivesHostTheUsername() {
        assertEquals("login:true:test01", login());
        // The session's sub-account name is the login name plus "_1", and the login dialog must no
        // longer be showing.
        assertEquals("test01_1", ValnonorSDKAppService.userinfo.trumpetusername);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roleReachesSessionAndServer() {
        login();
        // An id based on nanoTime makes the wait below match this upload, not a role request left
        // over from an earlier test on the shared server.
        String roleId = "r" + System.nanoTime();
        WeltaNiaRole role = new WeltaNiaRole();
        role.setRoleId(roleId);
        role.setRoleName("勇者");
        role.setServerName("一区");
        channel.onUpRole(channel.getState(), role);
        assertEquals("role:true:null", last());
        assertEquals("勇者", ValnonorSDKAppService.roleInfo.getName());
        // Level and server id were never set, so they must arrive as empty strings both in the
        // session and in the request.
        assertEquals("", ValnonorSDKAppService.roleInfo.getLevel());
        waitFor(() -> server.lastParams("/sdkapi/role") != null && roleId.equals(server.lastParams("/sdkapi/role").get("roleid")));
        Map<String, String> sent = server.lastParams("/sdkapi/role");
        assertEquals("一区", sent.get("servername"));
        assertEquals("", sent.get("serverid"));
    }

    @Test
    public void floatLogoutReachesHostThroughShowFloatViewListener() {
        login();
        channel.onLogout(channel.getState());
        assertEquals("logout:true:null", last());
        channel.onFloating(true);
        int before = results.size();
        FloatViewImpl.logout();
        // The float window's logout must reach the host exactly once, adding a single result.
        assertEquals(before + 1, results.size());
        assertEquals("logout:true:null", last());
        assertNull(ValnonorSDKAppService.userinfo.username);
    }

    @Test
    public void floatIconOpensWindowOnMainPage() {
        View icon = openWindow();
        assertEquals(activity.findViewById(android.R.id.content), icon.getParent());
    }

    @Test
    public void mainPageLogoutTellsHostAndClosesWindow() {
        openWindow();
        find("tv_3").performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id("tv_confirm")).performClick();
        idle();
        assertEquals("logout:true:null", last());
        assertNull(ValnonorSDKAppService.userinfo.username);
        // After the confirmation, tv_3 is found in no window, which means the float window has
        // closed.
        assertNull(find("tv_3"));
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndWrongPassword() {
        startChannel();
        int before = results.size();
        channel.onLogin(false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("tv_login")).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(id("et_account"))).setText("test01");
        dialog.findViewById(id("tv_login")).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        idle();
        // Neither empty-field refusal may send a login result to the host.
        assertEquals(before, results.size());
        assertEquals("login:false:密码错误", login("test01", "bad"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong password, the login dialog stays open for another try.
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
