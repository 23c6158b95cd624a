// Stand-in for the ad SDK's rewarded ad, which can't be had here; written from
// app.ads.flow.NativeAdController (load and show). No UI: showing is counted and the reward is
// reported at once.
package d.e.b.b.a.c0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import d.e.b.b.a.f_2;
import d.e.b.b.a.l;

public class b_2 {
    /** The reward handed to the listener on each show: an amount of one. */
    public static final Integer REWARD = 1;

    /** How many times any rewarded ad has been shown, for tests to read or reset. */
    public static int shown;

    /**
     * Loads a rewarded ad for unitId. The answer comes later on the main looper: callback.b with
     * a new ad, or callback.a with a new l while l.failLoads is set.
     */
    public static void a(Activity activity, String unitId, f_2 request, c_2 callback) {
        final boolean fail = l.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                callback.a(new l());
            } else {
                callback.b(new b_2());
            }
        });
    }

    /** Shows the ad: counts it in shown and reports REWARD to listener on the main looper. */
    public void b(Activity activity, d_2 listener) {
        shown++;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(REWARD));
    }
}
