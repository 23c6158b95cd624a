// Stand-in for the ad SDK's interstitial ad, which can't be had here; written from
// app.ads.flow.AdLoadTask (load) and AdController (show). No UI: showing is only counted.
package d.e.b.b.a.y;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import d.e.b.b.a.f_2;
import d.e.b.b.a.l;

public class a {
    /** How many times any interstitial has been shown, for tests to read or reset. */
    public static int shown;

    /**
     * Loads an interstitial for unitId. The answer comes later on the main looper: callback.b
     * with a new ad, or callback.a with a new l while l.failLoads is set.
     */
    public static void a(Activity activity, String unitId, f_2 request, b_2 callback) {
        final boolean fail = l.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                callback.a(new l());
            } else {
                callback.b(new a());
            }
        });
    }

    /** Shows the ad, which here only counts it in shown. */
    public void d(Activity activity) {
        shown++;
    }
}
