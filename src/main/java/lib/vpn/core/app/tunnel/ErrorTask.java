package lib.vpn.core.app.tunnel;

import com.dorrafen.network.communication.vpn.S5VPNService;

/**
 * Posted when starting the tunnel failed: cleans up as CleanupTask does and stops the service.
 */
public class ErrorTask extends CleanupTask {

    public ErrorTask(S5VPNService service) {
        super(service);
    }

    @Override
    public void run() {
        super.run();
        // Cleanup runs first, so the screens hear the VPN is off before the service stops.
        service.stopSelf();
    }
}
