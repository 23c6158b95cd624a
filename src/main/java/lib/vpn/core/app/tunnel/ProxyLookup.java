package lib.vpn.core.app.tunnel;

import android.util.SparseArray;

/**
 * The TCP connections redirected to the relay, keyed by the app's source port.
 */
public class ProxyLookup {
    /**
     * Keys are the port as the packet carries it, a short, so ports above 32767 are negative.
     */
    public static SparseArray<ProxyTarget> sessions = new SparseArray<>();

    /**
     * The session of the app's port, or null. The port may be given as a short or as 0-65535.
     */
    public static ProxyTarget lookup(int port) {
        // The cast makes both forms the same key: 50000 and -15536 find the same session.
        return sessions.get((short) port);
    }

    public static class ProxyTarget {
        // The address and port the app dialled
        public int address;
        /**
         * Signed as the packet carries it. Use port & 0xFFFF for 0-65535.
         */
        public short port;
        // The name sniffed from the first payload, or else the dotted address
        public String host;
        // System.nanoTime() of the last packet
        public long lastAccess;
        public int packetCount;
        // Payload bytes forwarded from the app
        public long byteCount;
    }
}
