/*
 * Runs whole screens and checks, through the static shown counter, that each flow shows its
 * interstitial at the right step. Setup resets the counter and turns on the preference flag. It
 * also stores the client IP, thirteen unit ids, an end time an hour ahead, adMode 2 and several
 * slot switches at 1. advanceUntil steps the main looper in half-second steps while its condition
 * is false. forgetLastShow clears the last show time, so a second ad in the same test is not held
 * back by pacing.
 */
package app.ads.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.ChooseLineActivity;
import com.dorrafen.network.communication.act.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppTestSupport;
import app.dialog.AccelerateDialog;
import app.dialog.ConnectSuccessDialog;
import app.dialog.CountdownDialog2;
import app.dialog.HourTipDialog;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

/** The ad flows not covered elsewhere: connect success, accelerate, restart and choose-line ads. */
public class AdFlowsTest extends AppTestSupport {

    @Before
    public void adsOn() {
        // shown is static and counts across the whole run, so it starts each test at 0.
        d.e.b.b.a.y.a.shown = 0;
        // MainActivityTest stores this same IP under this key before checkIp, and that check ends
        // in ConnectSuccessDialog.
        app.getSharedPreferences("mYVZ53aGHUTdS", 0).edit().putBoolean("7dSNO0F19dQj", true)
                .putString("tj9jg1jo2or5en", "203.0.113.7").commit();
        ServerConfig c = ConfigHolder.loadState();
        // Ids i0 to i12, so every slot index from 0 to 12 resolves to a non-empty id.
        c.interstitialIds = "[\"i0\",\"i1\",\"i2\",\"i3\",\"i4\",\"i5\",\"i6\",\"i7\",\"i8\",\"i9\",\"i10\",\"i11\",\"i12\"]";
        c.setExpireTime(System.currentTimeMillis() + 3_600_000L);
        c.interstitialStatus2 = c.interstitialStatus9 = c.interstitialStatus11 = c.interstitialStatus10 = 1;
        c.interstitialStatus4 = c.interstitialStatus12 = c.interstitialStatus6 = 1;
        c.adMode = 2;
        c.interstitialStatus0 = c.interstitialStatus3 = 1;
        ConfigHolder.saveState(c);
    }

    /** Steps the main looper's clock until the condition holds, for at most 30 steps. */
    static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 30 steps of 500 ms, which is 15 s of looper time. The 20 ms real sleep lets work
        // on other threads post its results before the next check.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // Fails if the condition still does not hold after the last step.
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the next interstitial past the pacing gap, as time passing would. */
    static void forgetLastShow() {
        ServerConfig c = ConfigHolder.loadState();
        // A last show at time 0 is older than any gap, so the next load is not held back.
        c.lastShownAt = 0;
        ConfigHolder.saveState(c);
    }

    static boolean showing(Class<? extends Dialog> type) {
        // Only the most recently created dialog is checked, and it must still be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing();
    }

    @Test
    public void connectSuccessShowsItsAdThenTheHourTip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check leads to ConnectSuccessDialog. Its got_it shows the ad within the click, with
        // no looper step, and HourTipDialog follows afterwards.
        main.checkIp();
        advanceUntil(() -> showing(ConnectSuccessDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.got_it).performClick();
        assertEquals(1, d.e.b.b.a.y.a.shown);
        advanceUntil(() -> showing(HourTipDialog.class));
    }

    @Test
    public void accelerateShowsAnAdOnGotItAndOnClose() throws Exception {
        // Writes false to the flag that choosing a line writes in ChooseLineActivityTest.
        app.getSharedPreferences("mYVZ53aGHUTdS", 0).edit().putBoolean("x3zddF3ic6yfGH", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flow runs once for each button, because both got_it and close must lead to one more
        // show.
        for (int button : new int[]{R.id.acc_got_it, R.id.acc_close}) {
            new CountdownDialog2(main).show();
            // Closing CountdownDialog2 opens AccelerateDialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.ic_close).performClick();
            assertTrue(showing(AccelerateDialog.class));
            // The count is taken before the click. forgetLastShow keeps the first round's show
            // from pacing out the second round's ad.
            int shown = d.e.b.b.a.y.a.shown;
            forgetLastShow();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            advanceUntil(() -> d.e.b.b.a.y.a.shown == shown + 1);
        }
    }

    @Test
    public void restartWhileConnectedShowsTheRestartAd() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The service is started directly. The wait then holds until the activity reports the VPN
        // connected and the flag is on.
        service.onStartCommand(new Intent("start"), 0, 1);
        advanceUntil(() -> controller.get().isVpnConnected()
                && controller.get().preferenceHelper.readFlag("7dSNO0F19dQj"));
        // The restart ad shows on a coin toss: restart until it has.
        for (int i = 0; i < 20 && d.e.b.b.a.y.a.shown == 0; i++) {
            // Each full pause-to-resume cycle is one chance at the ad, and 4 s of looper time lets
            // it load and show. The loop stops at the first show, so exactly one is counted.
            controller.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(1, d.e.b.b.a.y.a.shown);
    }

    @Test
    public void chooseLineShowsItsOpeningAdAndTheDedicatedTabAd() throws Exception {
        ChooseLineActivity activity = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        // The opening ad shows behind the loading dialog. The dialog has closed by the time the
        // first show is counted.
        assertTrue(activity.loadingDialog.isShowing());
        advanceUntil(() -> !activity.loadingDialog.isShowing());
        assertEquals(1, d.e.b.b.a.y.a.shown);
        // The test waits for the line load before switching tabs, because ChooseLineActivityTest
        // shows that a tab switch during a load is refused with a toast.
        waitFor(() -> activity.readyToLoad);
        forgetLastShow();
        // The dedicated tab opens the loading dialog again, and a second ad is counted once it
        // closes.
        activity.dedicatedLineButton.performClick();
        assertTrue(activity.loadingDialog.isShowing());
        advanceUntil(() -> !activity.loadingDialog.isShowing());
        assertEquals(2, d.e.b.b.a.y.a.shown);
    }
}
