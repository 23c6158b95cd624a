package app.ads.flow;

/**
 * Only forwards onRewardedLoaded to the owner's listener when run. A null listener skips it.
 */
public final class AdShowTask implements Runnable {
    public final NativeAdController owner;
    public final NativeAdController ad;

    public final void run() {
        AdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onRewardedLoaded(this.ad);
        }
    }

    public AdShowTask(NativeAdController owner, NativeAdController ad) {
        this.owner = owner;
        this.ad = ad;
    }
}
