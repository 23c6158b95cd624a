/*
 * Drives MainActivity against backend and the VPN service. It covers the idle screen and its
 * drawer, the connect toggle, the no-line and refused-line prompts, the IP check after connecting,
 * and renewing the end time on reconnect. Each test writes the preferences file and the stored
 * ServerConfig before building the activity, because the activity reads them as it starts.
 * Robolectric only records started-service intents: lastServiceAction drains them, and tests call
 * deliverServiceIntents before waiting for service.isRunning.
 */
package com.dorrafen.network.communication.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.AppTestSupport;
import app.dialog.ConnectSuccessDialog;
import app.dialog.ErrorDialog;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;
import vpn.relay.RelayServer;

public class MainActivityTest extends AppTestSupport {
    /**
     * One hour in milliseconds.
     */
    static final long HOUR = 3600000L;

    @Test
    public void showsTheNotConnectedStateAndTheDrawerEntriesOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any connection, the line text is main_connection, the status is main_not_open,
        // and both add-time buttons are GONE.
        assertEquals(activity.getString(R.string.main_connection), text(activity, R.id.vpn_line_info));
        assertEquals(activity.getString(R.string.main_not_open), text(activity, R.id.connect_time_status));
        assertEquals(View.GONE, activity.findViewById(R.id.add_one_hour_lia).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add_two_hour_lia).getVisibility());

        activity.findViewById(R.id.menus).performClick();
        // The slide ends on a drawn frame, which the host does not draw by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer counts as open only after that extra scroll step and idle.
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));

        // entries and screens pair by index, so each drawer entry must start the screen at its own
        // position.
        int[] entries = {R.id.main_menus_rate, R.id.main_menus_language, R.id.main_menus_feedback,
                R.id.main_menus_privacy, R.id.main_menus_about};
        Class<?>[] screens = {RateActivity.class, LanguageActivity.class, FeedBackActivity.class,
                PrivacyPolicyActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the one its
            // own click started.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.main_menus_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps an ACTION_SEND, whose text is the store page address for this package,
        // inside a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toggleConnectsThroughTheStoredLineAndStopsWhenConnected() throws Exception {
        // The flag that choosing a line writes false is set false here, and 1 is stored under a
        // second int key.
        prefs().edit().putBoolean("x3zddF3ic6yfGH", false).putInt("rabJpyE966", 1).commit();
        ServerConfig config = ConfigHolder.loadState();
        config.setLineId(1);
        config.setExpireTime(System.currentTimeMillis() + HOUR);
        ConfigHolder.saveState(config);
        // Cleared so the wait below sees the account that this connect sets.
        RelayServer.proxyAccount = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.connectButton.performClick();
        waitFor(() -> RelayServer.proxyAccount != null);
        assertEquals(1, RelayServer.proxyAccount.accountId);
        assertEquals("127.0.0.1", RelayServer.proxyAccount.proxyAddress);
        assertEquals("US-Line 2", ConfigHolder.loadState().lineName);
        deliverServiceIntents();
        // The button text reads off once the service is running.
        waitFor(() -> service.isRunning() && "off".contentEquals(activity.connectButton.getText()));
        assertEquals("US-Line 2", text(activity, R.id.vpn_line_info));

        // A second click while connected starts the service with a stop action, and delivering it
        // stops the service.
        activity.connectButton.performClick();
        assertEquals("stop", shadowOf(app).peekNextStartedService().getAction());
        deliverServiceIntents();
        assertFalse(service.isRunning());
    }

    @Test
    public void toggleWithoutAChosenLineAsksToChooseOne() throws Exception {
        // No line chosen yet (the default): the prompt, no connect.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With default preferences, the click shows the line_not_select prompt before any loading
        // dialog is created, so loadingDialog is still null.
        activity.connectButton.performClick();
        assertEquals(activity.getString(R.string.line_not_select), tip(ShadowDialog.getLatestDialog()));
        assertNull(activity.loadingDialog);

        // A line chosen before but no line id: connect ends in onNoLineSelected with the same prompt.
        prefs().edit().putBoolean("x3zddF3ic6yfGH", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.connectButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This time the loading dialog was created and then hidden, and no service intent was
        // recorded.
        assertEquals(activity.getString(R.string.line_not_select), tip(dialog));
        assertTrue(dialog.isShowing());
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(lastServiceAction());
    }

    @Test
    public void aLineTheServerRefusesEndsInTheErrorDialog() throws Exception {
        prefs().edit().putBoolean("x3zddF3ic6yfGH", false).commit();
        ServerConfig config = ConfigHolder.loadState();
        // backend refuses line id 99, so the flow ends in ErrorDialog with the loading dialog
        // hidden and no service start.
        config.setLineId(99);
        ConfigHolder.saveState(config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.connectButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(lastServiceAction());
    }

    @Test
    public void ipCheckOfTheClientIpShowsConnectSuccess() throws Exception {
        prefs().edit().putString("tj9jg1jo2or5en", "203.0.113.7").commit();
        ServerConfig config = ConfigHolder.loadState();
        // Interstitial switches 2 and 9 are 0 for this check.
        config.interstitialStatus2 = 0;
        config.interstitialStatus9 = 0;
        ConfigHolder.saveState(config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.checkIp();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConnectSuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedIpCheckRetriesThreeTimesThenShowsTheLinkError() throws Exception {
        // This IP differs from the one the connect-success tests store, so each check fails.
        prefs().edit().putString("tj9jg1jo2or5en", "198.51.100.1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.checkIp();
        for (int retry = 1; retry <= 3; retry++) {
            int expected = retry;
            // ipCheckRetries counts the failures. No dialog shows between retries, and each retry
            // comes after 3 s of looper time.
            waitFor(() -> activity.ipCheckRetries == expected);
            assertNull(ShadowDialog.getLatestDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(activity.getString(R.string.line_link_error), tip(ShadowDialog.getLatestDialog()));
        // After the third failure the count stays at 3, and ErrorDialog shows line_link_error.
        assertEquals(3, activity.ipCheckRetries);
    }

    @Test
    public void reconnectOnResumeRenewsAnExpiredEndTimeAndKeepsAnUnexpiredOne() throws Exception {
        long before = System.currentTimeMillis();
        // An end time an hour in the past is replaced with now + 1 h. The bounds allow for the
        // time between the start of the call and its check.
        ServerConfig renewed = reconnectWithEndTime(before - HOUR);
        assertTrue(renewed.expireTime >= before + HOUR && renewed.expireTime <= System.currentTimeMillis() + HOUR);

        long future = System.currentTimeMillis() + 2 * HOUR;
        // A future end time is kept to the millisecond.
        assertEquals(future, reconnectWithEndTime(future).expireTime);
    }

    /** Opens the main screen with line 1 stored and the given end time; returns the config once the VPN is started. */
    ServerConfig reconnectWithEndTime(long endTime) throws Exception {
        ServerConfig config = ConfigHolder.loadState();
        config.lineName = "US-Line 1";
        config.setLineId(1);
        config.setExpireTime(endTime);
        ConfigHolder.saveState(config);
        RelayServer.proxyAccount = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The reconnect fetches account 1 and records a start intent for the service.
        waitFor(() -> RelayServer.proxyAccount != null);
        assertEquals(1, RelayServer.proxyAccount.accountId);
        assertEquals("start", lastServiceAction());
        return ConfigHolder.loadState();
    }

    /** Takes the intents S5VPNService was started or bound with; the last action among them, or null. */
    String lastServiceAction() {
        String action = null;
        // Drains every queued service intent. An intent with no action keeps the last action seen.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            action = intent.getAction() != null ? intent.getAction() : action;
        }
        return action;
    }

    android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String tip(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.connection_tip)).getText().toString();
    }
}
