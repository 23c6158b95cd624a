/*
 * Runs the VPN service end to end over a shadowed tun device: tests write raw IPv4 packets with
 * ShadowVpnServiceBuilder.write and read what the service sends back with read. TCP from the VPN
 * address is rewritten so the app's packets go to the local relay, and the relay's packets come
 * back as if from the remote. ProxyLookup records each session under the app's port, together with
 * the host sniffed from its first data. The relay dials out through the SOCKS account set in
 * startTunnel and adds the bytes to the saved config, while UDP to port 53 is forwarded to the
 * queried server. The helpers build packets by hand with both checksums left 0 and verify the
 * checksums the service computes.
 */
package lib.vpn.core.app.tunnel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.AppTestSupport;
import app.proxy.model.ProxyAccount;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;
import d.f.a.a.net.ConfigHolder;
import stubs.host.ShadowVpnServiceBuilder;
import vpn.relay.RelayServer;

import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Packets go in through the shadowed tun, TCP out through the relay and microsocks, DNS through the tracker. */
public class TunnelTest extends AppTestSupport {
    static final int VPN = 0x0A080002;          // 10.8.0.2
    static final int REMOTE = 0x5DB8D822;       // 93.184.216.34
    static final int TEST_NET = 0xC0000201;     // 192.0.2.1, reaches nothing
    static final int LOCALHOST = 0x7F000001;
    /**
     * TCP flag bytes: 0x02 is SYN alone, and 0x18 is PSH with ACK (0x08 | 0x10).
     */
    static final int SYN = 0x02, PSH_ACK = 0x18;
    static final byte[] NONE = new byte[0];

    @Before
    public void startTunnel() throws Exception {
        // The session ends in an hour, so the stats loop keeps the VPN up
        ServerConfig config = ConfigHolder.loadState();
        config.setExpireTime(System.currentTimeMillis() + 3600000L);
        ConfigHolder.saveState(config);
        RelayServer.proxyAccount = new ProxyAccount().fromJson(
                "{\"proxy_address\":\"127.0.0.1\",\"ports\":1080,\"username\":\"s5user\",\"password\":\"s5pass\"}");
        // Sessions are static and outlive a test, so clearing them keeps lookups from finding an
        // earlier test's ports.
        ProxyLookup.sessions.clear();
        service.onStartCommand(new Intent("start"), 0, 1);
        // Setup blocks until the service has broadcast "jgr", so each test starts with the tunnel
        // running.
        waitFor(() -> broadcasts().contains("jgr"));
    }

    @Test
    public void redirectsRelaysForwardsDnsAndStops() throws Exception {
        assertTrue(broadcasts().contains("rkyfmyz"));
        assertEquals(List.of("10.8.0.2/32"), ShadowVpnServiceBuilder.addresses);
        // A backlog of 1 on loopback: the echo server takes the single connection the relay makes.
        ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread echoThread = new Thread(() -> {
            try (Socket socket = echo.accept()) {
                // Echoes until the other side closes, which follows the app closing its socket.
                socket.getInputStream().transferTo(socket.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        echoThread.start();
        Socket app = new Socket();
        // The port is fixed before the SYN is written, so the session recorded for that port
        // belongs to this socket when it connects.
        app.bind(new InetSocketAddress("127.0.0.1", 0));

        // The app's SYN goes back into the tunnel to the relay, as if from the remote
        ShadowVpnServiceBuilder.write(tcp(VPN, app.getLocalPort(), LOCALHOST, echo.getLocalPort(), SYN, NONE));
        // The SYN leaves with its destination port (offset 22) changed to the relay's listening
        // port. Masking with 0xFFFF puts both sides in 0..65535.
        assertEquals(service.relayServer.listenPort & 0xFFFF, port(ShadowVpnServiceBuilder.read(3000), 22));

        // The relay carries the connection through microsocks and counts the traffic
        app.connect(new InetSocketAddress("127.0.0.1", service.relayServer.listenPort & 0xFFFF));
        app.setSoTimeout(5000);
        byte[] hello = "hello through the relay".getBytes();
        app.getOutputStream().write(hello);
        byte[] answer = new byte[hello.length];
        new DataInputStream(app.getInputStream()).readFully(answer);
        assertArrayEquals(hello, answer);
        app.close();
        echoThread.join(5000);
        echo.close();
        // The saved counts are updated asynchronously, so wait until both equal the 23 bytes of
        // hello.
        waitFor(() -> ConfigHolder.loadState().getSentBytes() == hello.length
                && ConfigHolder.loadState().receivedBytes == hello.length);

        // A DNS query comes back from the queried server with the app's id
        try (DatagramSocket dns = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53))) {
            dns.setSoTimeout(3000);
            byte[] query = dnsQuery(VPN, 40002, LOCALHOST, 53);
            ShadowVpnServiceBuilder.write(query);
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            dns.receive(packet);
            // The server gets only the DNS payload, without the 28 bytes of IP (20) and UDP (8)
            // headers.
            assertEquals(query.length - 28, packet.getLength());
            // Bit 0x80 of the third byte is the QR flag, which turns the echoed query into a
            // response.
            packet.getData()[2] |= (byte) 0x80;  // QR: an answer
            dns.send(packet);
            byte[] reply = ShadowVpnServiceBuilder.read(3000);
            // The reply is wrapped in headers of the same sizes, so it is as long as the query.
            assertEquals(query.length, reply.length);
            assertEquals(LOCALHOST, ChannelIo.readInt(reply, 12));
            assertEquals(VPN, ChannelIo.readInt(reply, 16));
            // A valid IP header checksum makes the folded sum over the 20 header bytes 0xFFFF.
            assertEquals(0xFFFF, sum(reply, 0, 20, 0));
            assertEquals(53, port(reply, 20));
            assertEquals(40002, port(reply, 22));
            // Offset 28 holds the DNS id, which must come back as 0x1234.
            assertEquals(0x1234, port(reply, 28));
        }

        // stop ends the threads and tells the screens
        List<Thread> threads = List.of(service.worker, service.relayServer, service.dnsForwarder);
        service.onStartCommand(new Intent("stop"), 0, 2);
        // Runs the stop's main-thread work before the joins.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : threads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
        assertTrue(broadcasts().contains("xkgnabr"));
    }

    @Test
    public void rewritesBothWaysWithValidChecksumsAndSkipsOtherPackets() throws Exception {
        int relay = service.relayServer.listenPort & 0xFFFF;
        ShadowVpnServiceBuilder.write(tcp(VPN, 40001, REMOTE, 80, SYN, NONE));
        // Written as VPN:40001 → REMOTE:80, the SYN comes back as REMOTE:40001 → VPN:relay. It is
        // sent into the tunnel to the relay, with the app's port shown as the remote's.
        byte[] syn = ShadowVpnServiceBuilder.read(3000);
        assertEquals(REMOTE, ChannelIo.readInt(syn, 12));
        assertEquals(VPN, ChannelIo.readInt(syn, 16));
        assertEquals(40001, port(syn, 20));
        assertEquals(relay, port(syn, 22));
        assertChecksums(syn);

        // The relay's answer, addressed as its socket sees the app, comes back from the remote
        ShadowVpnServiceBuilder.write(tcp(VPN, relay, REMOTE, 40001, PSH_ACK, "odd!!".getBytes()));
        // Both ends are restored to the app's original pair: REMOTE:80 as the source and VPN:40001
        // as the destination.
        byte[] reply = ShadowVpnServiceBuilder.read(3000);
        assertEquals(REMOTE, ChannelIo.readInt(reply, 12));
        assertEquals(80, port(reply, 20));
        assertEquals(VPN, ChannelIo.readInt(reply, 16));
        assertEquals(40001, port(reply, 22));
        assertChecksums(reply);

        // TCP not from 10.8.0.2 and UDP not to port 53 are dropped: the next packet out is 40005's
        try (DatagramSocket other = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            ShadowVpnServiceBuilder.write(tcp(VPN + 1, 40003, REMOTE, 80, SYN, NONE));
            ShadowVpnServiceBuilder.write(dnsQuery(VPN, 40004, LOCALHOST, other.getLocalPort()));
            ShadowVpnServiceBuilder.write(tcp(VPN, 40005, REMOTE, 80, SYN, NONE));
            assertEquals(40005, port(ShadowVpnServiceBuilder.read(3000), 20));
            // The dropped SYN from VPN + 1 left no session.
            assertNull(ProxyLookup.lookup(40003));
            other.setSoTimeout(200);
            // The UDP packet to a port other than 53 was not forwarded, so nothing arrives within
            // 200 ms.
            assertThrows(SocketTimeoutException.class, () -> other.receive(new DatagramPacket(new byte[512], 512)));
        }
    }

    @Test
    public void sniffsTheHostAndTheRelayDialsIt() throws Exception {
        // For a TLS ClientHello the host is taken from server_name.
        assertEquals("example.test", sniff(40011, REMOTE, 443, clientHello("example.test")));
        // The port in the Host header is dropped from the host.
        assertEquals("www.example.test",
                sniff(40012, REMOTE, 8080, "GET / HTTP/1.1\r\nHost: www.example.test:8080\r\n\r\n".getBytes()));
        // Without a Host header, the host falls back to the destination address in dotted form.
        assertEquals("93.184.216.34", sniff(40013, REMOTE, 80, "POST /x HTTP/1.0\r\n\r\n".getBytes()));

        // Dialled by address, 192.0.2.1 would answer nothing; by name, "localhost" reaches the server
        try (ServerSocket server = new ServerSocket(0); Socket app = new Socket()) {
            Thread serve = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getOutputStream().write("named".getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            serve.start();
            app.bind(new InetSocketAddress("127.0.0.1", 0));
            // The session's remote is TEST_NET, but the relay dials the sniffed name at the
            // session's destination port.
            assertEquals("localhost", sniff(app.getLocalPort(), TEST_NET, server.getLocalPort(),
                    "GET / HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes()));
            app.connect(new InetSocketAddress("127.0.0.1", service.relayServer.listenPort & 0xFFFF));
            app.setSoTimeout(5000);
            byte[] answer = new byte[5];
            new DataInputStream(app.getInputStream()).readFully(answer);
            // Getting the server's bytes shows the relay reached localhost by name rather than
            // 192.0.2.1.
            assertEquals("named", new String(answer));
            serve.join(5000);
        }
    }

    /** Sends a session's first data packet and gives the host it was given. */
    String sniff(int appPort, int remote, int remotePort, byte[] payload) throws Exception {
        // A first data packet, not a SYN, carries the payload the host is sniffed from.
        ShadowVpnServiceBuilder.write(tcp(VPN, appPort, remote, remotePort, PSH_ACK, payload));
        // The packet has to come back out first, so the lookup happens after the service has
        // handled it.
        assertNotNull(ShadowVpnServiceBuilder.read(3000));
        // Sessions are keyed by the app's source port.
        return ProxyLookup.lookup(appPort).host;
    }

    List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    static int port(byte[] packet, int offset) {
        // readShort yields a signed value. For example, 40001 is 0x9C41, which reads as -25535,
        // and masking restores 40001.
        return ChannelIo.readShort(packet, offset) & 0xFFFF;
    }

    static byte[] ip(int length, int protocol, int source, int destination) {
        byte[] packet = new byte[length];
        // 0x45 is IPv4 with a five-word (20-byte) header and no options. The TTL at byte 8 is 64.
        packet[0] = 0x45;
        // Total length goes at offset 2, and the header checksum at offset 10 stays 0.
        ChannelIo.writeShort(packet, 2, (short) length);
        packet[8] = 64;
        packet[9] = (byte) protocol;
        ChannelIo.writeInt(packet, 12, source);
        ChannelIo.writeInt(packet, 16, destination);
        return packet;
    }

    // Both checksums are left 0: a valid one coming out was computed by the app
    static byte[] tcp(int source, int sourcePort, int destination, int destinationPort, int flags, byte[] payload) {
        // 20 bytes of IP header plus 20 bytes of TCP header come before the payload.
        byte[] packet = ip(40 + payload.length, 6, source, destination);
        ChannelIo.writeShort(packet, 20, (short) sourcePort);
        ChannelIo.writeShort(packet, 22, (short) destinationPort);
        ChannelIo.writeInt(packet, 24, 1000);
        // Data offset 5 in the high nibble: a 20-byte TCP header with no options.
        packet[32] = 0x50;
        packet[33] = (byte) flags;
        // Writes the short -1, whose bits are 0xFFFF, the largest window.
        ChannelIo.writeShort(packet, 34, (short) 65535);
        System.arraycopy(payload, 0, packet, 40, payload.length);
        return packet;
    }

    static byte[] dnsQuery(int source, int sourcePort, int destination, int destinationPort) {
        // The name example.com as length-prefixed labels ending in a 0 byte, followed by type 1
        // and class 1.
        byte[] question = {7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1};
        // 20 IP + 8 UDP + 12 DNS header bytes = 40 before the question, so the 17-byte question
        // makes 57 bytes.
        byte[] packet = ip(40 + question.length, 17, source, destination);
        ChannelIo.writeShort(packet, 20, (short) sourcePort);
        ChannelIo.writeShort(packet, 22, (short) destinationPort);
        // The UDP length covers its own 8 bytes, the 12-byte DNS header and the question: 8 + 12 +
        // 17 = 37.
        ChannelIo.writeShort(packet, 24, (short) (20 + question.length));
        ChannelIo.writeInt(packet, 28, 0x12340100);   // id, recursion desired
        ChannelIo.writeShort(packet, 32, (short) 1);  // one question
        System.arraycopy(question, 0, packet, 40, question.length);
        return packet;
    }

    // No session id, one cipher suite, one compression method, only the server_name extension
    static byte[] clientHello(String name) {
        byte[] host = name.getBytes();
        // An n-byte name gives 61 + n bytes in total. That is a 5-byte record header, a 4-byte
        // handshake header, and 43 bytes of version, random, empty session id, cipher suite,
        // compression and extensions length. Then come 9 + n bytes of server_name extension, so
        // "example.test" makes 73 bytes.
        ByteBuffer hello = ByteBuffer.allocate(61 + host.length);
        // Each length field counts what follows it: record 56 + n, handshake 52 + n, extensions 9
        // + n, extension 5 + n, name list 3 + n.
        hello.put(new byte[]{22, 3, 1}).putShort((short) (56 + host.length))
                .put((byte) 1).put((byte) 0).putShort((short) (52 + host.length))
                .putShort((short) 0x0303).put(new byte[32]).put((byte) 0)
                .putShort((short) 2).putShort((short) 0x1301).put((byte) 1).put((byte) 0)
                .putShort((short) (9 + host.length)).putShort((short) 0).putShort((short) (5 + host.length))
                .putShort((short) (3 + host.length)).put((byte) 0).putShort((short) host.length).put(host);
        return hello.array();
    }

    static void assertChecksums(byte[] packet) {
        int tcpLength = packet.length - 20;
        assertEquals(0xFFFF, sum(packet, 0, 20, 0));
        // The TCP checksum also covers a pseudo-header, added as the starting sum. It is made of
        // the source and destination addresses (8 bytes at offset 12), protocol 6 and the TCP
        // length.
        assertEquals(0xFFFF, sum(packet, 20, tcpLength, sum(packet, 12, 8, 0) + 6 + tcpLength));
    }

    // The folded one's complement sum of the 16-bit words, an odd last byte padded with 0
    static int sum(byte[] data, int offset, int length, long start) {
        long sum = start;
        for (int i = 0; i < length; i++) {
            // Even-indexed bytes are the high half of a 16-bit word, and odd-indexed bytes the low
            // half.
            sum += (data[offset + i] & 0xFF) << (i % 2 == 0 ? 8 : 0);
        }
        // Folds carries back in; for example, 0x1FFFE becomes 0xFFFE + 0x1 = 0xFFFF.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) sum;
    }
}
