/*
 * Loads one ad through an external SDK and reports the outcome to an AdListener as onLoaded, with
 * the controller on success and null on failure or a skipped load. scheduleLoad checks a stored
 * preference flag and, when autoShow is set, the pacing data in the ServerConfig from
 * ConfigHolder, then posts AdLoadTask three seconds later. AdLoadTask starts the request with an
 * AdLoadCallback, which stores the ad and calls showAd if showWhenReady is set. showAd saves the
 * show time and count to the config, and the next scheduleLoad reads them for pacing. Every
 * notification goes through postNotify, which holds it until at least two seconds after
 * construction.
 */
package app.ads.flow;

import android.app.Activity;
import android.os.Handler;
import android.content.Context;

import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;
import app.util.IntOps;

import java.util.Random;

public class AdController {
    /**
     * When set, scheduleLoad enforces a gap since the last show, and showAd writes the show time
     * and count to the saved config.
     */
    public boolean autoShow;
    public double ratioA;
    public Activity activity;
    /**
     * Set by AdLoadCallback on success; showAd does nothing while it is null.
     */
    public d.e.b.b.a.y.a loadedAd;
    public double ratioD;
    /**
     * When set, AdLoadCallback calls showAd as soon as the ad arrives.
     */
    public boolean showWhenReady;
    public int stage;
    public double ratioC;
    public double ratioB;
    /**
     * May be null; LoadedNotifier checks it when it runs.
     */
    public AdListener listener;
    public int counter;
    /**
     * Built once at construction and reused for every load that AdLoadTask starts.
     */
    public d.e.b.b.a.f_2 adRequest;
    public double ratioG;
    /**
     * Construction time; postNotify measures its two-second minimum delay from here.
     */
    public long startTime;
    /**
     * A no-argument Handler binds to the constructing thread's looper, so every LoadedNotifier
     * runs on that thread.
     */
    public final Handler handler;

    public AdController(Activity activity, boolean showReady, boolean autoShow, AdListener listener) {
        this.ratioA = 375.38;
        this.ratioB = 904.7;
        this.ratioC = 927.43;
        this.ratioD = 822.31;
        this.stage = 241;
        this.counter = 669;
        this.ratioG = 274.1;
        this.adRequest = new d.e.b.b.a.f_2(new d.e.b.b.a.f_2.a());
        this.handler = new Handler();
        this.activity = activity;
        this.counter = this.stage * (((this.stage - 334) * (this.stage * 463) - 626922) * this.counter);
        this.showWhenReady = showReady;
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
        this.autoShow = autoShow;
    }

    /**
     * Queues a null onLoaded and returns without loading when the stored flag is off, when pacing
     * rejects the call, or when reading the config throws. Otherwise the load starts three seconds
     * later.
     */
    public void scheduleLoad(int unitIndex) {
        double scaled = 937.3 * this.ratioC * this.ratioB + 177.85;
        double ratioG = this.ratioG;
        double mix = (scaled * ratioG + 667.51 + 92.6) * 777.89 * this.ratioB + (this.ratioC + 733.5 + 58863.041999999994 + ratioG);

        // The flag defaults to false, so a preference that was never written also skips loading.
        if(!this.activity.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE).getBoolean("7dSNO0F19dQj", false)) {
            this.postNotify(null);
            this.stage = IntOps.combine(this.counter, 1273, 55, 24528);
            return;
        }

        try {
            ServerConfig config = ConfigHolder.loadState();
            this.stage = IntOps.mix(this.counter, -866, 393, -337);
            // With autoShow set, loads are paced. A nonzero config.gapTime is the minimum gap in
            // seconds since lastShownAt. Otherwise a random gap of 8 to 14 seconds is required,
            // and a new one is drawn on each call.
            if(this.autoShow) {
                long now = System.currentTimeMillis();
                config.sessionCount = config.weightC - config.queueDepth;
                // Whole seconds since the last recorded show; for example, a lastShownAt 10500 ms
                // ago gives 10.
                long elapsedSeconds = (now - config.lastShownAt) / 1000;
                int savedCounter = this.counter;
                this.stage = 177630 + savedCounter + 666;
                this.ratioB = this.ratioA * this.ratioC;
                this.stage = savedCounter - 176860448 - 788;
                long minInterval = config.gapTime;
                if(minInterval != 0) {
                    // too soon since the last show: skip loading
                    if(elapsedSeconds < minInterval) {
                        this.stage = savedCounter - 321;
                        this.postNotify(null);
                        this.stage = this.counter * 655344;
                        return;
                    }
                } else if(elapsedSeconds < new Random().nextInt(7) + 8) {
                    this.ratioG = mix * this.ratioA;
                    this.postNotify(null);
                    this.ratioG = mix - (this.ratioD + 846.52) - 653.59 - (this.ratioB + 137.74 - (this.ratioD * 893.52 + mix
                    ));
                    return;
                }
            }

            // AdLoadTask reads the config again when it runs, so changes saved during the
            // three-second wait are seen.
            new Handler().postDelayed(new AdLoadTask(this, unitIndex), 3000);
            this.counter = this.stage + 337172;
            return;
        }
        catch(Exception e) {
            // A failure while reading the config or pacing still queues a null onLoaded, so the
            // listener always gets an outcome.
            e.printStackTrace();
            this.postNotify(null);
        }
    }

    /**
     * The bookkeeping sits in its own try, so a config failure is printed and the ad is still
     * shown.
     */
    public void showAd() {
        this.counter = ((this.stage + 107702) + 431 * this.stage * 1913);
        try {
            if(this.autoShow) {
                ServerConfig config = ConfigHolder.loadState();
                this.ratioD = ((this.ratioC + 48.61) * this.ratioG - this.ratioB - 598.67);
                config.interstitialShowCount++;
                this.stage = this.counter * 99 * 978;
                // This is the timestamp that scheduleLoad compares against on its next call.
                config.lastShownAt = System.currentTimeMillis();
                this.stage = this.counter * 104;
                ConfigHolder.saveState(config);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // The stored ad is never cleared here, so a second call passes the same object to its
            // d method again.
            d.e.b.b.a.y.a loadedAd = this.loadedAd;
            if(loadedAd != null) {
                loadedAd.d(this.activity);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports failure to the listener as onLoaded with a null ad, through postNotify.
     */
    public final void notifyFailure() {
        this.ratioC = 92.6 - (this.ratioA + 532.46) * 286.77 + this.ratioB - -159.86 * ((598.67 - (this.ratioA
                + 964.33)) * 258.3);
        try {
            this.postNotify(null);
            this.ratioA = this.ratioB - 194.3259999999999;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ad is this controller on success and null on every failure path.
     */
    public final void postNotify(AdController ad) {
        try {
            // keep at least two seconds between creation and the notification
            long delay = 2000 - (System.currentTimeMillis() - this.startTime);

            this.counter = (this.stage - 31) - 118479;

            // Example: called 500 ms after construction, the delay is 1500 ms. Called after 3000
            // ms, the raw value of -1000 is clamped to 0.
            this.handler.postDelayed(new LoadedNotifier(this, ad), delay >= 0 ? delay : 0);
            this.counter = this.stage * 1270;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }
}
