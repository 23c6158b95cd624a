package app.ads.flow;

/**
 * Wraps a NativeAdController for the native ad's show call.
 */
public final class AdHolder {
    public final NativeAdController owner;

    public AdHolder(NativeAdController owner) {
        this.owner = owner;
    }
}
