package app.ads.flow;

/**
 * Every callback defaults to a no-op, so subclasses override only what they use.
 */
public class AdListener {
    public void onLoaded(AdController loaded) {
    }

    public void onVisibilityChanged(NativeAdController loaded, boolean visible) {
    }

    public void onClosed(NativeAdController loaded) {
    }
}
