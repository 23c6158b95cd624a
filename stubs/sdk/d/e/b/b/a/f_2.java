// Stand-in for the ad SDK's ad request, which can't be had here; written from the app's callers,
// which only build it as new f_2(new f_2.a()) and hand it to the load calls.
package d.e.b.b.a;

public class f_2 {
    public f_2(a builder) {
    }

    /** The request builder. The app sets nothing on it. */
    public static class a {
        public a() {
        }
    }
}
