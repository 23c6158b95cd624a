package app.ads;

public final class DefaultAdListener implements com.facebook.applinks.b_2.a {
    /**
     * This class holds no instance fields, so one shared instance can serve every caller.
     */
    public static final DefaultAdListener INSTANCE = new DefaultAdListener();
}
