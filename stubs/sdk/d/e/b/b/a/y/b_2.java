// Stand-in for the ad SDK's interstitial load callback, which can't be had here; written from
// app.ads.flow.AdLoadCallback, which extends it and overrides both methods.
package d.e.b.b.a.y;

import d.e.b.b.a.l;

public abstract class b_2 {
    public b_2() {
    }

    /** The load failed. Does nothing unless overridden. */
    public void a(l error) {
    }

    /** The load succeeded; ad is the loaded d.e.b.b.a.y.a. Does nothing unless overridden. */
    public void b(Object ad) {
    }
}
