package app.ads.flow;

/**
 * Wraps a NativeAdController for the rewarded ad's show call. The earned reward is passed on to the
 * owner's listener as onRewardEarned.
 */
public final class AdHolder implements d.e.b.b.a.c0.d_2 {
    public final NativeAdController owner;

    public AdHolder(NativeAdController owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object reward) {
        AdListener listener = owner.listener;
        if (listener != null) {
            listener.onRewardEarned(owner, true);
        }
    }
}
