/*
 * Starts the channel in onCreate with a fixed WeltaNiaState and a listener that records and prints
 * each event, then prints the codes from the channel's state. The permission, activity-result and
 * configuration callbacks each call super and then pass their arguments on to the channel
 * unchanged, relying on onCreate having set it.
 */
package com.weltania.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.platform.BaKuChannel;
import com.weltania.android.platform.WeltaNiaChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * A host game's Activity: starts the channel through its aggregator base and prints each result it hands back.
 */
public class GameActivity extends Activity {

    public WeltaNiaChannel channel;
    /**
     * RunExample polls this for "login" to learn that sign-in finished; it keeps event names only,
     * in arrival order, with repeats.
     */
    public final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = new BaKuChannel();
        channel.start(this, new WeltaNiaState("host_channel", "host_sdk"), new WeltaNiaChannel.OnResultListener() {
            @Override
            public void onResult(String event, boolean success, String data) {
                results.add(event);
                // A null data adds nothing after the status, e.g. "game: login ok".
                System.out.println("game: " + event + (success ? " ok" : " failed") + (data == null ? "" : ": " + data));
            }
        });
        // Read after start, so it shows whatever state the channel holds at that point.
        WeltaNiaState state = channel.getState();
        System.out.println("game: channel codes " + state.getChannelCode() + " / " + state.getSdkCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channel.handleConfigurationChanged(newConfig);
    }
}
