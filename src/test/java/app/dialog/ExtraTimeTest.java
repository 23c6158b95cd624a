/*
 * Covers each way the main screen extends the session end time, with the ad switches on or off.
 * save stores an end time remainingMs from now, the ten interstitial and two rewarded ids, and the
 * five switches the tests vary. Each test clicks a control or delivers an intent, steps the main
 * looper, and compares the stored expireTime with end plus one or two hours. Setup resets the two
 * static shown counters and the load-failure switch, because they keep their values across tests.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;
import com.dorrafen.network.communication.vpn.S5VPNService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

/** The extra-time jobs: +1 h, +2 h, the hour tip and the pending-expiry extend, from the main screen. */
public class ExtraTimeTest extends AppTestSupport {
    static final long HOUR = 3_600_000L;
    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * The exact end time the last save stored, so expected values can add whole hours to it.
     */
    long end;

    @Before
    public void openMainScreen() {
        d.e.b.b.a.l.failLoads = false;
        d.e.b.b.a.y.a.shown = 0;
        d.e.b.b.a.c0.b_2.shown = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.preferenceHelper.writeFlag("7dSNO0F19dQj", true);
    }

    /** Saves the session end (now + remainingMs) and the ad switches; interstitialIds/rewardedIds hold the unit ids. */
    void save(long remainingMs, int interstitialStatus1, int rewardedStatus0, int rewardedStatus1,
            int interstitialStatus5, int interstitialStatus8) {
        ServerConfig c = ConfigHolder.loadState();
        // Ten interstitial ids and two rewarded ids, so slots 0 to 9 and rewarded slots 0 to 1 all
        // resolve.
        c.interstitialIds = "[\"i0\",\"i1\",\"i2\",\"i3\",\"i4\",\"i5\",\"i6\",\"i7\",\"i8\",\"i9\"]";
        c.setRewardedIds("[\"r0\",\"r1\"]");
        // end is kept in a field so later checks compare against the exact millisecond that was
        // saved.
        end = System.currentTimeMillis() + remainingMs;
        c.setExpireTime(end);
        c.interstitialStatus1 = interstitialStatus1;
        c.rewardedStatus0 = rewardedStatus0;
        c.rewardedStatus1 = rewardedStatus1;
        c.interstitialStatus5 = interstitialStatus5;
        c.interstitialStatus8 = interstitialStatus8;
        ConfigHolder.saveState(c);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static long savedEnd() {
        return ConfigHolder.loadState().expireTime;
    }

    static <T extends Dialog> T latest(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // When the type or showing check fails, the message names the actual latest dialog.
        assertTrue("latest dialog: " + d, type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // idle(0) runs anything the click posted for immediate execution.
        idle(0);
    }

    /**
     * Opens AddTimeDialog from add_one_hour_lia with the slot 1 switch set to slot. The hour is
     * added only on got_it, so the end time is unchanged while the dialog is open.
     */
    void addOneHour(int slot, int adsShown) {
        save(HOUR, slot, 0, 0, 0, 0);
        main.findViewById(R.id.add_one_hour_lia).performClick();
        // 6 s lets the slot 1 ad finish loading before the dialog is checked.
        idle(6000);
        AddTimeDialog dialog = latest(AddTimeDialog.class);
        assertEquals(end, savedEnd());
        click(dialog, R.id.got_it);
        // got_it shows adsShown ads, which is 1 with the switch on and 0 with it off, and adds
        // exactly one hour either way.
        assertEquals(adsShown, d.e.b.b.a.y.a.shown);
        assertEquals(end + HOUR, savedEnd());
    }

    @Test
    public void addOneHourShowsTheSlot1InterstitialAndAddsTheHour() {
        addOneHour(1, 1);
    }

    @Test
    public void addOneHourWithTheSlotOffAddsTheHourWithoutAnAd() {
        addOneHour(0, 0);
    }

    @Test
    public void addTwoHoursShowsTheRewardedAdAndTheRewardAddsTwoHours() {
        save(HOUR, 0, 1, 0, 0, 0);
        main.findViewById(R.id.add_two_hour_lia).performClick();
        // With rewardedStatus0 on, CountdownDialog holds a loaded ad in its ad field. The end time
        // moves by two hours only after got_it shows that ad.
        idle(3000);
        CountdownDialog dialog = latest(CountdownDialog.class);
        assertNotNull(dialog.ad);
        assertEquals(end, savedEnd());
        click(dialog, R.id.got_it);
        assertEquals(1, d.e.b.b.a.c0.b_2.shown);
        assertEquals(end + 2 * HOUR, savedEnd());
    }

    @Test
    public void addTwoHoursWithoutTheAdAddsTwoHoursAtOnce() {
        save(HOUR, 0, 0, 0, 0, 0);
        main.findViewById(R.id.add_two_hour_lia).performClick();
        // With every switch off, the two hours are saved inside the click, before any looper step,
        // and CountdownDialog still opens.
        assertEquals(end + 2 * HOUR, savedEnd());
        latest(CountdownDialog.class);
    }

    /** Opens the hour tip as the app does: ConnectSuccessDialog's got_it, 500 ms later. */
    HourTipDialog hourTip() {
        // A ConnectSuccessDialog got_it followed by 500 ms of looper time brings up HourTipDialog.
        ConnectSuccessDialog success = new ConnectSuccessDialog(main, null);
        success.show();
        click(success, R.id.got_it);
        idle(500);
        return latest(HourTipDialog.class);
    }

    @Test
    public void hourTipAddOneOpensCountdown2WithOrWithoutTheSlot5Ad() {
        save(HOUR, 0, 0, 0, 0, 0);
        // With interstitialStatus5 off, CountdownDialog2 is open 500 ms after menu_add_1.
        click(hourTip(), R.id.menu_add_1);
        idle(500);
        latest(CountdownDialog2.class);

        // With interstitialStatus5 on, the slot 5 ad shows first, and CountdownDialog2 follows
        // within 6 s.
        save(HOUR, 0, 0, 0, 1, 0);
        click(hourTip(), R.id.menu_add_1);
        idle(6000);
        latest(CountdownDialog2.class);
        assertEquals(1, d.e.b.b.a.y.a.shown);
    }

    @Test
    public void hourTipAddTwoAddsTwoHoursAndCloseOpensCountdown2() {
        save(HOUR, 0, 0, 0, 0, 0);
        // menu_add_2 adds the two hours inside the click and opens CountdownDialog, because the
        // rewarded switch is off.
        click(hourTip(), R.id.menu_add_2);
        assertEquals(end + 2 * HOUR, savedEnd());
        latest(CountdownDialog.class);

        // Closing the tip opens CountdownDialog2 after a delay between 400 and 500 ms, so at 400
        // ms the tip is still the latest dialog.
        click(hourTip(), R.id.ic_close);
        idle(400);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HourTipDialog);
        idle(100);
        latest(CountdownDialog2.class);
    }

    CountdownDialog2 pendingWarn(int interstitialStatus8) {
        // Reset to false, so the check that got_it sets it back to true means something.
        S5VPNService.showConnectNotice = false;
        // 3,725,999 ms is 1 h 2 min 5.999 s. The dialog shows whole seconds, so it reads 01:02:05
        // or slightly less as real time passes, which is why the pattern allows 0 to 5.
        save(3_725_999L, 0, 0, 0, 0, interstitialStatus8);
        // Delivering a pendingWarn intent to the running activity opens CountdownDialog2.
        controller.newIntent(new Intent("pendingWarn"));
        idle(0);
        return latest(CountdownDialog2.class);
    }

    @Test
    public void pendingWarnShowsTheRemainingTimeAndGotItAddsAnHour() {
        CountdownDialog2 dialog = pendingWarn(0);
        String shown = ((TextView) dialog.findViewById(R.id.leave_time)).getText().toString();
        assertTrue(shown, shown.matches("01:02:0[0-5]"));
        click(dialog, R.id.remind_got_it);
        assertEquals(end + HOUR, savedEnd());
        assertTrue(S5VPNService.showConnectNotice);
    }

    @Test
    public void pendingWarnGotItWithTheSlot8AdAddsTheHourOnceTheAdReports() {
        // With interstitialStatus8 on, got_it leaves the end time alone. The hour is added only
        // once the ad has shown, within 6 s.
        click(pendingWarn(1), R.id.remind_got_it);
        assertEquals(end, savedEnd());
        idle(6000);
        assertEquals(1, d.e.b.b.a.y.a.shown);
        assertEquals(end + HOUR, savedEnd());
        assertTrue(S5VPNService.showConnectNotice);
    }
}
