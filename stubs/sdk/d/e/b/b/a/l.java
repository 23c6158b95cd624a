// Stand-in for the ad SDK's load error, which can't be had here; written from the app's load
// callbacks, which receive it and read nothing from it.
package d.e.b.b.a;

public class l {
    /**
     * The one switch for tests: while set, every interstitial and rewarded load answers with a new
     * l instead of an ad. Read when the load is called.
     */
    public static boolean failLoads;

    public l() {
    }
}
