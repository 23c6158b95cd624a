/*
 * No-op callbacks that the ad controllers invoke; subclasses override only the ones they need.
 */
package app.ads.flow;

public class AdListener {
    public void onLoaded(AdController ad) {
    }

    public void onRewardEarned(NativeAdController ad, boolean earned) {
    }

    public void onRewardedLoaded(NativeAdController ad) {
    }
}
