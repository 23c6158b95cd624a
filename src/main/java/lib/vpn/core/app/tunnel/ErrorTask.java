package lib.vpn.core.app.tunnel;

import android.content.Intent;

import com.dorrafen.network.communication.vpn.S5VPNService;

/**
 * Posted when starting the tunnel failed: removes the notification, tells the screens the VPN is
 * off and stops the service.
 */
public class ErrorTask implements Runnable {
    public S5VPNService service;

    public ErrorTask(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopForeground(true);
        service.notificationManager.cancel(1);
        service.sendBroadcast(new Intent("xkgnabr"));
        service.stopSelf();
    }
}
