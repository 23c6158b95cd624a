/*
 * Runs the VPN service's once-a-second stats loop on Robolectric's paused main looper. Time moves
 * forward with idleFor, and the saved config is rewritten between ticks to set the remaining time
 * and byte counts. Each tick broadcasts "kql" with the bytes sent and received since the previous
 * tick, and puts the time left into the foreground notification's title. The test follows one
 * session from start, through the one-time notification 16657, to expiry. It then restarts the
 * same service instance to check that the counters start over.
 */
package com.dorrafen.network.communication.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.dorrafen.network.communication.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

public class StatsLoopTest extends AppTestSupport {

    @Test
    public void reportsEachSecondWarnsOnceAndStopsWhenTimeIsUp() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        S5VPNService.showConnectNotice = true;
        // Two hours left and no traffic yet, well above the warning threshold.
        save(2 * 3600000L, 0, 0);
        service.onStartCommand(new Intent("start"), 0, 1);
        waitFor(service::isRunning);    // ReaderTask has zeroed the traffic and run the first tick
        ShadowNotificationManager notifications = shadowOf(service.notificationManager);

        // Each tick reports the traffic since the one before and shows the time left
        save(2 * 3600000L + 30500L, 100, 40);
        main.idleFor(1, TimeUnit.SECONDS);
        // The previous tick saw 0 and 0, so the deltas equal the new totals.
        assertLastStats(100, 40);
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertTrue(ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
                .matches("Time left: 02:00:(29|30)"));
        // With two hours left, no warning is posted.
        assertNull(notifications.getNotification(16657));

        // Less than ten minutes left: the warning comes once
        save(5 * 60000L, 250, 100);
        main.idleFor(1, TimeUnit.SECONDS);
        // Deltas against the last tick: 250 − 100 = 150 sent and 100 − 40 = 60 received.
        assertLastStats(150, 60);
        Notification warning = notifications.getNotification(16657);
        assertNotNull(warning);
        assertEquals(service.getString(R.string.noti_connect_time),
                warning.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.notificationManager.cancel(16657);
        // The warning was cancelled, and this tick, still under ten minutes, must not post it
        // again.
        main.idleFor(1, TimeUnit.SECONDS);
        // Totals unchanged since the last tick give deltas of 0.
        assertLastStats(0, 0);
        assertNull(notifications.getNotification(16657));

        // The end time has passed: the VPN stops and the loop ends
        save(-1000L, 250, 100);
        main.idleFor(1, TimeUnit.SECONDS);
        assertFalse(service.isRunning());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "xkgnabr".equals(i.getAction())));
        assertFalse(S5VPNService.handler.hasCallbacks(service.statsUpdater));
        // Counting before and after three more idle seconds shows that no tick runs once the loop
        // has ended.
        int ticks = stats().size();
        main.idleFor(3, TimeUnit.SECONDS);
        assertEquals(ticks, stats().size());

        // A second session on the same instance reports its own traffic from its first tick
        save(2 * 3600000L, 0, 0);
        service.onStartCommand(new Intent("start"), 0, 1);
        waitFor(service::isRunning);
        // The new session's first tick adds exactly one broadcast.
        assertEquals(ticks + 1, stats().size());
        // Measured against the old session's 250 and 100, this first delta would be −250 and −100
        // instead of 0 and 0.
        assertLastStats(0, 0);
    }

    /** Saves the session's end as now + remaining, and its sent and received bytes. */
    static void save(long remaining, long sent, long received) {
        // Load, change, save, so the other saved fields keep their values.
        ServerConfig config = ConfigHolder.loadState();
        config.setExpireTime(System.currentTimeMillis() + remaining);
        config.setSentBytes(sent);
        config.setReceivedBytes(received);
        ConfigHolder.saveState(config);
    }

    void assertLastStats(long sent, long received) {
        List<Intent> stats = stats();
        Intent last = stats.get(stats.size() - 1);
        // The default of -1 makes a missing extra fail instead of reading as 0.
        assertEquals(sent, last.getLongExtra("rwkdug", -1));
        assertEquals(received, last.getLongExtra("xjcchc", -1));
    }

    List<Intent> stats() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "kql".equals(intent.getAction())).collect(Collectors.toList());
    }
}
