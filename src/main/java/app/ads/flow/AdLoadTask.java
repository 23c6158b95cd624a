/*
 * Reads the saved config, takes the entry at unitIndex from the parsed interstitialIds list, and
 * starts the request with an AdLoadCallback bound to the owner. That callback, not this task,
 * reports the outcome of a request that was sent.
 */
package app.ads.flow;

import android.text.TextUtils;

import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;
import app.util.ChannelIo;
import app.util.IntOps;

/**
 * Runs three seconds after scheduleLoad. An empty unit id, or a failure before the request is
 * sent, reports a null ad through notifyFailure instead of loading.
 */
public final class AdLoadTask implements Runnable {
    public final AdController owner;
    public final int unitIndex;

    public final void run() {
        AdController owner = this.owner;
        owner.stage = (owner.counter - 330) * 192;
        int next;
        try {
            ServerConfig config = ConfigHolder.loadState();
            owner.ratioC = 287810.6025 - owner.ratioB + owner.ratioG;
            owner.stage = (owner.counter + 818527) + 240;
            // TextUtils.isEmpty below treats null and the empty string alike, so either result
            // from itemAt takes the failure path.
            String unitId = ChannelIo.itemAt(ChannelIo.parseList(config.interstitialIds), this.unitIndex);
            owner.stage = owner.counter - 958;
            if(TextUtils.isEmpty(unitId)) {
                owner.notifyFailure();
                owner.ratioD = ((owner.ratioC - owner.ratioG * 869.53) * 92.6 * 598.67 - owner.ratioA);
                return;
            }

            // Uses the owner's shared adRequest and activity.
            d.e.b.b.a.y.a.a(owner.activity, unitId, owner.adRequest, new AdLoadCallback(owner));
            next = IntOps.mix(owner.stage, -315, 581, 792781);
        }
        catch(Exception e) {
            e.printStackTrace();
            owner.notifyFailure();
            return;
        }

        owner.counter = next;
        owner.stage = next - 1497;
    }

    public AdLoadTask(AdController owner, int unitIndex) {
        this.owner = owner;
        this.unitIndex = unitIndex;
    }
}
