// Stand-in for VpnService.protect(DatagramSocket), which on a device asks the system to route the
// socket outside the VPN. The real method needs Android's DatagramSocket.getFileDescriptor$(),
// which the JVM lacks; here there is no tunnel routing to escape, so it only reports success, as
// Robolectric's own ShadowVpnService does for protect(Socket).
package stubs.host;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramSocket;

@Implements(VpnService.class)
public class ShadowVpnServiceProtect extends ShadowVpnService {

    @Implementation
    protected boolean protect(DatagramSocket socket) {
        // Always true; the real call can return false.
        return true;
    }
}
