package app.ads.flow;

import d.e.b.b.a.l;

public class AdLoadCallback extends d.e.b.b.a.y.b_2 {
    public final AdController host;

    @Override
    public void a(l error) {
        AdController host = this.host;
        host.stage = (host.counter + 777) + host.counter * 129;
        AdController host2 = this.host;
        double ratioC = host2.ratioC;
        double ratioA = host2.ratioA;
        double ratioG = host2.ratioG;
        double ratioB = host2.ratioB;
        host2.refreshState();
    }

    @Override
    public void b(Object aAdObject) {
        d.e.b.b.a.y.a aAd = (d.e.b.b.a.y.a)aAdObject;
        AdController host = this.host;
        // postNotify only queues the callback on the handler, so the callback does not run here.
        host.postNotify(this.host);

        this.host.loadedAd = aAd;
        // With showWhenReady set, the ad is shown as soon as it has loaded.
        if(this.host.showWhenReady) {
            this.host.showAd();
        }
    }

    public AdLoadCallback(AdController host) {
        super();
        this.host = host;
    }
}
