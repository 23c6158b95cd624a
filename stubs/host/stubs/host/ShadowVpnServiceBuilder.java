// Stand-in for the tun device that VpnService.Builder.establish() gets from the system, which the
// JVM doesn't have: establish() hands out one end of a pair of connected loopback UDP sockets as
// the tun descriptor and keeps the other end here, so a test writes IPv4 packets into the tunnel
// and reads what the service writes back. A connected UDP socket keeps packet boundaries like a
// tun: each read gives one packet, each write sends one. The Builder's address, route and DNS
// methods need Android's InetAddress, so here they only accept their arguments (addresses are kept).
// Needs --add-opens java.base/sun.nio.ch=ALL-UNNAMED: the socket's FileDescriptor is taken from
// the channel, and close() shuts the socket down through sun.nio.ch.Net.
package stubs.host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /**
     * The test's end of the tunnel last established, or null before establish(). Connected to the
     * app's end; write(packet) and read(timeout) use it.
     */
    public static volatile DatagramChannel tunnel;
    /** The addresses the service configured, as "address/prefix". */
    public static final List<String> addresses = new ArrayList<>();

    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // Kept unchecked; the real Builder throws IllegalArgumentException for an invalid address
        // or prefix length.
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        // Arguments are ignored and no route is kept, where the real Builder also rejects an
        // invalid route.
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Always hands out a descriptor; the real establish() returns null when the app is not
        // prepared or its VPN permission was revoked.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        DatagramChannel app = DatagramChannel.open();
        app.bind(new InetSocketAddress(loopback, 0));
        DatagramChannel test = DatagramChannel.open();
        test.bind(new InetSocketAddress(loopback, 0));
        app.connect(test.getLocalAddress());
        test.connect(app.getLocalAddress());
        tunnel = test;
        return new TunDescriptor(app);
    }

    /**
     * Sends one packet into the tunnel, as an app on the device would.
     */
    public static void write(byte[] packet) throws IOException {
        tunnel.write(ByteBuffer.wrap(packet));
    }

    /**
     * The next packet the service wrote into the tunnel, or null if none comes within timeoutMillis.
     */
    public static byte[] read(int timeoutMillis) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        tunnel.socket().setSoTimeout(timeoutMillis);
        try {
            tunnel.socket().receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    @Resetter
    public static void reset() {
        try {
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        tunnel = null;
        addresses.clear();
    }

    /**
     * The app's end as the descriptor establish() returns. It wraps nothing and answers the two
     * calls the service makes itself: getFileDescriptor() gives the socket's descriptor, and
     * close() closes the socket (the real close goes through libcore, which can't close a JVM
     * descriptor here). Like closing a tun on a device, close() wakes a thread blocked reading the
     * descriptor; that read returns end of stream.
     */
    public static class TunDescriptor extends ParcelFileDescriptor {
        public final DatagramChannel channel;
        public final FileDescriptor fd;

        TunDescriptor(DatagramChannel channel) throws IOException {
            // A wrapper starts out marked closed, so the real finalizer leaves it alone.
            super((ParcelFileDescriptor) null);
            this.channel = channel;
            try {
                Field field = channel.getClass().getDeclaredField("fd");
                field.setAccessible(true);
                fd = (FileDescriptor) field.get(channel);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IOException("needs --add-opens java.base/sun.nio.ch=ALL-UNNAMED", e);
            }
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            return fd;
        }

        @Override
        public void close() throws IOException {
            if (!channel.isOpen()) {
                return;
            }
            try {
                // shutdown(fd, SHUT_RDWR) ends a read(2) blocked on the socket
                Method shutdown = Class.forName("sun.nio.ch.Net").getDeclaredMethod("shutdown",
                        FileDescriptor.class, int.class);
                shutdown.setAccessible(true);
                shutdown.invoke(null, fd, 2);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            channel.close();
        }
    }
}
