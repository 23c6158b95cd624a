package lib.vpn.core.app.tunnel;

import android.content.Intent;

import com.dorrafen.network.communication.vpn.S5VPNService;

/**
 * Posted by stopVpn: removes the connection notification and tells the screens the VPN is off.
 */
public class CleanupTask implements Runnable {
    public S5VPNService service;

    public CleanupTask(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopForeground(true);
        // Id 1 must match the id the connection notification was posted under.
        service.notificationManager.cancel(1);
        // Receivers match on this action string, so it must stay as they register it.
        service.sendBroadcast(new Intent("xkgnabr"));
    }
}
