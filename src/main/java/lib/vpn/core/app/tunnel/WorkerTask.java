package lib.vpn.core.app.tunnel;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.vpn.S5VPNService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs on the service's worker thread: sets up the tun interface, then reads its packets one by
 * one into the service's packet buffer until the thread is interrupted.
 */
public class WorkerTask implements Runnable {
    public S5VPNService service;

    public WorkerTask(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        try {
            // All IPv4 traffic goes into the tunnel; the service's own sockets are protected.
            VpnService.Builder builder = service.new Builder();
            // A single /32 address for the device's end of the tunnel.
            builder.addAddress("10.8.0.2", 32);
            builder.addRoute("0.0.0.0", 0);
            // The default route covers this address, so DNS queries also come through the tunnel
            // to the service.
            builder.addDnsServer("8.8.8.8");
            builder.setSession(service.getString(R.string.app_name));
            ParcelFileDescriptor descriptor = builder.establish();
            // null when the app is not prepared for VPN (or no longer is)
            if (descriptor == null) {
                throw new IOException("establish failed");
            }
            // Kept on the service so stopping can close it. Both streams share this one
            // descriptor.
            service.tunDescriptor = descriptor;
            service.tunInput = new FileInputStream(descriptor.getFileDescriptor());
            service.tunOutput = new FileOutputStream(descriptor.getFileDescriptor());
            // Sent only once the tunnel is up. Receivers match on this action string.
            service.sendBroadcast(new Intent("jgr"));

            // Each read returns one whole packet
            while (!thread.isInterrupted()) {
                int size = service.tunInput.read(service.packetBuffer);
                // End of stream means the descriptor was closed.
                if (size < 0) {
                    throw new IOException("tunnel closed");
                }
                if (size > 0) {
                    // Zero-length reads are skipped.
                    service.handlePacket(service.packetIpHeader, size);
                }
            }
        } catch (Exception e) {
            // After stopVpn the interrupted thread only ends; the closed tunnel is expected.
            if (!thread.isInterrupted()) {
                e.printStackTrace();
                // Posted to the shared handler so cleanup and stopSelf run on its thread, not on
                // this worker.
                S5VPNService.handler.post(new ErrorTask(service));
            }
        }
    }
}
