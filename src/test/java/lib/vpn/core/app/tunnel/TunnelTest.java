package lib.vpn.core.app.tunnel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorrafen.network.communication.vpn.S5VPNService;

import app.proxy.model.ProxyAccount;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;
import d.f.a.a.net.ConfigHolder;
import stubs.host.ShadowVpnServiceBuilder;
import stubs.host.ShadowVpnServiceProtect;
import vpn.relay.RelayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tunnel end to end: packets go in through the shadowed tun, TCP through the relay and
 * microsocks (started outside: microsocks -i 127.0.0.1 -p 1080 -u s5user -P s5pass), DNS through
 * the tracker to an answerer on 127.0.0.1:53.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowVpnServiceBuilder.class, ShadowVpnServiceProtect.class})
public class TunnelTest {
    static final int VPN_ADDRESS = 0x0A080002;    // 10.8.0.2
    static final int REMOTE = 0x5DB8D822;         // 93.184.216.34
    static final int LOCALHOST = 0x7F000001;

    @Test
    public void tunnel() throws Exception {
        // The session ends in an hour, so the stats loop keeps the VPN up
        ServerConfig config = ConfigHolder.loadState();
        config.setTotalBytes(System.currentTimeMillis() + 3600000L);
        ConfigHolder.saveState(config);

        ServiceController<S5VPNService> controller =
                Robolectric.buildService(S5VPNService.class, new Intent("start").setAction("start"));
        S5VPNService service = controller.create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && service.tunOutput == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(service.tunOutput);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts().contains("rkyfmyz"));
        assertTrue(broadcasts().contains("jgr"));
        assertEquals(Arrays.asList("10.8.0.2/32"), ShadowVpnServiceBuilder.addresses);

        // (a) A SYN from the app is sent back to the relay, as if from the remote
        ShadowVpnServiceBuilder.write(tcpSyn(VPN_ADDRESS, 40001, REMOTE, 80));
        byte[] redirected = ShadowVpnServiceBuilder.read(3000);
        assertNotNull(redirected);
        assertEquals(REMOTE, ChannelIo.readInt(redirected, 12));
        assertEquals(VPN_ADDRESS, ChannelIo.readInt(redirected, 16));
        assertEquals(40001, ChannelIo.readShort(redirected, 20) & 0xFFFF);
        assertEquals(service.writer.listenPort, ChannelIo.readShort(redirected, 22));
        assertEquals(0xFFFF, sum(redirected, 0, 20, 0));
        assertEquals(0xFFFF, sum(redirected, 20, 20, pseudoHeader(redirected, 6, 20)));
        ProxyLookup.ProxyTarget target = ProxyLookup.lookup(40001);
        assertEquals(REMOTE, target.address);
        assertEquals(80, target.port);
        assertEquals("93.184.216.34", target.host);

        // (b) A connection to the relay reaches the remote through the SOCKS5 proxy
        ServerSocket echo = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread echoThread = new Thread(() -> {
            try (Socket socket = echo.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        echoThread.start();
        ProxyAccount account = new ProxyAccount();
        account.proxyAddress = "127.0.0.1";
        account.portCount = 1080;
        account.username = "s5user";
        account.password = "s5pass";
        RelayServer.proxyAccount = account;
        Socket app = new Socket();
        app.bind(new InetSocketAddress("127.0.0.1", 0));
        ProxyLookup.ProxyTarget session = new ProxyLookup.ProxyTarget();
        session.address = LOCALHOST;
        session.port = (short) echo.getLocalPort();
        session.host = "127.0.0.1";
        ProxyLookup.sessions.put((short) app.getLocalPort(), session);
        app.connect(new InetSocketAddress("127.0.0.1", service.writer.listenPort & 0xFFFF));
        app.setSoTimeout(5000);
        byte[] hello = "hello through the relay".getBytes();
        app.getOutputStream().write(hello);
        byte[] answer = new byte[hello.length];
        new java.io.DataInputStream(app.getInputStream()).readFully(answer);
        assertArrayEquals(hello, answer);
        app.close();
        echoThread.join(5000);
        for (int i = 0; i < 500; i++) {
            config = ConfigHolder.loadState();
            if (config.getExpiresAt() == hello.length && config.startedAt == hello.length) {
                break;
            }
            Thread.sleep(10);
        }
        assertEquals(hello.length, config.getExpiresAt());
        assertEquals(hello.length, config.startedAt);
        echo.close();

        // (c) A DNS query comes back from the queried server with the app's id
        DatagramSocket dns = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53));
        List<Integer> queryLengths = new ArrayList<>();
        Thread dnsThread = new Thread(() -> {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                dns.receive(packet);
                queryLengths.add(packet.getLength());
                packet.getData()[2] |= (byte) 0x80;  // QR: an answer
                dns.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dnsThread.start();
        byte[] query = dnsQuery(VPN_ADDRESS, 40002, LOCALHOST, (short) 0x1234);
        ShadowVpnServiceBuilder.write(query);
        byte[] reply = ShadowVpnServiceBuilder.read(3000);
        dnsThread.join(3000);
        dns.close();
        assertNotNull(reply);
        assertEquals(Arrays.asList(query.length - 28), queryLengths);
        assertEquals(17, reply[9]);
        assertEquals(LOCALHOST, ChannelIo.readInt(reply, 12));
        assertEquals(VPN_ADDRESS, ChannelIo.readInt(reply, 16));
        assertEquals(reply.length, ChannelIo.readShort(reply, 2) & 0xFFFF);
        assertEquals(0xFFFF, sum(reply, 0, 20, 0));
        assertEquals(53, ChannelIo.readShort(reply, 20));
        assertEquals(40002, ChannelIo.readShort(reply, 22) & 0xFFFF);
        assertEquals(0x1234, ChannelIo.readShort(reply, 28));
        assertEquals(query.length, reply.length);

        // (d) stop ends the threads and tells the screens
        Thread worker = service.worker;
        Thread writer = service.writer;
        Thread reader = service.reader;
        controller.withIntent(new Intent("stop").setAction("stop")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        worker.join(5000);
        writer.join(5000);
        reader.join(5000);
        assertFalse(worker.isAlive());
        assertFalse(writer.isAlive());
        assertFalse(reader.isAlive());
        assertTrue(broadcasts().contains("xkgnabr"));
    }

    static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    static byte[] ipv4(int length, int protocol, int source, int destination) {
        byte[] packet = new byte[length];
        packet[0] = 0x45;
        ChannelIo.writeShort(packet, 2, (short) length);
        packet[8] = 64;
        packet[9] = (byte) protocol;
        ChannelIo.writeInt(packet, 12, source);
        ChannelIo.writeInt(packet, 16, destination);
        ChannelIo.writeShort(packet, 10, (short) ~sum(packet, 0, 20, 0));
        return packet;
    }

    static byte[] tcpSyn(int source, int sourcePort, int destination, int destinationPort) {
        byte[] packet = ipv4(40, 6, source, destination);
        ChannelIo.writeShort(packet, 20, (short) sourcePort);
        ChannelIo.writeShort(packet, 22, (short) destinationPort);
        ChannelIo.writeInt(packet, 24, 1000);
        packet[32] = 0x50;   // data offset 5 words
        packet[33] = 0x02;   // SYN
        ChannelIo.writeShort(packet, 34, (short) 65535);
        ChannelIo.writeShort(packet, 36, (short) ~sum(packet, 20, 20, pseudoHeader(packet, 6, 20)));
        return packet;
    }

    static byte[] dnsQuery(int source, int sourcePort, int destination, short id) {
        byte[] question = {7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1};
        byte[] packet = ipv4(28 + 12 + question.length, 17, source, destination);
        ChannelIo.writeShort(packet, 20, (short) sourcePort);
        ChannelIo.writeShort(packet, 22, (short) 53);
        ChannelIo.writeShort(packet, 24, (short) (8 + 12 + question.length));
        ChannelIo.writeShort(packet, 28, id);
        ChannelIo.writeShort(packet, 30, (short) 0x0100);   // recursion desired
        ChannelIo.writeShort(packet, 32, (short) 1);        // one question
        System.arraycopy(question, 0, packet, 40, question.length);
        return packet;
    }

    static long pseudoHeader(byte[] packet, int protocol, int length) {
        return sum(packet, 12, 8, 0) + protocol + length;
    }

    // The folded one's complement sum of the 16-bit words; 0xFFFF over a checksummed range.
    static int sum(byte[] data, int offset, int length, long start) {
        long sum = start;
        for (int i = 0; i < length; i += 2) {
            sum += ChannelIo.readShort(data, offset + i) & 0xFFFF;
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) sum;
    }
}
