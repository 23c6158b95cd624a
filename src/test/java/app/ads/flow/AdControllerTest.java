/*
 * Tests AdController under Robolectric. Each test stores unit ids, a gap and a last-show time
 * through save, then starts a load for one slot with load. It then steps the paused main looper so
 * the controller's delayed work runs and its one onLoaded report lands in reports, where reported
 * takes it as either null or the controller. The failLoads and shown fields are static and shared
 * by every test in the run, so setup resets both before building MainActivity and teardown clears
 * failLoads again.
 */
package app.ads.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrafen.network.communication.act.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

/** AdController's rules: the ad gate, the pacing between shows, what a show records, failed loads. */
public class AdControllerTest extends AppTestSupport {
    MainActivity main;
    /**
     * Every onLoaded call from a controller built by load is added here. reported asserts there is
     * exactly one and removes it, so a stray second report makes the next check fail.
     */
    final List<AdController> reports = new ArrayList<>();

    @Before
    public void openMainScreen() {
        // These static fields keep their values between tests, so the load-failure switch and the
        // show counter are reset before the activity is built.
        d.e.b.b.a.l.failLoads = false;
        d.e.b.b.a.y.a.shown = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With this flag true, loads may go ahead.
        // gateOffReportsNoAdAfterTwoSecondsAndLoadsNothing writes it false to close the gate.
        main.preferenceHelper.writeFlag("7dSNO0F19dQj", true);
    }

    @After
    public void loadsSucceedAgain() {
        d.e.b.b.a.l.failLoads = false;
    }

    /**
     * Rewrites the stored config so the next load sees units as a JSON array string indexed by
     * slot, a gap in seconds, and a last show lastShownAgoMs before now.
     */
    static void save(String units, long gapSeconds, long lastShownAgoMs) {
        ServerConfig c = ConfigHolder.loadState();
        c.interstitialIds = units;
        c.gapTime = gapSeconds;
        c.lastShownAt = System.currentTimeMillis() - lastShownAgoMs;
        ConfigHolder.saveState(c);
    }

    AdController load(int slot) {
        AdController ad = new AdController(main, false, true, new AdListener() {
            @Override
            public void onLoaded(AdController loaded) {
                reports.add(loaded);
            }
        });
        ad.scheduleLoad(slot);
        return ad;
    }

    static void idle(long ms) {
        // Advances the looper clock by ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the load and returns the one report it gave. */
    AdController reported(AdController ad) {
        // 6 s is past the gate-off report, which has not come at 1.5 s, and past the loaded
        // report, which has not come at 2.9 s.
        idle(6000);
        assertEquals(1, reports.size());
        return reports.remove(0);
    }

    @Test
    public void gateOffReportsNoAdAfterTwoSecondsAndLoadsNothing() {
        save("[\"i0\"]", 0, 60_000);
        main.preferenceHelper.writeFlag("7dSNO0F19dQj", false);
        AdController ad = load(0);
        // At 1.5 s there is still no report with the gate off. It comes later within reported's 6
        // s, and it is null.
        idle(1500);
        assertTrue(reports.isEmpty());
        assertNull(reported(ad));
        assertNull(ad.loadedAd);
    }

    @Test
    public void loadsOnlyAfterTheGapSinceTheLastShowWhichShowAdRecords() {
        // A gap of 30 s with the last show 10 s ago: 10 < 30, so the load reports no ad.
        save("[\"i0\"]", 30, 10_000);
        assertNull(reported(load(0)));

        // A gap of 0 still reports no ad when the last show was only 5 s ago.
        save("[\"i0\"]", 0, 5_000);
        assertNull(reported(load(0)));

        // 31 s since the last show is one second past the 30 s gap, so this load succeeds.
        save("[\"i0\"]", 30, 31_000);
        AdController ad = load(0);
        // Nothing is loaded at 2.9 s. The ad and the report that returns this same controller
        // arrive before 6 s.
        idle(2900);
        assertNull(ad.loadedAd);
        assertSame(ad, reported(ad));
        assertNotNull(ad.loadedAd);

        // The count and the time are taken before showAd, so the checks below can see that it adds
        // one to interstitialShowCount and stamps lastShownAt with a time inside the call.
        int count = ConfigHolder.loadState().interstitialShowCount;
        long before = System.currentTimeMillis();
        ad.showAd();
        ServerConfig c = ConfigHolder.loadState();
        assertEquals(1, d.e.b.b.a.y.a.shown);
        assertEquals(count + 1, c.interstitialShowCount);
        assertTrue(c.lastShownAt >= before && c.lastShownAt <= System.currentTimeMillis());
        // That fresh stamp makes the next load see a show 0 s old, so it reports no ad.
        assertNull(reported(load(0)));
    }

    @Test
    public void emptyUnitIdOrFailedLoadReportsNoAd() {
        // Slot 1 maps to the empty second id, and that load reports no ad.
        save("[\"i0\",\"\"]", 0, 60_000);
        assertNull(reported(load(1)));

        // With failLoads set, even the valid slot 0 reports no ad and leaves loadedAd null.
        d.e.b.b.a.l.failLoads = true;
        AdController ad = load(0);
        assertNull(reported(ad));
        assertNull(ad.loadedAd);
    }
}
