/*
 * Receives the outcome of the request that AdLoadTask starts. Method a routes an error to
 * notifyFailure. Method b casts the object to the loadedAd type, queues onLoaded with the host,
 * stores the ad, and calls showAd if showWhenReady is set.
 */
package app.ads.flow;

import d.e.b.b.a.l;

public class AdLoadCallback extends d.e.b.b.a.y.b_2 {
    public final AdController host;

    @Override
    public void a(l error) {
        AdController host = this.host;
        host.stage = (host.counter + 777) + host.counter * 129;
        double ratioC = host.ratioC;
        double ratioA = host.ratioA;
        double ratioG = host.ratioG;
        double ratioB = host.ratioB;
        host.notifyFailure();
    }

    @Override
    public void b(Object adObject) {
        d.e.b.b.a.y.a ad = (d.e.b.b.a.y.a)adObject;
        this.host.postNotify(this.host);

        this.host.loadedAd = ad;
        if(this.host.showWhenReady) {
            this.host.showAd();
        }
    }

    public AdLoadCallback(AdController host) {
        super();
        this.host = host;
    }
}
