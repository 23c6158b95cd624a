/*
 * Runnable posted by AdController.postNotify. It delivers onLoaded with the stored ad (null for
 * failure) and reads the owner's listener only when it runs.
 */
package app.ads.flow;

public final class LoadedNotifier implements Runnable {
    public final AdController owner;
    public final AdController ad;

    public final void run() {
        AdListener listener = this.owner.listener;
        if (listener != null) {
            listener.onLoaded(this.ad);
        }
    }

    public LoadedNotifier(AdController owner, AdController ad) {
        this.owner = owner;
        this.ad = ad;
    }
}
