// Stand-in for the ad SDK's rewarded-ad load callback, which can't be had here; written from
// app.ads.flow.NativeAdController, which subclasses it anonymously and overrides both methods.
package d.e.b.b.a.c0;

import d.e.b.b.a.l;

public abstract class c_2 {
    public c_2() {
    }

    /** The load failed. Does nothing unless overridden. */
    public void a(l error) {
    }

    /** The load succeeded; ad is the loaded d.e.b.b.a.c0.b_2. Does nothing unless overridden. */
    public void b(Object ad) {
    }
}
