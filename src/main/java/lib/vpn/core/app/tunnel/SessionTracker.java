package lib.vpn.core.app.tunnel;

import android.util.SparseArray;

import com.dorrafen.network.communication.vpn.S5VPNService;

import app.net.header.Ipv4Header;
import app.util.ChannelIo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Forwards the tunnel's DNS queries. The service sends each query from socket under a new id and
 * records it in pendingQueries; this thread reads the answers and writes them back into the
 * tunnel as if sent by the queried server.
 */
public class SessionTracker extends Thread {
    public S5VPNService vpnService;
    public DatagramSocket socket;
    // Filler fields: they never touch the packets.
    public int seed = 412;
    public int round = 87;
    public int step = 653;
    public double ratio = 118.27;
    public double scale = 904.6;
    public double bias = 377.45;
    // The id given to the last forwarded query
    public short lastQueryId;
    // Forwarded queries by the id they were sent under
    public SparseArray<QueryState> pendingQueries = new SparseArray<>();

    /**
     * The socket binds to any free local port. It throws if none can be opened.
     */
    public SessionTracker(S5VPNService service) throws IOException {
        vpnService = service;
        socket = new DatagramSocket();
        // Keeps the forwarded queries out of the tunnel
        vpnService.protect(socket);
    }

    /**
     * Drops queries older than 10 s. Called with pendingQueries locked.
     */
    public void clearExpiredQueries() {
        // nanoTime is monotonic, so a change to the wall clock neither expires queries early nor
        // keeps them.
        long now = System.nanoTime();
        int index = pendingQueries.size();
        // Walks backwards so that removeAt does not shift entries not yet visited.
        while (--index >= 0) {
            // 10 s in nanoseconds.
            if (now - pendingQueries.valueAt(index).timestamp > 10000000000L) {
                pendingQueries.removeAt(index);
            }
        }
    }

    @Override
    public void run() {
        // The answer is received 28 bytes in, so the IPv4 and UDP headers can be written in front
        // of it.
        byte[] buffer = new byte[2000];
        Ipv4Header ipHeader = new Ipv4Header(buffer, 0);
        // The window from offset 28 leaves 1972 bytes for an answer. A longer datagram is cut to
        // fit.
        DatagramPacket packet = new DatagramPacket(buffer, 28, buffer.length - 28);
        while (!isInterrupted()) {
            try {
                // receive shrinks the packet's length to the last datagram, so the full window is
                // set again before each receive.
                packet.setData(buffer, 28, buffer.length - 28);
                socket.receive(packet);
                int length = packet.getLength();
                // 12 bytes is the DNS header. Anything shorter has no id to match.
                if (length < 12) {
                    continue;
                }
                // The id this service sent the query under.
                short id = ChannelIo.readShort(buffer, 28);
                QueryState query;
                // The lock clearExpiredQueries expects. Removing the entry drops any later
                // duplicate answer.
                synchronized (pendingQueries) {
                    query = pendingQueries.get(id);
                    if (query != null) {
                        pendingQueries.remove(id);
                    }
                }
                // Unknown, expired and repeated ids are dropped.
                if (query == null) {
                    continue;
                }
                // Put the app's id back
                ChannelIo.writeShort(buffer, 28, query.originalId);

                // UDP header: from the queried server to the asking client, checksum 0 (none)
                ChannelIo.writeShort(buffer, 20, query.remotePort);
                ChannelIo.writeShort(buffer, 22, query.clientPort);
                // The UDP length counts the 8-byte header, so a 100-byte answer gives 108.
                ChannelIo.writeShort(buffer, 24, (short) (8 + length));
                ChannelIo.writeShort(buffer, 26, (short) 0);

                // IPv4 header, 20 bytes
                ipHeader.fillDefaults();
                // 20 IP bytes plus 8 UDP bytes plus the answer: 128 for a 100-byte answer.
                ipHeader.setTotalLength(28 + length);
                // Byte 9 is the protocol field; 17 is UDP.
                buffer[9] = 17;
                ipHeader.setSourceAddress(query.remoteIp);
                ipHeader.setDestinationAddress(query.clientIp);
                // Zeroed first so the old value is not summed in.
                ipHeader.setChecksum((short) 0);
                ipHeader.setChecksum(ChannelIo.checksum(0, buffer, 0, 20));

                // Each write to the tun descriptor carries one whole packet.
                vpnService.tunOutput.write(buffer, 0, 28 + length);
            } catch (Exception e) {
                // Closing the socket in interrupt() ends the receive
                if (!isInterrupted()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Closing the socket makes a blocked receive throw, and the loop then sees the interrupt.
        socket.close();
    }

    /**
     * One forwarded query: its own id and the addresses it went between.
     */
    public class QueryState {
        public short originalId;
        // System.nanoTime() when it was sent
        public long timestamp;
        public int clientIp;
        public short clientPort;
        public int remoteIp;
        public short remotePort;
    }
}
