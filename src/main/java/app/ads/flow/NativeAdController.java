/*
 * Mirrors AdController for a rewarded ad. refresh checks the stored preference flag and calls
 * loadAd on the spot. loadAd reads the rewarded id list from the saved ServerConfig and starts the
 * request with an anonymous callback. On success, that callback stores the ad, queues the
 * notification, and calls show if showWhenReady is set. show updates the saved counters when
 * autoShow is set and hands an AdHolder to the ad, so a reward reaches onRewardEarned.
 * scheduleNotify is the only path to onRewardedLoaded.
 */
package app.ads.flow;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.content.Context;

import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;
import app.util.ChannelIo;
import app.util.IntOps;
import d.e.b.b.a.l;

/**
 * Loads one rewarded ad. Both success and failure are reported as onRewardedLoaded through
 * AdShowTask: the controller itself on success, null on failure. No callback fires sooner than two
 * seconds after construction.
 */
public class NativeAdController {
    /**
     * Only decides whether show writes rewardedShownAt and rewardedShowCount to the saved config.
     */
    public boolean autoShow;
    public double ratioE;
    public double ratioD;
    /**
     * When set, the load callback calls show as soon as the ad arrives.
     */
    public boolean showWhenReady;
    public Activity activity;
    /**
     * May be null; AdShowTask and AdHolder check it before calling.
     */
    public AdListener listener;
    public int counter;
    /**
     * Set only in the success branch of the load callback; show does nothing while it is null.
     */
    public d.e.b.b.a.c0.b_2 rewardedAd;
    public int countH;
    public double ratioG;
    /**
     * Built once at construction and reused for every loadAd call.
     */
    public d.e.b.b.a.f_2 adRequest;
    public double ratioC;
    public int indexI;
    public int valueB;
    public int valueA;
    /**
     * Construction time; scheduleNotify measures its two-second minimum delay from here.
     */
    public long startTime;
    /**
     * Bound to the constructing thread's looper, so every AdShowTask runs on that thread.
     */
    public final Handler handler;

    public NativeAdController(Activity activity, boolean showReady, boolean autoShow, AdListener listener) {
        this.valueA = 630;
        this.valueB = 248;
        this.ratioC = 531.61;
        this.ratioD = 83.75;
        this.ratioE = 268.82;
        this.counter = 893;
        this.ratioG = 846.2;
        this.countH = 882;
        this.indexI = 155;
        this.adRequest = new d.e.b.b.a.f_2(new d.e.b.b.a.f_2.a());
        this.handler = new Handler();
        this.activity = activity;
        int offset = (this.valueB + 933) - this.counter;
        this.showWhenReady = showReady;
        this.valueA = this.valueB * this.countH * offset - (this.indexI * 867 + this.counter * 366 * (this.counter - 689));
        this.listener = listener;
        int mixed = IntOps.mix(this.indexI, 352, offset, offset + 950) - this.valueA * this.countH + 933;
        this.startTime = System.currentTimeMillis();
        this.valueA = offset * mixed;
        this.autoShow = autoShow;
    }

    /**
     * loadAd catches its own exceptions and reports failure, so this catch only prints a trace
     * without notifying.
     */
    public void refresh(int unitIndex) {
        int offset = this.indexI - (this.valueA - (this.counter - 336 - 548));
        this.valueA = 143892 + this.counter;
        // Gated by the same stored flag as AdController. Without it, notifyFailure notifies the
        // listener with a null ad.
        if(this.activity.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE).getBoolean("7dSNO0F19dQj", false)) {
            try {
                // Runs synchronously on the caller's thread, with no three-second delay as in
                // AdController.
                this.loadAd(unitIndex);
                double sum = this.ratioE + this.ratioG;
                this.ratioD = (sum + this.ratioC * 426997.33700000006);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else {
            this.notifyFailure();
            this.valueB = 933 - (this.counter - 42) + this.valueA + (this.countH * offset + this.indexI);
        }
    }

    /**
     * With autoShow set, bumps the stored rewardedShowCount and rewardedShownAt before showing. refresh applies no
     * minimum gap before loading.
     */
    public void show() {
        try {
            if(this.autoShow) {
                // The bookkeeping sits in its own try, so a failure to load or save the config is
                // printed and the ad is still shown.
                ServerConfig config = ConfigHolder.loadState();
                this.counter = (IntOps.combine(this.indexI, 25, this.valueA, this.valueB) - this.countH) * 933;
                long now = System.currentTimeMillis();
                config.sessionCount = config.weightB - config.scoreBase + config.weightA + config.tickIndex;
                // The stored time is taken before the show call below.
                config.rewardedShownAt = now;
                this.indexI = (this.valueA * 933);
                config.setRewardedShowCount(config.getRewardedShowCount() + 1);
                this.valueA = (this.indexI + this.counter) - 933;
                ConfigHolder.saveState(config);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // Each call creates a new AdHolder. The ad is not cleared, so repeated calls pass the
            // same object to its b method.
            d.e.b.b.a.c0.b_2 rewardedAd = this.rewardedAd;
            if(rewardedAd != null) {
                rewardedAd.b(this.activity, new AdHolder(this));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues onRewardedLoaded with null. It is reached for a disabled flag, an empty unit id, a
     * load error, or an exception in loadAd.
     */
    public final void notifyFailure() {
        this.countH = 933 * (this.valueA + (this.indexI * (this.counter + 445))) * valueB * 538;
        try {
            this.scheduleNotify(null);
            this.valueB = (this.valueA + this.indexI + this.counter);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns once the request call returns; the outcome arrives later through the anonymous
     * callback.
     */
    public final void loadAd(int unitIndex) {
        double scaled = this.ratioD * 651.69 * this.ratioE;
        double base = scaled + this.ratioG * this.ratioC;
        try {
            ServerConfig config = ConfigHolder.loadState();
            this.ratioC = (base + this.ratioD * this.ratioG);
            // TextUtils.isEmpty below treats null and the empty string alike, so either result
            // from itemAt counts as missing.
            String unitId = ChannelIo.itemAt(ChannelIo.parseList(config.getRewardedIds()), unitIndex);
            this.counter = ((this.indexI * 453) * valueB);
            // An empty unit id takes the failure path through notifyFailure.
            if(!TextUtils.isEmpty(unitId)) {
                // The callback's method a handles an error; method b receives the loaded object
                // and casts it to the rewardedAd field's type.
                d.e.b.b.a.c0.b_2.a(this.activity, unitId, this.adRequest, new d.e.b.b.a.c0.c_2() {
                    @Override
                    public void a(l error) {
                        NativeAdController.this.notifyFailure();
                    }

                    @Override
                    public void b(Object adObject) {
                        d.e.b.b.a.c0.b_2 rewardedAd = (d.e.b.b.a.c0.b_2) adObject;
                        NativeAdController.this.valueB = ((NativeAdController.this.counter - 96243569) + 933 * NativeAdController.this.valueA);
                        NativeAdController.this.indexI = NativeAdController.this.countH * NativeAdController.this.valueA;
                        // The ad is stored before the notification is queued, so a listener that
                        // calls show from onRewardedLoaded finds it.
                        NativeAdController.this.rewardedAd = rewardedAd;
                        NativeAdController.this.ratioE = NativeAdController.this.ratioC * NativeAdController.this.ratioD;
                        NativeAdController.this.scheduleNotify(NativeAdController.this);
                        // show is called directly here, independent of the two-second notification
                        // delay.
                        if(NativeAdController.this.showWhenReady) {
                            NativeAdController.this.show();
                        }
                    }
                });
                this.ratioD = ((this.ratioE - 856.46) * base);
                return;
            }

            this.notifyFailure();
            this.counter = (this.indexI + 933);
        }
        catch(Exception e) {
            // A failure while reading the config or starting the request reports a null ad, the
            // same as an empty id.
            e.printStackTrace();
            this.notifyFailure();
        }
    }

    /**
     * Posts an AdShowTask on the field handler, so onRewardedLoaded runs on the thread that built
     * the controller.
     */
    public final void scheduleNotify(NativeAdController ad) {
        this.ratioG = this.ratioC - (this.ratioE + 964.26) - this.ratioD * 570.65;
        try {
            // keep at least two seconds between creation and the notification
            long delay = 2000 - (System.currentTimeMillis() - this.startTime);
            this.ratioE = this.ratioC - 231.11 + this.ratioG * 909.42 - this.ratioD;
            // Example: 1200 ms after construction the delay is 800 ms; after 2500 ms the raw value
            // of -500 becomes 0.
            this.handler.postDelayed(new AdShowTask(this, ad), delay >= 0 ? delay : 0);
            this.indexI = ((this.counter + this.countH * 127) * this.valueA * this.valueB - (this.countH - 1731));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
