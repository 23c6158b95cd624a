package lib.vpn.core.app.tunnel;

import com.dorrafen.network.communication.vpn.S5VPNService;

import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

/**
 * Posted when the service starts: begins the session in the saved config, then starts the
 * once-a-second stats loop.
 */
public class ReaderTask implements Runnable {
    public S5VPNService service;

    public ReaderTask(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ServerConfig config = ConfigHolder.loadState();
        // Wall-clock start. It is saved in the same saveState as the zeroed counters.
        config.sessionStartedAt = System.currentTimeMillis();
        // The session's sent and received bytes start from 0, and so do the stats loop's last totals
        config.setSentBytes(0);
        config.setReceivedBytes(0);
        service.lastSentBytes = 0L;
        service.lastReceivedBytes = 0L;
        ConfigHolder.saveState(config);
        // Started only after the reset, so the loop's first per-second difference is not taken
        // against the last session's totals.
        S5VPNService.handler.post(service.statsUpdater);
    }
}
