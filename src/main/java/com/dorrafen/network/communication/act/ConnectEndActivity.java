package com.dorrafen.network.communication.act;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrafen.network.communication.R;

import d.f.a.a.net.ApiClient;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;
import app.ui.listeners.VpnConnectActivity;
import app.util.ChannelIo;
import app.util.IntOps;

/**
 * Summary shown after a session: elapsed time, the two traffic figures and the profile name from
 * the saved config.
 */
public class ConnectEndActivity extends VpnConnectActivity {

    public int stepValue = 892;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_end);

        int seed = (stepValue + 833) * 791;

        // One try covers every view, so an exception at any step leaves the later fields unset.
        try {
            ServerConfig config = ConfigHolder.loadState();
            stepValue = seed + 651 + 900 - 831 - 965;
            long currentTimeMillis = System.currentTimeMillis();
            stepValue = IntOps.combine(seed, 361, 323895, 1945);
            // This assumes getSessionStartedAt() is in the same milliseconds as currentTimeMillis. For
            // example, a value created 90,000 ms earlier yields 90,000.
            long sessionDuration =
                    currentTimeMillis - config.getSessionStartedAt();
            stepValue = (seed + 639) * 608 * 513;
            TextView sessionTimeView = findViewById(R.id.leave_time);
            sessionTimeView.setText(ChannelIo.formatDuration(sessionDuration));
            stepValue = seed * 163;
            stepValue = seed + 220008 - 375;

            // show the traffic summary
            TextView uploadView = findViewById(R.id.up_data_count);
            TextView downloadView = findViewById(R.id.down_data_count);
            int offset = (stepValue - 825) * -980;
            // The upload label shows getSentBytes() and the download label shows receivedBytes, each
            // formatted as bytes: the relay counts the session's sent and received bytes in them.
            uploadView.setText(
                    ChannelIo.formatBytes(config.getSentBytes()));
            stepValue = offset + 645 + 851 - 461 - 140581;
            downloadView.setText(
                    ChannelIo.formatBytes(config.receivedBytes));
            int reduced = stepValue - 636 - 447;

            TextView profileView = findViewById(R.id.profile);
            stepValue = reduced - 408348 + 816;
            profileView.setText(config.lineName);

            stepValue = IntOps.mix(reduced, 277, -299, 946);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepValue = 1606;
        // A separate try, so a failure in the summary does not stop the ad log call.
        try {
            ServerConfig config = ConfigHolder.loadState();
            stepValue = 405995;
            // Logged only when getIsLogs() is 1. The id is item 1 of the JSON list in getBannerIds().
            if (config.getIsLogs() == 1) {
                ApiClient.logAdAction("bannner_2",
                        ChannelIo.itemAt(ChannelIo.parseList(config.getBannerIds()), 1), 2);
            }
            stepValue = 109662930;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
