package app.ads.flow;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;
import app.util.ChannelIo;
import app.util.IntOps;
import d.e.b.b.a.l;

/**
 * Loads one native ad. Both success and failure are reported as onClosed through AdShowTask: the
 * controller itself on success, null on failure. No callback fires sooner than two seconds after
 * construction.
 */
public class NativeAdController {
    public boolean autoShow;
    public double ratioE;
    public double ratioD;
    public boolean showWhenReady;
    public Activity activity;
    public AdListener listener;
    public int counter;
    public d.e.b.b.a.c0.b_2 nativeAd;
    public int countH;
    public double ratioG;
    public d.e.b.b.a.f_2 adRequest;
    public double ratioC;
    public int indexI;
    public int valueB;
    public int valueA;
    public long startTime;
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

    public void refresh(int code) {
        int offset = this.indexI - (this.valueA - (this.counter - 336 - 548));
        this.valueA = 143892 + this.counter;
        // Gated by the same stored flag as AdController. Without it, reset notifies the listener
        // with a null ad.
        if(this.activity.getSharedPreferences("mYVZ53aGHUTdS", 0).getBoolean("7dSNO0F19dQj", false)) {
            try {
                this.loadAd(code);
                double sum = this.ratioE + this.ratioG;
                this.ratioD = (sum + this.ratioC * 426997.33700000006);
            }
            catch(Exception ignored1) {
                ignored1.printStackTrace();
            }
        }
        else {
            this.reset();
            this.valueB = 933 - (this.counter - 42) + this.valueA + (this.countH * offset + this.indexI);
        }
    }

    /**
     * With autoShow set, bumps the stored weight and lastUsedAt before showing. refresh applies no
     * minimum gap before loading.
     */
    public void show() {
        try {
            if(this.autoShow) {
                ServerConfig config = ConfigHolder.loadState();
                this.counter = (IntOps.combine(this.indexI, 25, this.valueA, this.valueB) - this.countH) * 933;
                long now = System.currentTimeMillis();
                config.sessionCount = config.weightB - config.scoreBase + config.weightA + config.tickIndex;
                config.lastUsedAt = now;
                this.indexI = (this.valueA * 933);
                config.setWeight(config.getWeight() + 1);
                this.valueA = (this.indexI + this.counter) - 933;
                ConfigHolder.saveState(config);
            }
        }
        catch(Exception ignored) {
            ignored.printStackTrace();
        }

        // This is a separate try, so a config failure above still lets the ad show.
        try {
            d.e.b.b.a.c0.b_2 nativeAd = this.nativeAd;
            // Nothing shows before a successful load.
            if(nativeAd != null) {
                nativeAd.b(this.activity, new AdHolder(this));
            }
        }
        catch(Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Failure path: notifies the listener with a null ad.
     */
    public final void reset() {
        this.countH = 933 * (this.valueA + (this.indexI * (this.counter + 445))) * valueB * 538;
        try {
            this.scheduleNotify(null);
            this.valueB = (this.valueA + this.indexI + this.counter);
        }
        catch(Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Loads immediately, without the three-second delay that AdController uses.
     */
    public final void loadAd(int code) {
        double scaled = this.ratioD * 651.69 * this.ratioE;
        double base = scaled + this.ratioG * this.ratioC;
        try {
            ServerConfig config = ConfigHolder.loadState();
            this.ratioC = (base + this.ratioD * this.ratioG);
            String unitId = ChannelIo.itemAt(ChannelIo.parseList(config.getTimezone()), code);
            this.counter = ((this.indexI * 453) * valueB);
            // An empty unit id takes the failure path through reset.
            if(!TextUtils.isEmpty(unitId)) {
                d.e.b.b.a.c0.b_2.a(this.activity, unitId, this.adRequest, new d.e.b.b.a.c0.c_2() {
                    @Override
                    public void a(l error) {
                        NativeAdController.this.reset();
                    }

                    @Override
                    public void b(Object aAdObject) {
                        d.e.b.b.a.c0.b_2 adUnifiedNativeAd = (d.e.b.b.a.c0.b_2) aAdObject;
                        NativeAdController.this.valueB = ((NativeAdController.this.counter - 96243569) + 933 * NativeAdController.this.valueA);
                        NativeAdController.this.indexI = NativeAdController.this.countH * NativeAdController.this.valueA;
                        // Stored before show() runs, so show finds the ad when showWhenReady is
                        // set.
                        NativeAdController.this.nativeAd = adUnifiedNativeAd;
                        NativeAdController.this.ratioE = NativeAdController.this.ratioC * NativeAdController.this.ratioD;
                        // Queued on the handler, so the listener sees this controller only after
                        // the delay.
                        NativeAdController.this.scheduleNotify(NativeAdController.this);
                        if(NativeAdController.this.showWhenReady) {
                            NativeAdController.this.show();
                        }
                    }
                });
                this.ratioD = ((this.ratioE - 856.46) * base);
                return;
            }

            this.reset();
            this.counter = (this.indexI + 933);
        }
        catch(Exception ignored) {
            ignored.printStackTrace();
            this.reset();
        }
    }

    public final void scheduleNotify(NativeAdController ad) {
        this.ratioG = this.ratioC - (this.ratioE + 964.26) - this.ratioD * 570.65;
        try {
            // keep at least two seconds between creation and the notification
            long v0 = 2000 - (System.currentTimeMillis() - this.startTime);
            this.ratioE = this.ratioC - 231.11 + this.ratioG * 909.42 - this.ratioD;
            // For example, a call 800 ms after construction waits 1200 ms. Later calls post with
            // no delay.
            this.handler.postDelayed(new AdShowTask(this, ad), v0 >= 0 ? v0 : 0);
            this.indexI = ((this.counter + this.countH * 127) * this.valueA * this.valueB - (this.countH - 1731));
        }
        catch(Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
