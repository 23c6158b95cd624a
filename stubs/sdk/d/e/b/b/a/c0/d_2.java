// Stand-in for the ad SDK's reward listener, which can't be had here; written from
// app.ads.flow.NativeAdController, which passes one to the rewarded ad's show call.
package d.e.b.b.a.c0;

public interface d_2 {
    /** The user earned reward while the ad was shown. */
    void a(Object reward);
}
