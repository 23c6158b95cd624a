package vpn.relay;

import com.dorrafen.network.communication.vpn.S5VPNService;

import java.net.Socket;

/**
 * The service the relay protects its outgoing sockets through.
 */
public class VpnHolder {
    public S5VPNService service;

    public VpnHolder(S5VPNService service) {
        this.service = service;
    }

    /**
     * Keeps the socket's traffic out of the tunnel. Call before connecting.
     */
    public boolean protect(Socket socket) {
        // Returns the service's result. false means the socket was not kept out of the tunnel.
        return service.protect(socket);
    }
}
