/*
 * These tests check the channel's calls to and from the host. The base class's listener appends
 * "event:ok:data" strings to results, and the tests read the last entry or the whole list. They
 * cover start, role upload, logout from the host and from the float view, and exit. The lifecycle
 * test builds its own channel and listener and reads the WELTANIA log tag for each forwarded
 * callback.
 */
package com.weltania.android;

import android.app.Activity;
import android.content.res.Configuration;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.platform.BaKuChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChannelJobsTest extends SdkTestBase {

    private String last() {
        // Throws IndexOutOfBoundsException when nothing has been heard yet.
        return results.get(results.size() - 1);
    }

    @Test
    public void startForcesCodesAndHostHearsInit() {
        startChannel();
        // Start reports exactly one entry, the init success. The state's codes then read brbk and
        // brbk_sdk.
        assertEquals("[init:true:null]", results.toString());
        assertEquals("brbk", channel.getState().getChannelCode());
        assertEquals("brbk_sdk", channel.getState().getSdkCode());
    }

    @Test
    public void roleUploadIsHeardAtOnceWithNullsAsEmpty() {
        startChannel();
        WeltaNiaRole role = new WeltaNiaRole();
        role.setRoleId("r1");
        channel.onUpRole(channel.getState(), role);
        assertEquals("role:true:null", last());
        assertEquals("r1", ValnonorSDKAppService.roleInfo.getId());
        // Only the id was set. The missing name is stored as "".
        assertEquals("", ValnonorSDKAppService.roleInfo.getName());
    }

    @Test
    public void logoutFromHostAndFromFloatViewReachHost() {
        startChannel();
        channel.onLogout(channel.getState());
        assertEquals("logout:true:null", last());
        results.clear();
        // The float view is shown before its logout is used. That logout reaches the host
        // asynchronously, hence the wait.
        channel.onFloating(true);
        FloatViewImpl.logout();
        waitFor(() -> !results.isEmpty());
        assertEquals("logout:true:null", last());
    }

    @Test
    public void exitIsHeard() {
        startChannel();
        channel.onExit();
        assertEquals("exit:true:null", last());
    }

    @Test
    public void lifecycleAndForwardedCallsReachChannel() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // start runs before setup, so the created and paused callbacks fire after the channel has
        // registered. This listener stores only the event name.
        channel = new BaKuChannel();
        channel.start(controller.get(), new WeltaNiaState("h", "h"), (e, s, d) -> results.add(e));
        controller.setup().pause();
        channel.handleRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        channel.handleActivityResult(8, 1, null);
        channel.handleConfigurationChanged(new Configuration());
        // Joins the message of every WELTANIA log entry so each assertion can search the whole
        // text.
        String logs = ShadowLog.getLogsForTag("WELTANIA").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(logs.contains("onActivityCreated...start..." + controller.get()));
        assertTrue(logs.contains("onActivityPaused...start..." + controller.get()));
        assertTrue(logs.contains("onRequestPermissionsResult...start...7...[p]...[0]"));
        assertTrue(logs.contains("onActivityResult...start...8...1...null"));
        assertTrue(logs.contains("onConfiguration...start..."));
    }
}
